/*
 * Stand-in for Firebase Analytics (Google's analytics service, which can't be reached here):
 * events are accepted and written to the device log under the tag "FirebaseAnalytics"; nothing
 * is sent anywhere. getInstance is also where the stand-ins learn the app's context: it
 * initialises FirebaseApp, so FirebaseMessaging can keep its token in the app's preferences.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.initializeApp(context);
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent (not sent): " + name + " " + params);
    }
}
