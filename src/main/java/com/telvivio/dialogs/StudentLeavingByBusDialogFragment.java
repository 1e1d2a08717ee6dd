package com.telvivio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Confirms that the chosen students leave by bus from their chosen locations. The outcome goes to the parent FragmentManager as result "student_leaving_by_bus_key" (the
 * message under the same key, its background drawable under "message_color_background" and
 * "message_type_key" 0 for success, 1 for failure). The host activity must be a BaseActivity.
 */
public class StudentLeavingByBusDialogFragment extends DialogFragment implements ServerCallbackListener.DuplicateLoginHandler {

    private List<Student> students;
    private List<Location> locations;

    /**
     * The students and their chosen locations are kept as fields, not arguments.
     */
    public static StudentLeavingByBusDialogFragment newInstance(List<Student> students, List<Location> locations) {
        StudentLeavingByBusDialogFragment fragment = new StudentLeavingByBusDialogFragment();
        fragment.students = students;
        fragment.locations = locations;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.SelectStudentsAlertDialog);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_student_leaving_by_bus, null);

        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.title_confirm_leaving_by_bus);
        ((TextView) view.findViewById(R.id.students_names)).setText(studentNames());
        FrameLayout btnCancel = view.findViewById(R.id.cancel_button);
        FrameLayout btnConfirm = view.findViewById(R.id.confirm_button);

        btnCancel.setOnClickListener(v -> Objects.requireNonNull(getDialog()).cancel());

        TelviVioApplication application = (TelviVioApplication) requireActivity().getApplication();
        btnConfirm.setOnClickListener(v -> {
            ((BaseActivity) requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance(application).leaveByBus(application.getUserSession(), locations, new ServerCallbackListener(this) {
                @Override
                public void onSuccess(JsonObject response) {
                    setFragmentResult(getString(R.string.msg_students_leaving_by_bus, studentNames()), R.drawable.snackbar_info_bg, 0);
                }

                @Override
                public void onFailure(String errorMessage) {
                    setFragmentResult(errorMessage, R.drawable.snackbar_error_bg, 1);
                }
            });
        });

        builder.setView(view);
        return builder.create();
    }

    private String studentNames() {
        List<String> names = new ArrayList<>();
        for (Student student : students) {
            names.add(student.getFullName());
        }
        return TextUtils.join(", ", names);
    }

    private void setFragmentResult(String message, int colorResId, int messageType) {
        ((BaseActivity) requireActivity()).hideLoading();
        Bundle result = new Bundle();
        result.putString("student_leaving_by_bus_key", message);
        result.putInt("message_color_background", colorResId);
        result.putInt("message_type_key", messageType);
        getParentFragmentManager().setFragmentResult("student_leaving_by_bus_key", result);
        Objects.requireNonNull(getDialog()).cancel();
    }

    @Override
    public void OnDuplicateLoginError(String errorMessage) {
        ((BaseActivity) requireActivity()).OnDuplicateLoginError(errorMessage);
    }
}
