/*
 * Screen contract that adds one callback for a ResultModel outcome.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.ResultModel;

public interface ResultView extends BaseView {
    void showActionResult(ResultModel result);
}
