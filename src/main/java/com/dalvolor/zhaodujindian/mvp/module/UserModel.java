/*
 * Serializable holder for a note's author: six strings, each with a plain setter and getter, with
 * no checks or derived values.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * The author of a note, nested in AritceNoteModel as user_info.
 */
public class UserModel implements Serializable {
    /**
     * The field names user_name and user_avatar match those of CommentBean, but the two are
     * unrelated types.
     */
    private String user_name;
    private String user_avatar;
    /**
     * user_level is a string, as in TokenModel; nothing converts it to a number.
     */
    private String user_level;
    /**
     * City, school and class are plain display names with no ids, unlike SchoolClassModel.
     */
    private String user_city;
    private String user_school;
    private String user_class_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_school() {
        return user_school;
    }

    public void setUser_school(String user_school) {
        this.user_school = user_school;
    }

    public String getUser_class_name() {
        return user_class_name;
    }

    public void setUser_class_name(String user_class_name) {
        this.user_class_name = user_class_name;
    }
}
