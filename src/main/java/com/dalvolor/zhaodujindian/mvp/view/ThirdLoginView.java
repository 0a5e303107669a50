package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ThirdUserInfo;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

/**
 * Contract for third-party login: bound token, loading, user info and bind outcome.
 */
public interface ThirdLoginView extends BaseView {
    void showBoundToken(TokenModel result);
    void showLoading();
    void showThirdUserInfo(BaseModel<ThirdUserInfo> result);
    void showBindResult(BaseModel result);
}
