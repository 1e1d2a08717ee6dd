/*
 * Drives the parent's Drop Off screen under Robolectric and posts the school's own calls to the
 * server through AppTestSupport.post, so one test plays both sides of a drop-off. It waits for the
 * list to hold two rows, then uses the school's session to find a drop-off of adult id 101 that is
 * still at status 0. It confirms that drop-off from the school side, signs on the parent's screen,
 * and finally cancels it. After each step it polls the matching row's time text until it shows the
 * new state. The rowText helper reads only laid-out rows, so it is always called inside waitFor
 * rather than read once.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The parent's Drop Off screen shows today's drop-off of each child and follows the school's
 * confirmation and cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class DropOffFragmentTest {

    /**
     * Lays the list out first so that its child views exist, then scans only the attached
     * children, not the whole adapter, so a row outside the laid-out area is treated like a
     * missing one.
     */
    private static String rowText(RecyclerView list, String name) {
        AppTestSupport.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.child_name)).getText().toString().equals(name)) {
                // Returns the text of the time view in the row whose name view matches exactly,
                // and never the name itself.
                return ((TextView) row.findViewById(R.id.dropoff_time)).getText().toString();
            }
        }
        // The empty string makes the callers' endsWith checks false for any non-empty suffix, so
        // waitFor keeps polling until the row appears.
        return "";
    }

    @Test
    public void dropOffStateFollowsTheSchool() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("parent@telvivio.test", "parent123");
        HomeActivity home = controller.get();
        home.switchFragmentTo("Drop Off");
        DropOffFragment dropOff = (DropOffFragment) AppTestSupport.shownFragment(home);
        assertEquals(home.getString(R.string.title_activity_dropoff), ((TextView) home.findViewById(R.id.activity_title)).getText().toString());
        RecyclerView list = dropOff.getView().findViewById(R.id.recycler_view);
        // Both rows must be loaded before any row text is read, or rowText would only return empty
        // strings.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // One of the parent's drop-offs of today still waiting for the school (other tests of the
        // run may have confirmed or cancelled the others).
        String school = AppTestSupport.post("user/login", "Email", "school@telvivio.test", "Password", "school123").get("SessionID").getAsString();
        // Stays null if no attendance matches; the Student lookup below then throws, and the test
        // fails there.
        JsonObject waiting = null;
        // Each match overwrites the previous one, so the last waiting drop-off in the server's
        // list order is the one used.
        for (JsonElement element : AppTestSupport.post("morning_attendance/list", "SessionID", school).getAsJsonArray("MorningAttendances")) {
            JsonObject attendance = element.getAsJsonObject();
            // An attendance counts only when DropOff is present and is a JSON object rather than
            // JSON null, its AdultID is 101 and its DropOffStatus is 0.
            if (attendance.has("DropOff") && attendance.get("DropOff").isJsonObject()
                    && attendance.getAsJsonObject("DropOff").get("AdultID").getAsInt() == 101
                    && attendance.getAsJsonObject("DropOff").get("DropOffStatus").getAsInt() == 0) {
                waiting = attendance;
            }
        }
        // The row is matched by the student's Username, the same text rowText compares with the
        // row's name view.
        String name = waiting.getAsJsonObject("Student").get("Username").getAsString();
        AppTestSupport.waitFor(() -> rowText(list, name).endsWith("waiting for the school"));

        TelviVioApplication application = (TelviVioApplication) home.getApplication();
        // Waits until the app is subscribed to this channel before the school acts, so the
        // confirmation is posted only once the screen is listening.
        AppTestSupport.waitFor(() -> PubNubServiceHandler.getInstance(application).isSubscribedTo("DropOffs_LOCAL_1_101"));
        // Then another 1.5 seconds of wall-clock time pass inside waitFor before the confirmation
        // is posted.
        long end = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);

        // The school confirms; Maple Grove asks the parent to sign, and the signed drop-off is
        // confirmed.
        String attendanceId = waiting.get("AttendanceID").getAsString();
        // Posted with the school's session, not the parent's, as the school would confirm it.
        AppTestSupport.post("morning_attendance/confirm", "SessionID", school, "AttendanceID", attendanceId);
        View panel = home.findViewById(R.id.custom_signature_panel);
        // The confirmation first shows the signature panel on the parent's screen; the row is not
        // expected to read confirmed before signing.
        AppTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        View pad = home.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        // Three events share one down time and draw a stroke from (10,10) through (60,40) to
        // (120,80), so the pad holds a drawing when Done is pressed.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 80, 0));
        home.findViewById(R.id.btn_signature_done).performClick();
        // Only after Done does the row's text move from waiting to confirmed.
        AppTestSupport.waitFor(() -> rowText(list, name).endsWith("confirmed by the school"));

        // The same attendance id is cancelled by the school, and the row's text must follow once
        // more.
        AppTestSupport.post("school/cancel_drop_off", "SessionID", school, "AttendanceID", attendanceId);
        AppTestSupport.waitFor(() -> rowText(list, name).endsWith("cancelled by the school"));
        // Leaving the screen stops it following the school.
        controller.pause().stop();
    }
}
