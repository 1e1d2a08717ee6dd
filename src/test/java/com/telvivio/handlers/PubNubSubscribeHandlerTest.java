/*
 * Robolectric tests in which a signed-in parent's app waits for its PubNubServiceHandler to
 * subscribe to a channel, and the backend is then made to publish by API calls made as the school
 * user. One test checks the alert badge, the Notifications drawer count and the notification row.
 * The other checks the signature panel and the drop-off status stored on the server.
 * waitForSubscription must run before the publishing call so the message is not sent before the
 * app is listening.
 */
package com.telvivio.handlers;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.fragments.NotificationListFragment;
import com.telvivio.logic.BadgeController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages the backend publishes on the app's PubNub channels reach the running app and move its
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PubNubSubscribeHandlerTest {

    /** Waits until the app listens on the channel, and a moment more for its first poll. */
    private static void waitForSubscription(HomeActivity home, String channel) {
        TelviVioApplication application = (TelviVioApplication) home.getApplication();
        AppTestSupport.waitFor(() -> PubNubServiceHandler.getInstance(application).isSubscribedTo(channel));
        // The extra 1500 ms is measured on the wall clock from the moment the subscription is
        // seen.
        long end = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String schoolSession() {
        // A separate API login gives the school session, while the app itself stays signed in as
        // the parent.
        return AppTestSupport.post("user/login", "Email", "school@telvivio.test", "Password", "school123")
                .get("SessionID").getAsString();
    }

    @Test
    public void broadcastRaisesTheBadgeAndShowsInTheList() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        waitForSubscription(home, "BroadcastNotification_LOCAL_1");

        AppTestSupport.post("school/broadcast", "SessionID", schoolSession(), "Message", "The gym is closed today.");
        // Exactly one alert is expected, so the parent must start this test with no unread alerts.
        AppTestSupport.waitFor(() -> BadgeController.getInstance(home).getValue("ALERTS_COUNTER") == 1);
        // The drawer's Notifications item must show the same count as the badge.
        assertEquals(1, home.getDrawerItem("Notifications").getUnReadMessages());

        home.switchFragmentTo("Notifications");
        NotificationListFragment list = (NotificationListFragment) AppTestSupport.shownFragment(home);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // The adapter is only set once the list has loaded.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null);
        AppTestSupport.tapRow(rows, "The gym is closed today.");
    }

    @Test
    public void confirmedDropOffAsksTheParentToSign() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        View panel = home.findViewById(R.id.custom_signature_panel);
        // The signature panel must start hidden, so the check below sees it appear in response to
        // the message.
        assertEquals(View.GONE, panel.getVisibility());
        home.switchFragmentTo("Notifications");
        waitForSubscription(home, "DropOffs_LOCAL_1_101");

        String school = schoolSession();
        // The first morning attendance is the one confirmed, and its drop-off is read back below.
        JsonObject attendance = AppTestSupport.post("morning_attendance/list", "SessionID", school)
                .getAsJsonArray("MorningAttendances").get(0).getAsJsonObject();
        AppTestSupport.post("morning_attendance/confirm", "SessionID", school, "AttendanceID", attendance.get("AttendanceID").getAsString());

        // The app is expected to react to the drop-off message by showing the panel.
        AppTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);

        // The parent signs on the pad and confirms.
        View pad = home.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, and their event times are 0, 10 and 20 ms after
        // it. The coordinates are in the pad's own pixels, so the events trace one stroke down,
        // across and up.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 80, 0));
        home.findViewById(R.id.btn_signature_done).performClick();
        // Success is read from the message bar, which must show the attendance_confirmed string.
        AppTestSupport.waitFor(() -> home.getString(R.string.attendance_confirmed).equals(AppTestSupport.messageBar(home)));
        JsonObject dropOff = AppTestSupport.post("morning_attendance/list", "SessionID", school)
                .getAsJsonArray("MorningAttendances").get(0).getAsJsonObject().getAsJsonObject("DropOff");
        // After the signature, the drop-off's status on the server must be 1.
        assertEquals(1, dropOff.get("DropOffStatus").getAsInt());
    }
}
