/*
 * Base RxJava subscriber that routes each API response by its BaseModel error code to one of the
 * abstract callbacks, and calls onFinish when the stream completes or fails.
 */
package com.dalvolor.zhaodujindian.api;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;

import rx.Subscriber;

/**
 * 描    述：统一处理接口返回结果
 */
public abstract class ResultSubscriber<T> extends Subscriber {

    @Override
    public void onNext(Object baseModel) {
        handleResponse((BaseModel) baseModel);
    }

    private void handleResponse(BaseModel result) {
        if (result == null) {
            onFailure("接口返回数据格式错误");
            return;
        }
        // Code 0 passes the whole BaseModel, not its payload, to onSuccess through an unchecked
        // cast. Code 7 calls onTokenExpired, and any other code goes to onFailure with the server
        // message.
        switch (result.getErrcode()) {
            case 0://0 成功
                onSuccess((T) result);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                onFailure(result.getMsg());
                break;
            case 7://7 token过期
                onTokenExpired();
                break;
            default:
                onFailure(result.getMsg());
        }
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // The throwable's message may be null; onFinish follows it.
        onFailure(e.getMessage());
        onFinish();
    }

    protected abstract void onFinish();

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String msg);

    protected abstract void onTokenExpired();
}
