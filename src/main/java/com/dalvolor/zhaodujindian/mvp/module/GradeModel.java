/*
 * Serializable holder for one grade: six strings, each with a plain setter and getter and no
 * checks. Because a grade carries its own stage, edition and subject codes, callers can read all
 * four codes off one instance without a separate lookup.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One grade of a stage, with the stage, edition and subject codes its lists are asked for.
 */
public class GradeModel implements Serializable {
    /**
     * Codes and names come in pairs, and nothing keeps grade_name matched to grade_code or
     * stage_name to stage_code.
     */
    private String grade_code;
    private String grade_name;
    private String stage_code;
    private String stage_name;
    /**
     * Edition and subject have codes only, with no display names.
     */
    private String edition_code;
    private String subject_code;

    public String getGrade_code() {
        return grade_code;
    }

    public void setGrade_code(String grade_code) {
        this.grade_code = grade_code;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getStage_code() {
        return stage_code;
    }

    public void setStage_code(String stage_code) {
        this.stage_code = stage_code;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getEdition_code() {
        return edition_code;
    }

    public void setEdition_code(String edition_code) {
        this.edition_code = edition_code;
    }

    public String getSubject_code() {
        return subject_code;
    }

    public void setSubject_code(String subject_code) {
        this.subject_code = subject_code;
    }
}
