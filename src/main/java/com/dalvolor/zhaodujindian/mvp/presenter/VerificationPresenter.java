/*
 * Two phone-verification calls for a CallbackView. submitCodeRequest asks api.sendCaptcha to send
 * a code for the given request type and, on onTokenExpired, refreshes the token and asks again.
 * modifyMobile submits a new number with its code, shows loading at start and has no token retry.
 * Both report errcode 0 to the view and a non-zero errcode through showError, and onFinish hides
 * loading in each.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.CallbackView;

public class VerificationPresenter extends BasePresenter<CallbackView> {
    public VerificationPresenter(CallbackView v) {
        super(v);
    }

    public void submitCodeRequest(String phone, int reqCode, String token) {
        // The token goes in as sendCaptcha's third argument.
        subscribe(api.sendCaptcha(phone, reqCode, token), new ResultSubscriber() {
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

            @Override
            protected void onTokenExpired() {
                // A null or empty token makes refreshToken return at once, so a code request sent
                // without a token is not retried.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        // phone and reqCode stay the same; only the token is replaced.
                        submitCodeRequest(phone, reqCode, model.getAccess_token());
                    }
                });
            }

            // No showLoading here, though onFinish still calls hideLoading.
            @Override
            public void onStart() {
                super.onStart();
            }

            protected void handleResponse(BaseModel baseModel) {
                // errcode 0 passes the whole BaseModel to showBaseResult; any other value shows
                // the server's msg.
                if (baseModel.getErrcode() == 0) {
                    view.showBaseResult(baseModel);
                } else {
                    view.showError(baseModel.getMsg());
                }
            }
        });
    }

    public void modifyMobile(String token, String mobile, String code) {
        subscribe(api.modifyMobile(token, mobile, code), new ResultSubscriber() {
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

            // Left empty, so an expired token during modifyMobile ends without a retry.
            @Override
            protected void onTokenExpired() {

            }

            @Override
            public void onStart() {
                super.onStart();
                // The view shows its loading dialog before the request runs.
                view.showLoading();
            }

            protected void handleResponse(BaseModel baseModel) {
                // A null body or a non-zero errcode shows a fixed message rather than the
                // server's. Only errcode 0 reaches showSuccessResult.
                if (baseModel == null || baseModel.getErrcode() != 0) {
                    view.showError("验证码失效");
                    return;
                }
                view.showSuccessResult(baseModel);
            }
        });
    }
}
