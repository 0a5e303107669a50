package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;

/**
 * Contract for status display, raw results, failures and loading.
 */
public interface StatusView extends BaseView {
    void showStatus(StatusModel result);
    void showResult(BaseModel result);
    void showFailure(BaseModel result);
    void showLoading();
}
