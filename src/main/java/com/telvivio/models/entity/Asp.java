package com.telvivio.models.entity;

import com.telvivio.common.operation.CommonFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gson model of one after-school program of an "Asps" list. A GENERIC program is booked day by
 * day (the student's bookings come as AspStudentSchedule entries) up to DaysPerWeek days a week;
 * a SPECIFIC program runs on the weekdays of its schedule, and the app makes its day entries
 * itself. Lists of these travel between fragments as Serializable under TAG.
 */
public class Asp implements Serializable {
    public static final String TAG = Asp.class.getSimpleName();

    @Expose
    @SerializedName("AspID")
    private int aspId;

    @Expose
    @SerializedName("AspName")
    private String name;

    /**
     * "GENERIC" or "SPECIFIC". Callers compare it with equals, so it must be present.
     */
    @Expose
    @SerializedName("AspType")
    private String aspType;

    /**
     * "yyyy-MM-dd".
     */
    @Expose
    @SerializedName("StartDate")
    private String startDate;

    /**
     * "yyyy-MM-dd".
     */
    @Expose
    @SerializedName("EndDate")
    private String endDate;

    @Expose
    @SerializedName("DaysPerWeek")
    private int daysPerWeek;

    @Expose
    @SerializedName("LocationName")
    private String locationName;

    /**
     * The weekdays the program runs on. Starts empty, so a program without "Schedule" runs on no
     * day.
     */
    @Expose
    @SerializedName("Schedule")
    private List<AspSchedule> schedule = new ArrayList<>();

    public int getAspId() {
        return aspId;
    }

    public String getName() {
        return name;
    }

    public String getAspType() {
        return aspType;
    }

    /**
     * Null when the date is missing or unreadable.
     */
    public Date getStartDate() {
        return startDate == null ? null : CommonFunction.toDate(startDate, "yyyy-MM-dd");
    }

    /**
     * Null when the date is missing or unreadable.
     */
    public Date getEndDate() {
        return endDate == null ? null : CommonFunction.toDate(endDate, "yyyy-MM-dd");
    }

    public int getDaysPerWeek() {
        return daysPerWeek;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * The live list; the schedule editor sorts it in place.
     */
    public List<AspSchedule> getSchedule() {
        return schedule;
    }
}
