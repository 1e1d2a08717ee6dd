/*
 * Drives the school's Attendance/Drop Offs screen, a ListView of MorningAttendance items, under
 * Robolectric. The first test narrows the list with the search box and the grade button, then
 * confirms one pupil's attendance from a row button and another's drop-off from the panel her row
 * opens. Each time it answers the confirmation dialog through answerYes and checks the server's
 * record through attendance. The second test checks the default order by drop-off time, the
 * drop-offs-only checkbox and the descending sort picked from the toolbar menu. position reads the
 * adapter rather than the laid-out views, so it sees every row the current filter keeps.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.models.entity.MorningAttendance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The school's morning: the expected pupils with their filters and search, an attendance and a
 * drop-off confirmed from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DropOffSchoolUserFragmentTest {

    /** The position of the pupil's row in the shown list, -1 when it is not shown. */
    private static int position(ListView list, String studentName) {
        // Walks every adapter item and compares the student's full name, so the first match wins;
        // -1 lets callers test for absence and compare positions to check order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MorningAttendance) list.getAdapter().getItem(i)).getStudent().getStudentFullName().equals(studentName)) {
                return i;
            }
        }
        return -1;
    }

    private static void answerYes() {
        // Waits until the newest dialog is an AppCompat AlertDialog that is showing, then presses
        // its positive button. A dialog of another type, or one already dismissed, keeps the wait
        // going.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The pupil's attendance as the server has it now. */
    private static JsonObject attendance(HomeActivity home, int attendanceId) {
        // Lists the attendances with the session the application itself holds, so the check sees
        // the server's records for the signed-in school user.
        for (JsonElement element : AppTestSupport.post("morning_attendance/list", "SessionID",
                ((com.telvivio.main.TelviVioApplication) home.getApplication()).getUserSession()).getAsJsonArray("MorningAttendances")) {
            // Matches on the numeric AttendanceID.
            if (element.getAsJsonObject().get("AttendanceID").getAsInt() == attendanceId) {
                return element.getAsJsonObject();
            }
        }
        // An id missing from the list fails the test here instead of returning null.
        throw new AssertionError("No attendance " + attendanceId);
    }

    @Test
    public void morningListFiltersAndConfirmsAttendanceAndDropOff() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("school@telvivio.test", "school123");
        HomeActivity home = controller.get();
        AppTestSupport.tapDrawer(home, "Attendance/Drop Offs");
        View screen = AppTestSupport.shownFragment(home).getView();
        ListView list = screen.findViewById(R.id.drop_off_list);
        // The list is hidden or has no adapter until its first load, and both are waited for.
        AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);

        // The Lee children: Chris in Grade 1 comes on foot, Dana in Grade 2 is dropped off.
        ((EditText) screen.findViewById(R.id.search_box)).setText("lee");
        // The search narrows the list to the two children the comment above names.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        screen.findViewById(R.id.btn_grade).performClick();
        ListView grades = screen.findViewById(R.id.grade_class_list);
        assertEquals(View.VISIBLE, grades.getVisibility());
        // Builds the view of the grade list's second entry (index 1) and clicks it; the wait then
        // expects that pupil as the only row, at position 0.
        grades.getAdapter().getView(1, null, grades).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && position(list, "Dana Lee") == 0);
        // A second tap on the grade button brings back both searched rows, so the grade filter is
        // off before the confirmations.
        screen.findViewById(R.id.btn_grade).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        // Chris's attendance, from his row's button.
        list.getAdapter().getView(position(list, "Chris Lee"), null, list).findViewById(R.id.btn_confirm_dropoff).performClick();
        answerYes();
        AppTestSupport.waitFor(() -> "Chris Lee's attendance has been confirmed.".equals(AppTestSupport.messageBar(home)));
        // On the server, attendance 12 now has Confirmed equal to 1.
        assertEquals(1, attendance(home, 12).get("Confirmed").getAsInt());

        // Dana's drop-off, from the panel her row opens; the school asks her parent to sign.
        list.getAdapter().getView(position(list, "Dana Lee"), null, list).performClick();
        View panel = screen.findViewById(R.id.confirm_dropoff_popup);
        // A row click opens the confirm panel, which names the adult bringing the child.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((android.widget.TextView) panel.findViewById(R.id.tv_adult_name)).getText().toString().contains("Robin Lee"));
        panel.findViewById(R.id.ib_confirm_dropoff).performClick();
        answerYes();
        AppTestSupport.waitFor(() -> String.valueOf(AppTestSupport.messageBar(home)).startsWith("Dana Lee's drop-off has been confirmed"));
        // After the school confirms, the server records DropOffStatus 2, while the parent test
        // looks for status 0 as waiting.
        assertEquals(2, attendance(home, 13).getAsJsonObject("DropOff").get("DropOffStatus").getAsInt());
        // The list reloads with both rows confirmed.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemViewType(position(list, "Dana Lee")) == 1
                && list.getAdapter().getItemViewType(position(list, "Chris Lee")) == 1);
        // Leaving the screen stops its reloads.
        controller.pause();
    }

    @Test
    public void dropOffsOnlyHidesPupilsOnFootAndTheOrderFollowsTheMenu() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("school@telvivio.test", "school123");
        HomeActivity home = controller.get();
        AppTestSupport.tapDrawer(home, "Attendance/Drop Offs");
        View screen = AppTestSupport.shownFragment(home).getView();
        ListView list = screen.findViewById(R.id.drop_off_list);
        AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);

        // Earliest drop-off first (Alex 08:05, Bella 08:07, Dana 08:10); Chris has none and comes last.
        assertTrue(position(list, "Alex Rivera") < position(list, "Bella Rivera") && position(list, "Bella Rivera") < position(list, "Dana Lee"));
        assertEquals(list.getAdapter().getCount() - 1, position(list, "Chris Lee"));
        screen.findViewById(R.id.checkbox_dropoffs_only).performClick();
        // With the checkbox on, the pupil without a drop-off leaves the list and one with a
        // drop-off stays.
        AppTestSupport.waitFor(() -> position(list, "Chris Lee") == -1 && position(list, "Dana Lee") >= 0);

        // The toolbar's second-to-last icon opens the sort popup.
        home.findViewById(R.id.icon_action_last_2).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the descending-time item instead of
        // touching a menu view.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_sort_by_descending_time));
        // The three timed pupils now appear in reverse order.
        AppTestSupport.waitFor(() -> position(list, "Dana Lee") < position(list, "Bella Rivera") && position(list, "Bella Rivera") < position(list, "Alex Rivera"));
        controller.pause();
    }
}
