package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.TaskModel;

/**
 * Only this contract adds showLoading; TaskPresenter calls it when a request starts.
 */
public interface TaskView extends BaseView {
    void showTask(TaskModel result);
    void showLoading();
}
