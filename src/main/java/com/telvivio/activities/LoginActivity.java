/*
 * Runs the sign-in screen and makes sure a backend server is chosen before any login is sent. When
 * no server is stored in preferences yet, it drops the cached service-handler singletons and asks
 * a lookup service, passing the device's UTC offset. The reply, or a fixed fallback on failure, is
 * stored, and only then is the UserServiceHandler obtained. Login validates email and password and
 * sends them through that handler. A redirect reply stores the migration server, rebuilds the
 * handlers and retries once; the back key and back button both go to MainActivity.
 */
package com.telvivio.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.common.validator.CompositeValidator;
import com.telvivio.common.validator.EmailValidator;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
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
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import java.util.TimeZone;

public class LoginActivity extends BaseActivity {

    /**
     * Stays null until a server is known; it is set in onCreate when a server is already stored,
     * in requestServerCallbackListener, or in repeatLogin.
     */
    private UserServiceHandler userServiceHandler = null;
    /**
     * The same Form lives for the whole activity, and each login click adds the email and password
     * fields to it again.
     */
    private Form loginForm = new Form();
    /**
     * Taken from the "Message" extra; it is never cleared, so it is shown again on every resume.
     */
    String message = null;

    private RequestServerServiceHandler requestServerServiceHandler = null;
    /**
     * Counts redirects followed through loginServerCallbackListener; only the first is followed,
     * later ones show an error.
     */
    private int redirectsCount = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String messageId = getIntent().getStringExtra("messageId");
        // Stores the "messageId" extra, or null when it is absent, so a value left over from an
        // earlier launch is overwritten either way.
        TelviVioPreferences.getInstance(LoginActivity.this).setString("messageId", messageId != null ? messageId : null);

        setActivityTitle(R.string.lbl_sing_in);

        // The server lookup runs only while no server name is stored. Once one is saved, later
        // launches skip straight to creating the user handler.
        if (TelviVioPreferences.getInstance(LoginActivity.this).getString("PREFERENCES_SERVER") == null) {
            requestServerServiceHandler = RequestServerServiceHandler.getInstance((TelviVioApplication) this.getApplication());

            // UTC offset in hours
            TimeZone tz = TimeZone.getDefault();
            // getRawOffset is in milliseconds and excludes daylight saving; dividing by 3,600,000
            // gives hours, e.g. 19,800,000 ms gives 5.5 and -18,000,000 ms gives -5.0, sent as
            // "5.5" or "-5.0".
            double offsetFromUtc = tz.getRawOffset() / (1000.0 * 60 * 60);

            // Every handler singleton is dropped before a server is chosen, so none keeps state
            // built for an earlier server.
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
            // Hidden again by requestServerCallbackListener on both success and failure.
            showLoading(LoadingIndicator.IndicatorType.CENTER);

            requestServerServiceHandler.requestServer("YOUR_API_KEY", String.valueOf(offsetFromUtc), requestServerCallbackListener);
        } else {
            // A server is already stored, so the handler can be obtained at once without a lookup.
            this.userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) this.getApplication());
        }

        findViewById(R.id.lbl_keep_me_logged_in).setOnClickListener(keepMeLoggedInListener);
        findViewById(R.id.lbl_forgot_password).setOnClickListener(forgetPasswordClickListener);
        findViewById(R.id.button_login).setOnClickListener(loginButtonListener);

        Intent intent = getIntent();
        if (intent != null) {
            message = intent.getStringExtra("Message");
        }

        displayBackButton(backButtonPressed);
        displayVersionName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (message != null) {
            this.showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    }

    View.OnClickListener keepMeLoggedInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the view's tag between "0" and "1" and picks the matching icon: "0" is
            // inactive, "1" is active. The tag must be set beforehand, since calling equals on a
            // null tag throws.
            v.setTag(v.getTag().equals("0") ? "1" : "0");
            ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(v.getTag().equals("0") ? R.drawable.icon_logged_in_inactive : R.drawable.icon_logged_in_active, 0, 0, 0);
        }
    };

    View.OnClickListener forgetPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, PasswordResetActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener loginButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Email must be non-empty and pass the email check; password only has to be non-empty.
            loginForm.addField(new Field((TextView)findViewById(R.id.email), new CompositeValidator(new RequiredValidator(), new EmailValidator()) , null));
            loginForm.addField(new Field((TextView)findViewById(R.id.password), new RequiredValidator(), null));
            if (loginForm.validate()) {
                showLoading(LoadingIndicator.IndicatorType.CENTER);
                userServiceHandler.login(((TextView)findViewById(R.id.email)).getText().toString(),
                        ((TextView)findViewById(R.id.password)).getText().toString(), loginServerCallbackListener);
            }
        }
    };

    /**
     * Handles a redirect. It saves the server from the response's "migrationServer" object and
     * clears every handler singleton. It then resends the same credentials through a fresh
     * handler. The retry uses redirectedLoginServerCallbackListener, whose onRedirect shows an
     * error instead of following a second redirect.
     */
    public void repeatLogin(JsonObject object) {
        // Reads migrationServer.Server and migrationServer.ServerUrl; if either is missing, Gson's
        // get returns null and the chained call throws.
        this.setServerUrl(object.get("migrationServer").getAsJsonObject().get("Server").getAsString(), object.get("migrationServer").getAsJsonObject().get("ServerUrl").getAsString());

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

        // The handler is obtained after the new server is stored and the singletons are cleared.
        this.userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) this.getApplication());
        // Reads the fields' current text again, so whatever is in the form at redirect time is
        // what gets resent.
        userServiceHandler.login(((TextView)findViewById(R.id.email)).getText().toString(),
                ((TextView)findViewById(R.id.password)).getText().toString(), redirectedLoginServerCallbackListener);
    }

    ServerCallbackListener loginServerCallbackListener = new ServerCallbackListener(LoginActivity.this) {

        @Override
        public void onSuccess(JsonObject object) {
            LoginActivity.this.onLoginSuccess(object);
        }

        @Override
        public void onFailure(String message) {
            LoginActivity.this.showMessageBar(R.id.root_layout, message, SnackbarUtility.MessageType.ERROR);
        }

        @Override
        public void onRedirect(JsonObject object) {
            // The counter goes up only after repeatLogin returns. Example: the first redirect
            // raises it from 0 to 1, so a redirect on a later login click shows the error instead.
            if (redirectsCount < 1) {
                repeatLogin(object);

                redirectsCount++;
            } else {
                LoginActivity.this.showMessageBar(R.id.root_layout, "Error while redirecting to the new server", SnackbarUtility.MessageType.ERROR);
            }
        }
    };

    ServerCallbackListener redirectedLoginServerCallbackListener = new ServerCallbackListener(LoginActivity.this) {

        @Override
        public void onSuccess(JsonObject object) {
            LoginActivity.this.onLoginSuccess(object);
        }

        @Override
        public void onFailure(String message) {
            LoginActivity.this.showMessageBar(R.id.root_layout, message, SnackbarUtility.MessageType.ERROR);
        }

        @Override
        public void onRedirect(JsonObject object) {
            // A redirect on the retried request is never followed again.
            LoginActivity.this.showMessageBar(R.id.root_layout, "Error while redirecting to the new server", SnackbarUtility.MessageType.ERROR);
        }
    };

    View.OnClickListener backButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToMainActivity();
        }
    };

    @Override
    public void onBackPressed() {
        // The hardware back key behaves the same as the on-screen back button.
        goToMainActivity();
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, any activities above an existing MainActivity are removed; finish then
        // also closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    ServerCallbackListener requestServerCallbackListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject object) {
            String server = "";
            String server_url = "";

            // Result 1 takes the name from "Server"; any other value falls back to
            // "DefaultServer". ServerUrl is read from the same key in both cases.
            if (object.get("Result").getAsInt() == 1) {
                server = object.get("Server").getAsString();
                server_url = object.get("ServerUrl").getAsString();
            } else {
                server = object.get("DefaultServer").getAsString();
                server_url = object.get("ServerUrl").getAsString();
            }

            setServerUrl(server, server_url);

            // Obtained only after setServerUrl, so the handler is created once the chosen server
            // is stored.
            userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) getApplication());

            hideLoading();
        }

        @Override
        public void onFailure(String message) {
            // When the lookup fails, fixed fallback values are stored so login can still go ahead,
            // and the error is then shown.
            String server = "pst";
            String server_url = "schoolapp.example";

            setServerUrl(server, server_url);

            userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) getApplication());

            hideLoading();
            showMessageBar(R.id.root_layout, message, SnackbarUtility.MessageType.ERROR);
        }
    };

    public void displayVersionName() {
        try {
            String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            // Shows the version name, a dash and the stored server name, e.g. "<version> - pst".
            // If no server is stored yet, string concatenation appends the word null.
            appVersion = appVersion + " - " + TelviVioPreferences.getInstance(getApplicationContext()).getString("PREFERENCES_SERVER");
            ((TextView)findViewById(R.id.textview_version_number)).setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are written together so the server name and its URL never disagree in
     * preferences.
     */
    private void setServerUrl(String server, String server_url) {
        TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", server);
        TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", server_url);
    }

}
