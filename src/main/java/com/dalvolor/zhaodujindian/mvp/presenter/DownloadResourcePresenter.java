/*
 * Loads the downloadable resource list for the given token through api.downloadResourcesByGrade
 * and passes the response's data list to showDownloadList. onFailure's message goes to showError,
 * and onFinish hides loading. On onTokenExpired the token is refreshed through
 * BasePresenter.refreshToken, and loadDownloadList is called again with the new access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.DownloadView;

import java.util.List;

public class DownloadResourcePresenter extends BasePresenter<DownloadView> {
    public DownloadResourcePresenter(DownloadView v) {
        super(v);
    }

    public void loadDownloadList(String token) {
        subscribe(api.downloadResourcesByGrade(token), new ResultSubscriber() {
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
                        loadDownloadList(model.getAccess_token());
                    }
                });
            }

            // The response is cast to a list of DownloadResourceModel without checking errcode, so
            // the view may get a null list.
            protected void handleResponse(BaseModel<List<DownloadResourceModel>> baseModel) {
                view.showDownloadList(baseModel.getData());
            }
        });
    }
}
