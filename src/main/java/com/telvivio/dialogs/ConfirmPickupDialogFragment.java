/*
 * Asks the user to confirm a pickup for the students named in its arguments, then sends the pickup
 * to the backend and passes the outcome back as a fragment result. The arguments bundle carries
 * every input: the names, a confirmation type, an adult id or a driver name, a location and a
 * pickup id. Confirm shows the host activity's loading indicator and, depending on the type,
 * registers a manual pickup or confirms a send-for-pickup. Every server callback ends in
 * setFragmentResult, which hides the indicator, posts the message, background and type under
 * "confirm_pickup_key" to the parent fragment manager, and cancels the dialog. The host activity
 * must be a BaseActivity.
 */
package com.telvivio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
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
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * The fragment hands itself to each ServerCallbackListener as this handler; OnDuplicateLoginError
 * passes the message on to the activity.
 */
public class ConfirmPickupDialogFragment extends DialogFragment implements ServerCallbackListener.DuplicateLoginHandler {

    private TextView tvStudentsNames;
    private FrameLayout btnCancel;
    private FrameLayout btnConfirm;

    /**
     * The bundle must hold the keys read below: "student_name_key",
     * "pickup_confirmation_type_key", "adult_id_key" or "driver_name_key", "location_key" for
     * manual pickups and "pickup_id_key" for send-for-pickup.
     */
    public static ConfirmPickupDialogFragment newInstance(Bundle bundle) {

        ConfirmPickupDialogFragment fragment = new ConfirmPickupDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.SelectStudentsAlertDialog);

        // Inflated with no parent, because the AlertDialog provides the container through setView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_pickup, null);

        tvStudentsNames = view.findViewById(R.id.students_names);
        btnCancel = view.findViewById(R.id.cancel_button);
        btnConfirm = view.findViewById(R.id.confirm_button);

        tvStudentsNames.setText(requireArguments().getString("student_name_key"));

        btnCancel.setOnClickListener(v -> cancelDialog());

        TelviVioApplication application = (TelviVioApplication) requireActivity().getApplication();
        btnConfirm.setOnClickListener(v -> {
            showLoading();
            // getInt gives 0 for a missing key; a code that matches neither case sends nothing,
            // and the loading indicator shown above stays up.
            int pickupConfirmationCode = requireArguments().getInt("pickup_confirmation_type_key");
            switch (pickupConfirmationCode) {
                case SelectAdultsBottomSheetDialogFragment.CONFIRM_MANUAL_PICKUP: // manual pickup
                    confirmManualPickup(application);
                    break;
                case SelectAdultsBottomSheetDialogFragment.CONFIRM_SEND_FOR_PICKUP: // send for pickup
                    confirmSendForPickup(application);
                    break;
            }
        });

        builder.setView(view);
        return builder.create();

    }

    private void confirmManualPickup(TelviVioApplication application) {

        // -1 marks that no adult id was passed, which selects the driver branch and its
        // "driver_name_key".
        int adultId = requireArguments().getInt("adult_id_key", -1);
        // The location is only read by this manual path and is passed on as it is, null if absent.
        Location location = (Location) requireArguments().getSerializable("location_key");

        if (adultId != -1) { // Adult
            // AddPickup to backend.
            PickupServiceHandler.getInstance(application).confirmManualPickup(application.getUserSession(),
                    location, adultId, serverCallbackListener);

        } else { // Driver
            String driverName = requireArguments().getString("driver_name_key");

            // AddPickup to backend.
            PickupServiceHandler.getInstance(application).confirmManualPickup(application.getUserSession(),
                    location, driverName, serverCallbackListener);

        }
    }

    private void confirmSendForPickup(TelviVioApplication application) {

        // The same -1 rule picks between adult and driver; the adult call passes a null driver
        // name, and the driver call passes a null adult id.
        int adultId = requireArguments().getInt("adult_id_key", -1);
        if (adultId != -1) { // User is adult
            // Confirm the pickup on the backend.
            StudentServiceHandler.getInstance(application).pickup(application.getUserSession(), requireArguments().getInt("pickup_id_key"), adultId, null, null, null,
                    new ServerCallbackListener(this) {
                        @Override
                        public void onSuccess(JsonObject response) {
                            // Checked before getString, because getString on a fragment that is no
                            // longer attached throws IllegalStateException.
                            if (!isAdded()) return;
                            setFragmentResult(ConfirmPickupDialogFragment.this.getString(R.string.pickup_confirmed), R.drawable.snackbar_info_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_INFO);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            // The server's message goes straight to the parent, marked with the
                            // error background and error type.
                            setFragmentResult(errorMessage, R.drawable.snackbar_error_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_ERROR);
                        }
                    });

        } else { // User is driver
            // Confirm the pickup on the backend.
            StudentServiceHandler.getInstance(application).pickup(application.getUserSession(), requireArguments().getInt("pickup_id_key"), null, requireArguments().getString("driver_name_key"),
                    null, null, new ServerCallbackListener(this) {
                        @Override
                        public void onSuccess(JsonObject response) {
                            if (!isAdded()) return;
                            setFragmentResult(ConfirmPickupDialogFragment.this.getString(R.string.pickup_confirmed), R.drawable.snackbar_info_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_INFO);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            setFragmentResult(errorMessage, R.drawable.snackbar_error_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_ERROR);
                        }
                    });

        }
    }

    /**
     * Used by both manual-pickup calls; on success it reports pickup_registered, while the
     * send-for-pickup callbacks report pickup_confirmed.
     */
    ServerCallbackListener serverCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject response) {
            if (!isAdded()) return;
            setFragmentResult(ConfirmPickupDialogFragment.this.getString(R.string.pickup_registered), R.drawable.snackbar_info_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            setFragmentResult(errorMessage, R.drawable.snackbar_error_bg, SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_ERROR);
        }
    };

    /**
     * The cast requires the host activity to be a BaseActivity, as do hideLoading and
     * OnDuplicateLoginError.
     */
    private void showLoading() {

        ((BaseActivity) requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
    }

    private void setFragmentResult(String message, int colorResId, int messageType) {

        // The answer may come after the dialog is gone (a rotation meanwhile); its activity has
        // hidden the loading indicator then.
        if (!isAdded()) return;
        hideLoading();
        Bundle result = new Bundle();
        result.putString("confirm_pickup_key", message);
        result.putInt("message_color_background", colorResId);
        result.putInt("message_type_key", messageType);
        // The request key matches the message key in the bundle; a listener registered under
        // "confirm_pickup_key" on the parent fragment manager receives this bundle.
        getParentFragmentManager().setFragmentResult("confirm_pickup_key", result);
        // The dialog closes only after the result is posted, so success and failure both end with
        // it gone.
        cancelDialog();
    }

    private void hideLoading() {

        ((BaseActivity) requireActivity()).hideLoading();
    }

    private void cancelDialog() {

        // requireNonNull throws if the fragment has no dialog at this point.
        Objects.requireNonNull(getDialog()).cancel();
    }

    @Override
    public void OnDuplicateLoginError(String errorMessage) {
        ((BaseActivity) requireActivity()).OnDuplicateLoginError(errorMessage);
    }
}
