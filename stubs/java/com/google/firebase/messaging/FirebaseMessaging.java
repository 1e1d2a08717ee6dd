/*
 * Stand-in for Firebase Cloud Messaging (Google's push service, which can't be reached here):
 * getToken answers a device token made once on the device and kept, and deleteToken drops it,
 * so the next getToken makes a new one. The token is held in memory and, once FirebaseApp
 * knows the app's context, kept in the app's SharedPreferences ("firebase_messaging"); a token
 * already kept there wins over one made before the context was known. No message is ever
 * pushed. The answers are real, already completed play-services Tasks.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final String PREFERENCES = "firebase_messaging";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private static String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            SharedPreferences preferences = preferences();
            String kept = preferences != null ? preferences.getString(KEY_TOKEN, null) : null;
            if (kept != null) {
                token = kept;
            } else {
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    Log.d(TAG, "made device token " + token);
                }
                if (preferences != null) {
                    preferences.edit().putString(KEY_TOKEN, token).apply();
                }
            }
            return Tasks.forResult(token);
        }
    }

    public Task<Void> deleteToken() {
        synchronized (FirebaseMessaging.class) {
            token = null;
            SharedPreferences preferences = preferences();
            if (preferences != null) {
                preferences.edit().remove(KEY_TOKEN).apply();
            }
            Log.d(TAG, "deleted device token");
            return Tasks.forResult(null);
        }
    }

    /** The app's preferences, or null while FirebaseApp has not been given a context. */
    private static SharedPreferences preferences() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialised) {
            return null;
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
