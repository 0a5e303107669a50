/*
 * Serializable holder for one theme: three strings and an int count, set and read through plain
 * accessors with no checks.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One theme (subject) with its article count; node_id lists its articles.
 */
public class SubjectModel implements Serializable {
    private String node_id;
    private String subject;
    /**
     * num is an int, so an unset count reads 0; it is stored as given, not counted from any list.
     */
    private int num;
    private String cover_path;

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }
}
