/*
 * Login answer with the user fields mixed into the envelope: it extends the raw BaseModel, so it
 * inherits errcode, msg, data, total and read_time_total, and data has no type argument. Its
 * eleven own fields hold the token, the user, school and class, the password flag and the points.
 * Serializable comes through BaseModel, and without a declared serialVersionUID any change to the
 * fields breaks reading earlier serialized copies.
 */
package com.dalvolor.zhaodujindian.mvp.module;

/**
 * The logged-in user as the login calls return it, bare: errcode and msg sit beside the user
 * fields. null_passwd is 0 when the user has a password.
 */
public class TokenModel extends BaseModel {
    private String access_token;
    private String user_id;
    private String user_realname;
    private String user_level;
    private String icon;
    private String school_id;
    private String school_name;
    private String class_id;
    private String class_name;
    /**
     * An unset null_passwd reads 0, which by the rule above means the user has a password.
     */
    private int null_passwd;
    /**
     * integral has a getter but no setter, so callers can read the points but not assign them
     * through this class.
     */
    private int integral;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getIntegral() {
        return integral;
    }

    public int getNull_passwd() {
        return null_passwd;
    }

    public void setNull_passwd(int null_passwd) {
        this.null_passwd = null_passwd;
    }
}
