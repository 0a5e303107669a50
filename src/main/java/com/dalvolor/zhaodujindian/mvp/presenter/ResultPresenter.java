/*
 * Sends feedback text through api.submitFeedback and hands the ResultModel in the response's data
 * to showActionResult. onFailure goes to showError, and onFinish hides loading, though no loading
 * is shown at start. On onTokenExpired the token is refreshed, and submitResult runs again with
 * the new access token and the same content.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ResultView;

public class ResultPresenter extends BasePresenter<ResultView> {
    public ResultPresenter(ResultView v) {
        super(v);
    }

    public void submitResult(String token, String content) {
        subscribe(api.submitFeedback(token, content), new ResultSubscriber() {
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
                        // If the refresh fails, the feedback is not re-sent and the view hears
                        // nothing more.
                        submitResult(model.getAccess_token(), content);
                    }
                });
            }

            // There is no errcode check, so the view may receive a null ResultModel.
            protected void handleResponse(BaseModel<ResultModel> baseModel) {
                view.showActionResult(baseModel.getData());
            }
        });
    }
}
