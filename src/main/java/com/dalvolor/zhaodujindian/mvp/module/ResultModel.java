package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * Outcome of an action (like, comment, delete, publish, feedback): status true on success.
 */
public class ResultModel implements Serializable {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
