package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.CommentModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;

import java.util.ArrayList;

/**
 * Contract for a comment thread: comment list, like, comment and unlike outcomes, and the parent
 * note.
 */
public interface CommentView extends BaseView {
    void showComments(ArrayList<CommentModel> result);
    void showLikeResult(ResultModel result);
    void showCommentResult(ResultModel result);
    void showUnlikeResult(ResultModel result);
    void showNote(AritceNoteModel result);
}
