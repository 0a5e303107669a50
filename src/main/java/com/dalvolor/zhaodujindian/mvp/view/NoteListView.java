package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;

import java.util.ArrayList;

/**
 * Contract for a note list plus like, unlike and delete outcomes.
 */
public interface NoteListView extends BaseView {
    void showNotes(BaseModel<ArrayList<AritceNoteModel>> result);
    void showLikeResult(ResultModel result);
    void showUnlikeResult(ResultModel result);
    void showDeleteResult(ResultModel result);
}
