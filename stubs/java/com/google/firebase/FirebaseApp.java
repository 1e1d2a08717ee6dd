/*
 * Stand-in for FirebaseApp (the Firebase SDK's per-process set-up, which the real SDK makes at
 * start-up from the app's google-services settings): here it only holds the application
 * context, so FirebaseMessaging can keep its token in the app's SharedPreferences. It is
 * initialised by FirebaseAnalytics.getInstance(context), the first Firebase call the app makes
 * with a context. Unlike the real one, initialising again with another application (a new
 * Robolectric test in the same sandbox) replaces the held context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseApp(applicationContext);
        }
        return instance;
    }

    /** Throws IllegalStateException before initializeApp, as the real one does. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
