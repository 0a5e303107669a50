package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;

/**
 * Contract for the change-phone flow: step data, change result, verify result, empty state.
 */
public interface ChangePhoneView extends BaseView {
    void showChangePhone(ChangePhoneModel result);
    void showChangePhoneResult(BaseModel result);
    void showVerifyResult(BaseModel result);
    void showChangePhoneEmpty();
}
