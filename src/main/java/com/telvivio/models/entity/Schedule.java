/*
 * Describes one pick-up schedule for a student and an adult as exchanged in JSON, with getters and
 * setters for every field. Two matchers decide whether a given Date falls on the schedule.
 * isMatchingScheduleBaseDate looks for the date text in scheduleBaseDate or scheduleValue, and
 * isMatchingScheduleWeekDay looks for the weekday name in scheduleValue. The linked adult User is
 * held alongside but marked to stay out of JSON.
 */
package com.telvivio.models.entity;

import com.telvivio.common.operation.CommonFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class Schedule implements Serializable {
    public static final String TAG = "Schedule";

    @Expose
    @SerializedName("ScheduleID")
    private int scheduleId;

    @Expose
    @SerializedName("StudentID")
    private int studentId;

    @Expose
    @SerializedName("AdultID")
    private int adultId;

    @Expose
    @SerializedName("Time")
    private String time;

    @Expose
    @SerializedName("PickupTime")
    private String pickupTime;

    @Expose
    @SerializedName("SeduleType")
    private String seduleType;

    @Expose
    @SerializedName("ScheduleValue")
    private String scheduleValue;

    @Expose
    @SerializedName("KeepInChildcare")
    private int keepInChildcare;

    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;

    @Expose
    @SerializedName("ScheduleBaseDate")
    private String scheduleBaseDate;

    @Expose(serialize = false, deserialize = false)
    private User adult;

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getAdultId() {
        return adultId;
    }

    public void setAdultId(int adultId) {
        this.adultId = adultId;
    }

    /**
     * Falls back to pickupTime when time is null, so data that fills only "PickupTime" still
     * yields a time; an empty time string is returned as is.
     */
    public String getTime() {
        return time != null ? time : getPickupTime();
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getSeduleType() {
        return seduleType;
    }

    public void setSeduleType(String seduleType) {
        this.seduleType = seduleType;
    }

    public String getScheduleValue() {
        return scheduleValue;
    }

    public void setScheduleValue(String scheduleValue) {
        this.scheduleValue = scheduleValue;
    }

    public int getKeepInChildcare() {
        return keepInChildcare;
    }

    public void setKeepInChildcare(int keepInChildcare) {
        this.keepInChildcare = keepInChildcare;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getScheduleBaseDate() {
        return scheduleBaseDate;
    }

    public void setScheduleBaseDate(String scheduleBaseDate) {
        this.scheduleBaseDate = scheduleBaseDate;
    }

    public User getAdult() {
        return adult;
    }

    public void setAdult(User adult) {
        this.adult = adult;
    }

    /**
     * Formats the date both as yyyy-MM-dd and as MM-dd-yyyy with Locale.US and matches by
     * substring, so a field listing several dates in either form matches any of them. A non-null
     * scheduleBaseDate is checked alone, even when it fails to match and scheduleValue would
     * match. scheduleValue is checked only when scheduleBaseDate is null, and a null scheduleValue
     * gives false.
     */
    public boolean isMatchingScheduleBaseDate(Date date) {
        boolean isMatching;
        String strDate;
        if (getScheduleBaseDate() != null) {
            strDate = getScheduleBaseDate();
            isMatching = strDate.contains(CommonFunction.formatDate(date, "yyyy-MM-dd", Locale.US))
                    || strDate.contains(CommonFunction.formatDate(date, "MM-dd-yyyy", Locale.US));
        } else {
            if (scheduleValue == null) return false;
            isMatching = scheduleValue.contains(CommonFunction.formatDate(date, "yyyy-MM-dd", Locale.US))
                    || scheduleValue.contains(CommonFunction.formatDate(date, "MM-dd-yyyy", Locale.US));
        }
        return isMatching;
    }

    /**
     * Matches when the full English weekday name appears anywhere in scheduleValue, ignoring case.
     * Otherwise it falls back to the first two letters at the start of a word, so "Monday" or "mo"
     * both match a Monday. With no scheduleValue, no weekday matches.
     * Locale.US keeps the names in English whatever the device locale.
     */
    public boolean isMatchingScheduleWeekDay(Date date) {
        boolean isMatching = true;
        if (getScheduleValue() == null) return false;
        if (!getScheduleValue().toLowerCase().contains(CommonFunction.formatDate(date, "EEEE",
                Locale.US).toLowerCase())) {
            // Reached only when the full weekday name is absent. "(?s)" lets the dots span line
            // breaks, and "(^|[^a-z])" requires the two letters at the start or after a
            // non-letter. For a Thursday, "tu,th" matches through ",th", while "other" does not,
            // because its "th" follows a letter.
            isMatching = getScheduleValue().toLowerCase().matches("(?s).*(^|[^a-z])"
                    + CommonFunction.formatDate(date, "EEEE", Locale.US).substring(0, 2)
                    .toLowerCase() + ".*");
        }
        return isMatching;
    }
}
