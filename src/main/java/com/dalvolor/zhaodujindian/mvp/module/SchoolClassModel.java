/*
 * Serializable holder for a joined school and class: four strings, each with a plain setter and
 * getter and no checks.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * The school and class a user joined with an invite code.
 */
public class SchoolClassModel implements Serializable {
    /**
     * The same four fields also exist on TokenModel, but the two classes are unrelated, so values
     * have to be copied across by hand.
     */
    private String school_id;
    private String school_name;
    private String class_id;
    private String class_name;

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
