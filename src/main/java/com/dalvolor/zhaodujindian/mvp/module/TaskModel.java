/*
 * Holds a TaskItemModel list with two independent counters, gain_integral and total_integral.
 * getList returns the stored list, not a copy. TaskPresenter passes this object to
 * TaskView.showTask.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.util.ArrayList;

public class TaskModel {
    private int gain_integral;
    private int total_integral;
    private ArrayList<TaskItemModel> list;

    public int getGain_integral() {
        return gain_integral;
    }

    public void setGain_integral(int gain_integral) {
        this.gain_integral = gain_integral;
    }

    public int getTotal_integral() {
        return total_integral;
    }

    public void setTotal_integral(int total_integral) {
        this.total_integral = total_integral;
    }

    public ArrayList<TaskItemModel> getList() {
        return list;
    }

    public void setList(ArrayList<TaskItemModel> list) {
        this.list = list;
    }
}
