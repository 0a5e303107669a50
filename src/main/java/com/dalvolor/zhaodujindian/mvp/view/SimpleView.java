package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;

/**
 * Contract for an untyped result, with a separate loading callback.
 */
public interface SimpleView extends BaseView {
    void showSimpleResult(BaseModel result);
    void showLoading();
}
