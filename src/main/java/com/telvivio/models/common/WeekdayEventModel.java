package com.telvivio.models.common;

import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.RegularGradeSchedule;

/**
 * One row of a student's schedule for a single day: an after-school program, an exception (with
 * the program it changes, or on its own) or the regular grade schedule. Whatever was not set stays
 * null.
 */
public class WeekdayEventModel {

    private Asp asp;

    private ExceptionSchedule exception;

    private RegularGradeSchedule regularGrade;

    public Asp getAsp() {
        return asp;
    }

    public void setAsp(Asp asp) {
        this.asp = asp;
    }

    public ExceptionSchedule getException() {
        return exception;
    }

    public void setException(ExceptionSchedule exception) {
        this.exception = exception;
    }

    public RegularGradeSchedule getRegularGrade() {
        return regularGrade;
    }

    public void setRegularGrade(RegularGradeSchedule regularGrade) {
        this.regularGrade = regularGrade;
    }
}
