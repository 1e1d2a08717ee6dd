package com.telvivio.models.entity.asp;

import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentHeaderItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleRegularStudentItem;

/**
 * Gson model of one student of "RegularStudents" in the student lists: a student with no schedule
 * change and no after-school program that day. The keys are the Student ones.
 */
public class RegularStudent extends ListedStudent {

    @Override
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
