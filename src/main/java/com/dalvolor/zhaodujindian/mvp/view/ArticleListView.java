/*
 * Screen contract with two callbacks: one for a list of tag strings and one for a list of
 * AritcleResourceModel entries.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;

import java.util.ArrayList;

public interface ArticleListView extends BaseView {
    void showTags(ArrayList<String> result);
    void showArticleResources(ArrayList<AritcleResourceModel> result);
}
