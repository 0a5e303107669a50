/*
 * Fetches one page of exchange records, chosen by currentPage and limit, through
 * api.getExchangeRecords and gives the data list to showExchangeRecords. onStart shows loading,
 * onFinish hides it, and onFailure's message goes to showError. On onTokenExpired the token is
 * refreshed and the same page is requested again with the new access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ExchangeRecordModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ExchangeView;

import java.util.ArrayList;

public class ExchangeRecordPresenter extends BasePresenter<ExchangeView> {
    public ExchangeRecordPresenter(ExchangeView v) {
        super(v);
    }

    public void loadExchangeRecords(String token, int currentPage, int limit) {
        subscribe(api.getExchangeRecords(token, currentPage, limit), new ResultSubscriber() {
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
                        // The page values captured from the first call are reused, so a retry of
                        // page 3 with limit 20 asks for page 3 with limit 20 again.
                        loadExchangeRecords(model.getAccess_token(), currentPage, limit);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // The view shows its loading state before every page request.
                view.showLoading();
            }

            // Only the data field is passed on; errcode and msg are not checked here.
            protected void handleResponse(BaseModel<ArrayList<ExchangeRecordModel>> baseModel) {
                view.showExchangeRecords(baseModel.getData());
            }
        });
    }
}
