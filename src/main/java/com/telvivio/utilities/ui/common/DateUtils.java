package com.telvivio.utilities.ui.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for values given as milliseconds since the epoch.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats a point in time with the given pattern, in the device's time zone.
     * Locale.US keeps the digits ASCII, because the "yyyy-MM-dd" dates go to the server as they
     * are.
     *
     * @param timeInMillis milliseconds since the epoch
     * @param pattern      a SimpleDateFormat pattern, e.g. "yyyy-MM-dd" or "hh:mm a"
     * @return the formatted date, e.g. "2024-03-01" or "03:15 PM"
     */
    public static String formatDate(long timeInMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date(timeInMillis));
    }
}
