package com.telvivio.utilities.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinning wait indicator shown while a request runs, in the middle of the screen or at its
 * bottom right corner.
 */
public class LoadingIndicator {

    public enum IndicatorType {
        CENTER, RIGHT_BOTTOM
    }

    public static Dialog getCircleSpiner(Context context, IndicatorType indicatorType) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(indicatorType == IndicatorType.RIGHT_BOTTOM ? Gravity.BOTTOM | Gravity.END : Gravity.CENTER);
        }
        return dialog;
    }
}
