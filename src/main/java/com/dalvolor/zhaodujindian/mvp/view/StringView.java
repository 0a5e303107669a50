package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;

/**
 * Contract for results whose payload is a single String, and a loading state.
 */
public interface StringView extends BaseView {
    void showStringResult(BaseModel<String> result);
    void showLoading();
}
