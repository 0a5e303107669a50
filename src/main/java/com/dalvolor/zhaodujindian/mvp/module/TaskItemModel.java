/*
 * Serializable holder for one daily task; all four fields are strings with plain accessors and no
 * checks.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One daily task; status "1" means done.
 */
public class TaskItemModel implements Serializable {
    private String name;
    private String msg;
    private String progress;
    /**
     * status is text, so test it with "1".equals(status), which also copes with null; progress is
     * likewise never parsed here.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
