/*
 * Both methods follow one pattern. subscribe pairs the api observable with a ResultSubscriber
 * whose onStart shows loading, whose success handler casts the raw result to a page of
 * ActivityResourceModel and hands its data to the view, whose failure handler shows the message
 * and whose onFinish hides loading. On an expired token, refreshToken is given the old token and a
 * callback that reruns the same method with the new access_token and the original page and size.
 * Both lists end in showActivityResources, so the view cannot tell which list a page came from.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.ActivityResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ActivityResourceView;

import java.util.ArrayList;

/**
 * Loads the activities and the activity resources, one page at a time.
 */
public class ActivityResourcePresenter extends BasePresenter<ActivityResourceView> {
    public ActivityResourcePresenter(ActivityResourceView view) {
        super(view);
    }

    // 加载活动列表
    public void loadActivityList(String token, final int page, final int pageSize) {
        subscribe(api.getActivityList(token, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // The cast is unchecked because of erasure: only the BaseModel type is checked at
                // run time, so a payload of another shape fails only when the view reads the
                // items.
                handleResponse((BaseModel<ArrayList<ActivityResourceModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<ActivityResourceModel>> baseModel) {
                // getData is passed on with no null check, so the view receives whatever the
                // envelope held, null included.
                view.showActivityResources(baseModel.getData());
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
                        // page and pageSize are final so this callback can reuse them; each retry
                        // builds a fresh subscriber with the same expiry handling.
                        loadActivityList(model.getAccess_token(), page, pageSize);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // super.onStart runs first, so the base subscriber's start logic happens before
                // the loading indicator appears.
                view.showLoading();
            }
        });
    }

    // 加载活动资源
    public void loadActivityResources(String token, final int page, final int pageSize) {
        // Same flow as loadActivityList against a different api call; results reach the same view
        // method.
        subscribe(api.getActivityResources(token, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<ActivityResourceModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<ActivityResourceModel>> baseModel) {
                // As above, the data goes to the view unchecked, null included.
                view.showActivityResources(baseModel.getData());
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
                        // Retries with the refreshed token and the original paging arguments.
                        loadActivityResources(model.getAccess_token(), page, pageSize);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown after the base start logic, as in loadActivityList.
                view.showLoading();
            }
        });
    }
}
