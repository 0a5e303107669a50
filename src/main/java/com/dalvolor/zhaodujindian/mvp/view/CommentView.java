package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.CommentModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;

import java.util.ArrayList;

/**
 * Contract for a comment thread: comment list, reply, post and delete outcomes, and the parent
 * note.
 */
public interface CommentView extends BaseView {
    void showComments(ArrayList<CommentModel> result);
    void showReplyResult(ResultModel result);
    void showCommentResult(ResultModel result);
    void showDeleteCommentResult(ResultModel result);
    void showNote(AritceNoteModel result);
}
