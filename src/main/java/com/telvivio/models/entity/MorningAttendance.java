package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one entry of "MorningAttendances": a student expected in the morning, the adult
 * bringing them with that adult's primary vehicle, and the drop-off record once the adult has
 * started one. Also embedded in a Student under "MorningAttendance".
 */
public class MorningAttendance implements Serializable {
    /**
     * The drop-off an adult started for the student.
     */
    public static class DropOff implements Serializable {

        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        @Expose
        @SerializedName("DropOffStartTime")
        private String dropOffStartTime;

        /**
         * 0 while the drop-off waits for the school's confirmation.
         */
        @Expose
        @SerializedName("DropOffStatus")
        private int dropOffStatus;

        @Expose
        @SerializedName("ChatID")
        private int chatID;

        public String getDropOffStartTime() {
            return dropOffStartTime;
        }

        public int getDropOffStatus() {
            return dropOffStatus;
        }

        public int getChatID() {
            return chatID;
        }
    }

    @Expose
    @SerializedName("AttendanceID")
    private int attendanceID;

    @Expose
    @SerializedName("AspName")
    private String aspName;

    /**
     * 1 when the student arrives through a drop-off, which then carries the adult and vehicle.
     */
    @Expose
    @SerializedName("DropOffUsed")
    private int dropOffUsed;

    @Expose
    @SerializedName("UnreadCount")
    private int unreadCount;

    @Expose
    @SerializedName("Student")
    private Student student;

    @Expose
    @SerializedName("User")
    private User user;

    /**
     * Null when the adult has no vehicle.
     */
    @Expose
    @SerializedName("PrimaryVehicle")
    private Vehicle primaryVehicle;

    @Expose
    @SerializedName("DropOff")
    private DropOff dropOff;

    /**
     * 1 once the school has confirmed the student's attendance.
     */
    @Expose
    @SerializedName("Confirmed")
    private int confirmed;

    public int getAttendanceID() {
        return attendanceID;
    }

    public String getAspName() {
        return aspName;
    }

    public int getDropOffUsed() {
        return dropOffUsed;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public Student getStudent() {
        return student;
    }

    public User getUser() {
        return user;
    }

    public Vehicle getPrimaryVehicle() {
        return primaryVehicle;
    }

    public DropOff getDropOff() {
        return dropOff;
    }

    public int getConfirmed() {
        return confirmed;
    }
}
