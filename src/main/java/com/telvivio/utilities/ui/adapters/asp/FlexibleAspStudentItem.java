package com.telvivio.utilities.ui.adapters.asp;

/**
 * One student row of the student lists (after-school, schedule-change and regular sections). Only
 * the first item of a section carries a header; the others get null. Most arguments are Strings,
 * so the order must match Student.toFlexibleAspStudent.
 */
public class FlexibleAspStudentItem {

    private final FlexibleAspStudentHeaderItem header;
    private final int studentID;
    private final String firstName;
    private final String lastName;
    private final String classId;
    private final String standardId;
    private final String gender;
    private final String photo;
    private final String pickupLocation;
    private final String pickupMethod;
    private final String aspName;
    private final int schoolID;
    private final boolean checkable;
    private final boolean selected;

    /**
     * StudentListsFragment passes its showAspName and showGradeClassName settings as the last two
     * arguments, through Student.toFlexibleAspStudent's checkable and selected parameters.
     */
    public FlexibleAspStudentItem(FlexibleAspStudentHeaderItem header, int studentID, String firstName,
                                  String lastName, String classId, String standardId, String gender,
                                  String photo, String pickupLocation, String pickupMethod,
                                  String aspName, int schoolID, boolean checkable, boolean selected) {
        this.header = header;
        this.studentID = studentID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.classId = classId;
        this.standardId = standardId;
        this.gender = gender;
        this.photo = photo;
        this.pickupLocation = pickupLocation;
        this.pickupMethod = pickupMethod;
        this.aspName = aspName;
        this.schoolID = schoolID;
        this.checkable = checkable;
        this.selected = selected;
    }

    public int getStudentID() {
        return studentID;
    }

    /**
     * "First Last", as the schedule dialog's title; a missing part is left out.
     */
    public String getName() {
        String first = firstName == null ? "" : firstName;
        String last = lastName == null ? "" : lastName;
        return (first + " " + last).trim();
    }

    public int getSchoolID() {
        return schoolID;
    }

    /**
     * The section header above this row, or null when it is not the first of its section.
     */
    public FlexibleAspStudentHeaderItem getHeader() {
        return header;
    }

    public String getClassId() {
        return classId;
    }

    public String getStandardId() {
        return standardId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public String getPickupMethod() {
        return pickupMethod;
    }

    public String getAspName() {
        return aspName;
    }

    /**
     * StudentListsFragment's showAspName.
     */
    public boolean isCheckable() {
        return checkable;
    }

    /**
     * StudentListsFragment's showGradeClassName.
     */
    public boolean isSelected() {
        return selected;
    }
}
