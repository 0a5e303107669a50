/*
 * Fetches the learning stages and the user's task status and sends the sign-in report
 * (api.reportUser) for a StageView. Each method subscribes one API call with a ResultSubscriber.
 * Success hands data to a view method, failure text goes to showError, and onFinish calls
 * hideLoading. An expired token triggers refreshToken, after which the same method runs again with
 * the new access token. Only signIn inspects errcode; the two loads pass getData to the view
 * unchecked.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.StageView;

import java.util.ArrayList;

public class LearningPresenter extends BasePresenter<StageView> {
    public LearningPresenter(StageView view) {
        super(view);
    }

    // 加载阶段
    public void loadStages(String token) {
        // Stages come from api.getAllGrades, and the list from getData goes to showStages as is,
        // null included.
        subscribe(api.getAllGrades(token), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<StageModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<StageModel>> baseModel) {
                view.showStages(baseModel.getData());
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
                        loadStages(model.getAccess_token());
                    }
                });
            }
        });
    }

    public void loadStatus(String token) {
        // The second argument is fixed at 1 for every status request, the retry included.
        subscribe(api.getUserTaskStatus(token, 1), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // The StatusModel from getData reaches showStageStatus with no null or errcode
                // check.
                handleResponse((BaseModel<StatusModel>) o);
            }

            protected void handleResponse(BaseModel<StatusModel> baseModel) {
                view.showStageStatus(baseModel.getData());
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
                        loadStatus(model.getAccess_token());
                    }
                });
            }
        });
    }

    // 签到
    public void signIn(String token) {
        subscribe(api.reportUser(token), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel model) {
                // There are three outcomes. Errcode 0 passes the whole model to showStageResult,
                // any other errcode shows the server's msg, and a null model shows a fixed failure
                // text.
                if (model != null) {
                    if (model.getErrcode() == 0)
                        view.showStageResult(model);
                    else
                        view.showError(model.getMsg());
                } else
                    view.showError("签到失败");
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            // Only an expired token leads to a retry; a sign-in refused by errcode is shown and
            // not repeated.
            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        signIn(model.getAccess_token());
                    }
                });
            }
        });
    }
}
