/*
 * Runs the task-list request for loadTask and maps its lifecycle onto TaskView. On start it shows
 * loading, on success it passes the payload to showTask, on failure it sends the message to
 * showError, and on finish it hides loading. An expired token triggers a refresh and then a new
 * loadTask call with the new access token.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TaskModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.TaskView;

/**
 * Presenter for TaskView. It loads the task list through api.getUserTaskList and forwards the
 * outcome to the view.
 */
public class TaskPresenter extends BasePresenter<TaskView> {
    public TaskPresenter(TaskView view) {
        super(view);
    }

    public void loadTask(final String accessToken) {
        subscribe(api.getUserTaskList(accessToken), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object result) {
                // The Object result is cast to BaseModel and handled as BaseModel<TaskModel>;
                // getData reaches the view unchanged, including when it is null.
                onTaskLoaded((BaseModel) result);
            }

            protected void onTaskLoaded(BaseModel<TaskModel> result) {
                view.showTask(result.getData());
            }

            @Override
            protected void onFailure(String e) {
                view.showError(e);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }

            // Refresh the token, then retry with the new access token.
            @Override
            protected void onTokenExpired() {
                refreshToken(accessToken, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel token) {
                        // The retry is a new subscription, so its onStart shows loading again.
                        loadTask(token.getAccess_token());
                    }
                });
            }
        });
    }
}
