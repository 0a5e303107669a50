/*
 * Screen contract receiving a List of DownloadResourceModel groups to display.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;

import java.util.List;

public interface DownloadView extends BaseView {
    void showDownloadList(List<DownloadResourceModel> list);
}
