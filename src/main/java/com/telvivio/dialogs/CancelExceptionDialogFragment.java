/*
 * Builds a yes/no alert around a layout filled from the arguments bundle. Its only outcome is a
 * fragment result on the parent fragment manager, so the screen that shows it must listen for
 * "cancel_exception_request_key" there. No simply closes the dialog and sets no result, so the
 * listener hears only confirmations.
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
import com.telvivio.databinding.DialogCancelExceptionBinding;

/**
 * Asks to cancel one exception of a student's day, named with its time ("exception_name_key",
 * "exception_time_key") and its program or class ("asp_name_key"). Yes hands its schedule id to
 * the screen below as result "cancel_exception_request_key" ("schedule_id_key").
 */
public class CancelExceptionDialogFragment extends DialogFragment {

    public static CancelExceptionDialogFragment newInstance(Bundle args) {
        CancelExceptionDialogFragment fragment = new CancelExceptionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        DialogCancelExceptionBinding binding = DialogCancelExceptionBinding.inflate(requireActivity().getLayoutInflater());
        String name = args.getString("exception_name_key");
        String time = args.getString("exception_time_key");
        // The name "Early dismissal" with the time "2:30 pm" shows as "Early dismissal 2:30 pm". A
        // null or empty time shows the name alone, with no trailing space.
        binding.tvException.setText(time == null || time.isEmpty() ? name : name + " " + time);
        String aspName = args.getString("asp_name_key");
        binding.tvAspName.setText(aspName);
        // The program line is hidden when there is no program name, so it leaves no blank gap.
        binding.tvAspName.setVisibility(aspName == null || aspName.isEmpty() ? View.GONE : View.VISIBLE);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_cancel_exception)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.dialog_button_label_yes, (dialog, which) -> {
                    Bundle result = new Bundle();
                    // The schedule id is copied from the arguments as it is, so it is null when
                    // the caller did not put one.
                    result.putString("schedule_id_key", args.getString("schedule_id_key"));
                    getParentFragmentManager().setFragmentResult("cancel_exception_request_key", result);
                })
                .setNegativeButton(R.string.dialog_button_label_no, null)
                .create();
    }
}
