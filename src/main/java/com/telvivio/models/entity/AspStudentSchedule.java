package com.telvivio.models.entity;

import com.telvivio.common.operation.CommonFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * One day a student spends in an after-school program: an entry of "AspStudentSchedules", which
 * carries its program under "Asp", or an entry the app makes for a SPECIFIC program's weekday,
 * which has no schedule id. Lists of these travel between fragments as Serializable under TAG.
 */
public class AspStudentSchedule implements Serializable {
    public static final String TAG = AspStudentSchedule.class.getSimpleName();

    /**
     * 0 for the entries the app makes.
     */
    @Expose
    @SerializedName("ScheduleID")
    private int scheduleID;

    @Expose
    @SerializedName("AspID")
    private int aspId;

    /**
     * "yyyy-MM-dd".
     */
    @Expose
    @SerializedName("ScheduledDate")
    private String scheduledDate;

    @Expose
    @SerializedName("Asp")
    private Asp asp;

    public AspStudentSchedule() {
    }

    /**
     * An entry made by the app for a day of a SPECIFIC program. Only the day of the date is kept.
     */
    public AspStudentSchedule(Date scheduledDate, int aspId, Asp asp) {
        this.scheduledDate = CommonFunction.formatDate(scheduledDate, "yyyy-MM-dd", Locale.US);
        this.aspId = aspId;
        this.asp = asp;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public int getAspId() {
        return aspId;
    }

    /**
     * Midnight of the scheduled day, or null when the date is missing or unreadable.
     */
    public Date getScheduledDate() {
        return scheduledDate == null ? null : CommonFunction.toDate(scheduledDate, "yyyy-MM-dd");
    }

    public Asp getAsp() {
        return asp;
    }
}
