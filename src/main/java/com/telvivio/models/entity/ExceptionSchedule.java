package com.telvivio.models.entity;

import com.telvivio.common.operation.CommonFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * Gson model of one entry of "ExceptionSchedules": a change to a student's day, tied to an
 * after-school program or, with AspID 0, to the regular school day. The schedule editor also
 * builds one for the exception being added. Lists of these travel between fragments as
 * Serializable under TAG.
 */
public class ExceptionSchedule implements Serializable {
    public static final String TAG = ExceptionSchedule.class.getSimpleName();

    /**
     * Sent back as text in delete requests.
     */
    @Expose
    @SerializedName("ScheduleID")
    private String scheduleID;

    /**
     * 0 for an exception to the regular school day.
     */
    @Expose
    @SerializedName("AspID")
    private int aspID;

    @Expose
    @SerializedName("AspName")
    private String aspName;

    @Expose
    @SerializedName("ExceptionTypeID")
    private int exceptionTypeID;

    /**
     * The exception type's name, such as "Absent".
     */
    @Expose
    @SerializedName("Name")
    private String name;

    /**
     * "h:mm a", or null or "" without a time.
     */
    @Expose
    @SerializedName("ExceptionTime")
    private String exceptionTime;

    /**
     * Set for type 4, which changes the pickup method.
     */
    @Expose
    @SerializedName("PickupMethodName")
    private String pickupMethodName;

    /**
     * "yyyy-MM-dd".
     */
    @Expose
    @SerializedName("ScheduledDate")
    private String scheduledDate;

    @Expose
    @SerializedName("StandardID")
    private String gradeID;

    @Expose
    @SerializedName("ClassID")
    private String classID;

    /**
     * Copied by the app from the matching ExceptionType; 1 for a built-in type.
     */
    private int isDefault;

    public String getScheduleID() {
        return scheduleID;
    }

    public int getAspID() {
        return aspID;
    }

    public void setAspID(int aspID) {
        this.aspID = aspID;
    }

    public String getAspName() {
        return aspName;
    }

    public void setAspName(String aspName) {
        this.aspName = aspName;
    }

    public int getExceptionTypeID() {
        return exceptionTypeID;
    }

    public void setExceptionTypeID(int exceptionTypeID) {
        this.exceptionTypeID = exceptionTypeID;
    }

    public String getName() {
        return name;
    }

    public String getExceptionTime() {
        return exceptionTime;
    }

    public void setExceptionTime(String exceptionTime) {
        this.exceptionTime = exceptionTime;
    }

    public String getPickupMethodName() {
        return pickupMethodName;
    }

    /**
     * Midnight of the scheduled day, or null when the date is missing or unreadable.
     */
    public Date getScheduledDate() {
        return scheduledDate == null ? null : CommonFunction.toDate(scheduledDate, "yyyy-MM-dd");
    }

    /**
     * The scheduled day as "yyyy-MM-dd", the key of the calendar's day map. A date that cannot be
     * read is returned as sent.
     */
    public String getDateKey() {
        Date date = getScheduledDate();
        return date == null ? scheduledDate : CommonFunction.formatDate(date, "yyyy-MM-dd", Locale.US);
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Joins grade and class with a bullet, as RegularGradeSchedule does. For example, "3" and "B"
     * give "3 • B", "3" and null give "3", and an empty or null grade returns classID as is.
     */
    public String getGradeAndClassName() {
        if (CommonFunction.notNullOrEmptyString(gradeID) && CommonFunction.notNullOrEmptyString(classID))
            return String.format("%s \u2022 %s", gradeID, classID);
        else if (CommonFunction.notNullOrEmptyString(gradeID))
            return gradeID;
        else
            return classID;
    }
}
