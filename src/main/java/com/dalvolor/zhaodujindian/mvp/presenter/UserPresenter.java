/*
 * Resets a password through api.resetPassword and tells a SimpleView the outcome. Loading shows at
 * start and hides in onFinish. Errcode 0 passes the whole BaseModel to showSimpleResult, and other
 * codes show the server's msg.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.view.SimpleView;

/**
 * Sets a new password with the step token from the code check (resetPasswd) for a SimpleView.
 */
public class UserPresenter extends BasePresenter<SimpleView> {
    public UserPresenter(SimpleView view) {
        super(view);
    }

    public void resetPassword(String stepToken, String password) {
        // The step token goes first, where the other presenters put the access token, and the new
        // password goes second.
        subscribe(api.resetPassword(stepToken, password), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel baseModel) {
                // A null response ends here without any message to the view.
                if (baseModel == null) return;
                if (baseModel.getErrcode() == 0)
                    view.showSimpleResult(baseModel);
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

            // On an expired token this call neither refreshes nor retries.
            @Override
            protected void onTokenExpired() {
            }

            @Override
            public void onStart() {
                super.onStart();
                // Runs before the request and shows the view's loading dialog.
                view.showLoading();
            }
        });
    }

}
