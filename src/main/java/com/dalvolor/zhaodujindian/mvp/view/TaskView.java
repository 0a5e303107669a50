package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.TaskModel;

/**
 * TaskPresenter calls showLoading when a request starts.
 */
public interface TaskView extends BaseView {
    void showTask(TaskModel result);
    void showLoading();
}
