/*
 * Shows one student's name and, when there is one, the program name in a yes/no dialog, all read
 * from the arguments that newInstance stores. Only Yes produces output: it posts the stored
 * attendance id to the parent FragmentManager, while No just closes the dialog.
 */
package com.telvivio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvivio.R;
import com.telvivio.databinding.DialogConfirmAttendanceBinding;

/**
 * Asks to confirm that one student is at school. Yes hands the attendance id to the screen below
 * as result "confirm_attendance_request_key" ("attendance_id_key").
 */
public class ConfirmAttendanceDialogFragment extends DialogFragment {

    /**
     * Everything goes into the arguments Bundle rather than into fields, so the values are still
     * there when the system recreates the dialog, for example after a rotation.
     */
    public static ConfirmAttendanceDialogFragment newInstance(String studentName, String standardId, String classId, String aspName, int attendanceID) {
        ConfirmAttendanceDialogFragment fragment = new ConfirmAttendanceDialogFragment();
        Bundle args = new Bundle();
        args.putString("student_name_key", studentName);
        args.putString("standard_id_key", standardId);
        args.putString("class_id_key", classId);
        args.putString("asp_name_key", aspName);
        args.putInt("attendance_id_key", attendanceID);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DialogConfirmAttendanceBinding binding = DialogConfirmAttendanceBinding.inflate(requireActivity().getLayoutInflater());
        Bundle args = requireArguments();
        binding.tvStudentName.setText(args.getString("student_name_key"));
        String aspName = args.getString("asp_name_key");
        binding.tvAspName.setText(aspName);
        // A null or empty program name hides the line instead of leaving a blank row under the
        // student's name.
        binding.tvAspName.setVisibility(aspName == null || aspName.isEmpty() ? View.GONE : View.VISIBLE);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_confirm_attendance)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.dialog_button_label_yes, (dialog, which) -> {
                    Bundle result = new Bundle();
                    // args is read when Yes is tapped, so the id is the one passed to newInstance;
                    // the result is set on the parent manager, so the listener must be registered
                    // there under the same request key.
                    result.putInt("attendance_id_key", args.getInt("attendance_id_key"));
                    getParentFragmentManager().setFragmentResult("confirm_attendance_request_key", result);
                })
                .setNegativeButton(R.string.dialog_button_label_no, null)
                .create();
    }
}
