/*
 * Holds one note record: its text, attachment, posting times, counts, like flag and share link,
 * nested article and user objects, and two view fields for an item type and a background value.
 * Implementing MultiItemEntity lets a multi-type list adapter call getItemType, which returns
 * view_item_type, to pick the row layout. Being Serializable, the record can be written out whole,
 * which requires the nested AritcleModel and UserModel to be serializable as well.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AritceNoteModel implements MultiItemEntity, Serializable {
    private String note_attachment;
    private String note_id;
    private String note_text;
    private String note_uid;
    private String post_time;
    private String post_time_chs;
    private String unit_id;
    private int comment_num;
    private int like_num;
    private String note_time_len;
    private AritcleModel article;
    private UserModel user_info;
    private boolean is_like;
    /**
     * A plain, non-transient field, so the playback flag is written out with the record and is
     * seen by every holder of this same instance.
     */
    private boolean isPlayIng;
    private String share_url;

    /**
     * Defaults to 0, so a record never given setView_item_type reports item type 0 to the adapter.
     */
    private int view_item_type = 0;
    /**
     * Starts at -1 until setView_bg_img assigns a value.
     */
    private int view_bg_img = -1;

    public String getNote_attachment() {
        return note_attachment;
    }

    public void setNote_attachment(String note_attachment) {
        this.note_attachment = note_attachment;
    }

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }

    public String getNote_text() {
        return note_text;
    }

    public void setNote_text(String note_text) {
        this.note_text = note_text;
    }

    public String getNote_uid() {
        return note_uid;
    }

    public void setNote_uid(String note_uid) {
        this.note_uid = note_uid;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getNote_time_len() {
        return note_time_len;
    }

    public void setNote_time_len(String note_time_len) {
        this.note_time_len = note_time_len;
    }

    public AritcleModel getArticle() {
        return article;
    }

    public void setArticle(AritcleModel article) {
        this.article = article;
    }

    public UserModel getUser_info() {
        return user_info;
    }

    public void setUser_info(UserModel user_info) {
        this.user_info = user_info;
    }

    /**
     * Named is_like rather than isIs_like, so callers must use is_like() directly to read the
     * flag.
     */
    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isPlayIng() {
        return isPlayIng;
    }

    public void setPlayIng(boolean playIng) {
        isPlayIng = playIng;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Returns the same value as getView_item_type; both read view_item_type.
     */
    @Override
    public int getItemType() {
        return view_item_type;
    }

    public int getView_item_type() {
        return view_item_type;
    }

    public void setView_item_type(int view_item_type) {
        this.view_item_type = view_item_type;
    }

    public int getView_bg_img() {
        return view_bg_img;
    }

    public void setView_bg_img(int view_bg_img) {
        this.view_bg_img = view_bg_img;
    }

    /**
     * post_time_chs is set on its own and is never derived from post_time here.
     */
    public String getPost_time_chs() {
        return post_time_chs;
    }

    public void setPost_time_chs(String post_time_chs) {
        this.post_time_chs = post_time_chs;
    }
}
