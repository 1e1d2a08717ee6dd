/*
 * Builds the whole sheet inside onCreateDialog: it inflates the layout into the BottomSheetDialog,
 * keeps the three views that the listeners share as fields, and wires a text watcher, a confirm
 * click, a child result listener and two close buttons. Arguments must be set before the dialog is
 * built, because requireArguments throws without them and the student name is read from them at
 * once. Data flows from the text field through the confirm click into a new
 * ConfirmPickupDialogFragment. The answer comes back through the child fragment manager's result
 * listener, which passes it on to the parent manager.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvivio.R;
import com.telvivio.dialogs.ConfirmPickupDialogFragment;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

/**
 * Bottom sheet where the name of a driver who is not on the pickup team is typed. It gets the
 * select-adult sheet's arguments; confirming opens ConfirmPickupDialogFragment with the driver's
 * name in place of an adult, and its result is handed to the parent manager under the same key.
 */
public class EnterPickupDriverNameBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Holds the typed name, which is read and trimmed only when confirm is tapped.
     */
    private EditText etEnterDriverName;
    /**
     * setActive only marks the button; the click handler checks for an empty name again on its
     * own.
     */
    private ExceptionLinearLayout btnConfirmPickup;
    /**
     * Switched between the active and inactive confirm drawables by the text watcher.
     */
    private ImageView ivConfirm;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.enter_pickup_driver_name_bottom_sheet_layout, null);
        dialog.setContentView(view);

        etEnterDriverName = view.findViewById(R.id.etEnterDriverName);
        btnConfirmPickup = view.findViewById(R.id.btnConfirmPickup);
        ivConfirm = view.findViewById(R.id.ivConfirm);
        ((TextView) view.findViewById(R.id.tvChildName)).setText(requireArguments().getString(SelectAdultsBottomSheetDialogFragment.STUDENT_NAME_KEY));
        // Starts inactive because the field begins empty and the watcher runs only when the text
        // changes.
        ivConfirm.setImageResource(R.drawable.icon_confirm_pickup_inactive);

        // The confirm button is active while a name is typed.
        etEnterDriverName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: "  " trims to length 0, which matches the
                // trim done on confirm.
                boolean active = s.toString().trim().length() > 0;
                btnConfirmPickup.setActive(active);
                ivConfirm.setImageResource(active ? R.drawable.icon_confirm_pickup_active : R.drawable.icon_confirm_pickup_inactive);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnConfirmPickup.setOnClickListener(v -> {
            String driverName = etEnterDriverName.getText().toString().trim();
            // A blank or empty name shows an error snackbar on the dialog's window, and nothing
            // opens.
            if (driverName.isEmpty()) {
                Snackbar.make(Objects.requireNonNull(getDialog()).getWindow().getDecorView(), R.string.error_msg_driver_name_cant_be_empty, Snackbar.LENGTH_LONG).show();
                return;
            }
            // A copy of the arguments without an adult, so the pickup is recorded under the name.
            Bundle args = new Bundle(requireArguments());
            // Working on a copy leaves this sheet's own arguments intact, so a later confirm
            // starts again from the full set.
            args.remove(SelectAdultsBottomSheetDialogFragment.ADULT_ID_KEY);
            args.putString(SelectAdultsBottomSheetDialogFragment.DRIVER_NAME_KEY, driverName);
            // Shown on the child manager so that its result reaches the listener registered below
            // and not the screen beneath.
            ConfirmPickupDialogFragment.newInstance(args).show(getChildFragmentManager(), null);
        });

        // Registered with this fragment as lifecycle owner, so it stops delivering once the sheet
        // is destroyed; the result keeps its request key when it is passed on.
        getChildFragmentManager().setFragmentResultListener(SelectAdultsBottomSheetDialogFragment.CONFIRM_PICKUP_KEY, this, (requestKey, result) -> {
            getParentFragmentManager().setFragmentResult(requestKey, result);
            Objects.requireNonNull(getDialog()).cancel();
        });

        // Back and close act alike: both cancel the dialog without posting any result.
        view.findViewById(R.id.btnBack).setOnClickListener(v -> Objects.requireNonNull(getDialog()).cancel());
        view.findViewById(R.id.btnCloseDialog).setOnClickListener(v -> Objects.requireNonNull(getDialog()).cancel());
        return dialog;
    }

    @Override
    public int getTheme() {
        // Gives the sheet the app's bottom sheet theme.
        return R.style.AppBottomSheetDialogTheme;
    }
}
