/*
 * Joins the user to a school class by invite code and reports the result to a SchoolClassView. The
 * request shows loading when it starts and hides it in onFinish. A response with data goes whole
 * to showSchoolClasses; otherwise the server's msg is shown.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.SchoolClassModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.SchoolClassView;

public class SchoolClassPresenter extends BasePresenter<SchoolClassView> {
    public SchoolClassPresenter(SchoolClassView view) {
        super(view);
    }

    // 加载班级
    public void joinSchoolClass(String token, final String inviteCode) {
        // Joins the class of inviteCode. An expired token triggers a refresh and a repeat with
        // the same inviteCode.
        subscribe(api.setUserSchoolClass(token, inviteCode), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<SchoolClassModel>) o);
            }

            protected void handleResponse(BaseModel<SchoolClassModel> baseModel) {
                // Success is judged by non-null data only; errcode is not read, and the view
                // receives the full BaseModel rather than getData.
                if (baseModel.getData() != null)
                    view.showSchoolClasses(baseModel);
                else
                    view.showError(baseModel.getMsg());
            }

            @Override
            protected void onFailure(String msg) {
                // Failure text from the subscriber goes here, separate from the server-msg path in
                // handleResponse.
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
                    public void onTokenReady(final TokenModel model) {
                        joinSchoolClass(model.getAccess_token(), inviteCode);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // Runs before the request: the class view shows its loading dialog first.
                view.showLoading();
            }
        });
    }

}
