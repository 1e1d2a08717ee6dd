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
import com.telvivio.fragments.SelectAdultsBottomSheetDialogFragment;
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
 * Confirms one action of the school for the chosen students at their chosen locations. The
 * outcome goes to the parent FragmentManager as the subclass's result key (the message under the
 * same key, its background drawable under "message_color_background" and "message_type_key" 0 for
 * success, 1 for failure). The host activity must be a BaseActivity.
 */
abstract class StudentsActionDialogFragment extends DialogFragment implements ServerCallbackListener.DuplicateLoginHandler {

    private List<Student> students;
    protected List<Location> locations;

    /**
     * The students and their chosen locations are kept as fields, not arguments.
     */
    static <T extends StudentsActionDialogFragment> T withStudents(T fragment, List<Student> students, List<Location> locations) {
        StudentsActionDialogFragment dialog = fragment;
        dialog.students = students;
        dialog.locations = locations;
        return fragment;
    }

    protected abstract int layoutId();

    protected abstract int titleId();

    /** The success message, formatted with the students' names. */
    protected abstract int messageId();

    protected abstract String resultKey();

    /** Sends the action for the locations. */
    protected abstract void send(StudentServiceHandler handler, String session, ServerCallbackListener listener);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the dialog (after a rotation, say) without the fields set in
        // withStudents, so a recreated dialog closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.SelectStudentsAlertDialog);
        View view = requireActivity().getLayoutInflater().inflate(layoutId(), null);

        ((TextView) view.findViewById(R.id.dialog_title)).setText(titleId());
        ((TextView) view.findViewById(R.id.students_names)).setText(studentNames());
        FrameLayout btnCancel = view.findViewById(R.id.cancel_button);
        FrameLayout btnConfirm = view.findViewById(R.id.confirm_button);

        btnCancel.setOnClickListener(v -> Objects.requireNonNull(getDialog()).cancel());

        TelviVioApplication application = (TelviVioApplication) requireActivity().getApplication();
        btnConfirm.setOnClickListener(v -> {
            ((BaseActivity) requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
            send(StudentServiceHandler.getInstance(application), application.getUserSession(), new ServerCallbackListener(this) {
                @Override
                public void onSuccess(JsonObject response) {
                    if (!isAdded()) return;
                    setFragmentResult(getString(messageId(), studentNames()), R.drawable.snackbar_info_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_INFO);
                }

                @Override
                public void onFailure(String errorMessage) {
                    setFragmentResult(errorMessage, R.drawable.snackbar_error_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_ERROR);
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
        // The answer may come after the dialog is gone (a rotation meanwhile); its activity has
        // hidden the loading indicator then.
        if (!isAdded()) return;
        ((BaseActivity) requireActivity()).hideLoading();
        Bundle result = new Bundle();
        result.putString(resultKey(), message);
        result.putInt("message_color_background", colorResId);
        result.putInt("message_type_key", messageType);
        getParentFragmentManager().setFragmentResult(resultKey(), result);
        Objects.requireNonNull(getDialog()).cancel();
    }

    @Override
    public void OnDuplicateLoginError(String errorMessage) {
        ((BaseActivity) requireActivity()).OnDuplicateLoginError(errorMessage);
    }
}
