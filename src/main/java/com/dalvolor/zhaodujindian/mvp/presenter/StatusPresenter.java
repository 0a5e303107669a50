/*
 * Changes the password for a SimpleView through api.setUserPassword. onStart shows loading, and
 * onFinish hides it. A response with errcode 0 goes to showSimpleResult, while a non-zero errcode
 * or an onFailure message goes to showError. When onTokenExpired fires, BasePresenter.refreshToken
 * supplies a new access token and the change is sent again.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.SimpleView;

public class StatusPresenter extends BasePresenter<SimpleView> {
    public StatusPresenter(SimpleView v) {
        super(v);
    }

    /**
     * Sends new and old password to setUserPassword. After a token refresh they are resent with the
     * new access token.
     */
    public void changePassword(String token, String newPassword, String oldPassword) {
        subscribe(api.setUserPassword(token, newPassword, oldPassword), new ResultSubscriber() {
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
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        changePassword(model.getAccess_token(), newPassword, oldPassword);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }

            protected void handleResponse(BaseModel baseModel) {
                // A null body returns without calling the view; hiding loading is left to
                // onFinish.
                if (baseModel == null) return;
                // errcode 0 passes the whole model to showSimpleResult; errcode 1, for example,
                // shows the server's msg instead.
                if (baseModel.getErrcode() == 0) {
                    view.showSimpleResult(baseModel);
                } else {
                    view.showError(baseModel.getMsg());
                }
            }
        });
    }
}
