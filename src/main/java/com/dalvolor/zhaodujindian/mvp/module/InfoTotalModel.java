/*
 * Holds two totals, like_num_total and note_count, as strings, so callers must parse them before
 * arithmetic and handle null when a total is unset.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

public class InfoTotalModel implements Serializable {
    private String like_num_total;
    private String note_count;

    public String getLike_num_total() {
        return like_num_total;
    }

    public void setLike_num_total(String like_num_total) {
        this.like_num_total = like_num_total;
    }

    public String getNote_count() {
        return note_count;
    }

    public void setNote_count(String note_count) {
        this.note_count = note_count;
    }
}
