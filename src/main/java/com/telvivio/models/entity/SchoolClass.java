/*
 * Holds one class as read from JSON through Gson: its id, its name fields and its list of
 * students. It also carries two values that are set only in code, a grade prefix and a selection
 * flag. getName joins the grade with the "Class" value, so the grade has to be set first to get a
 * prefixed label.
 */
package com.telvivio.models.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolClass {
    public static final String TAG = SchoolClass.class.getSimpleName();

    @Expose
    @SerializedName("ClassID")
    private int ClassID;

    @Expose
    @SerializedName("Class")
    private String name;
    @Expose
    @SerializedName("ClassName")
    private String ClassName;

    /**
     * Starts as "" so that getName returns the bare name until setGrage supplies a grade.
     */
    private String grade = "";
    @Expose
    @SerializedName("Students")
    private List<Student> students;
    private String GradeName;
    private boolean isSelected = false;

    public void setGrage(String grade) {
        this.grade = grade;
    }

    /**
     * Example: grade "3" and name "Blue" give "3 - Blue"; with the default grade "" the result is
     * just "Blue". The grade comes from setGrage, not from GradeName.
     */
    public String getName() {
        return "".equals(grade) ? name : String.format("%s - %s", grade, name);
    }

    public List<Student> getStudents() {
        return students;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public int getClassId() {
        return ClassID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
