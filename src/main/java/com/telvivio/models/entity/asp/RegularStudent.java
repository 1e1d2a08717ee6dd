package com.telvivio.models.entity.asp;

import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentHeaderItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleRegularStudentItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one student of "RegularStudents" in the student lists: a student with no schedule
 * change and no after-school program that day. The keys are the Student ones.
 */
public class RegularStudent implements Serializable {

    @Expose
    @SerializedName("StudentID")
    private int studentId;

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    @Expose
    @SerializedName("LastName")
    private String lastName;

    @Expose
    @SerializedName("ClassID")
    private String classId;

    @Expose
    @SerializedName("StandardID")
    private String standardId;

    @Expose
    @SerializedName("Gender")
    private String gender;

    @Expose
    @SerializedName("Photo")
    private String photo;

    /**
     * Filled from the "LocationName" key, as in Student.
     */
    @Expose
    @SerializedName("LocationName")
    private String pickupLocation;

    @Expose
    @SerializedName("pickupMethod")
    private String pickupMethod;

    @Expose
    @SerializedName("AspName")
    private String aspName;

    @Expose
    @SerializedName("SchoolID")
    private int schoolId;

    /**
     * The list row for this student, with the section header when it is the section's first row
     * and null otherwise. Most arguments are Strings, so keep the order matched to the
     * FlexibleAspStudentItem constructor, as Student.toFlexibleAspStudent does.
     */
    public FlexibleRegularStudentItem toFlexibleAspStudent(FlexibleAspStudentHeaderItem header, boolean checkable, boolean selected) {
        return new FlexibleRegularStudentItem(
                header,
                this.studentId,
                this.firstName,
                this.lastName,
                this.classId,
                this.standardId,
                this.gender,
                this.photo,
                this.pickupLocation,
                this.pickupMethod,
                this.aspName,
                this.schoolId,
                checkable,
                selected
        );
    }
}
