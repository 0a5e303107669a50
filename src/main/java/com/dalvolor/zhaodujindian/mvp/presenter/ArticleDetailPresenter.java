/*
 * Two independent server calls for an article screen: one fetches the article's content for
 * display, the other sends the seconds spent reading it. Each call is passed to the base
 * presenter's subscribe together with an anonymous ResultSubscriber that routes success, failure
 * and finish to the ArticleResourceView. When the server reports an expired token, refreshToken
 * gets a new one, and the same method is called again with the new access token and the original
 * arguments.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ArticleResourceView;

/**
 * Loads one article by id and reports the time spent reading it.
 */
public class ArticleDetailPresenter extends BasePresenter<ArticleResourceView> {
    /**
     * saveReadTime's type for an article.
     */
    private static final int READ_TYPE_ARTICLE = 1;

    public ArticleDetailPresenter(ArticleResourceView view) {
        super(view);
    }

    // 加载文章详情
    public void loadArticle(String token, final String id) {
        subscribe(api.getResourceInfo(token, id), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // The cast is unchecked because generics are erased, so only BaseModel is checked
                // at runtime; a wrong data type fails later, when the data is used.
                handleResponse((BaseModel<AritcleResourceModel>) o);
            }

            protected void handleResponse(BaseModel<AritcleResourceModel> baseModel) {
                view.showResource(baseModel.getData());
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // The retry goes through loadArticle again, so it gets a fresh subscriber with its own
            // token-expired handling.
            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        loadArticle(model.getAccess_token(), id);
                    }
                });
            }
        });
    }

    // 保存阅读时长
    public void saveReadTime(String token, final String id, final int seconds) {
        // Type 1 (READ_TYPE_ARTICLE) marks the time as article reading; seconds is sent as given,
        // with no range check.
        subscribe(api.saveReadTime(token, id, seconds, READ_TYPE_ARTICLE), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel baseModel) {
                view.showResponse(baseModel);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            // Left empty because no onStart in this subscriber shows a loading indicator, so there
            // is nothing to hide.
            @Override
            protected void onFinish() {
            }

            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        // Resends with the same id and seconds, so the reading time is still
                        // reported once the new token is in place.
                        saveReadTime(model.getAccess_token(), id, seconds);
                    }
                });
            }
        });
    }
}
