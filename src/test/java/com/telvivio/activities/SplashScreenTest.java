package com.telvivio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvivio.AppTestSupport;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * A saved sign-in resumes from the splash screen: within five minutes of the last screen the
 * profile is loaded again and the home screen opens; later, the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private String relaunchAfter(long minutesAway) throws Exception {
        LoginActivity login = AppTestSupport.openSignIn();
        AppTestSupport.signIn(login, "parent@telvivio.test", "parent123");
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(login);
        preferences.setString("LAST_ACTIVE_FRAGMENT", "Dashboard");
        preferences.setLong("LAST_ACTIVE_TIME", new Date().getTime() - minutesAway * 60 * 1000);
        login.finish();

        return AppTestSupport.followStartName(AppTestSupport.launch());
    }

    @Test
    public void recentSessionResumesAtHome() throws Exception {
        assertEquals(HomeActivity.class.getName(), relaunchAfter(2));
    }

    @Test
    public void staleSessionGoesToWelcome() throws Exception {
        assertEquals(MainActivity.class.getName(), relaunchAfter(6));
    }

    @Test
    public void unknownSessionGoesToWelcomeAndClosesTheSplash() throws Exception {
        LoginActivity login = AppTestSupport.openSignIn();
        AppTestSupport.signIn(login, "parent@telvivio.test", "parent123");
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(login);
        // A session the server does not know: it answers that the session has expired.
        preferences.setString("PREFERENCES_SESSION_ID", "no-such-session");
        preferences.setString("LAST_ACTIVE_FRAGMENT", "Dashboard");
        preferences.setLong("LAST_ACTIVE_TIME", new Date().getTime() - 2 * 60 * 1000);
        login.finish();

        Activity splash = AppTestSupport.launch();
        assertEquals(MainActivity.class.getName(), AppTestSupport.followStartName(splash));
        // Back from the welcome screen must not return to the splash and restore again.
        assertTrue(splash.isFinishing());
    }
}
