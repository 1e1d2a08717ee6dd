/*
 * Each test goes from the welcome screen to sign-in, taps the forgotten-password label and types
 * the email on the reset screen. It then returns the message-bar text produced by the server's
 * answer, success or error alike.
 */
package com.telvivio.activities;

import static org.junit.Assert.assertEquals;

import com.telvivio.AppTestSupport;
import com.telvivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Asking for a password reset from the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private String reset(String email) throws Exception {
        LoginActivity login = AppTestSupport.openSignIn();
        login.findViewById(R.id.lbl_forgot_password).performClick();
        PasswordResetActivity reset = AppTestSupport.followStart(login);
        AppTestSupport.type(reset, R.id.email, email);
        reset.findViewById(R.id.button_password_reset).performClick();
        // messageBar gives null until the answer shows a snackbar, so this waits for it, up to
        // waitFor's twenty seconds.
        AppTestSupport.waitFor(() -> AppTestSupport.messageBar(reset) != null);
        return AppTestSupport.messageBar(reset);
    }

    @Test
    public void knownEmailGetsServerAnswer() throws Exception {
        assertEquals("A password reset link has been sent to parent@telvivio.test.", reset("parent@telvivio.test"));
    }

    @Test
    public void unknownEmailGetsServerError() throws Exception {
        assertEquals("No account was found for nobody@telvivio.test.", reset("nobody@telvivio.test"));
    }
}
