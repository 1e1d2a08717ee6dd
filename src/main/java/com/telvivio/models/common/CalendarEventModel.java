package com.telvivio.models.common;

import com.telvivio.common.constants.TelviVioConstants;

/**
 * The schedule being edited on the calendar: its type and the days picked so far. The value is a
 * comma-separated list of "MM-dd-yyyy" dates for SPECIFIC_DAY, of full English weekday names such
 * as "Monday" for RECURRING_DAYS, and is not read for ALL_DAYS.
 */
public class CalendarEventModel {

    /**
     * Null while no schedule type is chosen.
     */
    private TelviVioConstants.ScheduleType scheduleType;

    /**
     * Starts as "", so callers can test it with isEmpty or split it without a null check.
     */
    private String scheduleValue = "";

    public TelviVioConstants.ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(TelviVioConstants.ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getScheduleValue() {
        return scheduleValue;
    }

    public void setScheduleValue(String scheduleValue) {
        this.scheduleValue = scheduleValue;
    }
}
