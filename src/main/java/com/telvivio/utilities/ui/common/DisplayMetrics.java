/*
 * Converts dp to whole pixels and reads the screen height, both from the context's resource
 * display metrics.
 */
package com.telvivio.utilities.ui.common;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size and unit conversions.
 */
public class DisplayMetrics {

    public static int convertDpToPx(Context context, int dp) {
        // Math.round rounds half up, so 15 dp at density 1.5 gives 22.5, which becomes 23 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
