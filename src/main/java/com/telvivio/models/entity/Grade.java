package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one grade of a school with its classes, as a "Grades" list gives it, and in the
 * students search also with each class's students.
 */
public class Grade implements Serializable {
    public static final String TAG = Grade.class.getSimpleName();

    /**
     * The short grade label, such as "3", that classes are prefixed with.
     */
    @Expose
    @SerializedName("Grade")
    private String grade;

    /**
     * The grade's full name, such as "Grade 3".
     */
    @Expose
    @SerializedName("StandardName")
    private String standardName;

    /**
     * Starts empty, so a grade without "Classes" has none.
     */
    @Expose
    @SerializedName("Classes")
    private List<SchoolClass> classes = new ArrayList<>();

    public String getGrade() {
        return grade;
    }

    public String getStandardName() {
        return standardName;
    }

    public List<SchoolClass> getClasses() {
        return classes;
    }
}
