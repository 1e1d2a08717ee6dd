package com.telvivio.utilities.ui.common;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.handlers.CustomDialogClickListener;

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
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_label_yes, listener)
                .setNegativeButton(R.string.dialog_button_label_no, null)
                .show();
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

    // ---- school staff pick-ups (PickupsArrivingList/Map, SearchStudents)

    /**
     * A confirmation with a message of its own; the listener hears only the positive answer.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int title, String message, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(activity, title, message, listener, null);
    }

    /**
     * As above, with a listener for the negative answer too (null just closes the dialog).
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int title, String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_label_yes, listener)
                .setNegativeButton(R.string.dialog_button_label_no, negativeListener)
                .show();
    }

    /**
     * Labelled buttons; the listener hears only the positive answer, the negative one just closes
     * the dialog.
     */
    public static AlertDialog showConfirmDialog(BaseActivity activity, int positiveLabel, int negativeLabel, int title, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, listener)
                .setNegativeButton(negativeLabel, null)
                .show();
    }
}
