/*
 * Serializable holder for one comment; the four strings are set and read through plain accessors
 * with no checks, so each is null until its setter runs.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One comment: its id, text and the commenting user.
 */
public class CommentBean implements Serializable {
    private String id;
    private String content;
    /**
     * The commenter is held as two flat strings, not as a nested UserModel.
     */
    private String user_name;
    private String user_avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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
}
