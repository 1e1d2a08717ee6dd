package com.telvivio.utilities.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.handlers.CustomDialogClickListener;
import com.telvivio.main.TelviVioPreferences;

import java.util.Calendar;

/**
 * The app's alert and confirmation dialogs. A null listener just closes the dialog.
 */
public class AlertBoxUtility {

    public static AlertDialog showAlertBox(Context context, String message, DialogInterface.OnClickListener listener) {
        return showAlertBox(context, null, message, listener);
    }

    public static AlertDialog showAlertBox(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.label_ok, listener)
                .show();
    }

    /**
     * The listener hears only the positive answer; the negative one just closes the dialog.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int title, int message, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(activity, title, activity.getString(message), listener);
    }

    /**
     * The message is text already built, e.g. with a name in it.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int title, String message, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(activity, R.string.dialog_button_label_yes, R.string.dialog_button_label_no, title, message, listener);
    }

    /**
     * Both buttons are reported, isConfirmed telling the positive one from the negative one.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int positiveLabel, int negativeLabel, int title, String message, CustomDialogClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveLabel, (dialog, which) -> listener.onButtonClick(dialog, which, true))
                .setNegativeButton(negativeLabel, (dialog, which) -> listener.onButtonClick(dialog, which, false))
                .show();
    }

    /**
     * An explanation that can be turned off: "Don't show again" stores true under preferenceKey,
     * and while it is stored the dialog is not shown and null is returned. OK hears the listener.
     */
    public static AlertDialog showAlertBoxExplanational(FragmentActivity activity, String message, String preferenceKey, DialogInterface.OnClickListener listener) {
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(activity);
        if (preferences.contains(preferenceKey) && preferences.getBoolean(preferenceKey)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.label_ok, listener)
                .setNeutralButton(R.string.lbl_dont_show_again, (dialog, which) -> preferences.setBoolean(preferenceKey, true))
                .show();
    }

    /**
     * Like the two-button confirmation with a listener for the positive answer only, but with the
     * buttons' labels given.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int positiveLabel, int negativeLabel, int title, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, listener)
                .setNegativeButton(negativeLabel, null)
                .show();
    }

    /**
     * Three answers: the later one only closes the dialog; the listener hears yes as true and no as
     * false.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int laterLabel, int yesLabel, int noLabel, int title, String message, CustomDialogClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(laterLabel, null)
                .setPositiveButton(yesLabel, (dialog, which) -> listener.onButtonClick(dialog, which, true))
                .setNegativeButton(noLabel, (dialog, which) -> listener.onButtonClick(dialog, which, false))
                .show();
    }

    /**
     * Yes and no, each with its own listener.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_button_label_yes, yesListener)
                .setNegativeButton(R.string.dialog_button_label_no, noListener)
                .show();
    }

    /**
     * A yes or no question shown as a centred title; the listener hears yes only.
     */
    public static AlertDialog showCentredTitleConfirmDialog(BaseActivity activity, int title, DialogInterface.OnClickListener listener) {
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        int padding = DisplayMetrics.convertDpToPx(activity, 16);
        titleView.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(activity)
                .setCustomTitle(titleView)
                .setPositiveButton(R.string.dialog_button_label_yes, listener)
                .setNegativeButton(R.string.dialog_button_label_no, null)
                .show();
    }

    /**
     * A time picker opening on the current time, titled with the resource.
     */
    public static TimePickerDialog showTimePickerDialog(Activity activity, int title, TimePickerDialog.OnTimeSetListener listener) {
        TimePickerDialog dialog = newTimePickerDialog(activity, listener);
        dialog.setTitle(title);
        dialog.show();
        return dialog;
    }

    /**
     * A time picker opening on the current time, with a third button that saves without a time.
     */
    public static TimePickerDialog showTimePickerDialogWithNeutralButton(Activity activity, String title, TimePickerDialog.OnTimeSetListener listener, DialogInterface.OnClickListener withoutTimeListener) {
        TimePickerDialog dialog = newTimePickerDialog(activity, listener);
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.lbl_save_without_time), withoutTimeListener);
        dialog.show();
        return dialog;
    }

    private static TimePickerDialog newTimePickerDialog(Activity activity, TimePickerDialog.OnTimeSetListener listener) {
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(activity, listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
    }

    /**
     * Asks to turn location on; the positive button opens the system's location settings.
     */
    public static AlertDialog showAlertForGPSEnable(BaseActivity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.title_gps_disabled)
                .setMessage(R.string.msg_gps_disabled)
                .setPositiveButton(R.string.lbl_location_settings,
                        (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.lbl_cancel, null)
                .show();
    }

    /**
     * A plain dialog holding the layout, not shown yet: the caller finds its views and shows it.
     */
    public static Dialog showCustomDialog(BaseActivity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /**
     * Asks whether to drive without a primary vehicle; both answers are reported.
     */
    public static AlertDialog showNoVehicleConfirmDialog(BaseActivity activity, CustomDialogClickListener listener) {
        return showConfirmDialog(activity, R.string.dialog_button_label_yes, R.string.dialog_button_label_no,
                R.string.title_no_vehicle, activity.getString(R.string.msg_no_vehicle), listener);
    }
}
