/*
 * Signs in as the school user against a local test server and walks the Search Students screen end
 * to end. It seeds a manual pick-up for student 2, filters by grade, by class and by typed name,
 * and opens a child's profile and pick-up history. After a parent session starts a pick-up for
 * student 1, it marks that child ready and checks the parent's notification. The helpers read rows
 * straight from the RecyclerView's laid-out children, or build ListView lines from the adapter, so
 * checks see what the screen holds. Later steps rely on the screen state left by earlier ones, so
 * their order matters.
 */
package com.telvivio.fragments;

import static com.telvivio.fragments.PickupsArrivingListFragmentTest.notified;
import static com.telvivio.fragments.PickupsArrivingListFragmentTest.session;
import static com.telvivio.fragments.PickupsArrivingListFragmentTest.startPickup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Search Students as school@telvivio.test: by name, grade and class; a child's profile and
 * pick-up history; telling the driver a child is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStudentsFragmentTest {

    /** The names the student list shows. */
    private static List<String> names(RecyclerView list) {
        // Children exist only after layout, and only laid-out rows are read, so a name in a row
        // that is not laid out would be missed.
        AppTestSupport.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.student_name)).getText().toString());
        }
        return names;
    }

    /** Taps the grade or class line with this text. */
    private static void tapLine(ListView lines, String text) {
        ListAdapter adapter = lines.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each line is built fresh from the adapter with no recycled view, so a line not yet
            // on screen can still be found and clicked.
            View line = adapter.getView(i, null, lines);
            if (((TextView) line.findViewById(R.id.text_line)).getText().toString().equals(text)) {
                line.performClick();
                // The condition is already true, so this wait ends at its first check, after
                // whatever waitFor does before checking.
                AppTestSupport.waitFor(() -> true);
                return;
            }
        }
        // Failing here names the missing text, instead of letting later asserts fail for an
        // unclear reason.
        throw new AssertionError("No line shows " + text);
    }

    @Test
    public void findsStudentsOpensProfileAndHistoryAndMarksAChildReady() throws Exception {
        // The server must be up before session and post are called, since both send requests to
        // it.
        AppTestSupport.startServer();
        String school = session("school@telvivio.test", "school123");
        // Bella was picked up once by a named driver, for her history.
        AppTestSupport.post("mobile_v2/pickup/manual", "SessionID", school, "StudentID", "2", "DriverName", "Sam Driver");
        // The expected history length is read from the server itself, so the list check below does
        // not depend on how many pick-ups the fixture already holds.
        int pickups = AppTestSupport.post("mobile_v2/pickup/history", "SessionID", school, "StudentID", "2").get("Count").getAsInt();

        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        AppTestSupport.tapDrawer(home, "Search Students");
        SearchStudentsFragment search = (SearchStudentsFragment) AppTestSupport.shownFragment(home);
        RecyclerView students = search.getView().findViewById(R.id.student_list);
        ListView lines = search.getView().findViewById(R.id.item_list);
        // The loading indicator stays until both the students and the school's arrivals are in.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // By grade, then by class.
        search.getView().findViewById(R.id.btn_grade).performClick();
        // Exactly two grade lines are expected. Waiting for that count ensures the adapter is
        // filled before tapLine searches it.
        AppTestSupport.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        tapLine(lines, "Grade 2");
        // Grade 2 keeps Bella and drops Alex; the class filter below must do the reverse for Grade
        // 1 - 1A.
        assertTrue(names(students).contains("Bella Rivera") && !names(students).contains("Alex Rivera"));
        search.getView().findViewById(R.id.btn_clase).performClick();
        tapLine(lines, "Grade 1 - 1A");
        assertTrue(names(students).contains("Alex Rivera") && !names(students).contains("Bella Rivera"));

        // By name, and Bella's profile with her pick-up history.
        ((EditText) search.getView().findViewById(R.id.search_box)).setText("bel");
        // Lowercase "bel" matching only "Bella Rivera" shows the name filter ignores case and
        // leaves exactly one row.
        assertEquals(List.of("Bella Rivera"), names(students));
        AppTestSupport.tapRow(students, "Bella Rivera");
        ChildSchoolProfileFragment profile = (ChildSchoolProfileFragment) AppTestSupport.shownFragment(home);
        assertEquals("Bella", ((TextView) profile.getView().findViewById(R.id.child_first_name)).getText().toString());
        profile.getView().findViewById(R.id.rideshare_pickup).performClick();
        // The history screen is not shown at once after the click, so the test waits for it before
        // reading its list.
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof PickupHistoryList);
        ListView history = AppTestSupport.shownFragment(home).getView().findViewById(R.id.list_view);
        assertEquals(pickups, history.getAdapter().getCount());
        // The first history row, built from the adapter, must carry this staff name.
        assertEquals("Sam Taylor", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.school_staff_name)).getText().toString());

        // Alex's parent is on the way: the school tells the parent he is ready.
        home.getSupportFragmentManager().popBackStackImmediate();
        // Two pops undo the history screen and then the profile, returning to the search fragment.
        home.getSupportFragmentManager().popBackStackImmediate();
        SearchStudentsFragment again = (SearchStudentsFragment) AppTestSupport.shownFragment(home);
        String parent = session("parent@telvivio.test", "parent123");
        // The parent's pick-up for student 1 is started on the server while the search screen is
        // open, so only the search's polling can bring it into view.
        startPickup(parent, "1");
        RecyclerView list = again.getView().findViewById(R.id.student_list);
        ((EditText) again.getView().findViewById(R.id.search_box)).setText("alex");
        // The search's poll marks Alex's pick-up; his row then opens the pick-up's panel.
        AppTestSupport.waitFor(() -> tapIfShown(list, "Alex Rivera"));
        // Tapping a row with a pick-up under way opens the overlay panel rather than a profile.
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.overlay_panel).getVisibility());
        again.getView().findViewById(R.id.parent_details).findViewById(R.id.btn_child_ready).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation is sent in the background. The message bar text is awaited before
        // checking the parent's side.
        AppTestSupport.waitFor(() -> home.getString(R.string.msg_child_ready_sent).equals(AppTestSupport.messageBar(home)));
        // The notification text checked for the parent is built from the child's full name.
        assertTrue(notified(parent, "Alex Rivera is ready for pick-up."));
    }

    /** Taps the student's row once the search shows it with a pick-up under way. */
    private static boolean tapIfShown(RecyclerView list, String name) {
        // Layout runs on every poll so newly bound rows and their progress markers are read.
        AppTestSupport.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.student_name)).getText().toString().equals(name)
                    && row.findViewById(R.id.pickup_progress).getVisibility() == View.VISIBLE) {
                row.performClick();
                return true;
            }
        }
        return false;
    }
}
