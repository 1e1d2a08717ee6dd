/*
 * Lists the given attendances, one row per student, and on Yes posts each attendance id as a
 * separate fragment result on the parent FragmentManager. The list travels as a serializable
 * argument and is read back in onCreateDialog. The adapter and the Yes handler share that one
 * list, so the rows and the posted ids cover the same students in the same order.
 */
package com.telvivio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.databinding.AttendanceViewHolderItemBinding;
import com.telvivio.databinding.DialogConfirmDropOffBinding;
import com.telvivio.models.view_state.AttendanceViewState;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks to confirm the drop-off of the listed students. Yes hands each attendance id to the screen
 * below as result "confirm_attendance_request_key" ("attendance_id_key").
 */
public class ConfirmDropOffDialogFragment extends DialogFragment {

    private static final String ATTENDANCES_KEY = "attendances_key";

    /**
     * Stored in the arguments, so the list is restored when the dialog is recreated; its elements
     * must be Serializable for the Bundle to save them.
     */
    public static ConfirmDropOffDialogFragment newInstance(ArrayList<AttendanceViewState> attendances) {
        ConfirmDropOffDialogFragment fragment = new ConfirmDropOffDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ATTENDANCES_KEY, attendances);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The unchecked cast matches the ArrayList that newInstance put under the same key.
        List<AttendanceViewState> attendances = (List<AttendanceViewState>) requireArguments().getSerializable(ATTENDANCES_KEY);
        DialogConfirmDropOffBinding binding = DialogConfirmDropOffBinding.inflate(requireActivity().getLayoutInflater());
        binding.attendanceRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.attendanceRv.setAdapter(new AttendanceAdapter(attendances));
        binding.tvConfirmAttendanceMsg.setText(R.string.msg_confirm_drop_off);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_confirm_drop_off)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.dialog_button_label_yes, (dialog, which) -> {
                    // Each student gets its own Bundle, all under
                    // "confirm_attendance_request_key", so an active listener is called once per
                    // attendance, in list order; an empty list sends nothing.
                    for (AttendanceViewState attendance : attendances) {
                        Bundle result = new Bundle();
                        result.putInt("attendance_id_key", attendance.getAttendanceID());
                        getParentFragmentManager().setFragmentResult("confirm_attendance_request_key", result);
                    }
                })
                .setNegativeButton(R.string.dialog_button_label_no, null)
                .create();
    }

    /**
     * One row a student, with the student's program when there is one.
     */
    private static class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {
        private final List<AttendanceViewState> attendances;

        /**
         * Holds the list it is given, not a copy; the rows follow its size and order.
         */
        AttendanceAdapter(List<AttendanceViewState> attendances) {
            this.attendances = attendances;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToParent is false because RecyclerView attaches the row itself.
            return new ViewHolder(AttendanceViewHolderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AttendanceViewState attendance = attendances.get(position);
            holder.binding.tvStudentName.setText(attendance.getStudentName());
            String aspName = attendance.getAspName();
            holder.binding.tvAspName.setText(aspName);
            // A null or empty program name hides its line, as in the single-student dialog.
            holder.binding.tvAspName.setVisibility(aspName == null || aspName.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // The dialog shows exactly as many rows as there are attendances passed to
            // newInstance.
            return attendances.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Kept so onBindViewHolder can set the row's views without looking them up again.
             */
            private final AttendanceViewHolderItemBinding binding;

            ViewHolder(AttendanceViewHolderItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
