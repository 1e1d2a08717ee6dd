package com.telvivio.handlers;

import android.content.Intent;
import android.util.Log;

import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Profile;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

/**
 * Receives a profile load started by ProfileController. The profile is stored on the application
 * and in user preferences; then, when asked, the home screen opens and the current screen closes.
 * A failure is shown in the snackbar bound to layoutId and then onError runs.
 */
public class ProfileServiceHandler extends ServerCallbackListener {

    private final String TAG = "ProfileServiceHandler";
    private BaseActivity context;
    private int layoutId;
    private boolean openDashBoardOnSuccess;
    private boolean closeCurrentActivity;
    private Runnable onError;

    public ProfileServiceHandler(BaseActivity context, int layoutId, boolean openDashBoardOnSuccess,
                                 boolean closeCurrentActivity, DuplicateLoginHandler duplicateLoginHandler,
                                 Runnable onError) {
        super(duplicateLoginHandler);
        this.context = context;
        this.layoutId = layoutId;
        this.openDashBoardOnSuccess = openDashBoardOnSuccess;
        this.closeCurrentActivity = closeCurrentActivity;
        this.onError = onError;
    }

    @Override
    public void onSuccess(JsonObject json) {
        try {
            Profile profile = CommonFunction.getObjectFromJSON(json, Profile.class);

            // The user type is derived from the school count, as in UpdateProfileServiceHandler:
            // 0 schools gives PARENT, and any other count gives SCHOOL.
            profile.getUser().setUsertype((profile.getTotalSchool() == 0 ? TelviVioConstants.UserType.PARENT : TelviVioConstants.UserType.SCHOOL));
            ((TelviVioApplication) context.getApplication()).setProfile(profile);
            context.getUserPreferences().saveUserProfile(profile);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            onFailure(e.getMessage());
            return;
        }

        context.hideLoading();
        if (openDashBoardOnSuccess) {
            context.startActivity(new Intent(context, HomeActivity.class));
        }
        if (closeCurrentActivity) {
            context.finish();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        context.showMessageBar(layoutId, errorMessage, SnackbarUtility.MessageType.ERROR);
        if (onError != null) {
            onError.run();
        }
    }
}
