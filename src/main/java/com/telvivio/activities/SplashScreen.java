/*
 * Starts the app by choosing a backend server and then deciding where the user lands. Each
 * onResume sends the time zone offset to the request server. Its answer, or fixed fallback values,
 * goes to setServerUrl. On first run the values are simply stored. Otherwise checkMigrationEnabled
 * stores them tentatively, asks the school service whether migration is enabled, and may restore
 * the previous values. Every path ends in proceedOffSplashScreen, which clears the service handler
 * singletons. It then auto-logs in with saved credentials, reloads the profile for an active
 * session, or opens MainActivity after two seconds.
 */
package com.telvivio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.logic.ProfileController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Profile;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AdultServiceHandler;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.services.webservice.handlers.MorningAttendanceServiceHandler;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.services.webservice.handlers.RequestServerServiceHandler;
import com.telvivio.services.webservice.handlers.ScheduleServiceHandler;
import com.telvivio.services.webservice.handlers.SchoolServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.services.webservice.handlers.SupportServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.services.webservice.handlers.VehicleServiceHandler;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarMessage;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uxcam.OnVerificationListener;
import com.uxcam.UXCam;

import java.util.Date;
import java.util.TimeZone;

/**
 * This is the Splash Screen Activity
 *
 */
public class SplashScreen extends BaseActivity {
    private final String TAG = "SplashScreen";
    //Variables
    private UserServiceHandler userServiceHandler = null;
    /**
     * Rebuilt inside checkMigrationEnabled after the new server values are written.
     */
    private SchoolServiceHandler schoolServiceHandler = null;
    private RequestServerServiceHandler requestServerServiceHandler = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, the app is already running beneath it,
        // so the splash closes without repeating startup.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        getSupportActionBar().hide();
        enableUXCam();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs in onResume rather than onCreate, so the server choice is repeated every time this
		// screen comes back to the foreground.
		requestServerServiceHandler = RequestServerServiceHandler.getInstance((TelviVioApplication) getApplication());
        int timeZoneOffset = TimeZone.getDefault().getRawOffset();
        // Converts the raw offset in milliseconds to hours, which can be fractional. For example,
        // 19800000 ms becomes 5.5 and -18000000 ms becomes -5.0. getRawOffset excludes daylight
        // saving.
        double offsetInHours = (timeZoneOffset / 1000.0) / 60 / 60;
		requestServerServiceHandler.requestServer("YOUR_REQUEST_SERVER_KEY", String.valueOf(offsetInHours), requestServerCallbackListener);
	}


	/**
     * EnableUXCam
     */
    private void enableUXCam() {
        //Call to start UXCam session
        if (TelviVioPreferences.getInstance(getApplicationContext()).getBoolean("PREFERENCES_UXCAM_ENABLED")) {
            // Recording starts only when the stored preference is true, and the verification
            // listener below is also registered only in that case.
            UXCam.startWithKey("YOUR_UXCAM_APP_KEY");
        
        //Check UXCam session recording link in Firebase console
        UXCam.addVerificationListener(new OnVerificationListener() {
            @Override
            public void onVerificationSuccess() {
                //Log UXCam session URL in Crashlytics tab
                FirebaseCrashlytics.getInstance().setCustomKey("UXCam: Session Recording link", UXCam.urlForCurrentSession());
            }

            @Override
            public void onVerificationFailed(String message) {

            }
        });
        }
    }

	private void setServerUrl(String server, String serverUrl) {
		String sesionPref = TelviVioPreferences.getInstance(getApplicationContext()).getString("PREFERENCES_SERVER");
		// On first run, when no server is stored or it is empty, the response values are saved
		// directly and the migration check is skipped.
		if(sesionPref == null || sesionPref.isEmpty()) {
			TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", server);
			TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", serverUrl);
			proceedOffSplashScreen();
		} else {
			checkMigrationEnabled(server, serverUrl);
		}
	}

	private void checkMigrationEnabled(String server, String serverUrl) {
		// The previous values are kept so that the migration check can restore them.
		String savedServValue = TelviVioPreferences.getInstance(getApplicationContext()).getString("PREFERENCES_SERVER");
		String savedServUrlValue = TelviVioPreferences.getInstance(getApplicationContext()).getString("PREFERENCES_SERVER_URL");
		// The new values are written before SchoolServiceHandler is rebuilt, so the migration
		// query goes to the newly chosen server.
		TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", server);
		TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", serverUrl);

		// Prefers the selected school. If none is set, the first id from the stored list of the
		// user's schools is used.
		String schoolId = getUserPreferences().getString("PREFERENCES_SELECTED_SCHOOL");

		JsonArray schoolsJsonArray;
		if (schoolId == null) {
			schoolsJsonArray = TelviVioPreferences.getInstance(this).getArray("PREFERENCES_USER_SCHOOLS");
			if (schoolsJsonArray != null) {
				schoolId = String.valueOf(CommonFunction.getSchoolsIdsFromJsonArray(schoolsJsonArray).get(0));
			}
		}
		if(schoolId != null) {
			// Clearing the instance makes getInstance create a fresh handler after the new server
			// values are stored.
			SchoolServiceHandler.clearInstance();
			schoolServiceHandler = SchoolServiceHandler.getInstance((TelviVioApplication) getApplication());
			schoolServiceHandler.checkMigrationEnabled(schoolId, new ServerCallbackListener(this) {
				@Override
				public void onSuccess(JsonObject jsonObj) {
					// An absent key keeps the new server. A JSON null or the string "1" restores
					// the saved values. Any other value, such as "0", keeps the new server.
					if (jsonObj.has("migrationEnabled")) {
						if (jsonObj.get("migrationEnabled").isJsonNull()) {
							TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", savedServValue);
							TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", savedServUrlValue);
						} else if (jsonObj.get("migrationEnabled").getAsString().equals("1")) {
							TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", savedServValue);
							TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", savedServUrlValue);
						}
					}
					proceedOffSplashScreen();
				}

				@Override
				public void onFailure(String errorMessage) {
					// On failure the newly stored server stays in place and startup continues.
					proceedOffSplashScreen();
				}
			});
		} else {
			proceedOffSplashScreen();
		}
	}

	// result of the request server webservice call
	ServerCallbackListener requestServerCallbackListener = new ServerCallbackListener(this) {

		@Override
		public void onSuccess(JsonObject jsonObj) {
			String server;
			String serverUrl;
			// A Result of 1 takes the Server entry, and anything else takes DefaultServer.
			// ServerUrl is read in both branches.
			if (jsonObj.get("Result").getAsInt() == 1) {
				server = jsonObj.get("Server").getAsString();
				serverUrl = jsonObj.get("ServerUrl").getAsString();
			} else {
				server = jsonObj.get("DefaultServer").getAsString();
				serverUrl = jsonObj.get("ServerUrl").getAsString();
			}
			setServerUrl(server, serverUrl);
		}

		@Override
		public void onFailure(String errorMessage) {
			// When the request fails, fixed default values go through the same setServerUrl path
			// as a real answer.
			setServerUrl("pst", "app-server.example");
		}
	};


    /**
     * This method sets up the initial state of the activity.
     */

    private void proceedOffSplashScreen() {

        // Clearing handler instances so they are recreated with the current server URL
        AdultServiceHandler.clearInstance();
        ChatServiceHandler.clearInstance();
        MorningAttendanceServiceHandler.clearInstance();
        PickupServiceHandler.clearInstance();
        PubNubServiceHandler.clearInstance();
        ScheduleServiceHandler.clearInstance();
        SchoolServiceHandler.clearInstance();
        StudentServiceHandler.clearInstance();
        SupportServiceHandler.clearInstance();
        UserServiceHandler.clearInstance();
        VehicleServiceHandler.clearInstance();


        // Saved user data means the user was logged in before. The login is replayed if a password
        // is stored, and otherwise MainActivity opens after two seconds.
        JsonObject obj = getUserPreferences().getObject("PREFERENCES_USER_DATA");
        if (obj != null) {
            showLoading(LoadingIndicator.IndicatorType.RIGHT_BOTTOM);
            userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) getApplication());
            Profile profile = CommonFunction.getObjectFromJSON(obj, Profile.class);
            if (profile.getUser().getPassword() != null) {
                userServiceHandler.login(profile.getUser().getEmail(), profile.getUser().getPassword(), loginServerCallbackListener);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000L);
            }
        } else {
            String sessionId = getUserPreferences().getString("PREFERENCES_SESSION_ID");
            String rideStatus = getUserPreferences().getString("PREFERENCES_RIDE_STATUS");
            String lastActiveFragment = TelviVioPreferences.getInstance(this).getString("LAST_ACTIVE_FRAGMENT");
            long lastActiveTime = TelviVioPreferences.getInstance(this).getLong("LAST_ACTIVE_TIME");
            // An active session with a started ride reloads the profile whatever the time since
            // last use.
            if (sessionId != null && "PREFERENCES_RIDE_STARTED".equals(rideStatus)) {
                ProfileController controller = new ProfileController(this, R.id.root_layout, true, true,
                        onLoadProfileError);
                controller.loadProfile(sessionId);
            } else if (sessionId != null && lastActiveFragment != null && !"".equals(lastActiveFragment)) {
                // This threshold is in minutes, and it is compared with the elapsed time computed
                // on the next lines.
                final long returnTime = 5;
                Date curDate = new Date();
                // The elapsed time is converted from milliseconds to whole minutes by integer
                // division. For example, a last activity 3 minutes ago gives 3 < 5, so the profile
                // reloads. After 7 minutes, MainActivity opens instead.
                long msLastActiveTime = (curDate.getTime() - lastActiveTime) / 1000 / 60;
                if (msLastActiveTime < returnTime) {
                    ProfileController controller = new ProfileController(this, R.id.root_layout, true, true,
                            onLoadProfileError);
                    controller.loadProfile(sessionId);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000L);
                }
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000L);

            }
        }
    }

    ServerCallbackListener loginServerCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject jsonobject) {
            onLoginSuccess(jsonobject);
        }

        @Override
        public void onFailure(String errMsg) {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            // The login error reaches MainActivity as a snackbar extra, and the flags clear any
            // activities above it.
            intent.putExtra("EXTRA_SNACKBAR_MESSAGE", new SnackbarMessage(errMsg, SnackbarUtility.MessageType.ERROR));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onRedirect(JsonObject object) {
            // A redirect during auto-login is not followed. The loading indicator is hidden and
            // MainActivity opens.
            SplashScreen.this.hideLoading();
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    };

    /**
     * Given to ProfileController as the fallback when loading the profile fails, so startup still
     * lands on MainActivity.
     */
    Runnable onLoadProfileError = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

}
