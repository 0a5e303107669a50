package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;

/**
 * Contract for the change-phone flow: step data, code sent, verify result, loading.
 */
public interface ChangePhoneView extends BaseView {
    void showChangePhone(ChangePhoneModel result);
    void showCodeSent(BaseModel result);
    void showVerifyResult(BaseModel result);
    void showLoading();
}
