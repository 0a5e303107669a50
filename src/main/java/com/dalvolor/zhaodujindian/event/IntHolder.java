package com.dalvolor.zhaodujindian.event;

/**
 * Carries one int, e.g. the task category a daily task button leads to.
 */
public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
