package com.telvivio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.fragments.ChangeSchoolFragment;
import com.telvivio.fragments.HelpFragment;
import com.telvivio.fragments.NotificationListFragment;
import com.telvivio.fragments.SchoolAnnouncementsFragment;
import com.telvivio.fragments.SettingsFragment;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.DrawerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen as the app opens it after signing in: the first screen its rules pick, the
 * drawer and the screens its labels open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Each sub-entry follows its parent entry in drawer order, with two spaces in front of its
     * label. For example, "  My Profile" sits right after "Profiles".
     */
    private static List<String> labels(HomeActivity home) {
        List<String> labels = new ArrayList<>();
        for (DrawerModel item : home.drawerListData) {
            labels.add(item.getLabel());
            for (DrawerModel sub : item.getSubitems()) {
                labels.add("  " + sub.getLabel());
            }
        }
        return labels;
    }

    @Test
    public void parentStartsOnHelpAndReturnsWithinFiveMinutes() throws Exception {
        // A parent's first sign-in opens the help screens.
        ActivityController<HomeActivity> parent = AppTestSupport.signInHome("parent@telvivio.test", "parent123");
        assertTrue(AppTestSupport.shownFragment(parent.get()) instanceof HelpFragment);

        // A screen left less than five minutes ago comes back when the app is opened again.
        AppTestSupport.tapDrawer(parent.get(), "Settings");
        // The screen is paused and stopped, not destroyed, so Settings is the screen last left
        // when the launcher runs again. The splash then starts HomeActivity instead of the welcome
        // screen.
        parent.pause().stop();
        String next = AppTestSupport.followStartName(AppTestSupport.launch());
        assertEquals(HomeActivity.class.getName(), next);
        // The reopened home screen is built with no intent, so showing Settings can only come from
        // what the app kept, not from extras.
        HomeActivity reopened = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(AppTestSupport.shownFragment(reopened) instanceof SettingsFragment);
    }

    @Test
    public void schoolUserWithTwoSchoolsChoosesOneFirst() throws Exception {
        HomeActivity staff = AppTestSupport.signInHome("staff@telvivio.test", "staff123").get();
        // This account has two schools, so it starts on the school chooser. Going to Settings and
        // back through "Change School" checks that the drawer entry opens it too, not just the
        // first screen.
        assertTrue(AppTestSupport.shownFragment(staff) instanceof ChangeSchoolFragment);
        assertTrue(labels(staff).contains("Change School"));
        AppTestSupport.tapDrawer(staff, "Settings");
        AppTestSupport.tapDrawer(staff, "Change School");
        assertTrue(AppTestSupport.shownFragment(staff) instanceof ChangeSchoolFragment);
    }

    @Test
    public void schoolUserWithOneSchoolHasNoChangeSchool() throws Exception {
        HomeActivity school = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        // This account has one school, so the list has no "Change School" and no indented
        // sub-entries.
        assertEquals(Arrays.asList("Pickups Arriving", "Search Students", "Student Lists", "Attendance/Drop Offs",
                "Chats by Student", "Notifications", "School Announcements", "Settings", "Help", "Share", "Sign Out"),
                labels(school));
    }

    @Test
    public void drawerListsTheUsersEntriesAndOpensTheirScreens() throws Exception {
        HomeActivity parent = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        assertEquals(Arrays.asList("Dashboard", "Schedules", "Drop Off", "Profiles", "  My Profile",
                "  Adult Profiles", "  Vehicle Profiles", "School Chats", "Notifications",
                "School Announcements", "Settings", "Help", "Share", "Sign Out"), labels(parent));
        AppTestSupport.tapDrawer(parent, "Settings");
        assertTrue(AppTestSupport.shownFragment(parent) instanceof SettingsFragment);
        AppTestSupport.tapDrawer(parent, "Notifications");
        assertTrue(AppTestSupport.shownFragment(parent) instanceof NotificationListFragment);
        AppTestSupport.tapDrawer(parent, "School Announcements");
        assertTrue(AppTestSupport.shownFragment(parent) instanceof SchoolAnnouncementsFragment);
        AppTestSupport.tapDrawer(parent, "Help");
        assertTrue(AppTestSupport.shownFragment(parent) instanceof HelpFragment);

        AppTestSupport.tapDrawer(parent, "Sign Out");
        // tapDrawer has already run the looper, so the sign-in start is queued and is read without
        // waiting. Signing out leaves no session id in the preferences.
        assertEquals(LoginActivity.class.getName(), shadowOf(parent).getNextStartedActivity().getComponent().getClassName());
        assertNull(TelviVioPreferences.getInstance(parent).getString("PREFERENCES_SESSION_ID"));
    }

    @Test
    public void openingHomeWithoutASessionGoesToSignIn() throws Exception {
        // As tapping the pick-up notification after signing out does.
        AppTestSupport.startServer();
        // No sign-in happens in this test, so there is no session. The home screen finishes itself
        // during setup and starts the sign-in screen, despite the notification's extra.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("messageId", "129");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, notification).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.followStartName(home));
    }
}
