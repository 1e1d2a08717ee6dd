package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One day of a joint custody rotation. Only the parent in custody comes from the day object of
 * the "JointCustodySchedule"; the schedule screen fills in the rest from the confirmed and pending
 * changes and the signed-in user. Maps of these travel between fragments as Serializable under
 * TAG.
 */
public class JointCustodyModel implements Serializable {
    public static final String TAG = JointCustodyModel.class.getSimpleName();

    /**
     * The parent in custody that day; 0 or less for a day without one.
     */
    @Expose
    @SerializedName("UserID")
    private int userId;

    /**
     * True when a change of custody needs the school's confirmation too.
     */
    private boolean confirmBySchool;

    /**
     * The parent who is not the signed-in user, named in the change prompts.
     */
    private User otherParent;

    /**
     * Position of the day in the rotation: the week, then the day within that week, both from 0.
     */
    private int weekNumber;

    private int dayNumberOfWeek;

    /**
     * "1" once a confirmed change moved the day to another parent.
     */
    private String changed;

    /**
     * True when the day belongs to the signed-in user or to someone on their access list.
     */
    private boolean loggedInUserDay;

    /**
     * The colour resource of the day's marker on the calendar.
     */
    private int eventIndicator;

    /**
     * Pending change still waiting for the other parent, and for the school.
     */
    private boolean approveByParent;

    private boolean approveBySchool;

    /**
     * The id, as text, of the user who has to approve the pending change; "0" for nobody.
     */
    private String approveBy;

    /**
     * The parent who asked for the pending change.
     */
    private int requestUserId;

    /**
     * True when the signed-in user is the one who has to approve.
     */
    private boolean requiresAttention;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isConfirmBySchool() {
        return confirmBySchool;
    }

    public void setConfirmBySchool(boolean confirmBySchool) {
        this.confirmBySchool = confirmBySchool;
    }

    public User getOtherParent() {
        return otherParent;
    }

    public void setOtherParent(User otherParent) {
        this.otherParent = otherParent;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public void setDayNumberOfWeek(int dayNumberOfWeek) {
        this.dayNumberOfWeek = dayNumberOfWeek;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public boolean isLoggedInUserDay() {
        return loggedInUserDay;
    }

    public void setLoggedInUserDay(boolean loggedInUserDay) {
        this.loggedInUserDay = loggedInUserDay;
    }

    public int getEventIndicator() {
        return eventIndicator;
    }

    public void setEventIndicator(int eventIndicator) {
        this.eventIndicator = eventIndicator;
    }

    public void setApproveByParent(boolean approveByParent) {
        this.approveByParent = approveByParent;
    }

    public void setApproveBySchool(boolean approveBySchool) {
        this.approveBySchool = approveBySchool;
    }

    public String getApproveBy() {
        return approveBy;
    }

    public void setApproveBy(String approveBy) {
        this.approveBy = approveBy;
    }

    public int getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(int requestUserId) {
        this.requestUserId = requestUserId;
    }

    public boolean getRequiresAttention() {
        return requiresAttention;
    }

    public void setRequiresAttention(boolean requiresAttention) {
        this.requiresAttention = requiresAttention;
    }
}
