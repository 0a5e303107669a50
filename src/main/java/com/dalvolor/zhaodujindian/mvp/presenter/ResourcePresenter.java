/*
 * Loads one page of article resources for a nodeId and hands the list to
 * ResourceListView.showResourceList. Failures go to showError and onFinish hides loading. An
 * expired token leads to refreshToken, followed by the same load with the new access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ResourceListView;

import java.util.ArrayList;

public class ResourcePresenter extends BasePresenter<ResourceListView> {
    public ResourcePresenter(ResourceListView view) {
        super(view);
    }

    /**
     * nodeId, page and pageSize are final and go unchanged into the retry after a
     * token refresh. Only the token changes.
     */
    public void loadResources(String token, final String nodeId, final int page, final int pageSize) {
        // Arguments reach the API as nodeId, page, pageSize; ArticlePresenter's search passes
        // pageSize before page, so check the order when copying code between them.
        subscribe(api.getResourceListByKnowId(token, nodeId, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<AritcleResourceModel>>) o);

            }
            protected void handleResponse(BaseModel<ArrayList<AritcleResourceModel>> baseModel) {
                // The list is handed over as returned, null included, with no errcode check.
                view.showResourceList(baseModel.getData());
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
                        loadResources(model.getAccess_token(), nodeId, page, pageSize);
                    }
                });
            }
        });
    }
}
