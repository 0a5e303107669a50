/*
 * Pairs an xd_code and xd_name with a list of GradeModel entries. getList returns the stored list
 * itself, so changes made through it affect this object.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.util.ArrayList;

public class StageModel {
    private String xd_code;
    private String xd_name;
    private ArrayList<GradeModel> list;

    public String getXd_code() {
        return xd_code;
    }

    public void setXd_code(String xd_code) {
        this.xd_code = xd_code;
    }

    public String getXd_name() {
        return xd_name;
    }

    public void setXd_name(String xd_name) {
        this.xd_name = xd_name;
    }

    public ArrayList<GradeModel> getList() {
        return list;
    }

    public void setList(ArrayList<GradeModel> list) {
        this.list = list;
    }
}
