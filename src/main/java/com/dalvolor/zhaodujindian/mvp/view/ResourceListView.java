/*
 * Screen contract with a single callback that receives a list of AritcleResourceModel entries.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;

import java.util.ArrayList;

public interface ResourceListView extends BaseView {
    void showResourceList(ArrayList<AritcleResourceModel> result);
}
