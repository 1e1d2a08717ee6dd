/*
 * Lets a user ask for a password-reset email. A button click validates the email field and sends
 * it through a UserServiceHandler created in onCreate. On success, an alert naming the entered
 * address and a snackbar with the server's message are shown; a failure shows the server's error.
 * A redirect reply stores the migration server, rebuilds only the user handler and resends the
 * request once.
 */
package com.telvivio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.CompositeValidator;
import com.telvivio.common.validator.EmailValidator;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.BaseResponse;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

public class PasswordResetActivity extends BaseActivity {

    /**
     * Replaced by repeatResetPassword after a redirect, so later requests go through the rebuilt
     * handler.
     */
    private UserServiceHandler userServiceHandler = null;
    /**
     * Shared across clicks; each click adds the email field to it again.
     */
    private Form validationForm = new Form();
    private TextView email;

    /**
     * Counts redirects followed through resetPasswordListener; after the first one, any further
     * redirect shows an error.
     */
    private int redirectsCount = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_password_reset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button button = (Button) findViewById(R.id.button_password_reset);
        email = (TextView) findViewById(R.id.email);
        button.setOnClickListener(listener);

        setActivityTitle(R.string.lbl_forgot_password_cap);

        // Uses whatever server is stored when the screen opens.
        userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) this.getApplication());

        displayBackButton();
    }

    private void resetPasswordBtnClicked() {
        // The email must be non-empty and pass the email check before anything is sent.
        validationForm.addField(new Field((TextView)findViewById(R.id.email), new CompositeValidator(new RequiredValidator(), new EmailValidator()) , null));
        if (validationForm.validate()) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            userServiceHandler.forgetPassword(((TextView)findViewById(R.id.email)).getText().toString(), resetPasswordListener);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetPasswordBtnClicked();
        }
    };

    /**
     * Stores migrationServer.Server and ServerUrl, clears only the user handler singleton and gets
     * a new one. It then reruns the full click path, so the email is validated again and its
     * current text is resent.
     */
    public void repeatResetPassword(JsonObject object) {
        this.setServerUrl(object.get("migrationServer").getAsJsonObject().get("Server").getAsString(), object.get("migrationServer").getAsJsonObject().get("ServerUrl").getAsString());

        UserServiceHandler.clearInstance();

        this.userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) this.getApplication());

        resetPasswordBtnClicked();
    }

    ServerCallbackListener resetPasswordListener = new ServerCallbackListener(null) {
        @Override
        public void onSuccess(JsonObject object) {
            // The reply is parsed into a BaseResponse so its message can be shown alongside the
            // alert.
            BaseResponse response = CommonFunction.getObjectFromJSON(object, BaseResponse.class);
            // The entered address is read from the email field at reply time and formatted into
            // the confirmation text.
            AlertBoxUtility.showAlertBox(PasswordResetActivity.this, String.format(getString(R.string.lbl_check_your_email_reset_password), email.getText()), null);
            showMessageBar(R.id.root_layout, response.getMessage(), SnackbarUtility.MessageType.FORGET_PWD);
        }

        @Override
        public void onFailure(String message) {
            showMessageBar(R.id.root_layout, message, SnackbarUtility.MessageType.ERROR);
        }

        @Override
        public void onRedirect(JsonObject object) {
            // The same listener handles the retried request, so a second redirect finds the count
            // at 1 and shows the error instead.
            if (redirectsCount < 1) {

                repeatResetPassword(object);
                redirectsCount++;
            } else {
                showMessageBar(R.id.root_layout, "Error while redirecting to the new server", SnackbarUtility.MessageType.ERROR);
            }
        }
    };

    /**
     * Writes both preference keys together so the server name and URL stay matched.
     */
    private void setServerUrl(String server, String server_url) {
        TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", server);
        TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", server_url);
    }
}
