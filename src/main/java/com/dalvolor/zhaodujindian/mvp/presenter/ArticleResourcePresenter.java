/*
 * Requests the lesson list through api.lessonList and hands the list in the response's data field
 * to the view. BasePresenter.subscribe runs the call on the io scheduler and delivers it on the
 * main thread. The ResultSubscriber hooks split the outcome. onFailure passes its message to
 * showError, and onFinish hides loading. onTokenExpired asks BasePresenter.refreshToken for a new
 * access token, then calls loadArticleResources again with that token and the same four codes.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ResourceView;

import java.util.ArrayList;

/**
 * Loads the lesson list for one edition, grade, stage and subject into a ResourceView.
 */
public class ArticleResourcePresenter extends BasePresenter<ResourceView> {
    public ArticleResourcePresenter(ResourceView view) {
        super(view);
    }

    public void loadArticleResources(String accessToken, String editionCode, String gradeCode, String stageCode, String subjectCode) {
        subscribe(api.lessonList(accessToken, editionCode, gradeCode, stageCode, subjectCode), new ResultSubscriber() {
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
                refreshToken(accessToken, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        loadArticleResources(model.getAccess_token(), editionCode, gradeCode, stageCode, subjectCode);
                    }
                });
            }

            // The raw BaseModel from onSuccess is treated as a list of AritcleResourceModel
            // without looking at errcode, so showResources gets whatever the data field holds,
            // null included.
            protected void handleResponse(BaseModel<ArrayList<AritcleResourceModel>> baseModel) {
                view.showResources(baseModel.getData());
            }
        });
    }
}
