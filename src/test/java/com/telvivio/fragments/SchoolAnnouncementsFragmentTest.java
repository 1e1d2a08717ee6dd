/*
 * Drives a signed-in user's home screen to the School Announcements item and checks both outcomes.
 * A parent gets a web view whose last loaded address carries the session ID as a query parameter.
 * A staff user who first picks the school "Oak Ridge" gets an alert dialog instead, and the screen
 * already shown stays in place.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * School announcements: the page of the user's schools, or an alert where no school shows one.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolAnnouncementsFragmentTest {

    @Test
    public void parentSeesTheAnnouncementPage() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        home.switchFragmentTo("School Announcements");
        SchoolAnnouncementsFragment announcements = (SchoolAnnouncementsFragment) AppTestSupport.shownFragment(home);
        // The Robolectric shadow records the last URL handed to the WebView, so the address can be
        // compared as a plain string.
        String url = shadowOf((WebView) announcements.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/announcements?SessionID=1", url);
    }

    @Test
    public void schoolWithoutAnnouncementsShowsTheAlert() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("staff@telvivio.test", "staff123").get();
        // Right after sign-in the staff user is on the school chooser, which is why this cast
        // holds.
        ChangeSchoolFragment changeSchool = (ChangeSchoolFragment) AppTestSupport.shownFragment(home);
        // The list is built once the first school's logo has loaded.
        AppTestSupport.waitFor(() -> ((RecyclerView) changeSchool.getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        AppTestSupport.tapRow(changeSchool.getView().findViewById(R.id.recyclerView), "Oak Ridge");
        // Picking a school shows a dialog while it loads. The drawer is tapped only once no dialog
        // is left showing, so the latest dialog read below is the alert and not that loader.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        AppTestSupport.tapDrawer(home, "School Announcements");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.alert_school_announcements_disabled), message.getText().toString());
        // The refused item does not replace the arrivals list that is shown after the school was
        // chosen.
        assertTrue(AppTestSupport.shownFragment(home) instanceof PickupsArrivingListFragment);
    }
}
