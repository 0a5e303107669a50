package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.ActivityResourceModel;

import java.util.ArrayList;

/**
 * Contract for screens listing activity resources; showLoading shows their loading state.
 */
public interface ActivityResourceView extends BaseView {
    void showActivityResources(ArrayList<ActivityResourceModel> result);
    void showLoading();
}
