package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * A status code: the sign-in state, or the state of an account appeal.
 */
public class StatusModel implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
