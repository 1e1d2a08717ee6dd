/*
 * Keeps one selected day in a Calendar field and keeps the three day buttons and the date label in
 * step with it. Subclasses must assign rootView and the day views before initUi, because initUi
 * and dateChanged use them without null checks; onCreate supplies the application and the
 * web-service handler before onCreateDialog runs. Each day button replaces selectedDate and then
 * calls dateChanged to restyle the buttons. A subclass reads selectedDate when it builds its own
 * result. The class also serves server callbacks as loading host and duplicate-login handler,
 * passing both on to the hosting BaseActivity.
 */
package com.telvivio.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AspServiceHandler;
import com.telvivio.utilities.ui.common.DateUtils;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;

/**
 * Base of the student lists' filter sheets: a day chosen with Today, Tomorrow or Specific Day (a
 * date picker), and the answer handed to the screen below as a fragment result. Closing the sheet
 * without choosing answers "cancel_dialog_key". Subclasses inflate their layout, point rootView and
 * the day views at it, then call initUi.
 */
public abstract class FilterBottomSheetDialogFragment extends BottomSheetDialogFragment implements ServerCallbackListener.DuplicateLoginHandler {

    /**
     * The sheet's content view; onFailure shows its snackbar here and skips it while this is null.
     */
    protected View rootView;
    protected ImageView btnCloseDialog;
    protected MaterialButton btnToday, btnTomorrow, btnSpecificDay;
    /**
     * Label under Specific Day showing the picked date; hidden when today or tomorrow is chosen.
     */
    protected TextView selectedSpecificDate;
    /**
     * The chosen day; today until another is chosen.
     */
    protected Calendar selectedDate = Calendar.getInstance();
    protected TelviVioApplication telviVioApplication;
    protected AspServiceHandler aspServiceHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        telviVioApplication = ((BaseActivity) requireActivity()).getTelviVioApplication();
        // Fetched once here for subclasses to send their requests through.
        aspServiceHandler = AspServiceHandler.getInstance(telviVioApplication);
    }

    protected void initUi(BottomSheetDialog dialog) {
        // Close must post the cancel key itself, because dismiss does not run onCancel and the
        // screen below would otherwise get no answer.
        btnCloseDialog.setOnClickListener(v -> cancelDialogWithResult("cancel_dialog_key", new Bundle()));
        btnToday.setOnClickListener(v -> {
            // Each button builds a new Calendar at the current instant; dateChanged compares only
            // the date part.
            selectedDate = Calendar.getInstance();
            dateChanged(selectedDate.getTime());
        });
        btnTomorrow.setOnClickListener(v -> {
            selectedDate = Calendar.getInstance();
            // Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month
            // moves to the first of the next.
            selectedDate.add(Calendar.DAY_OF_MONTH, 1);
            dateChanged(selectedDate.getTime());
        });
        // The picker opens on the day already selected; its month is zero-based like
        // Calendar.MONTH, so the values pass straight through.
        btnSpecificDay.setOnClickListener(v -> new DatePickerDialog(requireContext(), (picker, year, month, dayOfMonth) -> {
            selectedDate = Calendar.getInstance();
            // set changes only year, month and day; the hour and minute stay those of getInstance.
            selectedDate.set(year, month, dayOfMonth);
            dateChanged(selectedDate.getTime());
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Marks the button of the chosen day; a day other than today or tomorrow is shown under
     * Specific Day.
     */
    public void dateChanged(Date selectedDate) {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Days are compared as yyyy-MM-dd strings, so the time is ignored: a pick at 09:00 and the
        // current time of 17:30 on the same date both match today.
        String day = DateUtils.formatDate(selectedDate.getTime(), "yyyy-MM-dd");
        // Specific Day is the default, so any date that is neither today nor tomorrow selects it,
        // past dates included.
        MaterialButton selected = btnSpecificDay;
        if (day.equals(DateUtils.formatDate(today.getTimeInMillis(), "yyyy-MM-dd"))) {
            selected = btnToday;
        } else if (day.equals(DateUtils.formatDate(tomorrow.getTimeInMillis(), "yyyy-MM-dd"))) {
            selected = btnTomorrow;
        }
        // Exactly one button gets the filled purple style; the other two get white with purple
        // text.
        for (MaterialButton button : new MaterialButton[]{btnToday, btnTomorrow, btnSpecificDay}) {
            boolean isSelected = button == selected;
            button.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), isSelected ? R.color.app_purple : R.color.app_white));
            button.setTextColor(ContextCompat.getColor(requireContext(), isSelected ? R.color.app_white : R.color.app_purple));
        }
        if (selected == btnSpecificDay) {
            // Only under Specific Day is the date written out, in the MMM dd, yyyy pattern.
            selectedSpecificDate.setText(DateUtils.formatDate(selectedDate.getTime(), "MMM dd, yyyy"));
            selectedSpecificDate.setVisibility(View.VISIBLE);
        } else {
            selectedSpecificDate.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the result to the screen below under the key and closes the sheet.
     */
    protected void cancelDialogWithResult(String requestKey, Bundle result) {
        // dismiss does not trigger onCancel, so only this key is posted and not the cancel key as
        // well.
        getParentFragmentManager().setFragmentResult(requestKey, result);
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or a tap outside cancels the dialog, and the screen below then gets the
        // cancel key with an empty bundle.
        getParentFragmentManager().setFragmentResult("cancel_dialog_key", new Bundle());
    }

    public void showLoading() {
        // isAdded covers callbacks that arrive after the sheet has been removed, when
        // requireActivity would throw.
        if (isAdded()) {
            ((BaseActivity) requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
        }
    }

    public void hideLoading() {
        if (isAdded()) {
            ((BaseActivity) requireActivity()).hideLoading();
        }
    }

    public void onFailure(String errorMessage) {
        hideLoading();
        // rootView stays null until a subclass sets it; a failure before that only hides the
        // loader.
        if (rootView != null) {
            Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnDuplicateLoginError(String message) {
        // Hides the loader before the activity handles the duplicate-login message.
        hideLoading();
        ((BaseActivity) requireActivity()).OnDuplicateLoginError(message);
    }
}
