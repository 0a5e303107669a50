package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ThirdUserInfo;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

/**
 * Contract for third-party login: bound token, unbound state, user info and bind outcome.
 */
public interface ThirdLoginView extends BaseView {
    void showBoundToken(TokenModel result);
    void showUnbound();
    void showThirdUserInfo(BaseModel<ThirdUserInfo> result);
    void showBindResult(BaseModel result);
}
