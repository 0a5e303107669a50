package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;

import java.util.ArrayList;

/**
 * Contract for note lists, with like and unlike outcome callbacks.
 */
public interface NoteView extends BaseView {
    void showNoteList(ArrayList<AritceNoteModel> result);
    void showLikeResult(ResultModel result);
    void showUnlikeResult(ResultModel result);
}
