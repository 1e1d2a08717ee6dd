/*
 * Adds no state or behaviour of its own: the constructor hands every argument, in the same order,
 * to FlexibleAspStudentItem, so the row's behaviour comes from there.
 */
package com.telvivio.utilities.ui.adapters.asp;

/**
 * The row of a pupil on the regular schedule.
 */
public class FlexibleRegularStudentItem extends FlexibleAspStudentItem {

    public FlexibleRegularStudentItem(FlexibleAspStudentHeaderItem header, int studentID, String firstName,
                                  String lastName, String classId, String standardId, String gender,
                                  String photo, String pickupLocation, String pickupMethod,
                                  String aspName, int schoolID, boolean checkable, boolean selected) {
        // Arguments pass through unchanged and unchecked, so this parameter order must match the
        // superclass constructor.
        super(header, studentID, firstName, lastName, classId, standardId, gender, photo, pickupLocation,
                pickupMethod, aspName, schoolID, checkable, selected);
    }
}
