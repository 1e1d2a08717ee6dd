/*
 * Carries one student's regular schedule entry as read from JSON and builds a display label from
 * its grade and class ids.
 */
package com.telvivio.models.entity;

import com.telvivio.common.operation.CommonFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegularGradeSchedule {
    @Expose
    @SerializedName("StudentID")
    private String studentID;

    @Expose
    @SerializedName("ScheduledDate")
    private String scheduledDate;

    @Expose
    @SerializedName("StandardID")
    private String gradeID;

    @Expose
    @SerializedName("ClassID")
    private String classID;

    @Expose
    @SerializedName("LocationName")
    private String locationName;

    public String getLocationName() {
        return locationName;
    }

    /**
     * When notNullOrEmptyString accepts both parts, the label is "grade • class", so "3" and "B"
     * give "3 • B". With only the grade accepted, the label is the grade. Otherwise classID is
     * returned as is, which may be null or empty.
     */
    public String getGradeAndClassName() {
        String formatString = "%s \u2022 %s";
        String gradeAndClassName = gradeID;
        if (CommonFunction.notNullOrEmptyString(gradeID) && CommonFunction.notNullOrEmptyString(classID))
            gradeAndClassName = String.format(formatString, gradeID, classID);
        else if (CommonFunction.notNullOrEmptyString(gradeID))
            gradeAndClassName = gradeID;
        else
            gradeAndClassName = classID;

        return gradeAndClassName;
    }
}
