/*
 * Runs the parent's first-run help screens under Robolectric, with the default time zone shifted
 * so that the local hour is fixed. finishHelp sets that hour, signs in, swipes the first image,
 * presses next until the skip label reads Close, and taps it. Two tests then check which screen's
 * title this leads to at 8 and at 15. A third opens drop-off help from Settings and expects skip
 * to return there. The zone captured when the test object is made is put back after each test.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The help screens: a swipe or the next button moves through them, and skipping leaves for the
 * screen the hour of the day decides, or back to where they were opened from.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    /**
     * JUnit makes a new instance for each test method, so this holds the default zone as it was
     * before that test shifted it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A time zone in which it is now the given hour. */
    private static void setLocalHour(int hour) {
        // Reads the current hour in UTC, independent of the default zone being replaced.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour offset from -12 to +11 that turns the UTC hour into the wanted one.
        // For hour 8 at 20:00 UTC: floorMod(8 - 20 + 12, 24) - 12 = 0 - 12 = -12, and 20 - 12
        // gives 08:00.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // The %+d format always prints a sign, as in GMT-12 or GMT+5, which TimeZone.getTimeZone
        // reads as a custom offset.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.activity_title)).getText().toString();
    }

    /**
     * Sends down at x 600, move to 350 and up at 100, all at y 300 within 40 ms, as one leftward
     * drag of 500 pixels on the first panel image.
     */
    private static void swipeLeft(HelpFragment help) {
        long now = SystemClock.uptimeMillis();
        android.view.View image = help.getView().findViewById(R.id.first_panel_image);
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 300, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 350, 300, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private static HelpFragment finishHelp(int hour) throws Exception {
        setLocalHour(hour);
        // The hour must be set before sign-in, because the screen that skip leads to depends on
        // the hour the app reads.
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        HelpFragment help = (HelpFragment) AppTestSupport.shownFragment(home);
        TextView skip = help.getView().findViewById(R.id.skip_button);

        swipeLeft(help);
        // The swipe alone must move the index from 0 to 1.
        AppTestSupport.waitFor(() -> help.imageIndex == 1);
        // The next button goes on to the last screen, where skip reads Close.
        while (!skip.getText().toString().equals(home.getString(R.string.lbl_close))) {
            help.getView().findViewById(R.id.next_screen_image).performClick();
            AppTestSupport.waitFor(() -> true);
        }
        // When skip reads Close, the index must be the last position of idsArray.
        assertEquals(help.idsArray.length - 1, help.imageIndex);
        skip.performClick();
        return help;
    }

    @Test
    public void morningSkipGoesToDropOff() throws Exception {
        // At 8 local time, skip leads to the Drop Off screen.
        HelpFragment morning = finishHelp(8);
        assertEquals(morning.getString(R.string.title_activity_dropoff), title((HomeActivity) morning.getActivity()));
    }

    @Test
    public void afternoonSkipGoesToDashboard() throws Exception {
        // At 15 local time, skip leads to the dashboard.
        HelpFragment afternoon = finishHelp(15);
        assertEquals(afternoon.getString(R.string.title_activity_dashboard), title((HomeActivity) afternoon.getActivity()));
    }

    @Test
    public void dropOffHelpOpenedFromSettingsSkipsBackThere() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        home.switchFragmentTo("Settings");
        // Opens drop-off help from the Settings screen's link, so that skip has a screen to go
        // back to.
        AppTestSupport.shownFragment(home).getView().findViewById(R.id.tvDropoffHelp).performClick();
        HelpDropoffFragment help = (HelpDropoffFragment) AppTestSupport.shownFragment(home);
        help.getView().findViewById(R.id.skip_button).performClick();
        assertTrue(AppTestSupport.shownFragment(home) instanceof SettingsFragment);
    }
}
