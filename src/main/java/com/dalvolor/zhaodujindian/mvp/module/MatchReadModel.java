/*
 * Holds one resource entry: its id, title, file length and URL, level, two avatar strings,
 * creation time, comment and like counts, and the owning user's id and name. Every field is a
 * String, counts and file length included. Each getter returns the stored value unchanged, so a
 * field that was never set comes back as null.
 */
package com.dalvolor.zhaodujindian.mvp.module;

public class MatchReadModel {
    private String res_id;
    private String res_title;
    /**
     * file_len is kept as text, and this class fixes no unit for it.
     */
    private String file_len;
    private String file_url;
    private String level;
    private String avatar_16;
    private String avatar_64;
    private String createtime;
    /**
     * Unlike the int counts in AritceNoteModel, these counts are strings and cannot be incremented
     * in place; to change one, parse it, adjust it and set it back.
     */
    private String comment_num;
    private String like_num;
    private String user_id;
    private String user_name;

    /**
     * avatar_16 and avatar_64 are independent fields; setting one never fills the other.
     */
    public String getAvatar_16() {
        return avatar_16;
    }

    public void setAvatar_16(String avatar_16) {
        this.avatar_16 = avatar_16;
    }

    public String getAvatar_64() {
        return avatar_64;
    }

    public void setAvatar_64(String avatar_64) {
        this.avatar_64 = avatar_64;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFile_len() {
        return file_len;
    }

    public void setFile_len(String file_len) {
        this.file_len = file_len;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getRes_title() {
        return res_title;
    }

    public void setRes_title(String res_title) {
        this.res_title = res_title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
