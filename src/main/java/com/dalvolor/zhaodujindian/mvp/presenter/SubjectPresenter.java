/*
 * Fetches the subject list through api.getSubjectCount and passes it to SubjectView.showSubjects.
 * Failures go to showError and onFinish calls hideLoading. On an expired token, a refresh is
 * followed by a fresh loadSubjects with the new access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.SubjectModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.SubjectView;

import java.util.ArrayList;

public class SubjectPresenter extends BasePresenter<SubjectView> {
    public SubjectPresenter(SubjectView view) {
        super(view);
    }

    // 加载科目
    public void loadSubjects(String token) {
        subscribe(api.getSubjectCount(token), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<SubjectModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<SubjectModel>> baseModel) {
                // getData goes through with no null or errcode check, so the view must handle an
                // empty or null list itself.
                view.showSubjects(baseModel.getData());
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
                        loadSubjects(model.getAccess_token());
                    }
                });
            }
        });
    }
}
