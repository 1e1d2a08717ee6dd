/*
 * Loads the signed-in user's profile. It first asks Firebase Messaging for the device token, then
 * sends the session ID and that token to the user web service. A ProfileServiceHandler built at
 * construction time receives the response. The request goes out only after the token arrives; if
 * the token fetch fails, an error message bar is shown instead.
 */
package com.telvivio.logic;

import android.util.Log;

import com.telvivio.activities.BaseActivity;
import com.telvivio.handlers.ProfileServiceHandler;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class ProfileController {

    private BaseActivity context;
    private int layoutId;
    private final String TAG = "ProfileServiceHandler";
    private ProfileServiceHandler profileServiceListener;

    public ProfileController(BaseActivity context, final int layoutId,
                             final boolean openDashBoardOnSuccess,
                             final boolean closeCurrentActivity,
                             final Runnable onStartAssignmentsList) {
        this.context = context;
        this.layoutId = layoutId;
        profileServiceListener = new ProfileServiceHandler(context, layoutId, openDashBoardOnSuccess, closeCurrentActivity, null, onStartAssignmentsList);
    }

    public ProfileController(BaseActivity context, final int layoutId, final boolean openDashBoardOnSuccess) {
        // Shorthand that keeps the current activity open and passes no assignments-list callback.
        this(context, layoutId, openDashBoardOnSuccess, false, null);
    }

    public void loadProfile(String sessionID) {
        try {
            // Each call builds its own map, and the device token is added to it later inside the
            // success callback.
            final Map<String, String> params = new HashMap<>();
            params.put("SessionID", sessionID);

            // getToken is asynchronous, so loadProfile returns before the request is sent. The
            // catch below covers only this setup, not exceptions thrown inside the callbacks.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(
                            token -> {
                                params.put("device_token", token);
                                UserServiceHandler.getInstance((TelviVioApplication) context.getApplication()).profile(params, profileServiceListener);
                            })
                    .addOnFailureListener(e -> context.showMessageBar(layoutId, e.getMessage(), SnackbarUtility.MessageType.ERROR));

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
 }
