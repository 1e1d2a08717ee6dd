/*
 * Marks a student row as belonging to the schedule changes section; AspStudentsAdapter shows the
 * pickup method only on rows of this type.
 */
package com.telvivio.utilities.ui.adapters.asp;

/**
 * The row of a pupil whose schedule has an exception today.
 */
public class FlexibleExceptionStudentItem extends FlexibleAspStudentItem {

    public FlexibleExceptionStudentItem(FlexibleAspStudentHeaderItem header, int studentID, String firstName,
                                  String lastName, String classId, String standardId, String gender,
                                  String photo, String pickupLocation, String pickupMethod,
                                  String aspName, int schoolID, boolean checkable, boolean selected) {
        // Passes every argument on unchanged and in the same order, so it takes the parent's
        // argument order.
        super(header, studentID, firstName, lastName, classId, standardId, gender, photo, pickupLocation,
                pickupMethod, aspName, schoolID, checkable, selected);
    }
}
