/*
 * Serializable holder for one activity or activity resource row; each field is written only by its
 * setter and read back unchanged by its getter, so every value stays null until set and nothing is
 * checked or converted.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One activity or activity resource row; url opens in the web page screen.
 */
public class ActivityResourceModel implements Serializable {
    private String title;
    private String content;
    private String pic;
    private String url;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String add_time;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
