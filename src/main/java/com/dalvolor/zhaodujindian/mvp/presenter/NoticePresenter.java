/*
 * Reads, adds and deletes a user's notes for one resource and reports to a NoticeView, plus a
 * completeShareTask call whose outcome is dropped. The three view-facing calls use
 * ResultSubscriber. onFailure goes to showError, and onFinish hides loading. onTokenExpired
 * refreshes the token through BasePresenter.refreshToken and repeats the same call with the new
 * access token. loadNoticePage passes only the data list to showNotices, while the add and delete
 * calls pass the whole response.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.NoticeView;

import java.util.ArrayList;

import rx.Subscriber;

public class NoticePresenter extends BasePresenter<NoticeView> {

    public NoticePresenter(NoticeView view) {
        super(view);
    }

    /**
     * Loads one page of notes for resId. currentPage and limit are kept on a retry after a token
     * refresh.
     */
    public void loadNoticePage(String token, String resId, int currentPage, int limit) {
        // A page fetch shows no loading at start; only onFinish touches the loading state.
        subscribe(api.getUserNotes(token, resId, currentPage, limit), new ResultSubscriber() {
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
                        loadNoticePage(model.getAccess_token(), resId, currentPage, limit);
                    }
                });
            }

            protected void handleResponse(BaseModel<ArrayList<MyNoticeModel>> baseModel) {
                // The data list is passed on without an errcode check, so the view may receive
                // null.
                view.showNotices(baseModel.getData());
            }
        });
    }

    /**
     * Adds a note (title and content) through addUserNote. The result goes to showNoticeResult.
     */
    public void addNotice(String token, String resId, String title, String content) {
        subscribe(api.addUserNote(token, resId, title, content), new ResultSubscriber() {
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
                // After a refresh the same title and content are posted again; if the refresh
                // fails, nothing is posted.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        addNotice(model.getAccess_token(), resId, title, content);
                    }
                });
            }

            // This method and deleteNotice both report through showNoticeResult. The view cannot
            // tell which call produced a result from the callback alone.
            protected void handleResponse(BaseModel baseModel) {
                view.showNoticeResult(baseModel);
            }
        });
    }

    public void deleteNotice(String token, String notice_id) {
        // Takes no resId; the note is addressed by notice_id alone.
        subscribe(api.deleteUserNote(token, notice_id), new ResultSubscriber() {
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
                // The retry deletes the same notice_id with the new access token.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        deleteNotice(model.getAccess_token(), notice_id);
                    }
                });
            }

            protected void handleResponse(BaseModel baseModel) {
                // Passes the whole BaseModel, errcode and msg included, without checking them.
                view.showNoticeResult(baseModel);
            }
        });
    }

    /**
     * Calls completeShareTask with token. Results and errors are ignored, but the
     * call is still tracked, so detachView cancels it.
     */
    public void completeShareTask(String token) {
        // A plain Subscriber has no expired-token hook, so nothing here refreshes the token,
        // retries or calls a view method.
        subscribe(api.completeShareTask(token), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }
}
