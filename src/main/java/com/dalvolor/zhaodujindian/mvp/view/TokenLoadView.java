package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

/**
 * Contract for a wrapped token response, with a separate loading callback.
 */
public interface TokenLoadView extends BaseView {
    void showTokenResult(BaseModel<TokenModel> result);
    void showLoading();
}
