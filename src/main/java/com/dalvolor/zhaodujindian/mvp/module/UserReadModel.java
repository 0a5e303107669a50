/*
 * Serializable holder for one reading-history entry: five strings with plain accessors and no
 * checks. Each getter returns null until its setter runs.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One entry of the reading history.
 */
public class UserReadModel implements Serializable {
    private String res_id;
    private String res_title;
    private String nj;
    /**
     * The unit is held by name only, with no id.
     */
    private String unit_name;
    /**
     * last_time is raw text, so sorting or formatting by it is left to callers.
     */
    private String last_time;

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

    public String getNj() {
        return nj;
    }

    public void setNj(String nj) {
        this.nj = nj;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
