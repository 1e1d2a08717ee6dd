package com.telvivio.handlers;

import android.content.DialogInterface;

/**
 * Told which way a two-choice dialog was answered: isConfirmed is true for the positive button.
 */
public interface CustomDialogClickListener {
    void onButtonClick(DialogInterface dialog, int which, boolean isConfirmed);
}
