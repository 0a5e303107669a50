/*
 * Five methods, built alike: subscribe pairs an api observable with a ResultSubscriber that casts
 * the raw result and passes its data to the NoteView, shows the message on failure and hides
 * loading on finish. The three list loaders all end in showNoteList, so the view cannot tell which
 * list produced a page; like and unlike end in showLikeResult and showUnlikeResult with a
 * ResultModel. On an expired token each method hands refreshToken a callback that reruns it with
 * the new access_token and the same arguments. None overrides onStart, so none calls showLoading,
 * though each calls hideLoading.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.NoteView;

import java.util.ArrayList;

/**
 * Recitation lists (an article's notes, the recommended notes, the match and ranking lists) and
 * liking or unliking one of them.
 */
public class ArticleChantPresenter extends BasePresenter<NoteView> {
    public ArticleChantPresenter(NoteView view) {
        super(view);
    }

    // 加载课文的朗读
    public void loadNotes(String token, final String unitId, final int page, final int pageSize) {
        // unitId, page and pageSize reach the api call unchanged, with no bounds check; a page of
        // 0 or a negative size is sent as is.
        subscribe(api.getNoteList(token, unitId, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                // Unchecked cast; only BaseModel is checked at run time, so a wrong element type
                // surfaces only when the list is read.
                handleResponse((BaseModel<ArrayList<AritceNoteModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<AritceNoteModel>> baseModel) {
                // The list goes to the view with no null check, so an empty envelope arrives as
                // null.
                view.showNoteList(baseModel.getData());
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
                        // The final parameters let this callback rerun the call; each rerun
                        // creates a new subscriber with the same expiry handling.
                        loadNotes(model.getAccess_token(), unitId, page, pageSize);
                    }
                });
            }
        });
    }

    // 加载推荐朗读 (nj 年级, xd 学段, xk 学科, bb 版本)
    public void loadNoteList(String token, final String grade, final String stage, final String subject,
                             final String edition, final int page, final int pageSize) {
        // Argument order differs between loaders: this one takes grade, stage, subject, edition,
        // while getNoteList takes stage before grade; since all are String, a mix-up compiles.
        subscribe(api.recommendNote(token, grade, stage, subject, edition, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<AritceNoteModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<AritceNoteModel>> baseModel) {
                // Same sink as loadNotes, so pages from both lists land in one view method.
                view.showNoteList(baseModel.getData());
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
                        // All seven arguments are reused unchanged apart from the token.
                        loadNoteList(model.getAccess_token(), grade, stage, subject, edition, page, pageSize);
                    }
                });
            }
        });
    }

    // 加载试读列表 (tab: "new" 最新, "top" 排行)
    public void getNoteList(String token, final String stage, final String grade, final String tab,
                            final int page, final int pageSize) {
        // tab is passed as given; nothing here checks it against "new" or "top".
        subscribe(api.getMatchReadListData(token, stage, grade, tab, page, pageSize), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ArrayList<AritceNoteModel>>) o);
            }

            protected void handleResponse(BaseModel<ArrayList<AritceNoteModel>> baseModel) {
                // The data goes unchecked to showNoteList, null included.
                view.showNoteList(baseModel.getData());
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
                        // Reruns with the refreshed token and the same stage, grade, tab and
                        // paging.
                        getNoteList(model.getAccess_token(), stage, grade, tab, page, pageSize);
                    }
                });
            }
        });
    }

    // 点赞
    public void likeNote(String token, final String noteId) {
        // The literal "kcw_note" is sent with noteId here and in unlikeNote, so both calls must
        // keep the same literal to address the same record.
        subscribe(api.addLike(token, "kcw_note", noteId), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ResultModel>) o);
            }

            protected void handleResponse(BaseModel<ResultModel> baseModel) {
                // Only the ResultModel reaches the view; its status carries the outcome, and
                // nothing here changes any list or like count.
                view.showLikeResult(baseModel.getData());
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
                        // Retries the like with the refreshed token and the same noteId.
                        likeNote(model.getAccess_token(), noteId);
                    }
                });
            }
        });
    }

    // 取消点赞
    public void unlikeNote(String token, final String noteId) {
        // Mirror of likeNote through removeLike, with the same literal and noteId.
        subscribe(api.removeLike(token, "kcw_note", noteId), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel<ResultModel>) o);
            }

            protected void handleResponse(BaseModel<ResultModel> baseModel) {
                // The unlike outcome has its own view method, so the view can tell it apart from a
                // like.
                view.showUnlikeResult(baseModel.getData());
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
                        // Retries the unlike with the refreshed token and the same noteId.
                        unlikeNote(model.getAccess_token(), noteId);
                    }
                });
            }
        });
    }
}
