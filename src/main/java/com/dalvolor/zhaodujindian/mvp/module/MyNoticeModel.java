/*
 * Serializable holder for one of the user's notes: five strings set and read through plain
 * accessors, with no checks or formatting.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One of the user's own notes on an article; share_url is its page for sharing.
 */
public class MyNoticeModel implements Serializable {
    /**
     * note_id is a string, so it fits a StringHolder as it is when a note is to be deleted.
     */
    private String note_id;
    private String title;
    private String content;
    private String add_time;
    /**
     * share_url is stored as given, not built from note_id.
     */
    private String share_url;

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
