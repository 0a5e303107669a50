package com.dalvolor.zhaodujindian.event;

/**
 * Posted when another stage and grade is picked in the Match tab; the codes of the picked grade.
 */
public class ChangeStageGradeEvent {

    private String stage;
    private String grade;
    private String semester; // 版本
    private String subject;

    public ChangeStageGradeEvent(String stage, String grade, String semester, String subject) {
        this.stage = stage;
        this.grade = grade;
        this.semester = semester;
        this.subject = subject;
    }

    public String getStage() {
        return stage;
    }

    public String getGrade() {
        return grade;
    }

    public String getSemester() {
        return semester;
    }

    public String getSubject() {
        return subject;
    }
}
