package com.telvivio.models.common;

import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.models.entity.JointCustodyModel;
import com.telvivio.models.entity.Schedule;

import java.io.Serializable;
import java.util.Date;

/**
 * One pickup schedule as the calendar shows it: the schedule, its type and, for a single day, the
 * date. Joint-custody days carry a JointCustodyModel and no schedule. Lists of these travel
 * between fragments as Serializable under TAG.
 */
public class CalendarScheduleModel implements Serializable {
    public static final String TAG = CalendarScheduleModel.class.getName();

    /**
     * Null when the schedule is not tied to one type, as for a day's dismissal time.
     */
    private TelviVioConstants.ScheduleType scheduleType;

    private Schedule schedule;

    private Date calendarDate;

    /**
     * Null except for joint-custody days.
     */
    private JointCustodyModel jointCustodyModel;

    public TelviVioConstants.ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(TelviVioConstants.ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Date getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(Date calendarDate) {
        this.calendarDate = calendarDate;
    }

    public JointCustodyModel getJointCustodyModel() {
        return jointCustodyModel;
    }

    public void setJointCustodyModel(JointCustodyModel jointCustodyModel) {
        this.jointCustodyModel = jointCustodyModel;
    }
}
