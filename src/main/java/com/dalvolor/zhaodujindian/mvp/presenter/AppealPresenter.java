/*
 * Each method subscribes one api call with a ResultSubscriber and routes the outcome to the
 * StatusView. The status query hands only the StatusModel to showStatus, while the code request
 * and the appeal hand the whole envelope to showResult, so the view reads errcode and msg itself.
 * Every onTokenExpired here is empty, so an expired-token answer makes no view call from these
 * handlers. The three calls share no state, so the screen chooses their order.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;
import com.dalvolor.zhaodujindian.mvp.view.StatusView;

/**
 * Appeal of a lost account: the phone's appeal status, a code to the new phone and the appeal
 * itself. None of these needs an access token.
 */
public class AppealPresenter extends BasePresenter<StatusView> {
    public AppealPresenter(StatusView view) {
        super(view);
    }

    // 查询手机号的申诉状态
    public void checkPhoneStatus(final String phone) {
        subscribe(api.getApplyStatus(phone), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // Unchecked cast; only BaseModel is checked at run time, so a payload that is not
                // a StatusModel fails where the view reads it.
                handleResponse((BaseModel<StatusModel>) o);
            }

            protected void handleResponse(BaseModel<StatusModel> baseModel) {
                // Only data reaches the view, null if the envelope had none; errcode and msg are
                // dropped here.
                view.showStatus(baseModel.getData());
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // No token is sent in getApplyStatus, so there is nothing to refresh and this handler
            // does nothing.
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

    // 获取短信验证码
    public void sendSmsCode(final String phone) {
        // AppConfig.requestCodeFourth and the empty third argument are fixed, so only phone
        // varies. This method never calls showLoading, yet its onFinish still calls hideLoading.
        subscribe(api.sendCaptcha(phone, AppConfig.requestCodeFourth, ""), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel baseModel) {
                // The whole envelope goes to the view, not its data.
                view.showResult(baseModel);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // Empty for the same reason as above: sendCaptcha is given no access token.
            @Override
            protected void onTokenExpired() {
            }
        });
    }

    // 提交申诉
    public void submitAppeal(String firstTime, String lastTime, String newPhone, String oldPhone,
                             String answer1, String answer2, String answer3, String school,
                             String realName, String smsCode) {
        // Ten strings go to submitUserApply in this order; newPhone comes before oldPhone, and
        // since all are String a swapped pair at a call site still compiles.
        subscribe(api.submitUserApply(firstTime, lastTime, newPhone, oldPhone, answer1, answer2, answer3,
                school, realName, smsCode), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // The cast names StatusModel, but handleResponse hands on the whole envelope, so
                // the view gets errcode and msg along with the status.
                handleResponse((BaseModel<StatusModel>) o);
            }

            protected void handleResponse(BaseModel<StatusModel> baseModel) {
                view.showResult(baseModel);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // submitUserApply is given no access token, so an expiry leads to no refresh or retry.
            @Override
            protected void onTokenExpired() {
            }

            @Override
            public void onStart() {
                super.onStart();
                // Loading is shown only after the base subscriber's start logic has run.
                view.showLoading();
            }
        });
    }
}
