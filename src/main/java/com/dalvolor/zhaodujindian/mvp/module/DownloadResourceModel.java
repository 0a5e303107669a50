/*
 * Groups a list of DownloadTask entries under an nj_name and nj_code, together with a total_size
 * integer and a has_update flag. Because it is Serializable, writing it out also writes the list,
 * so each DownloadTask must be serializable too. total_size is stored exactly as set and is not
 * computed from the list.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import com.dalvolor.multaskdownload.DownloadTask;

import java.io.Serializable;
import java.util.List;

public class DownloadResourceModel implements Serializable {
    private String nj_name;
    private String nj_code;
    private int total_size;
    private List<DownloadTask> list;
    private boolean has_update;

    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public String getNj_name() {
        return nj_name;
    }

    public void setNj_name(String nj_name) {
        this.nj_name = nj_name;
    }

    public String getNj_code() {
        return nj_code;
    }

    public void setNj_code(String nj_code) {
        this.nj_code = nj_code;
    }

    public List<DownloadTask> getList() {
        return list;
    }

    public void setList(List<DownloadTask> list) {
        this.list = list;
    }
}
