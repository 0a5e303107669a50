package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;

/**
 * Contract for screens taking raw success, failure or empty outcomes.
 */
public interface CallbackView extends BaseView {
    void showBaseResult(BaseModel result);
    void showFailureResult(BaseModel result);
    void showEmptyState();
}
