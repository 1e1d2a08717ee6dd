/*
 * Stand-in for Firebase Crashlytics (Google's crash-report service, which can't be reached
 * here): the app's breadcrumbs, custom keys and caught exceptions are accepted and written to
 * the device log under the tag "FirebaseCrashlytics"; nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** A breadcrumb that would be attached to the next report. */
    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    /** A caught exception that would be reported as a non-fatal issue. */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException (not sent)", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, "setCustomKey: " + key + " = " + value);
    }

    public void setCustomKey(String key, boolean value) {
        Log.d(TAG, "setCustomKey: " + key + " = " + value);
    }
}
