/*
 * Holds process-wide state for the app: configuration read from manifest meta-data, the current
 * profile and vehicle, the unread message count, ride and subscription flags, and arrival tracking
 * objects. At startup it loads the meta-data, starts Flurry with the key found there, and, if a
 * session ID is stored, fetches the profile in the background once Firebase supplies a device
 * token. Most URL getters treat the stored meta-data strings as format templates and fill them, on
 * every call, with the server name and server URL read from preferences. Static helpers play
 * notification and pickup sounds, gated by preferences, and each kind of pickup sound is throttled
 * separately.
 */
package com.telvivio.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.logic.BadgeController;
import com.telvivio.models.entity.Profile;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Vehicle;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.state.ArrivalTimeState;
import com.telvivio.utilities.ui.state.ArrivalsManager;
import com.flurry.android.FlurryAgent;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelviVioApplication extends MultiDexApplication implements ITelviVioApplication {
    private static final String TAG = TelviVioApplication.class.getName();

    /**
     * Holds a format template, not a finished URL: getApiBaseUrl fills it with the server name and
     * server URL.
     */
    private String apiBaseUrl;
    private String requestServerUrl;
    private String googleApiUrl;
    private String pubNubPublishKey;
    private String pubNubSubscribeKey;
    private Profile profile;
    private Vehicle vehicle;
    private String defaultSupportMail;
    private String aboutURL;
    /**
     * Like apiBaseUrl, this and the other image and page URL fields hold templates that are
     * formatted on each read. The announcement and change-school templates also receive a session
     * ID.
     */
    private String studentImgURL;
    private String vehicleImgURL;
    private String parentImgURL;
    private String driversLicenseImgURL;
    private String announcementURL;
    private String GoogleApiKey;
    /**
     * Mirrored to the MESSAGES_COUNTER badge whenever it is set through setUnReadMessageCount.
     */
    private int unReadMessageCount = 0;
    private String activeFragment;
    private boolean isStudentChannelSubscribe = false;
    private boolean isRideStarted = false;
    /**
     * Created once with the application. clearArrivalsManager empties these objects rather than
     * replacing them.
     */
    private ArrivalTimeState arrivalsTimeState = new ArrivalTimeState();
    private ArrivalsManager arrivalsManager = new ArrivalsManager();
    private List<School> schools;
    /**
     * Seconds since the epoch, static and set at class load. A pickup sound requested within about
     * two seconds of that moment is therefore throttled, and the value is shared by all callers in
     * the process.
     */
    private static long lastPickupHasBegunSoundSeconds = System.currentTimeMillis() / 1000;
    private static long lastPickupHasArrivedSoundSeconds = System.currentTimeMillis() / 1000;
    private String flurryApiKey;
    private String changeSchoolImgURL;


    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        MultiDex.install(this);

        // Must run before initFlurry, which reads the Flurry key loaded here.
        readApplicationMetaData();

        initFlurry();

        String sessionID = getUserSession();
        // Without a stored session, no profile request is made, and profile stays null until a
        // setter assigns it.
        if (!"".equals(sessionID) && sessionID != null) {
            final Map<String, String> params = new HashMap<>();
            params.put("SessionID", sessionID);

            // Only a successful token fetch sends the request. No failure listener is attached, so
            // a failed token fetch leaves the profile unloaded.
            FirebaseMessaging.getInstance().getToken()
            .addOnSuccessListener(
                    token -> {
                        params.put("device_token", token);
                        // The response goes to profileServiceListener, a field defined near the
                        // end of this class.
                        UserServiceHandler.getInstance(this).profile(params, profileServiceListener);
                    });
        }
    }

    private void initFlurry() {
        // Flurry logs at verbose level and records uncaught exceptions. A session resumed within
        // 10 seconds continues the previous one.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10 * 1000)
                .withLogLevel(Log.VERBOSE)
                .build(this, getFlurryApiKey());
    }

    private String getServerName() {
        // Server name and URL are read from preferences on every call, so changing them changes
        // every templated URL on its next read.
        return TelviVioPreferences.getInstance(this).getString("PREFERENCES_SERVER");
    }

    private String getServerUrl() {
        return TelviVioPreferences.getInstance(this).getString("PREFERENCES_SERVER_URL");
    }

    private void readApplicationMetaData() {
        try {
            // metaData is null when the manifest declares none, and then every configuration field
            // stays null.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null) {
                setApiBaseUrl(metaData.getString("API_BASE_URL", null));
                setRequestServerUrl(metaData.getString("REQUEST_SERVER_URL", null));
                setPubNubPublishKey(metaData.getString("PUBNUB_PUBLISH_KEY", null));
                setPubNubSubscribeKey(metaData.getString("PUBNUB_SUBSCRIBE_KEY", null));
                setAboutURL(metaData.getString("DEFAULT_ABOUT_US_URL", null));
                setDefaultSupportMail(metaData.getString("DEFAULT_SUPPORT_EMAIL", null));
                setStudentImgURL(metaData.getString("APP_STUDENT_IMAGE_URL", null));
                setVehicleImgURL(metaData.getString("APP_VEHICLE_IMAGE_URL", null));
                setParentImgURL(metaData.getString("APP_PARENT_IMAGE_URL", null));
                setDriversLicenseImgURL(metaData.getString("APP_DRIVERS_LICENSE_IMAGE_URL", null));
                setAnnouncementURL(metaData.getString("APP_ANNOUNCEMENT_URL", null));
                // APP_ABOUT_URL overrides the DEFAULT_ABOUT_US_URL value set above when that key
                // is present.
                setAboutURL(metaData.getString("APP_ABOUT_URL", aboutURL));
                setGoogleApiUrl(metaData.getString("APP_GOOGLE_API_URL", null));
                setGoogleApiKey(metaData.getString("GOOGLE_API_KEY", null));
                setChangeSchoolImgURL(metaData.getString("APP_CHANGE_SCHOOL_IMAGE_URL", null));
                setFlurryApiKey(metaData.getString(("FLURRY_API_KEY"), null));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void setApiBaseUrl(final String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    @Override
    public void setRequestServerUrl(final String requestServerUrl) {
        this.requestServerUrl = requestServerUrl;
    }

    @Override
    public void setPubNubSubscribeKey(final String pubNubSubscribeKey) {
        this.pubNubSubscribeKey = pubNubSubscribeKey;
    }

    @Override
    public void setProfile(final Profile profile) {
        this.profile = profile;
    }

    @Override
    public void setVehicle(final Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public void setPubNubPublishKey(final String pubNubPublishKey) {
        this.pubNubPublishKey = pubNubPublishKey;
    }

    @Override
    public void setAboutURL(final String aboutURL) {
        this.aboutURL = aboutURL;
    }

    @Override
    public void setDefaultSupportMail(final String defaultSupportMail) {
        this.defaultSupportMail = defaultSupportMail;
    }

    @Override
    public void setStudentImgURL(final String studentImgURL) {
        this.studentImgURL = studentImgURL;
    }

    @Override
    public void setVehicleImgURL(final String vehicleImgURL) {
        this.vehicleImgURL = vehicleImgURL;
    }

    @Override
    public void setParentImgURL(final String parentImgURL) {
        this.parentImgURL = parentImgURL;
    }

    @Override
    public void setAnnouncementURL(final String announcementURL) {
        this.announcementURL = announcementURL;
    }

    @Override
    public void setGoogleApiUrl(String googleApiUrl) { this.googleApiUrl = googleApiUrl;    }

    @Override
    public void setGoogleApiKey(String googleApiKey) {
        GoogleApiKey = googleApiKey;
    }

    @Override
    public void setActiveFragment(String activeFragment) {
        this.activeFragment = activeFragment;
    }

    @Override
    public void playNotificationSound() {
        // Delegates to the static overload with the application context.
        playNotificationSound(getApplicationContext());
    }

    public static void playNotificationSound(Context context) {
        // When the sound preference is off, nothing is played and no player is created.
        if (TelviVioPreferences.getInstance(context).getSoundState()) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.tiny_steel_ball);
            // The player releases itself once playback ends, so each call creates and frees its
            // own MediaPlayer.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });

            mediaPlayer.start();
        }
    }

    public static void playNotificationSound(Context context, String code) {
        // Code "800" plays the pickup-begun sound and "801" the pickup-arrived sound. Any other
        // code, null included, plays the general notification sound.
        if ("800".equals(code)) {
            playPickupHasBegunSound(context);
        } else if ("801".equals(code)) {
            playPickupHasArrivedSound(context);
        } else {
            playNotificationSound(context);
        }
    }

    public static void playPickupHasBegunSound(Context context) {
        int pickupSounds = TelviVioPreferences.getInstance(context).getInt("PREFERENCES_PICKUP_SOUNDS");
        // A PREFERENCES_PICKUP_SOUNDS value of 1 allows both pickup sounds, 3 allows only this
        // one, and 2 allows only the arrived sound. Any other value silences both.
        if (pickupSounds == 1 || pickupSounds == 3) {
            // Works in whole seconds, so the difference must reach 2: with the last play at second
            // 100, a request at 101 is skipped and one at 102 plays. The timestamp is stored
            // before playPickupSound checks the sound preference, so muted requests still reset
            // the throttle.
            if (System.currentTimeMillis() / 1000 - lastPickupHasBegunSoundSeconds > 1) {
                lastPickupHasBegunSoundSeconds = System.currentTimeMillis() / 1000;
                playPickupSound(context, R.raw.sound_for_pickup_has_begun);
            }
        }
    }

    public static void playPickupHasArrivedSound(Context context) {
        int pickupSounds = TelviVioPreferences.getInstance(context).getInt("PREFERENCES_PICKUP_SOUNDS");
        if (pickupSounds == 1 || pickupSounds == 2) {
            // Uses the same throttle as the begun sound but its own timestamp, so a begun sound
            // and an arrived sound can play back to back.
            if (System.currentTimeMillis() / 1000 - lastPickupHasArrivedSoundSeconds > 1) {
                lastPickupHasArrivedSoundSeconds = System.currentTimeMillis() / 1000;
                playPickupSound(context, R.raw.sound_for_pickup_has_arrived);
            }
        }
    }

    public static void playPickupSound(Context context, int sound) {
        // This global sound switch is checked after the callers have already applied the
        // pickup-specific preference.
        if (TelviVioPreferences.getInstance(context).getSoundState()) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });

            mediaPlayer.start();
        }
    }

    @Override
    public void setUnReadMessageCount(final int unReadMessageCount) {
        // The badge is set before the field. Callers such as the chat handler read the count, add
        // one and write it back.
        BadgeController.getInstance(this).setBadge("MESSAGES_COUNTER", unReadMessageCount);
        this.unReadMessageCount = unReadMessageCount;
    }

    @Override
    public void setStudentChannelSubscribe(final boolean studentChannelSubscribe) {
        isStudentChannelSubscribe = studentChannelSubscribe;
    }

    @Override
    public void setFlurryApiKey(final String flurryApiKey) {
        this.flurryApiKey = flurryApiKey;
    }

    @Override
    public Profile getProfile() {
        return this.profile;
    }

    @Override
    public Vehicle getVehicle() {
        return this.vehicle;
    }

    @Override
    public String getPubNubPublishKey() {
        return this.pubNubPublishKey;
    }

    @Override
    public String getApiBaseUrl() {
        // Formats the template on each call with the server name as the first argument and the
        // server URL as the second. String.format ignores arguments beyond the template's
        // placeholders.
        return String.format(this.apiBaseUrl, getServerName(), getServerUrl());
    }

    @Override
    public String getRequestServerUrl(){
        return this.requestServerUrl;
    }

    @Override
    public String getPubNubSubscribeKey() {
        return this.pubNubSubscribeKey;
    }

    @Override
    public String getAboutURL() {
        return String.format(this.aboutURL, getServerName(), getServerUrl());
    }

    @Override
    public String getDefaultSupportMail() {
        return this.defaultSupportMail;
    }

    @Override
    public String getStudentImgURL() {
        return String.format(this.studentImgURL, getServerName(), getServerUrl());
    }

    @Override
    public String getVehicleImgURL() {
        return String.format(this.vehicleImgURL, getServerName(), getServerUrl());
    }

    @Override
    public String getParentImgURL() { return String.format(this.parentImgURL, getServerName(), getServerUrl()); }

    public String getDriversLicenseImgURL() {
        return String.format(this.driversLicenseImgURL, getServerName(), getServerUrl());
    }

    @Override
    public String getAnnouncementURL(String sessionId) { return String.format(this.announcementURL, getServerName(), getServerUrl(), sessionId); }

    @Override
    public String getGoogleApiUrl() {
        return googleApiUrl;
    }

    @Override
    public String getGoogleApiKey() {
        return GoogleApiKey;
    }

    @Override
    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    @Override
    public String getActiveFragment() {
        return activeFragment;
    }

    @Override
    public boolean isStudentChannelSubscribe() {
        return isStudentChannelSubscribe;
    }

    @Override
    public boolean getIsRideStarted() {
        return isRideStarted;
    }

    @Override
    public void setIsRideStarted(boolean isRideStarted) {
        this.isRideStarted = isRideStarted;
    }

    @Override
    public String getIdURL(final String userID, final String pickupID) {
        // The formatted base URL is prefixed directly, so it must end with a path separator. The
        // user ID names the folder and the pickup ID names the PNG file.
        return String.format("%smobile_v2/images/private_files/%s/ID/%s.png", getApiBaseUrl(), userID, pickupID);
    }

    @Override
    public String getFlurryApiKey() {
        return this.flurryApiKey;
    }

    /**
     * Serves the startup profile fetch in onCreate. As a field initializer it exists before
     * onCreate runs, and it passes null to its base class as the duplicate-login handler.
     */
    ServerCallbackListener profileServiceListener = new ServerCallbackListener(null) {
        @Override
        public void onSuccess(JsonObject json) {
            Profile profile = CommonFunction.getObjectFromJSON(json, Profile.class);
            // Unlike UpdateProfileServiceHandler, this neither sets the user type nor writes the
            // profile to preferences.
            setProfile(profile);
        }

        @Override
        public void onFailure(String errorMessage) {
        }

        @Override
        public boolean onDuplicateLogin(String errorMessage) {
            // Reports a duplicate login by returning true and takes no other action.
            return true;
        }
    };

    public String getUserSession() {
        // onCreate treats an empty or null value as having no session.
        return TelviVioPreferences.getInstance(this).getString("PREFERENCES_SESSION_ID");
    }

    public ArrivalsManager getArrivalsManager() {
        return arrivalsManager;
    }

    public ArrivalTimeState getArrivalTimeState() {
        return arrivalsTimeState;
    }

    public String getChangeSchoolImgURL(String sessionId) {
        // Formatted like getAnnouncementURL, with the session ID as the third argument.
        return String.format(this.changeSchoolImgURL, getServerName(), getServerUrl(), sessionId);
    }

    public void setChangeSchoolImgURL(String schoolImgURL) {
        this.changeSchoolImgURL = schoolImgURL;
    }

    /**
     * Empties the collections in place instead of replacing the objects, so references obtained
     * earlier from getArrivalsManager and getArrivalTimeState see the cleared state.
     */
    public void clearArrivalsManager() {
        if (arrivalsManager != null) {
            if (arrivalsManager.getArrivalsByParent() != null) {
                arrivalsManager.getArrivalsByParent().clear();
            }
            if (arrivalsManager.getArrivalsByStudent() != null) {
                arrivalsManager.getArrivalsByStudent().clear();
            }
        }
        if(arrivalsTimeState != null) { arrivalsTimeState.getArrivalsTimes().clear();}
    }

  @Override
   public void setDriversLicenseImgURL(String driversLicenseImgURL) {
        this.driversLicenseImgURL = driversLicenseImgURL;
    }
}
