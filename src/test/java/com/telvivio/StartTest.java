package com.telvivio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvivio.activities.MainActivity;
import com.telvivio.activities.SplashScreen;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the launcher opens the splash screen, which asks the request server, keeps the
 * server it names and, with no saved session, goes on to the welcome screen. Also README's start
 * command: it saves a picture of the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsWelcomeScreenAfterServerLookup() throws Exception {
        AppTestSupport.startServer();

        Activity splash = AppTestSupport.launch();
        assertTrue(splash instanceof SplashScreen);

        Activity welcome = AppTestSupport.followStart(splash);
        assertTrue(welcome instanceof MainActivity);
        TelviVioPreferences preferences = TelviVioPreferences.getInstance(welcome);
        assertTrue(preferences.getString("PREFERENCES_SERVER_URL").endsWith(":" + AppTestSupport.SERVER_PORT));

        File picture = AppTestSupport.screenshot(welcome, "start-screen.png");
        System.out.println("Start screen saved to " + picture);
    }
}
