/*
 * Turns a message and its type into a Material Snackbar on a view found in the activity. The
 * SnackbarMessage overload unpacks a message carried in an intent and hands it to the string
 * overload, which does all the work. The type decides both how long the bar stays and its
 * background colour.
 */
package com.telvivio.utilities.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telvivio.R;

/**
 * Shows a message bar at the bottom of the view with the given id, coloured by its type.
 */
public class SnackbarUtility {

    public enum MessageType {
        DEFAULT, INFO, ERROR, FORGET_PWD
    }

    /**
     * snackbarMessage must not be null, because it is read before the null checks in the other
     * overload.
     */
    public static void showMessageBox(Activity activity, int viewId, SnackbarMessage snackbarMessage) {
        showMessageBox(activity, viewId, snackbarMessage.getMessage(), snackbarMessage.getMessageType());
    }

    /**
     * Errors stay until dismissed; the other types go after a while. A missing view or an empty
     * message shows nothing.
     */
    public static void showMessageBox(Activity activity, int viewId, String message, MessageType messageType) {
        View view = activity != null ? activity.findViewById(viewId) : null;
        if (view == null || message == null || message.isEmpty()) {
            return;
        }
        // Only ERROR gets an indefinite bar, and that duration is also what later adds the OK
        // button.
        int duration = messageType == MessageType.ERROR ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
        final Snackbar snackbar = Snackbar.make(view, message, duration);
        int color;
        // messageType must be non-null here, because a switch on a null enum throws.
        switch (messageType) {
            case ERROR:
                color = R.color.snackbar_error;
                break;
            case INFO:
            // FORGET_PWD shares the info colour, and DEFAULT or any other type falls to the
            // default colour.
            case FORGET_PWD:
                color = R.color.snackbar_info;
                break;
            default:
                color = R.color.snackbar_default;
        }
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, color));
        // snackbar_text is the Material library's own message view. Five lines let long messages
        // wrap rather than being cut short.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setMaxLines(5);
        // An indefinite bar never goes by itself, so the OK action is its way to close.
        if (duration == Snackbar.LENGTH_INDEFINITE) {
            snackbar.setAction(R.string.label_ok, v -> snackbar.dismiss());
            snackbar.setActionTextColor(ContextCompat.getColor(activity, android.R.color.white));
        }
        snackbar.show();
    }
}
