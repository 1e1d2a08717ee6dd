package com.telvivio.models.entity.asp;

import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentHeaderItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleExceptionStudentItem;

/**
 * Gson model of one student of "ExceptionStudents" in the student lists: a student whose day has a
 * schedule change. The keys are the Student ones.
 */
public class ExceptionStudent extends ListedStudent {

    @Override
    public FlexibleExceptionStudentItem toFlexibleAspStudent(FlexibleAspStudentHeaderItem header, boolean checkable, boolean selected) {
        return new FlexibleExceptionStudentItem(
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
