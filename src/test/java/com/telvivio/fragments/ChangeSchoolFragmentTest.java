/*
 * Signs in a staff user, picks two schools in turn from the Change School list and checks what
 * each pick leaves behind. It checks the stored selection, the profile's school binding on the
 * server, the drawer entries and, for the second school, which screen comes next. The first pick
 * waits on the preference and the drawer together, so the checks that follow run against a drawer
 * that has already changed.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.DrawerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing a school: it is stored, the drawer follows the school's settings and the next screen is
 * the one the school's settings pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeSchoolFragmentTest {

    /**
     * Scans the activity's drawer list for an entry whose label matches exactly. The test calls it
     * after each pick to see which features the chosen school turned on.
     */
    private static boolean hasEntry(HomeActivity home, String label) {
        for (DrawerModel item : home.drawerListData) {
            if (item.getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickedSchoolIsStoredAndDecidesWhatFollows() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("staff@telvivio.test", "staff123").get();
        ChangeSchoolFragment changeSchool = (ChangeSchoolFragment) AppTestSupport.shownFragment(home);

        // Oak Ridge uses neither drop-offs nor chats and shows no announcements.
        AppTestSupport.tapRow(changeSchool.getView().findViewById(R.id.recyclerView), "Oak Ridge");
        // Waits for both changes together because the preference and the drawer can update at
        // different moments. "2" is also the value the server must report as the profile's
        // SchoolBinding below.
        AppTestSupport.waitFor(() -> "2".equals(TelviVioPreferences.getInstance(home).getString("PREFERENCES_SELECTED_SCHOOL"))
                && !hasEntry(home, "Attendance/Drop Offs"));
        assertFalse(hasEntry(home, "Chats by Student"));
        assertEquals("2", AppTestSupport.post("user/profile", "SessionID",
                TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID"))
                .getAsJsonObject("User").get("SchoolBinding").getAsString());

        // Maple Grove uses both and shows its announcements next.
        home.switchFragmentTo("Change School");
        // The fragment is read again from the activity after the switch rather than reusing the
        // reference from the first pick.
        changeSchool = (ChangeSchoolFragment) AppTestSupport.shownFragment(home);
        RecyclerView schools = changeSchool.getView().findViewById(R.id.recyclerView);
        AppTestSupport.tapRow(schools, "Maple Grove");
        // Waiting on the next screen rather than the preference is what checks that Maple Grove's
        // settings choose the announcements screen. The drawer checks run after that switch.
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof SchoolAnnouncementsFragment);
        assertTrue(hasEntry(home, "Attendance/Drop Offs"));
        assertTrue(hasEntry(home, "Chats by Student"));
    }
}
