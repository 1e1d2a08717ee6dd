/*
 * Handles the server's reply to a profile update. On success it parses the JSON into a Profile and
 * marks the user as a parent when the profile lists no schools, or as a school user otherwise. It
 * then stores the profile JSON in user preferences and installs it on the application. On failure,
 * or if any of these steps throws, it shows a message bar on the given layout.
 */
package com.telvivio.handlers;

import android.util.Log;

import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Profile;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class UpdateProfileServiceHandler extends ServerCallbackListener {

    private final String TAG = "ProfileServiceHandler";

    private BaseActivity context;
    private int layoutId;

    /**
     * Duplicate-login handling is passed on to the ServerCallbackListener base class.
     */
    public UpdateProfileServiceHandler(BaseActivity context, int layoutId, DuplicateLoginHandler duplicateLoginHandler) {
        super(duplicateLoginHandler);
        this.context = context;
        this.layoutId = layoutId;
    }
    @Override
    public void onSuccess(JsonObject json) {
        try {

            Profile profile = CommonFunction.getObjectFromJSON(json, Profile.class);

            // For example, a profile with TotalSchool 0 becomes PARENT, and one with 3 becomes
            // SCHOOL.
            profile.getUser().setUsertype((profile.getTotalSchool() == 0 ? TelviVioConstants.UserType.PARENT : TelviVioConstants.UserType.SCHOOL));
            // The preference copy is written before the in-memory profile is replaced, so if the
            // write throws, the application keeps its previous profile.
            context.getUserPreferences().setObject("PREFERENCES_USER_DATA", new Gson().toJson(profile));
            ((TelviVioApplication) context.getApplication()).setProfile(profile);

        } catch (Exception e) {
            context.showMessageBar(layoutId, e.getMessage(), SnackbarUtility.MessageType.ERROR);
            Log.e(TAG, e.getMessage());
        }
    }
    @Override
    public void onFailure(String errorMessage) {
        // Server-reported failures use the INFO style, while local parsing errors above use ERROR.
        context.showMessageBar(layoutId, errorMessage, SnackbarUtility.MessageType.INFO);
    }
}
