/*
 * Serializable holder for share data, used in two ways. The two-argument constructor makes a grid
 * entry with only an icon resource and a label. The no-argument constructor plus setters carry the
 * content and reporting details of one share. Every accessor is a plain get or set with no checks,
 * so any field may be null.
 */
package com.bradatia;

import java.io.Serializable;

public class ShareItem implements Serializable {
    /**
     * Drawable resource id shown as the entry's icon; it is zero when the no-argument constructor
     * is used.
     */
    private int share_img_id;

    /**
     * Label text shown under the icon in the share grid.
     */
    private String share_name;

    /**
     * Share title; SharePopupWindow cuts it to 20 characters and also uses it when share_text is
     * blank.
     */
    private String share_title;
    private String share_text;
    /**
     * Local image path; when non-empty, SharePopupWindow uses it in preference to share_img_url.
     */
    private String share_img_path;
    private String share_img_url;
    private String share_title_url;
    private String share_url;
    /**
     * Endpoint that SharePopupWindow posts the completed-share report to.
     */
    private String dodo_post_share_url;
    private String dodo_share_log_url;
    /**
     * Sent as access_token in that report, together with id and type; no report is made when id is
     * null or empty.
     */
    private String token;
    private String type;
    private String id;

    public ShareItem(int share_img_id, String share_name) {
        this.share_img_id = share_img_id;
        this.share_name = share_name;
    }

    public ShareItem() {
    }

    public int getShare_img_id() {
        return share_img_id;
    }

    public void setShare_img_id(int share_img_id) {
        this.share_img_id = share_img_id;
    }

    public String getShare_name() {
        return share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_title_url() {
        return share_title_url;
    }

    public void setShare_title_url(String share_title_url) {
        this.share_title_url = share_title_url;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_img_path() {
        return share_img_path;
    }

    public void setShare_img_path(String share_img_path) {
        this.share_img_path = share_img_path;
    }

    public String getShare_img_url() {
        return share_img_url;
    }

    public void setShare_img_url(String share_img_url) {
        this.share_img_url = share_img_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDodo_post_share_url() {
        return dodo_post_share_url;
    }

    public void setDodo_post_share_url(String dodo_post_share_url) {
        this.dodo_post_share_url = dodo_post_share_url;
    }

    public String getDodo_share_log_url() {
        return dodo_share_log_url;
    }

    public void setDodo_share_log_url(String dodo_share_log_url) {
        this.dodo_share_log_url = dodo_share_log_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
