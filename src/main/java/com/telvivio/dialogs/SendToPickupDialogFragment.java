/*
 * Plugs the pickup-point action into StudentsActionDialogFragment: it supplies the layout, title,
 * success message and result key, and sends the chosen locations to the server's pickup-point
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
 * Confirms sending the chosen students to their pickup points, where the staff there are told. Its result key is "send_to_pickup_key".
 */
public class SendToPickupDialogFragment extends StudentsActionDialogFragment {

    /**
     * The lists go into fields through withStudents, not into arguments, so a recreated dialog has
     * neither and closes itself.
     */
    public static SendToPickupDialogFragment newInstance(List<Student> students, List<Location> locations) {
        return withStudents(new SendToPickupDialogFragment(), students, locations);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_send_student_to_pickup_point;
    }

    @Override
    protected int titleId() {
        return R.string.title_send_to_pickup_point;
    }

    @Override
    protected int messageId() {
        return R.string.msg_students_sent_to_pickup_point;
    }

    @Override
    protected String resultKey() {
        return "send_to_pickup_key";
    }

    @Override
    protected void send(StudentServiceHandler handler, String session, ServerCallbackListener listener) {
        // Only the locations are sent; the students list serves just for the names in the dialog
        // and in the success message.
        handler.sendToPickupPoint(session, locations, listener);
    }
}
