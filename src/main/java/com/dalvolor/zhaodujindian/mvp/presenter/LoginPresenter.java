/*
 * Drives four requests for a ThirdLoginView, each started through BasePresenter.subscribe, so
 * callbacks run on the main thread and detachView cancels them. The two login calls and
 * fetchThirdPartyUserInfo use a plain RxJava Subscriber. In those three, onStart shows loading,
 * onCompleted or onError hides it, and onNext checks the response before reaching the view.
 * sendLoginCode uses ResultSubscriber instead, with no loading shown at start. None of the four
 * refreshes an access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ThirdUserInfo;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ThirdLoginView;

import rx.Subscriber;

/**
 * Handles phone/password login, login by code, a login code request and third-party user info for
 * a ThirdLoginView.
 */
public class LoginPresenter extends BasePresenter<ThirdLoginView> {

    public LoginPresenter(ThirdLoginView v){
        super(v);
    }

    public void login(String deviceId, String origin, String mobile, String password) {
        // A plain Subscriber has no expired-token hook, so a failed login only reaches onError and
        // is not retried.
        subscribe(api.mobileAppLogin(deviceId, origin, mobile, password), new Subscriber(){
            @Override
            public void onNext(Object o) {
                handleToken((TokenModel)o);
            }

            @Override
            public void onStart() {
                super.onStart();
                // showLoading is called as soon as the request starts, before any response
                // arrives.
                view.showLoading();
            }
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            // RxJava ends a stream with either onCompleted or onError, never both, so hideLoading
            // runs once per request.
            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
                view.hideLoading();
            }

            public void handleToken(TokenModel tokenModel) {
                // A null body shows the fixed format-error text, and a body with errcode 1 shows
                // the server's msg. Either way the view never gets the token, and onCompleted
                // still hides loading.
                if (tokenModel == null || tokenModel.getErrcode() != 0) {
                    view.showError(tokenModel == null ? "接口返回数据格式错误" : tokenModel.getMsg());
                    return;
                }
                view.showBoundToken(tokenModel);
            }
        });
    }

    /**
     * Same flow as login, but it authenticates with validCode instead of a password.
     */
    public void loginByCode( String deviceId, String origin, String mobile, String validCode) {
        // Same Subscriber layout as login; only the API call and its last argument differ.
        subscribe(api.mobileAppLoginByCode(deviceId, origin, mobile, validCode), new Subscriber(){
            @Override
            public void onNext(Object o) {
                handleToken((TokenModel)o);
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
                view.hideLoading();
            }

            public void handleToken(TokenModel tokenModel) {
                // Same checks as login: errcode 0 is the only value that reaches showBoundToken.
                if (tokenModel == null || tokenModel.getErrcode() != 0) {
                    view.showError(tokenModel == null ? "接口返回数据格式错误" : tokenModel.getMsg());
                    return;
                }
                view.showBoundToken(tokenModel);
            }
        });
    }

    public void sendLoginCode(String phone) {
        // Sends a login code to the phone passed in (AppConfig.requestCodeFifth, no access token).
        // The response goes to showBindResult.
        subscribe(api.sendCaptcha(phone, AppConfig.requestCodeFifth, ""), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // Left empty, so an expired-token result for a code request is dropped without a
            // retry.
            @Override
            protected void onTokenExpired() {
            }

            // No showLoading here, although onFinish still calls hideLoading.
            @Override
            public void onStart() {
                super.onStart();
            }

            protected void handleResponse(BaseModel baseModel) {
                // Success passes the whole BaseModel to showBindResult; any other errcode shows
                // the server's msg.
                if (baseModel.getErrcode() == 0) {
                    view.showBindResult(baseModel);
                } else {
                    view.showError(baseModel.getMsg());
                }
            }
        });
    }

    public void fetchThirdPartyUserInfo(String deviceId, String openid, String source) {
        // The fourth argument is always the literal "1".
        subscribe(api.thirdLogin(deviceId, openid, source, "1"), new Subscriber(){
            @Override
            public void onNext(Object o) {
                handleUserInfo((BaseModel<ThirdUserInfo>)o);
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
                view.hideLoading();
            }

            public void handleUserInfo(BaseModel<ThirdUserInfo> userInfoBaseModel) {
                // A null body shows the fixed text, while a body with null data or a non-zero
                // errcode shows its own msg. Only errcode 0 with data present reaches
                // showThirdUserInfo, which gets the whole wrapper rather than just the data.
                if(userInfoBaseModel == null || userInfoBaseModel.getData() == null || userInfoBaseModel.getErrcode() != 0){
                    view.showError(userInfoBaseModel == null ? "接口返回数据格式错误" : userInfoBaseModel.getMsg());
                    return;
                }
                view.showThirdUserInfo(userInfoBaseModel);
            }
        });

    }
}
