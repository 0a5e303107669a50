package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * The server's envelope: errcode 0 is success (7 an expired token, see ResultSubscriber), msg the
 * server's message and data the payload. Paged lists also carry total, and the reading lists the
 * user's read_time_total in seconds.
 */
public class BaseModel<T> implements Serializable {
    private int errcode;
    private String msg;
    private T data;
    private int total;
    private int read_time_total;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRead_time_total() {
        return read_time_total;
    }

    public void setRead_time_total(int read_time_total) {
        this.read_time_total = read_time_total;
    }
}
