package com.dalvolor.photoview;

import java.io.Serializable;

/**
 * One picture for DoDoPhotoViewActivity, as an article page's script sends it: its url (relative
 * to the page until ArticleDetailActivity completes it), a title and a description.
 */
public class PhotoInfo implements Serializable {
    private String url;
    private String title;
    private String desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
