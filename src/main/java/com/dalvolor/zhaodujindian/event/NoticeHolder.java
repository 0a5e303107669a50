/*
 * Immutable wrapper that carries one MyNoticeModel as an event. The note it holds may be null.
 */
package com.dalvolor.zhaodujindian.event;

import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;

/**
 * Carries the article note to share.
 */
public class NoticeHolder {

    private MyNoticeModel notice;

    public NoticeHolder(MyNoticeModel notice) {
        this.notice = notice;
    }

    public MyNoticeModel getNotice() {
        return notice;
    }
}
