/*
 * Serves a ChangePhoneView through three calls. sendVerifyCode asks the server to send a code to a
 * phone number for a scene. verifyCode checks a code. changePhone submits phone, code and operate
 * through api.retrievePassword and passes the ChangePhoneModel to showChangePhone. Each subscribes
 * one ResultSubscriber, treats errcode 0 as success and sends other codes to showError. verifyCode
 * and changePhone show loading as they start, and all three hide it in onFinish. Only changePhone
 * does not refresh the token and retry.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ChangePhoneView;

/**
 * Phone-code checks, code sending and phone number change. Except in sendVerifyCode, error texts
 * are chosen in this class from errcode rather than taken from the server's msg.
 */
public class PhonePresenter extends BasePresenter<ChangePhoneView> {
    public PhonePresenter(ChangePhoneView view) {
        super(view);
    }

    /**
     * The retry keeps phone and scene and swaps only the token.
     */
    public void sendVerifyCode(final String phone, final int scene, String token) {
        // Here the token is the last argument of both this method and the API call.
        subscribe(api.sendCaptcha(phone, scene, token), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel baseModel) {
                // Success means errcode 0 alone, and the view then gets the whole BaseModel rather
                // than getData.
                if (baseModel.getErrcode() == 0)
                    view.showCodeSent(baseModel);
                else
                    view.showError(baseModel.getMsg());

            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            @Override
            protected void onTokenExpired() {
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        sendVerifyCode(phone, scene, model.getAccess_token());
                    }
                });
            }


            @Override
            public void onStart() {
                // Only calls super, so this request shows no loading when it starts.
                super.onStart();
            }
        });
    }

    //校验手机验证码
    public void verifyCode(final String phone, final String code, final int operate, String token) {
        subscribe(api.checkCaptcha(phone, code, operate, token), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel model) {
                // Errcode 0 hands the whole model to showVerifyResult; any other code picks its
                // message from the switch below.
                if (model != null && model.getErrcode() == 0)
                    view.showVerifyResult(model);
                else {
                    // err starts empty, so a code missing from the switch still calls showError,
                    // with an empty string.
                    String err = "";
                    // The codes 1001 to 1005 carry different texts here and in changePhone, so
                    // each switch must stay with its own request.
                    switch (model.getErrcode()) {
                        case 113:
                            err = "参数错误";
                            break;
                        case 1001:
                            err = "非法请求";
                            break;
                        case 1002:
                            err = "超过每天限制";
                            break;
                        case 1003:
                            err = "用户操作频繁";
                            break;
                        case 1004:
                            err = "生成验证码失败";
                            break;
                        case 1005:
                            err = "操作数据失败";
                            break;
                    }
                    view.showError(err);
                }
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        verifyCode(phone, code, operate, model.getAccess_token());
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }
        });
    }

    //修改手机
    public void changePhone(final String phone, final String code, final int operate, String token) {
        // The request goes through api.retrievePassword with phone, code and operate, and the
        // response data is read as a ChangePhoneModel.
        subscribe(api.retrievePassword(phone, code, operate, token), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                // handleResponse accepts the raw BaseModel cast for its
                // BaseModel<ChangePhoneModel> parameter as an unchecked conversion.
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel<ChangePhoneModel> model) {
                if (model != null && model.getErrcode() == 0)
                    view.showChangePhone(model.getData());
                else {
                    // Unlike verifyCode, each case calls showError directly, and this switch also
                    // handles 1006; a code not listed here produces no message at all.
                    switch (model.getErrcode()) {
                        case 113:
                            view.showError("参数错误");
                            break;
                        case 1001:
                            view.showError("非法请求");
                            break;
                        case 1002:
                            view.showError("验证码信息不存在");
                            break;
                        case 1003:
                            view.showError("验证码错误");
                            break;
                        case 1004:
                            view.showError("请重新生成验证码");
                            break;
                        case 1005:
                            view.showError("验证码失效");
                            break;
                        case 1006:
                            view.showError("验证码错误次数超出限制");
                            break;
                    }

                }
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // On an expired token this call neither refreshes nor retries, unlike the other two
            // calls.
            @Override
            protected void onTokenExpired() {
            }

            @Override
            public void onStart() {
                // showLoading follows super.onStart, so loading is visible before the request
                // runs, and onFinish hides it again.
                super.onStart();
                view.showLoading();
            }
        });
    }

}
