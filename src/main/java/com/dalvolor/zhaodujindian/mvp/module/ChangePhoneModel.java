/*
 * Holds a single step_token string, read and written only through its getter and setter.
 */
package com.dalvolor.zhaodujindian.mvp.module;

public class ChangePhoneModel {
    private String step_token;

    public String getStep_token() {
        return step_token;
    }

    public void setStep_token(String step_token) {
        this.step_token = step_token;
    }
}
