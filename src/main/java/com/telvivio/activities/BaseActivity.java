/*
 * Base activity for the app's screens. onCreate sets up the layout, portrait mode, the toolbar,
 * Crashlytics keys and the in-memory profile, and shows a snackbar if the intent carries one. The
 * other methods fall into groups. A loading dialog is shared by all instances, and snackbar and
 * title helpers change the shared views. Permission results are passed on through EventBus.
 * Profile and session lookups fall back from the application object to preferences and log out
 * when both are empty. Inactivity logout is timed from the moment stamped in onStop. Login
 * responses are unpacked into preferences, and Play in-app updates are driven through a listener
 * registered in checkForUpdate and removed in onStop.
 */
package com.telvivio.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telvivio.R;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.fragments.FragmentFactory;
import com.telvivio.logic.BadgeController;
import com.telvivio.logic.LocationUpdateServiceController;
import com.telvivio.logic.ProfileController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Profile;
import com.telvivio.models.entity.User;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarMessage;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses give the layout through getLayoutResource. onCreate looks up R.id.action_bar in that
 * layout and passes it to setSupportActionBar before it uses the action bar. As a
 * DuplicateLoginHandler, every subclass logs out when the server reports a duplicate login.
 */
public abstract class BaseActivity extends AppCompatActivity implements ServerCallbackListener.DuplicateLoginHandler {

    public static final String TAG = BaseActivity.class.getCanonicalName();
    public static final String EXTRA_SNACKBAR_MESSAGE = "EXTRA_SNACKBAR_MESSAGE";
    /**
     * Request code passed to startUpdateFlowForResult and matched again in onActivityResult to
     * decide whether to retry the update check.
     */
    private static final int RC_APP_UPDATE = 11;
    /**
     * Static, so one dialog is shared by every BaseActivity instance. It stays tied to the
     * activity that first created it until hideLoading clears it.
     */
    private static volatile Dialog loadingBox;
    private boolean active = false;
    private TelviVioPreferences userPreferences = null;
    public Toolbar toolbar = null;
    /**
     * Stamped in onStop and read by checkAutoLogout to measure idle time. While it is null (before
     * the first onStop), auto logout never fires.
     */
    private Date lastActiveDate;
    private AppUpdateManager mAppUpdateManager;

    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Follows background (flexible) update progress. When the download finishes, it offers the
     * install through a snackbar. Once the update is installed, it unregisters itself; in every
     * other state it only logs.
     */
    InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED){
                        popupSnackbarForCompleteUpdate();
                    } else if (state.installStatus() == InstallStatus.INSTALLED){
                        if (mAppUpdateManager != null){
                            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                        }

                    } else {
                        Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
                    }
                }
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created first because onResume calls getAppUpdateInfo on this field without a null
        // check, and onCreate always runs before onResume.
        mAppUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Crash Analytics and Firebase Analytics
        FirebaseCrashlytics.getInstance()
                .setCustomKey("server", ((TelviVioApplication) getApplication()).getApiBaseUrl());
        // Together with the key above, this tags crash reports with the API base URL and the
        // stored account email. Both are read from state that exists before any screen content is
        // loaded.
        FirebaseCrashlytics.getInstance()
                .setCustomKey("account", TelviVioPreferences.getInstance(this).getUserEmail());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The layout has to be in place before findViewById looks up the toolbar below;
        // orientation is then locked to portrait for every subclass.
        setContentView(getLayoutResource());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //The shared preferences
        userPreferences = TelviVioPreferences.getInstance(this);

        //Load the current profile in the application
        restoreUserProfileFromSharedPref();

        //Getting the action bar
        this.toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because titles are drawn by the toolbar's own TextViews,
        // through setActivityTitle and setActivityTitleNormal.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A caller can put a SnackbarMessage under EXTRA_SNACKBAR_MESSAGE to have it shown as soon
        // as the screen opens. An extra of another Serializable type fails the cast, and the
        // message is then only logged.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getSerializable(EXTRA_SNACKBAR_MESSAGE) != null) {
            try {
                SnackbarMessage snackbarMessage
                        = (SnackbarMessage) getIntent().getExtras().getSerializable(EXTRA_SNACKBAR_MESSAGE);
                showMessageBar(snackbarMessage);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Abstract method used to return the resource id of the activity layout
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onDestroy() {
        // The shared dialog is cancelled and cleared while this window is still alive. Every
        // destroy of any subclass then stops the location update service.
        hideLoading();
        super.onDestroy();
        //Stop the location update service on destroy of the activity
        LocationUpdateServiceController.stopService(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up button behaves like the back key, so it gets the same reverse
        // transition as onBackPressed.
        onBackPressed();
        return true;
    }

    /**
     * Common call back for requesting OS permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Judging by the alert strings, codes 0, 2, 3 and 4 cover location, contacts, camera plus
        // storage, and notifications. A grant posts a PermissionsEvent with the request code on
        // the default EventBus, and a denial shows an explanatory alert. Any other code does
        // nothing beyond the call to super.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Location Access Permission Granted
                    EventBus.getDefault().post(new PermissionsEvent(requestCode, PackageManager.PERMISSION_GRANTED));
                } else {
                    AlertBoxUtility.showAlertBox(this,
                            getString(R.string.permission_location_access_title),
                            getString(R.string.permission_location_access_message),
                            null);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Contacts Access Permission Granted
                    EventBus.getDefault().post(new PermissionsEvent(requestCode, grantResults[0]));
                } else {
                    AlertBoxUtility.showAlertBox(this,
                            getString(R.string.permission_read_contacts_access_title),
                            getString(R.string.permission_read_contacts_access_message),
                            null);
                }
                break;
            case 3:
                // From Android 13 (TIRAMISU) the camera request expects two results, and below it
                // three. Each one must be granted; a shorter array counts as a denial and shows
                // the alert.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Camera And Storage Access Permission Granted
                        EventBus.getDefault().post(new PermissionsEvent(requestCode, PackageManager.PERMISSION_GRANTED));
                    } else {
                        AlertBoxUtility.showAlertBox(this,
                                getString(R.string.permission_camera_and_storage_access_title),
                                getString(R.string.permission_camera_and_storage_access_message),
                                null);
                    }
                } else {
                    if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        // Camera And Storage Access Permission Granted
                        EventBus.getDefault().post(new PermissionsEvent(requestCode, PackageManager.PERMISSION_GRANTED));
                    } else {
                        AlertBoxUtility.showAlertBox(this,
                                getString(R.string.permission_camera_and_storage_access_title),
                                getString(R.string.permission_camera_and_storage_access_message),
                                null);
                    }
                }
                break;
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Notification Permission Granted
                    EventBus.getDefault().post(new PermissionsEvent(requestCode, PackageManager.PERMISSION_GRANTED));
                } else {
                    // Here the alert's button also posts an event with PERMISSION_GRANTED, so
                    // subscribers receive an event for code 4 even after a denial, once the user
                    // dismisses the alert.
                    AlertBoxUtility.showAlertBox(this,
                            getString(R.string.permission_notification_title),
                            getString(R.string.permission_notification_message),
                            (dialog, which) -> {
                                EventBus.getDefault().post(new PermissionsEvent(requestCode, PackageManager.PERMISSION_GRANTED));
                            });
                }
                break;
        }
    }

    /**
     * Returns false without showing anything in two cases. One is when the activity is finishing
     * or destroyed, which also cancels any leftover shared dialog. The other is when there is no
     * network, which shows the no-internet snackbar instead. Otherwise it returns true once the
     * dialog exists and is showing.
     */
    public boolean showLoading(LoadingIndicator.IndicatorType indicatorType) {
        if (isFinishing() || isDestroyed()) {
            if (BaseActivity.loadingBox != null) {
                // The null test is repeated inside the lock because another thread may have
                // cleared the static field between the first check and entering the block.
                synchronized (BaseActivity.loadingBox) {
                    if (BaseActivity.loadingBox != null) {
                        BaseActivity.loadingBox.cancel();
                        BaseActivity.loadingBox = null;
                    }
                }
            }
            return false;
        }

        // showMessageBar calls hideLoading itself, so an indicator left from an earlier call is
        // dismissed along with the offline message.
        if (!isNetworkAvailable()) {
            showMessageBar(R.id.root_layout, getResources().getString(R.string.error_msg_no_internet_connection),
                    SnackbarUtility.MessageType.DEFAULT);
            return false;
        }
        Log.d("Loading:::::", "Loading Start");
        // An existing dialog is reused as it is. indicatorType only matters when a new one is
        // built, so showLoading(A) followed by showLoading(B) without hideLoading keeps A's
        // dialog.
        if (BaseActivity.loadingBox == null) {
            BaseActivity.loadingBox = LoadingIndicator.getCircleSpiner(BaseActivity.this, indicatorType);
        }
        if (BaseActivity.loadingBox != null) {
            // Calling show on a dialog that is already visible is skipped, so repeated calls only
            // show it once.
            if (!BaseActivity.loadingBox.isShowing()) {
                BaseActivity.loadingBox.show();
            }
        }
        return true;
    }

    /**
     * Clearing the field after cancel means the next showLoading builds a fresh dialog bound to
     * whichever activity calls it.
     */
    public void hideLoading() {
        if (BaseActivity.loadingBox != null) {
            synchronized (BaseActivity.loadingBox) {
                if (BaseActivity.loadingBox != null) {
                    BaseActivity.loadingBox.cancel();
                    BaseActivity.loadingBox = null;
                }
            }
        }
    }

    /***
     * Set Activity title using code specified target string and set passed string value
     *
     * @param activityTitle String
     */
    public void setActivityTitle(int activityTitle) {
        // The resource id is only resolved when a toolbar exists. The String overload reads
        // this.toolbar directly.
        if (this.toolbar != null) {
            setActivityTitle(getResources().getString(activityTitle));
        }
    }

    /***
     * Set Activity title using code specified target string and set passed string value
     *
     * @param activityTitle String
     */
    public void setActivityTitle(String activityTitle) {

        // The toolbar has two title views: bold activity_title and activity_title_normal. Showing
        // one hides the other. Here the normal view may be missing, but the bold one is used
        // without a null check.
        TextView toolbarNormal = this.toolbar.findViewById(R.id.activity_title_normal);
        if (toolbarNormal != null) {
            toolbarNormal.setVisibility(View.GONE);
        }

        TextView toolbarBold = this.toolbar.findViewById(R.id.activity_title);
        toolbarBold.setVisibility(View.VISIBLE);
        toolbarBold.setText(activityTitle);
    }

    /***
     * Set Activity title using code specified target string and set passed string value
     *
     * @param activityTitleNormal String
     */
    public void setActivityTitleNormal(String activityTitleNormal) {

        // Mirror of setActivityTitle: the bold view is optional and hidden, while
        // activity_title_normal must exist in the toolbar.
        TextView toolbarBold = this.toolbar.findViewById(R.id.activity_title);
        if (toolbarBold != null) {
            toolbarBold.setVisibility(View.GONE);
        }

        TextView toolbarNormal = this.toolbar.findViewById(R.id.activity_title_normal);
        toolbarNormal.setVisibility(View.VISIBLE);
        toolbarNormal.setText(activityTitleNormal);
    }

    /**
     * Hide the activity title view
     */
    public void hideActivityTitle() {
        // Both title views are optional here, so this can run on toolbars that hold only one of
        // them.
        TextView toolbarBold = this.toolbar.findViewById(R.id.activity_title);
        if (toolbarBold != null) {
            toolbarBold.setVisibility(View.GONE);
        }
        TextView toolbarNormal = this.toolbar.findViewById(R.id.activity_title_normal);
        if (toolbarNormal != null) {
            toolbarNormal.setVisibility(View.GONE);
        }
    }

    /***
     * Display Spinner
     *
     */
    public void displayActivitySpinner() {
        // The title is hidden first so the spinner takes its place in the toolbar. A layout
        // without the spinner just ends up with no title.
        hideActivityTitle();
        Spinner spinner = this.findViewById(R.id.activity_toolbar_spinner);
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every showMessageBar overload dismisses the shared loading dialog first, so an indicator is
     * not left running under an error or status message.
     */
    public void showMessageBar(int snackbarId, String message, SnackbarUtility.MessageType messageType) {
        hideLoading();
        SnackbarUtility.showMessageBox(this, snackbarId, message, messageType);
    }

    /**
     * Same as the overload above, with the snackbar anchored to R.id.root_layout.
     */
    public void showMessageBar(String message, SnackbarUtility.MessageType messageType) {
        hideLoading();
        SnackbarUtility.showMessageBox(this, R.id.root_layout, message, messageType);
    }

    /**
     * Takes a prepared SnackbarMessage; onCreate uses this form for the message passed in the
     * intent.
     */
    public void showMessageBar(SnackbarMessage snackbarMessage) {
        hideLoading();
        SnackbarUtility.showMessageBox(this, R.id.root_layout, snackbarMessage);
    }

    /**
     * Order matters here: clearUserDeviceToken reads the session id from the profile, so it must
     * run before the preferences and the in-memory profile are cleared below. The login screen
     * receives the message under "Message" and "messageId", and CLEAR_TOP with NEW_TASK plus
     * finish leave no earlier screen to return to.
     */
    public void logout(String childId_message, String messageId) {
        // The logout reason is written to the Crashlytics key "ClearStack" before anything is
        // cleared, so a later crash report shows why the session ended.
        FirebaseCrashlytics.getInstance().setCustomKey("ClearStack", String.format("Logout(%s)", childId_message));
        FragmentFactory.clearStack(this);
        clearAllPushNotifications();
        clearAppBadgeCounter();
        unsubscribePubNubChannels();
        clearUserDeviceToken();
        TelviVioPreferences.getInstance(this).clearSharedPref();
        ((TelviVioApplication) getApplication()).setProfile(null);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("Message", childId_message);
        intent.putExtra("messageId", messageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Drops every PubNub subscription held by the handler singleton so no further realtime
     * messages arrive for the departing user.
     */
    private void unsubscribePubNubChannels() {
        TelviVioApplication application = ((TelviVioApplication) getApplication());
        PubNubServiceHandler pubNubServiceHandler = PubNubServiceHandler.getInstance(application);
        pubNubServiceHandler.unsubscribeAll();
    }

    /**
     * With showAlert true, the fixed inactivity alert is shown and logout runs only when its
     * button is pressed. The text in childId_message goes to the login screen, not into the alert.
     */
    public void logout(String childId_message, boolean showAlert) {
        if (showAlert) {
            AlertBoxUtility.showAlertBox(this,
                    getString(R.string.alert_session_expired_inactivity),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout(childId_message);
                        }
                    });
        } else {
            logout(childId_message);
        }
    }

    public void logout(String childId_message) {
        // Passes a null messageId, so the login screen gets only the text message.
        logout(childId_message, null);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here just like a network that is not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public TelviVioPreferences getUserPreferences() {
        return this.userPreferences;
    }

    public TelviVioApplication getTelviVioApplication() {
        return (TelviVioApplication) getApplication();
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void OnDuplicateLoginError(String message) {
        logout(message);
    }

    /**
     * get Session Id
     *
     * @return Session Id
     */
    public String getSessionId() {
        // Goes through getLoggedInUser, so an empty stored user starts a logout and the session id
        // of an empty User is returned.
        return getLoggedInUser().getSessionID();
    }

    /**
     * Returns true only when it has just started a logout. Example: with a 300 s timeout, a stop
     * at 10:00:00 and a check at 10:05:10 give 310000 ms, which is 310 s, and 310 ≥ 300 logs out.
     * At 10:04:59 the value is 299 and the method returns false. The division truncates, so 299.9
     * s counts as 299.
     */
    public boolean checkAutoLogout() {
        if (lastActiveDate == null) {
            return false;
        }

        TelviVioApplication app
                = (TelviVioApplication) this.getApplication();

        // No auto logout on the "vn" server, nor for a parent login while a ride is started
        boolean isParentLogin = getLoggedInUser().isParentLogin();
        boolean isRideStarted = app.getIsRideStarted();

        //userType does not matter in this case.
        boolean isNoLogout = TelviVioPreferences.getInstance(this).getString("PREFERENCES_SERVER").equals("vn") ||
                (isParentLogin && isRideStarted);

        // get Auto Logout Time Out
        long autoLogoutSeconds = TelviVioPreferences.getInstance(this).contains("PREFERENCES_AUTOLOGOUT_SECONDS")
                ? TelviVioPreferences.getInstance(this).getLong("PREFERENCES_AUTOLOGOUT_SECONDS") : 0;

        // a time out of 0 disables auto logout
        if (autoLogoutSeconds == 0) {
            return false;
        }

        // The elapsed-time test only runs for sessions that are not exempt; exempt sessions always
        // return false.
        if (!isNoLogout) {
            long currentTimeStamp = new Date().getTime();
            long logoutTime = currentTimeStamp - lastActiveDate.getTime();
            if ((logoutTime / 1000) >= autoLogoutSeconds) {
                logout(getString(R.string.lbl_session_expired_inactivity), true);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * get Fetch Id
     *
     * @return FK User Id
     */
    public int getFkUserId() {
        // Like getSessionId and getUserType, this goes through getLoggedInUser and inherits its
        // logout on an empty user.
        return getLoggedInUser().getUserId();
    }

    public TelviVioConstants.UserType getUserType() {
        return getLoggedInUser().getUsertype();
    }

    /**
     * Get Profile Object
     *
     * @return Profile
     */
    public Profile getProfile() {
        // Prefers the profile held by the application. If that is missing or empty, the stored
        // profile is used and copied back into the application. If both are empty, a
        // session-expired logout starts with "0x100001" in the message, and a blank Profile is
        // returned so callers never get null.
        TelviVioApplication application = (TelviVioApplication) getApplication();
        if (application == null || application.getProfile() == null || application.getProfile().isEmpty()) {
            if (getUserPreferences() == null || getUserPreferences().getUserProfile() == null || getUserPreferences().getUserProfile().isEmpty()) {
                logout(String.format(getResources().getString(R.string.lbl_session_expired), "0x100001"));
                return new Profile();
            }
            if (application != null) {
                application.setProfile(getUserPreferences().getUserProfile());
            }
            return getUserPreferences().getUserProfile();
        }
        return application.getProfile();
    }

    /***
     * Get User Object
     *
     * @return User
     */
    public User getLoggedInUser() {
        // A null user is replaced by a new User, and an empty one starts a logout with "0x200001".
        // The user is returned either way, so callers can receive an empty User while the login
        // screen is being started.
        User user = getProfile().getUser() != null ? getProfile().getUser() : new User();

        if (user.isEmpty()) {
            logout(String.format(getResources().getString(R.string.lbl_session_expired), "0x200001"));
        }
        return user;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every back navigation in a subclass plays the reverse slide animation.
        overridePendingTransition(R.anim.activity_out_back, R.anim.activity_in_back);
    }

    public void displayBackButton() {
        // Uses the default listener below, which finishes the activity instead of calling
        // onBackPressed.
        displayBackButton(backButtonPressed);
    }

    /**
     * Finishes the activity and plays the same reverse animation as onBackPressed.
     */
    View.OnClickListener backButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.activity_out_back, R.anim.activity_in_back);
        }
    };

    public void displayBackButton(View.OnClickListener listener) {
        // The layout must contain icon_back_arrow, because it is made visible without a null
        // check.
        ImageView back_arrow = this.findViewById(R.id.icon_back_arrow);
        back_arrow.setVisibility(View.VISIBLE);
        back_arrow.setOnClickListener(listener);
    }

    @Override
    protected void onStop() {
        // Stamps when the screen left the foreground for checkAutoLogout, and saves the in-memory
        // profile to preferences so onResume or a new activity can restore it. The install
        // listener is removed here and is only added back by checkForUpdate.
        this.lastActiveDate = new Date();
        saveUserProfileToSharedPref();
        if (mAppUpdateManager != null){
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills in the application profile again if it was cleared while the activity was in the
        // background.
        restoreUserProfileFromSharedPref();

        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> {
                    // Only an immediate update that was already started is resumed here; new
                    // updates are offered only through checkForUpdate.
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                        // If an in-app update is already running, resume the update.
                        try {
                            mAppUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    this,
                                    RC_APP_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * PROFILE HANDLING
     */
    public void restoreUserProfileFromSharedPref() {
        // Never overwrites a profile that is already in memory; it only fills an empty slot from
        // preferences, and only when preferences hold one.
        if (getTelviVioApplication() != null && getTelviVioApplication().getProfile() == null
                && getUserProfileFromSharedPref() != null) {
            getTelviVioApplication().setProfile(getUserProfileFromSharedPref());
        }
    }

    private void saveUserProfileToSharedPref() {
        // Nothing is saved when there is no in-memory profile, so an earlier stored profile stays
        // as it is.
        if (getTelviVioApplication() != null && getTelviVioApplication().getProfile() != null
                && getUserPreferences() != null) {
            getUserPreferences().saveUserProfile(getTelviVioApplication().getProfile());
        }
    }

    private Profile getUserProfileFromSharedPref() {
        // Returns null before onCreate has assigned the preferences.
        if (getUserPreferences() != null) {
            return getUserPreferences().getUserProfile();
        }
        return null;
    }


    public void checkUserActivePickup(List<Integer> selectedStudents) {

        // A non-empty list marks the ride as started and stores the ids as CSV; for example [12,
        // 7] becomes "12,7". An empty list clears the status, stores "" (joining an empty list
        // gives an empty string) and stops the location service.
        if (selectedStudents.size() > 0) {
            //enter the id of the selected students to preferences
            getUserPreferences().setString("PREFERENCES_RIDE_STATUS", "PREFERENCES_RIDE_STARTED"); //handle ride Status:
            getUserPreferences().setString("PREFERENCES_SELECTED_STUDENTS", TextUtils.join(",", selectedStudents));

        } else {
            getUserPreferences().setString("PREFERENCES_RIDE_STATUS", ""); //handle ride Status:
            getUserPreferences().setString("PREFERENCES_SELECTED_STUDENTS", TextUtils.join(",", selectedStudents));
            LocationUpdateServiceController.stopService(this);
        }
    }

    /* **************************************** UTILITY METHODS ******************************* */
    public void onLoginSuccess(JsonObject jsonObject) {

        // Unpacks a login response into preferences. It stores the session id, the schools, the
        // vehicle flag and the email, then starts the profile load. Settings for a single school
        // follow, then per-school class and ASP lists, then the drop-off flag. SessionID and Email
        // are read with getAsString, and flags tied to one school come from the first entry of
        // Schools.
        Boolean showChat = true;
        ProfileController profileController = new ProfileController(this,
                R.id.root_layout,
                true);
        TelviVioPreferences.getInstance(this).setString("PREFERENCES_SESSION_ID",
                jsonObject.get("SessionID").getAsString());

        JsonArray schools = jsonObject.getAsJsonArray("Schools") != null ? jsonObject.getAsJsonArray("Schools")
                : new JsonArray();

        TelviVioPreferences.getInstance(this).saveUserSchools(schools);

        // The first school's VehiclePopulateFromAPI is stored as a boolean: 1 gives true and any
        // other number gives false.
        boolean vehiclePopulateFromAPI = schools.get(0).getAsJsonObject().get("VehiclePopulateFromAPI").getAsInt() == 1;
        TelviVioPreferences.getInstance(this)
                .setBoolean("PREFERENCES_VEHICLE_POPULATE_FROM_API", vehiclePopulateFromAPI);

        TelviVioPreferences.getInstance(this).setString("PREFERENCES_EMAIL",
                jsonObject.get("Email").getAsString());
        FirebaseCrashlytics.getInstance()
                .setCustomKey("account", jsonObject.get("Email").getAsString());

        // Profile loading starts with the new session id after the session, schools and email are
        // already in preferences.
        profileController.loadProfile(jsonObject.get("SessionID").getAsString());


        //editing pref details for: Selected school


        if (schools.size() == 1 || schools.size() == 0) {

            // With one school listed, it becomes the current and selected school; when several are
            // listed, neither value is set here.
            if (jsonObject.has("Schools")) {
                TelviVioPreferences.getInstance(this).setCurrentSchoolId(jsonObject.getAsJsonArray("Schools")
                        .get(0).getAsJsonObject().get("SchoolID").getAsString());
                TelviVioPreferences.getInstance(this)
                        .setString("PREFERENCES_SELECTED_SCHOOL", jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().get("SchoolID").getAsString());

                JsonObject schoolObject = jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject();
                // A school without pickupsForASPOnly is stored as "0".
                if (schoolObject.has("pickupsForASPOnly")) {
                    getUserPreferences().setOnlyAspSchool(schoolObject.get("pickupsForASPOnly").getAsString());
                } else {
                    getUserPreferences().setOnlyAspSchool("0");
                }

                TelviVioPreferences.getInstance(this)
                        .setSchoolAspEnabled(jsonObject.getAsJsonArray("Schools")
                                .get(0).getAsJsonObject().get("AspEnabled").getAsInt());

                // Chat starts enabled and is only turned off below. That check runs only when the
                // top-level response has an fRole key, and it then reads fRole and showChats from
                // the first school.
                TelviVioPreferences.getInstance(this)
                        .setBoolean("PREFERENCES_CHAT_ENABLED", showChat);
                // disable chat for a non-parent role (Role != 0) unless the school shows chats
                if (jsonObject.has("fRole")) {
                    if (jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().get("fRole").getAsInt() != 0) {
                        // if selected school has default enable chat
                        if (jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().get("showChats").getAsInt() != 1) {
                            showChat = false;
                            TelviVioPreferences.getInstance(this)
                                    .setBoolean("PREFERENCES_CHAT_ENABLED", showChat);
                        }
                    }
                }
                //checking if carline mode sorting is enabled for the school
                if (jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().has("CarlineSortingEnabled")) {
                    // When the school sends no CarlineSortingEnabled, null is saved so an earlier
                    // value does not carry over.
                    String CarlineSortingEnabled = jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().get("CarlineSortingEnabled").getAsString();
                    TelviVioPreferences.getInstance(this).saveCarlineSortingEnabled(CarlineSortingEnabled);
                } else {
                    TelviVioPreferences.getInstance(this).saveCarlineSortingEnabled(null);
                }
            }
        }

        if (jsonObject.has("Schools")) {
            // Both maps are keyed by SchoolID and get an entry for every school, with an empty
            // list when the field is absent or JSON null.
            Map<String, List<String>> schoolUsersAvailableClasses = new HashMap<>();
            Map<String, List<String>> schoolUsersAvailableAsps = new HashMap<>();
            for (JsonElement school : jsonObject.get("Schools").getAsJsonArray()) {
                String schoolId = school.getAsJsonObject().get("SchoolID").getAsString();
                List<String> classesArray = new ArrayList<>();
                if (school.getAsJsonObject().has("Classcsv")) {
                    // A JSON null prints as "null", which is how an explicit null is skipped.
                    // "3,4,5" gives ["3","4","5"], while an empty string gives one empty entry
                    // because split returns [""].
                    if (!school.getAsJsonObject().get("Classcsv").toString().equals("null")) {
                        String classcsv = school.getAsJsonObject().get("Classcsv").getAsString();
                        classesArray.addAll(Arrays.asList(classcsv.split(",")));
                    }
                }
                schoolUsersAvailableClasses.put(schoolId, classesArray);
                List<String> aspArray = new ArrayList<>();
                if (school.getAsJsonObject().has("AspIDs")) {
                    // AspIDs must be a JSON array, and each element is kept as its string form.
                    if (!school.getAsJsonObject().get("AspIDs").toString().equals("null")) {
                        JsonArray aspIDs = school.getAsJsonObject().get("AspIDs").getAsJsonArray();
                        for (JsonElement aspID : aspIDs) {
                            aspArray.add(aspID.getAsString());
                        }
                    }
                }
                schoolUsersAvailableAsps.put(schoolId, aspArray);

            }
            TelviVioPreferences.getInstance(this)
                    .setSchoolUsersAvailableClasses(schoolUsersAvailableClasses);
            TelviVioPreferences.getInstance(this)
                    .setSchoolUsersAvailableAsps(schoolUsersAvailableAsps);
            // The drop-off flag is reset to false first, then set to true only when the first
            // school has both useDropOffs and DropOffEnabled equal to 1.
            TelviVioPreferences.getInstance(this)
                    .setBoolean("PREFERENCES_DROP_OFF_ENABLED", false);
            int useDropOffs = jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().get("useDropOffs").getAsInt();
            if (useDropOffs == 1) {
                if (jsonObject.getAsJsonArray("Schools").get(0).getAsJsonObject().get("DropOffEnabled").getAsInt() == 1) {
                    TelviVioPreferences.getInstance(this)
                            .setBoolean("PREFERENCES_DROP_OFF_ENABLED", true);
                }
            }
        }
    }

    /**
     * Every callback here is empty, so nothing is done with the response to the token-clearing
     * request.
     */
    ServerCallbackListener clearUserDeviceTokenServiceListener = new ServerCallbackListener(null) {
        @Override
        public void onSuccess(JsonObject jsonResponse) {

        }

        @Override
        public boolean onDuplicateLogin(String message) {
            return true;
        }

        @Override
        public void onFailure(String message) {

        }
    };

    /**
     * The profile comes from the application, or from preferences if it is missing there. With no
     * usable user or an empty session id, it returns before both the server call and the Firebase
     * token deletion. Otherwise it sends the profile request with an empty device_token for that
     * session.
     */
    public void clearUserDeviceToken() {
        Profile profile = getTelviVioApplication().getProfile();
        if (profile == null || profile.isEmpty()) {
            profile = getUserProfileFromSharedPref();
        }
        if (profile == null || profile.isEmpty() || profile.getUser() == null || profile.getUser().isEmpty()) {
            return;
        }
        String sessionId = profile.getUser().getSessionID();
        if (sessionId.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("SessionID", sessionId);
        params.put("device_token", "");
        UserServiceHandler userServiceHandler = UserServiceHandler.getInstance(((TelviVioApplication) getApplication()));
        userServiceHandler.profile(params, clearUserDeviceTokenServiceListener);
        clearToken();
    }

    private void clearToken() {
        //delete the firebase token on a background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> FirebaseMessaging.getInstance().deleteToken());
        executor.shutdown();
    }


    public void clearAllPushNotifications() {
        NotificationManager manager
                = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // cancelAll removes every notification this app has posted.
            manager.cancelAll();
        }
    }

    public void clearAppBadgeCounter() {
        // Sets the ALERTS_COUNTER badge back to 0 so no unread count remains after logout.
        BadgeController.getInstance(this)
                .setBadge("ALERTS_COUNTER", 0);
    }


    public void checkForUpdate() {

        // The listener is registered before querying, so progress of a flexible download reaches
        // it. It stays registered until onStop or until the INSTALLED state.
        mAppUpdateManager.registerListener(installStateUpdatedListener);
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // An immediate update is chosen over a flexible one when both are allowed. If there is
            // no new update but an earlier flexible download is complete, only the install prompt
            // is shown.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            RC_APP_UPDATE); // if app update was canceled, checkForUpdate will get called again
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // download and install new version in the background
                try {
                    mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            RC_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
            } else {
                Log.e(TAG, "checkForAppUpdateAvailability: something else");
            }
        });
    }

    private void popupSnackbarForCompleteUpdate() {

        // LENGTH_INDEFINITE keeps the prompt up until it is acted on or replaced; the layout must
        // contain root_layout for the anchor.
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.root_layout),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("Install", view -> {
            if (mAppUpdateManager != null){
                // completeUpdate installs the downloaded flexible update.
                mAppUpdateManager.completeUpdate();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.app_green));
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed update flow runs checkForUpdate again, so the prompt comes back; a
        // successful result needs no further action here.
        if (requestCode == RC_APP_UPDATE) {
            if (resultCode == RESULT_CANCELED) {
                checkForUpdate();
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                checkForUpdate();
            }
        }
    }
}
