/*
 * Four NoteListView requests share one pattern. subscribe runs each call off the main thread,
 * onFailure sends its message to showError, and onFinish hides loading. onTokenExpired refreshes
 * the token through BasePresenter.refreshToken and calls the same method again with the new access
 * token and unchanged arguments. None of the four shows loading at start. The like and unlike
 * calls send a fixed type string with the id, and deletion goes through deleteNoteById.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.NoteListView;

import java.util.ArrayList;

/**
 * Lists the user's notes and likes, unlikes or deletes them for a NoteListView.
 */
public class NotePresenter extends BasePresenter<NoteListView> {
    public NotePresenter(NoteListView view) {
        super(view);
    }

    public void loadNotes(String token, int page, int pageSize) {
        subscribe(api.getMyNoteList(token, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // onSuccess receives an untyped Object; it is cast to the raw BaseModel, and
                // handleResponse's generic list type is assumed rather than checked.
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
                // The retry keeps page and pageSize, so the same page is requested again.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        loadNotes(model.getAccess_token(), page, pageSize);
                    }
                });
            }

            protected void handleResponse(BaseModel<ArrayList<AritceNoteModel>> listBaseModel) {
                // Unlike the other three calls, the whole BaseModel reaches showNotes, so the view
                // can read errcode and msg itself.
                view.showNotes(listBaseModel);
            }
        });
    }

    /**
     * Goes through addLike with the fixed type "kcw_note", using noteId as the target.
     */
    public void likeNote(String token, String noteId) {
        subscribe(api.addLike(token, "kcw_note", noteId), new ResultSubscriber() {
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
                // After a refresh, noteId is liked again with the new token; if the refresh fails,
                // the like is not repeated.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        likeNote(model.getAccess_token(), noteId);
                    }
                });
            }

            // Only the data field is passed; a non-zero errcode is not turned into showError here.
            protected void handleResponse(BaseModel<ResultModel> modelList) {
                view.showLikeResult(modelList.getData());
            }
        });
    }

    /**
     * Goes through removeLike with the same "kcw_note" type, the counterpart of the addLike call
     * in likeNote. The result goes to showUnlikeResult.
     */
    public void unlikeNote(String token, String id) {
        subscribe(api.removeLike(token, "kcw_note", id), new ResultSubscriber() {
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
                // The retry reuses id with the new access token.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        unlikeNote(model.getAccess_token(), id);
                    }
                });
            }

            // Only the data part reaches showUnlikeResult, even when it is null.
            protected void handleResponse(BaseModel<ResultModel> modelList) {
                view.showUnlikeResult(modelList.getData());
            }
        });
    }

    /**
     * Calls deleteNoteById for id. The result is reported through showDeleteResult.
     */
    public void deleteNote(String token, String id) {
        subscribe(api.deleteNoteById(token, id), new ResultSubscriber() {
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
                // The same id is deleted again after a token refresh.
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        deleteNote(model.getAccess_token(), id);
                    }
                });
            }

            // The ResultModel in data goes to showDeleteResult without an errcode check, so it may
            // be null.
            protected void handleResponse(BaseModel<ResultModel> modelList) {
                view.showDeleteResult(modelList.getData());
            }
        });
    }
}
