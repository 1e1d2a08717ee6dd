package com.telvivio.models.entity.asp;

import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentHeaderItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one student of the student lists ("ExceptionStudents" and "RegularStudents"). The
 * keys are the Student ones; each kind of list makes its own kind of row.
 */
public abstract class ListedStudent implements Serializable {

    @Expose
    @SerializedName("StudentID")
    protected int studentId;

    @Expose
    @SerializedName("FirstName")
    protected String firstName;

    @Expose
    @SerializedName("LastName")
    protected String lastName;

    @Expose
    @SerializedName("ClassID")
    protected String classId;

    @Expose
    @SerializedName("StandardID")
    protected String standardId;

    @Expose
    @SerializedName("Gender")
    protected String gender;

    @Expose
    @SerializedName("Photo")
    protected String photo;

    /**
     * Filled from the "LocationName" key, as in Student.
     */
    @Expose
    @SerializedName("LocationName")
    protected String pickupLocation;

    @Expose
    @SerializedName("pickupMethod")
    protected String pickupMethod;

    @Expose
    @SerializedName("AspName")
    protected String aspName;

    @Expose
    @SerializedName("SchoolID")
    protected int schoolId;

    /**
     * The list row for this student, with the section header when it is the section's first row
     * and null otherwise. Most arguments are Strings, so keep the order matched to the
     * FlexibleAspStudentItem constructor, as Student.toFlexibleAspStudent does.
     */
    public abstract FlexibleAspStudentItem toFlexibleAspStudent(FlexibleAspStudentHeaderItem header, boolean checkable, boolean selected);
}
