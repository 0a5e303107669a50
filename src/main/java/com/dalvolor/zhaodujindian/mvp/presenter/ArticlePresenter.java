/*
 * Fetches hot search words as article tags and pages of article resources for a keyword, and hands
 * each result to the ArticleListView. Both methods subscribe an API observable with a
 * ResultSubscriber. Its callbacks pass data to a view method, send failure text to showError and
 * call hideLoading in onFinish. On an expired token, refreshToken obtains a new one and the same
 * method runs again with it, so a caller only passes its current token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ArticleListView;

import java.util.ArrayList;

/**
 * Loads article tags and paged article resources for a keyword.
 */
public class ArticlePresenter extends BasePresenter<ArticleListView> {
    public ArticlePresenter(ArticleListView view) {
        super(view);
    }

    /**
     * Tags come from api.getHotSearchWords, and getData goes to showTags with no null or errcode
     * check.
     */
    public void loadArticleTags(String token) {
        subscribe(api.getHotSearchWords(token), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<String>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<String>> baseModel) {
                view.showTags(baseModel.getData());
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // The retry is a fresh call to loadArticleTags with its own subscriber, so a second
            // expiry would trigger another refresh.
            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        loadArticleTags(model.getAccess_token());
                    }
                });
            }
        });
    }

    /**
     * keyword, pageSize and page are final so the token-refresh retry can ask for the same page.
     */
    public void loadArticleResources(String token, final String keyword, final int pageSize, final int page) {
        // The API takes pageSize before page, the same order as this method's parameters; the
        // paging calls in ResourcePresenter and GoodsPresenter put page first, so check the order
        // when copying between them.
        subscribe(api.searchResource(token, keyword, pageSize, page), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<AritcleResourceModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<AritcleResourceModel>> baseModel) {
                view.showArticleResources(baseModel.getData());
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
                        loadArticleResources(model.getAccess_token(), keyword, pageSize, page);
                    }
                });
            }
        });
    }


}
