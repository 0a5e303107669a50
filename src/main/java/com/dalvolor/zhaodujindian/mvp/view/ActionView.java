/*
 * Screen contract that adds one callback receiving a ResultModel action outcome.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.ResultModel;

public interface ActionView extends BaseView {
    void showActionOutcome(ResultModel result);
}
