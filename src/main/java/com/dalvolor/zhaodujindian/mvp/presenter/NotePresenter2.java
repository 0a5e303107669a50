/*
 * Backs a CommentView for one note, identified by noteId in every call except completeShareTask.
 * The loads hand getData to the view unchecked. submitComment, likeNote and unlikeNote need
 * non-null data and otherwise show a fixed failure text. Each ResultSubscriber-based method reacts
 * to an expired token by calling refreshToken and then itself again with the new access token and
 * its original arguments. completeShareTask instead subscribes a plain rx.Subscriber whose
 * callbacks are empty.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.CommentModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.CommentView;

import java.util.ArrayList;

/**
 * Presenter for an article's note and its comments: loading, commenting, liking and unliking, plus
 * the share task. Each request has the same shape: success goes to a view method, failure text
 * goes to showError, and onFinish calls hideLoading.
 */
public class NotePresenter2 extends BasePresenter<CommentView> {
    public NotePresenter2(CommentView view) {
        super(view);
    }

    // 加载记事
    public void loadNote(String token, final String noteId) {
        // On an expired token the whole call runs again with the refreshed access token. noteId
        // is final so the anonymous callbacks can capture it.
        subscribe(api.getNoteDetail(token, noteId), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                // Because generic types are erased, this cast checks only BaseModel and not the
                // AritceNoteModel type argument.
                handleResponse((BaseModel<AritceNoteModel>) o);
            }

            protected void handleResponse(BaseModel<AritceNoteModel> baseModel) {
                // The note from getData goes to showNote as is, null included.
                view.showNote(baseModel.getData());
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
                        // The recursive call builds a new request and subscriber, so a second
                        // expiry would refresh again.
                        loadNote(model.getAccess_token(), noteId);
                    }
                });
            }
        });
    }

    // 加载评论
    public void loadComments(String token, final String noteId, final int page, final int pageSize) {
        // "kcw_note" is the type string sent with listing, liking and unliking in this class, so
        // keep it the same in all of them.
        subscribe(api.getCommentList(token, "kcw_note", noteId, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<CommentModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<CommentModel>> baseModel) {
                // The list is passed on as returned, so an empty page reaches showComments like
                // any other.
                view.showComments(baseModel.getData());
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
                        // page and pageSize are captured, so the retry fetches the same page
                        // rather than starting over.
                        loadComments(model.getAccess_token(), noteId, page, pageSize);
                    }
                });
            }
        });
    }

    /**
     * replyCommentId is sent along with the new content and is forwarded unchanged on retry.
     */
    public void submitComment(String token, final String content, final String noteId, final String replyCommentId) {
        // The API receives content, noteId and replyCommentId in the same order as this method's
        // parameters after the token.
        subscribe(api.addNoteComment(token, content, noteId, replyCommentId), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ResultModel>) o);
            }

            protected void handleResponse(BaseModel<ResultModel> baseModel) {
                // Null data is the only failure test. errcode is not read, so any response that
                // carries data counts as success.
                if (baseModel.getData() != null)
                    view.showCommentResult(baseModel.getData());
                else
                    view.showError("操作失败");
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
                        submitComment(model.getAccess_token(), content, noteId, replyCommentId);
                    }
                });
            }
        });
    }


    // 点赞 (the note detail screen calls this for a note it has not liked yet)
    public void likeNote(String token, String noteId) {
        // This uses the same type string and id as unlikeNote, so a like and its removal address
        // the same target.
        subscribe(api.addLike(token, "kcw_note", noteId), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ResultModel>) o);
            }

            protected void handleResponse(BaseModel<ResultModel> baseModel) {
                if (baseModel.getData() != null)
                    view.showLikeResult(baseModel.getData());
                else
                    view.showError("操作失败");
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
                        // noteId is not declared final here, but it is effectively final, which
                        // Java 8 and later accept for capture by the anonymous callbacks.
                        likeNote(model.getAccess_token(), noteId);
                    }
                });
            }
        });
    }

    // 取消点赞 (the note detail screen calls this for a note it has liked)
    public void unlikeNote(String token, final String noteId) {
        subscribe(api.removeLike(token, "kcw_note", noteId), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ResultModel>) o);
            }

            protected void handleResponse(BaseModel<ResultModel> baseModel) {
                // The result goes to its own view method, showUnlikeResult, not to showLikeResult,
                // so the screen can tell the two actions apart.
                if (baseModel.getData() != null)
                    view.showUnlikeResult(baseModel.getData());
                else
                    view.showError("操作失败");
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
                        unlikeNote(model.getAccess_token(), noteId);
                    }
                });
            }
        });
    }

    /**
     * The call is fire and forget. A plain rx.Subscriber with empty callbacks replaces
     * ResultSubscriber, so the response, any error and an expired token are all ignored, and these
     * callbacks never touch the view.
     */
    public void completeShareTask(String token) {
        subscribe(api.completeShareTask(token), new rx.Subscriber() {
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
