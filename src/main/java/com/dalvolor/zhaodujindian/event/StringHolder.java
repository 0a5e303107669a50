package com.dalvolor.zhaodujindian.event;

/**
 * Carries one string, e.g. the id of a note to delete.
 */
public class StringHolder {

    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
