/*
 * Signs in through the login screen as each user type and checks what a sign-in leaves behind,
 * along with two refused attempts. assertSignedInAs holds the shared checks: the next intent
 * targets the home screen, the application's profile carries the email and user type, and the
 * saved session ID equals the profile's. A wrong password must bring the server's wording to the
 * message bar and save no session. An empty email must be stopped by a field error before any
 * dialog appears.
 */
package com.telvivio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing in from the welcome screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Each check reads a different store: the intent, the in-memory profile on the application,
     * and preferences. A sign-in that updated only some of them fails here.
     */
    private void assertSignedInAs(LoginActivity login, String email, String password, TelviVioConstants.UserType type) {
        Intent next = AppTestSupport.signIn(login, email, password);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        TelviVioApplication application = (TelviVioApplication) login.getApplication();
        assertEquals(email, application.getProfile().getUser().getEmail());
        assertEquals(type, application.getProfile().getUser().getUsertype());
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(login);
        assertEquals(application.getProfile().getUser().getSessionID(), preferences.getString("PREFERENCES_SESSION_ID"));
        assertNotNull(preferences.getUserProfile());
    }

    @Test
    public void parentSignsIn() throws Exception {
        assertSignedInAs(AppTestSupport.openSignIn(), "parent@telvivio.test", "parent123", TelviVioConstants.UserType.PARENT);
    }

    @Test
    public void schoolUserSignsIn() throws Exception {
        assertSignedInAs(AppTestSupport.openSignIn(), "school@telvivio.test", "school123", TelviVioConstants.UserType.SCHOOL);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = AppTestSupport.openSignIn();
        AppTestSupport.type(login, R.id.email, "parent@telvivio.test");
        AppTestSupport.type(login, R.id.password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        // The answer arrives asynchronously, so the bar is polled until it shows text, and only
        // then is its exact wording compared.
        AppTestSupport.waitFor(() -> AppTestSupport.messageBar(login) != null);
        assertEquals("The email or password is incorrect.", AppTestSupport.messageBar(login));
        // A refused sign-in must leave no session ID saved.
        assertNull(TelviVioPreferences.getInstance(login).getString("PREFERENCES_SESSION_ID"));
    }

    @Test
    public void emptyEmailIsRefusedByTheForm() throws Exception {
        LoginActivity login = AppTestSupport.openSignIn();
        AppTestSupport.type(login, R.id.password, "parent123");
        login.findViewById(R.id.button_login).performClick();
        assertNotNull(((TextView) login.findViewById(R.id.email)).getError());
        // The loading indicator goes up only when a request is sent.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
