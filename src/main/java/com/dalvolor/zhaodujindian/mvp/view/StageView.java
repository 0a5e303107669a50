/*
 * Screen contract for a StageModel list, a StatusModel status and an untyped BaseModel result; it
 * declares no showLoading and has only hideLoading from BaseView.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;

import java.util.ArrayList;

public interface StageView extends BaseView {
    void showStageResult(BaseModel resultModel);
    void showStages(ArrayList<StageModel> result);
    void showStageStatus(StatusModel result);
}
