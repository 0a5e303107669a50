/*
 * Screen contract receiving a MyNoticeModel list and a separate untyped BaseModel result.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;

import java.util.ArrayList;

public interface NoticeView extends BaseView {
    void showNotices(ArrayList<MyNoticeModel> result);
    void showNoticeResult(BaseModel result);
}
