/*
 * Fetches one page of the user's reading history and hands the whole response to a UserReadView.
 * The request goes through subscribe with a ResultSubscriber: onStart shows the loading indicator
 * and onFinish hides it. Failures go to showError. An expired token triggers refreshToken,
 * followed by the same fetch with the new access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.module.UserReadModel;
import com.dalvolor.zhaodujindian.mvp.view.UserReadView;

import java.util.ArrayList;

/**
 * Loads the user's reading history one page at a time.
 */
public class ReadRecordPresenter extends BasePresenter<UserReadView> {
    public ReadRecordPresenter(UserReadView view) {
        super(view);
    }

    // 加载阅读记录
    public void fetchReadRecords(String token, final int page, final int pageSize) {
        subscribe(api.getUserReadList(token, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<UserReadModel>>) o);
            }

            // The whole response goes to the view: it also carries total and read_time_total.
            protected void handleResponse(BaseModel<ArrayList<UserReadModel>> baseModel) {
                view.showUserReads(baseModel);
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
                        // page and pageSize are captured as final, so the retry asks for exactly
                        // the page the caller asked for.
                        fetchReadRecords(model.getAccess_token(), page, pageSize);
                    }
                });
            }

            @Override
            public void onStart() {
                // super.onStart() runs before showLoading, so the base subscriber's own start
                // handling is kept.
                super.onStart();
                view.showLoading();
            }
        });
    }
}
