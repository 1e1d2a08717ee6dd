package com.telvivio.models.common;

import com.telvivio.models.entity.AspStudentSchedule;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.Schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Everything on one calendar day of a student: the after-school program entries, the exceptions
 * and, for a custom pickup day, the pickup schedule. Maps of these travel between fragments as
 * Serializable under TAG.
 */
public class CalendarOneDayEventsModel implements Serializable {
    public static final String TAG = CalendarOneDayEventsModel.class.getSimpleName();

    /**
     * What a day shows, worked out from its content by getEventType.
     */
    public enum EventType {
        /** After-school program entries and no exception. */
        ASP,
        /** After-school program entries with at least one exception. */
        ASP_WITH_EXCEPTION,
        /** Exceptions only. */
        EXCEPTION,
        /** A custom pickup schedule. */
        PICKUP_ASSIGN
    }

    private Date calendarDate;

    /**
     * Null except for a custom pickup day.
     */
    private Schedule schedule;

    /**
     * Never null, so callers can call isEmpty or get(0) on them directly.
     */
    private List<AspStudentSchedule> aspStudentSchedules = new ArrayList<>();

    private List<ExceptionSchedule> exceptionSchedules = new ArrayList<>();

    public CalendarOneDayEventsModel(Date calendarDate, AspStudentSchedule aspStudentSchedule) {
        this.calendarDate = calendarDate;
        addAspStudentSchedule(aspStudentSchedule);
    }

    public CalendarOneDayEventsModel(Date calendarDate, ExceptionSchedule exceptionSchedule) {
        this.calendarDate = calendarDate;
        addExceptionSchedule(exceptionSchedule);
    }

    public CalendarOneDayEventsModel(Date calendarDate, Schedule schedule) {
        this.calendarDate = calendarDate;
        this.schedule = schedule;
    }

    public Date getCalendarDate() {
        return calendarDate;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public List<AspStudentSchedule> getAspStudentSchedules() {
        return aspStudentSchedules;
    }

    public List<ExceptionSchedule> getExceptionSchedules() {
        return exceptionSchedules;
    }

    /**
     * A null entry is ignored.
     */
    public void addAspStudentSchedule(AspStudentSchedule aspStudentSchedule) {
        if (aspStudentSchedule != null) {
            aspStudentSchedules.add(aspStudentSchedule);
        }
    }

    /**
     * A null entry is ignored.
     */
    public void addExceptionSchedule(ExceptionSchedule exceptionSchedule) {
        if (exceptionSchedule != null) {
            exceptionSchedules.add(exceptionSchedule);
        }
    }

    /**
     * Read from the current content, so removing the last exception of an ASP day turns it back
     * into ASP. A custom pickup schedule wins over the lists. A day with nothing left gives null,
     * which the list adapter skips.
     */
    public EventType getEventType() {
        if (schedule != null) {
            return EventType.PICKUP_ASSIGN;
        }
        boolean hasAsps = !aspStudentSchedules.isEmpty();
        boolean hasExceptions = !exceptionSchedules.isEmpty();
        if (hasAsps && hasExceptions) {
            return EventType.ASP_WITH_EXCEPTION;
        } else if (hasAsps) {
            return EventType.ASP;
        } else if (hasExceptions) {
            return EventType.EXCEPTION;
        }
        return null;
    }
}
