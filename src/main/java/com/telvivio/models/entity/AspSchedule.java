package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one weekday of an after-school program's "Schedule".
 */
public class AspSchedule implements Serializable {

    /**
     * The English three-letter day name, such as "Mon", as SimpleDateFormat "EEE" gives it with
     * Locale.US; callers match days by comparing with that.
     */
    @Expose
    @SerializedName("WeekDay")
    private String weekDay;

    /**
     * The program's hours that day as text to show, such as "3:00 PM - 5:00 PM".
     */
    @Expose
    @SerializedName("ProgramTime")
    private String programTime;

    public String getWeekDay() {
        return weekDay;
    }

    public String getProgramTime() {
        return programTime;
    }
}
