/*
 * Stand-in for UXCam (a session-recording service, which can't be reached here): nothing is
 * recorded or sent. startWithKey and logEvent are accepted and written to the device log under
 * the tag "UXCam"; a verification listener is told at once that verification failed, since the
 * service can't be reached, and there is no session URL.
 */
package com.uxcam;

import android.util.Log;

import java.util.Map;

public final class UXCam {

    private static final String TAG = "UXCam";

    private static final String VERIFICATION_FAILED_MESSAGE =
            "UXCam can't be reached: no session is recorded";

    private UXCam() {
    }

    public static void startWithKey(String appKey) {
        Log.i(TAG, "startWithKey (no session recorded): " + appKey);
    }

    public static void addVerificationListener(OnVerificationListener listener) {
        Log.i(TAG, "verification failed: " + VERIFICATION_FAILED_MESSAGE);
        listener.onVerificationFailed(VERIFICATION_FAILED_MESSAGE);
    }

    /** Always null: there is no recorded session to link to. */
    public static String urlForCurrentSession() {
        return null;
    }

    public static void logEvent(String eventName, Map<String, ?> properties) {
        Log.d(TAG, "logEvent (not sent): " + eventName + " " + properties);
    }
}
