/*
 * Two steps for linking a social login to a phone number. First, sendSmsCode asks the server to
 * text a code. Then bindThirdAccount sends that code together with the social account's openId,
 * nickname, device id and site, and passes the token response to the TokenLoadView. Neither call
 * refreshes a token, since the user has none yet.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.TokenLoadView;

/**
 * Binds a first-time WeChat or QQ user to a phone: a code to the phone, then the binding, whose
 * answer carries the user's token.
 */
public class ThirdLoginBindingPresenter extends BasePresenter<TokenLoadView> {
    public ThirdLoginBindingPresenter(TokenLoadView view) {
        super(view);
    }

    // 获取短信验证码
    public void sendSmsCode(final String phone) {
        // AppConfig.requestCodeFirst selects the kind of code requested, and the last argument is
        // left empty. A successful send changes nothing in the view, and no showLoading precedes
        // the hideLoading in onFinish.
        subscribe(api.sendCaptcha(phone, AppConfig.requestCodeFirst, ""), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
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
            }
        });
    }

    // 关联手机号 (site: "2" QQ, "3" 微信; origin "1": this app)
    public void bindThirdAccount(String deviceId, String openId, String nickName, String phone,
                                 String smsCode, String site) {
        // site chooses the social platform, as the comment above lists; it is not checked here.
        subscribe(api.thirdRegister(deviceId, openId, nickName, phone, smsCode, site, "1"), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<TokenModel>) o);
            }

            protected void handleResponse(BaseModel<TokenModel> baseModel) {
                view.showTokenResult(baseModel);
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
            }

            @Override
            public void onStart() {
                // Only the binding call shows the loading indicator; onFinish hides it again.
                super.onStart();
                view.showLoading();
            }
        });
    }
}
