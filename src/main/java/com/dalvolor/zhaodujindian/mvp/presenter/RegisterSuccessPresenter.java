/*
 * Sends the chosen name and password, the phone with its SMS code, the invite code and the device
 * id in one completeUserData call. The whole token response goes to the TokenView. The loading
 * indicator is shown in onStart and hidden in onFinish, and errors go to showError.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.TokenView;

/**
 * Completes a registration (name, password, optional invite code) for a phone whose code was
 * checked on the previous screen; the answer carries the new user's token.
 */
public class RegisterSuccessPresenter extends BasePresenter<TokenView> {
    public RegisterSuccessPresenter(TokenView view) {
        super(view);
    }

    // 完善用户信息 (origin "1": this app)
    public void register(String username, String password, String phone, String inviteCode,
                         String smsCode, String deviceId) {
        // inviteCode is passed on as given; this presenter does not check or replace an empty one.
        subscribe(api.completeUserData(username, password, phone, inviteCode, smsCode, deviceId, "1"),
                new ResultSubscriber() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleResponse((BaseModel<TokenModel>) o);
                    }

                    protected void handleResponse(BaseModel<TokenModel> baseModel) {
                        view.showToken(baseModel);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void onFinish() {
                        view.hideLoading();
                    }

                    // Left empty because the user has no token before registration, so nothing is
                    // refreshed or retried.
                    @Override
                    protected void onTokenExpired() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showLoading();
                    }
                });
    }
}
