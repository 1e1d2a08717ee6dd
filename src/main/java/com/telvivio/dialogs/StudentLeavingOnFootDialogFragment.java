/*
 * Plugs the leave-on-foot action into StudentsActionDialogFragment: it supplies the layout, title,
 * success message and result key, and sends the chosen locations to the server's leave-on-foot
 * call.
 */
package com.telvivio.dialogs;

import com.telvivio.R;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;

import java.util.List;

/**
 * Confirms that the chosen students leave on foot from their chosen locations. Its result key is "student_leaving_on_foot_key".
 */
public class StudentLeavingOnFootDialogFragment extends StudentsActionDialogFragment {

    /**
     * The lists are kept as fields through withStudents, so this dialog closes itself if the
     * system recreates it.
     */
    public static StudentLeavingOnFootDialogFragment newInstance(List<Student> students, List<Location> locations) {
        return withStudents(new StudentLeavingOnFootDialogFragment(), students, locations);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_student_leaving_on_foot;
    }

    @Override
    protected int titleId() {
        return R.string.title_confirm_leaving_on_foot;
    }

    @Override
    protected int messageId() {
        return R.string.msg_students_leaving_on_foot;
    }

    @Override
    protected String resultKey() {
        // The host must listen for this same string; it is also the Bundle key under which the
        // message arrives.
        return "student_leaving_on_foot_key";
    }

    @Override
    protected void send(StudentServiceHandler handler, String session, ServerCallbackListener listener) {
        // Only the locations reach the server; the students only give the names shown.
        handler.leaveOnFoot(session, locations, listener);
    }
}
