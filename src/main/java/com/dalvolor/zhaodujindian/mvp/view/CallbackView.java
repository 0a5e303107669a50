package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;

/**
 * Contract for screens taking raw code-sent and change outcomes, and a loading state.
 */
public interface CallbackView extends BaseView {
    void showBaseResult(BaseModel result);
    void showSuccessResult(BaseModel result);
    void showLoading();
}
