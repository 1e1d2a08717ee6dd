package com.telvivio.models.view_state;

import java.io.Serializable;

/**
 * What a confirm-attendance dialog shows for one student, and the attendance id it confirms.
 * Serializable so lists of these can go into a dialog's arguments.
 */
public class AttendanceViewState implements Serializable {

    private final String studentName;

    private final String standardId;

    private final String classId;

    /**
     * Null when the student is not in an after-school program.
     */
    private final String aspName;

    private final int attendanceID;

    public AttendanceViewState(String studentName, String standardId, String classId, String aspName, int attendanceID) {
        this.studentName = studentName;
        this.standardId = standardId;
        this.classId = classId;
        this.aspName = aspName;
        this.attendanceID = attendanceID;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStandardId() {
        return standardId;
    }

    public String getClassId() {
        return classId;
    }

    public String getAspName() {
        return aspName;
    }

    public int getAttendanceID() {
        return attendanceID;
    }
}
