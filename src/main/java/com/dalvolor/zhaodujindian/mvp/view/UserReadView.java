package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.UserReadModel;

import java.util.ArrayList;

/**
 * Contract for user read lists, with a separate loading callback.
 */
public interface UserReadView extends BaseView {
    void showUserReads(BaseModel<ArrayList<UserReadModel>> result);
    void showLoading();
}
