package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

/**
 * Contract for screens receiving a token response, with a loading callback.
 */
public interface TokenView extends BaseView {
    void showToken(BaseModel<TokenModel> result);
    void showLoading();
}
