/*
 * Runs the parent's pick-up flow against the shared test server, with Robolectric shadowing
 * location and services. setUp clears the parent's pick-up state, grants permissions, enables GPS
 * and signs in; tearDown stops a started location service and pauses and stops the activity. Tests
 * choose children on the Dashboard, start a ride to the map, feed GPS fixes and run the started
 * UpdateLocationService by hand. They collect IncomingLocationEvent from the EventBus and check
 * results both on screen and through the server's student and profile endpoints. Tests that put
 * another account's server state in place undo it in a finally block.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.dialogs.ChoosePickupLocationDialogFragment;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.User;
import com.telvivio.services.background.UpdateLocationService;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The parent's pick-up run from the Dashboard: choosing children and their place, the map and
 * the location service, the school's confirmation, travel modes, cancelling, rideshares.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /** School 1 (Maple Grove) is at 40.7128, -74.006; these are 1 km north and 20 m from it. */
    private static final double[] FAR = {40.7218, -74.006};
    /**
     * Only latitude differs from the school's; at about 111 km per degree, 0.00018 degrees is
     * about 20 m and 0.009 degrees about 1 km.
     */
    private static final double[] NEAR = {40.71298, -74.006};

    /**
     * The Dana Park test replaces controller and home, so tearDown stops whichever activity is
     * current.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Filled by onPosition while this test object is registered on the EventBus, in order of
     * arrival.
     */
    private final List<IncomingLocationEvent> positions = new ArrayList<>();

    /**
     * Logs in again through the API to get a session for direct server calls, separate from the
     * activity's own.
     */
    private static String parentSession() {
        return AppTestSupport.post("user/login", "Email", "parent@telvivio.test", "Password", "parent123").get("SessionID").getAsString();
    }

    /** Ends what an earlier test may have left under way: the server is shared by the run. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        String session = parentSession();
        // The cancellations run before sign-in, so the Dashboard loads without an active ride or
        // rideshare for student 1.
        AppTestSupport.post("user/cancel_pickup", "SessionID", session);
        AppTestSupport.post("mobile_v2/pickup/cancel_rideshare", "SessionID", session, "StudentID", "1");
        Application application = org.robolectric.RuntimeEnvironment.getApplication();
        // Location and notification permissions and an enabled GPS provider are set on the
        // application's shadows before the activity starts.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller = AppTestSupport.signInHome("parent@telvivio.test", "parent123");
        home = controller.get();
    }

    /** The student's row as the server lists it for the parent. */
    private static JsonObject serverStudent(int studentId) {
        JsonObject answer = AppTestSupport.post("mobile_v2/students/mystudents", "SessionID", parentSession());
        // Walks every section's students; a missing id fails the test instead of returning null.
        for (JsonElement section : answer.getAsJsonArray("Details")) {
            for (JsonElement student : section.getAsJsonObject().getAsJsonArray("Students")) {
                if (student.getAsJsonObject().get("StudentID").getAsInt() == studentId) {
                    return student.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("No student " + studentId);
    }

    /** The parent's travel mode as the app reads it back from the server. */
    private static TelviVioConstants.TravelMode serverPickupMode() {
        JsonObject profile = AppTestSupport.post("user/profile", "SessionID", parentSession());
        // Maps the profile through the app's own JSON helper to User, so the mode is compared as
        // the app reads it.
        return CommonFunction.getObjectFromJSON(profile.getAsJsonObject("User"), User.class).getPickupMode();
    }

    private RecyclerView dashboardList() {
        home.switchFragmentTo("Dashboard");
        DashboardFragment dashboard = (DashboardFragment) AppTestSupport.shownFragment(home);
        RecyclerView list = dashboard.getView().findViewById(R.id.recyclerView);
        // Waits for at least three rows before laying out, so the children's rows exist when
        // looked up.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        AppTestSupport.layOut(list);
        return list;
    }

    /**
     * Throws when the child has no attached row, so callers can chain findViewById without a null
     * check.
     */
    private static View row(RecyclerView list, String name) {
        View row = shownRow(list, name);
        if (row == null) {
            throw new AssertionError("No row " + name);
        }
        return row;
    }

    /** The child's row, or null while the list does not show it. */
    private static View shownRow(RecyclerView list, String name) {
        AppTestSupport.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the child_name text exactly; rows without that view are skipped.
            TextView childName = list.getChildAt(i).findViewById(R.id.child_name);
            if (childName != null && childName.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Answers yes to the dialog shown last, when it is still open (the absent-child warning). */
    private static void acceptOpenDialog() {
        AppTestSupport.waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The showing check keeps a dialog that was already answered from being clicked again.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.waitFor(() -> true);
        }
    }

    private void selectChild(RecyclerView list, String name) {
        row(list, name).findViewById(R.id.icon_child_select_for_pickup).performClick();
        acceptOpenDialog();
    }

    /**
     * Chooses Alex (at school) and Bella (at her Chess Club, in the chooser, on the Mondays and
     * Wednesdays it runs; at school on other days) and starts.
     */
    private MapFragment startRide() {
        RecyclerView list = dashboardList();
        selectChild(list, "Alex Rivera");
        selectChild(list, "Bella Rivera");
        // The chooser's presence must match the weekday rule. With the chooser, the ride starts
        // from its own button after Chess Club is picked; without it, the toolbar's save action
        // starts the ride.
        DialogFragment chooser = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ChoosePickupLocationDialogFragment.TAG);
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        assertEquals(today == DayOfWeek.MONDAY || today == DayOfWeek.WEDNESDAY, chooser != null);
        if (chooser != null) {
            AppTestSupport.tapRow(chooser.getView().findViewById(R.id.pickups_rv), "Chess Club");
            chooser.getView().findViewById(R.id.start_pick_up_btn).performClick();
        } else {
            home.findViewById(R.id.icon_action_save).performClick();
        }
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof MapFragment);
        MapFragment map = (MapFragment) AppTestSupport.shownFragment(home);
        // The ride counts as started once the map hides its start_now control.
        AppTestSupport.waitFor(() -> map.getView().findViewById(R.id.start_now).getVisibility() == View.INVISIBLE);
        return map;
    }

    /**
     * Set by runStartedService; tearDown stops it only if it exists and still has an application.
     */
    private ServiceController<UpdateLocationService> service;

    /** Runs the location service the map started, as the system would. */
    private void runStartedService() {
        // Takes the next start intent the map issued and checks it is ACTION_START. It then builds
        // the service with that intent, calling create and one startCommand with start id 1.
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(UpdateLocationService.ACTION_START, started.getAction());
        service = Robolectric.buildService(UpdateLocationService.class, started).create().startCommand(0, 1);
    }

    /** A service still running (its timer is a thread of its own) is stopped as the app would. */
    @After
    public void tearDown() {
        if (service != null && service.get().getApplication() != null) {
            // ACTION_STOP_SERVICE goes in as start id 2, after the id 1 used to start the service.
            service.withIntent(new Intent(UpdateLocationService.ACTION_STOP_SERVICE)).startCommand(0, 2);
        }
        // The activity is paused and stopped, not destroyed.
        controller.pause().stop();
    }

    private void moveTo(double[] position) {
        // Each fix gets 5 m accuracy and both clocks set to now, wall time and elapsed realtime,
        // before it goes to the shadowed LocationManager.
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(location);
        AppTestSupport.waitFor(() -> true);
    }

    @Subscribe
    public void onPosition(IncomingLocationEvent event) {
        positions.add(event);
    }

    /**
     * Draws one short stroke on the signature pad from (10,10) through (60,40) to (120,80) over 20
     * ms, then presses done.
     */
    private void signOnPanel() {
        View pad = home.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 80, 0));
        home.findViewById(R.id.btn_signature_done).performClick();
    }

    @Test
    public void startingAPickupRecordsItAndOpensTheMapWithTheRoute() {
        RecyclerView list = dashboardList();
        // With no child chosen the start action is grey and does nothing.
        assertFalse(home.findViewById(R.id.icon_action_save).hasOnClickListeners());
        assertFalse(home.findViewById(R.id.lbl_action_save).hasOnClickListeners());

        MapFragment map = startRide();
        // The server records 101 as the active pick-up for both children, the same id the school
        // names as AdultID in the confirmation test.
        assertEquals(101, serverStudent(1).get("ActivePickup").getAsInt());
        assertEquals(101, serverStudent(2).get("ActivePickup").getAsInt());
        // The map lists the chosen children joined by a comma and a space.
        assertEquals("Alex Rivera, Bella Rivera", ((TextView) map.getView().findViewById(R.id.children_pickup)).getText().toString());

        // With the service running, a fix 1 km from the school turns the map's label into an
        // Arriving line.
        runStartedService();
        moveTo(FAR);
        TextView arriving = map.getView().findViewById(R.id.arriving_time);
        AppTestSupport.waitFor(() -> arriving.getText().toString().startsWith("Arriving at"));

        // Alex's chat with the school: its unread badge, and a canned message sent from the map.
        View message = map.getView().findViewById(R.id.icon_instant_message_button);
        AppTestSupport.waitFor(() -> message.getVisibility() == View.VISIBLE);
        TextView unread = map.getView().findViewById(R.id.unread_message);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertTrue(Integer.parseInt(unread.getText().toString()) > 0);
        message.performClick();
        // fifteen_minute is a button in the dialog the message icon opened; the message bar then
        // must show the sent-to-school text.
        ShadowDialog.getLatestDialog().findViewById(R.id.fifteen_minute).performClick();
        AppTestSupport.waitFor(() -> home.getString(R.string.msg_message_sent_to_school).equals(AppTestSupport.messageBar(home)));
    }

    @Test
    public void positionsReachTheServerAndTheSchoolsConfirmationEndsTheRide() {
        MapFragment map = startRide();
        TelviVioApplication application = (TelviVioApplication) home.getApplication();
        // Subscribes to school 1's channel and waits until it is live before any position is sent.
        new PubNubSubscribeTask(application).execute(Collections.singletonList("School_LOCAL_1"));
        AppTestSupport.waitFor(() -> PubNubServiceHandler.getInstance(application).isSubscribedTo("School_LOCAL_1"));
        // Registered only for this block and unregistered in finally, so a failing wait cannot
        // leave the test object receiving events.
        EventBus.getDefault().register(this);
        try {
            runStartedService();
            TextView arriving = map.getView().findViewById(R.id.arriving_time);
            moveTo(NEAR);
            AppTestSupport.waitFor(() -> !positions.isEmpty());
            // The first event carries NEAR's latitude to within 1e-6 degrees.
            assertEquals(NEAR[0], positions.get(0).getLatitude(), 1e-6);
            // The server found the position within the school's arrival distance.
            AppTestSupport.waitFor(() -> !positions.get(positions.size() - 1).getArrivalTime().isEmpty());
            // A second fix 0.0001 degrees, about 11 m, further north comes after the arrival time
            // is set and turns the label to Arrived.
            moveTo(new double[]{NEAR[0] + 0.0001, NEAR[1]});
            AppTestSupport.waitFor(() -> arriving.getText().toString().startsWith("Arrived at"));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        String school = AppTestSupport.post("user/login", "Email", "school@telvivio.test", "Password", "school123").get("SessionID").getAsString();
        // The school confirms only after the app listens on adult 101's notify channel, and the
        // server's Result must be 1 for students 1 and 2.
        AppTestSupport.waitFor(() -> PubNubServiceHandler.getInstance(application).isSubscribedTo("Notify_V2_LOCAL_101"));
        assertEquals(1, AppTestSupport.post("mobile_v2/pickup/manual", "SessionID", school, "StudentID", "1,2", "AdultID", "101").get("Result").getAsInt());
        View panel = home.findViewById(R.id.custom_signature_panel);
        // The confirmation opens the signature panel, and signing it ends the ride.
        AppTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        signOnPanel();

        // After signing, the app returns to the Dashboard with the ride flag off, and the last
        // stopped service is UpdateLocationService.
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof DashboardFragment);
        assertFalse(application.getIsRideStarted());
        assertEquals(UpdateLocationService.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        RecyclerView list = ((DashboardFragment) AppTestSupport.shownFragment(home)).getView().findViewById(R.id.recyclerView);
        // Alex's row is polled until it is attached and its pickup time reads picked up by me.
        AppTestSupport.waitFor(() -> {
            View alex = shownRow(list, "Alex Rivera");
            return alex != null && ((TextView) alex.findViewById(R.id.pickup_time)).getText().toString().endsWith("picked up by me");
        });
    }

    @Test
    public void aRideStartsForAChildWithoutASchoolChat() throws Exception {
        // The parent's activity is stopped before signing in as another parent; the fields are
        // replaced so tearDown stops this one.
        controller.pause().stop();
        controller = AppTestSupport.signInHome("park@telvivio.test", "park123");
        home = controller.get();
        String park = AppTestSupport.post("user/login", "Email", "park@telvivio.test", "Password", "park123").get("SessionID").getAsString();
        // Clears any pick-up this parent has on the shared server before the Dashboard is opened.
        AppTestSupport.post("user/cancel_pickup", "SessionID", park);
        try {
            // Dana Park is picked up at school, and no chat with the school exists for her.
            selectChild(dashboardList(), "Dana Park");
            home.findViewById(R.id.icon_action_save).performClick();
            AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof MapFragment);
            MapFragment map = (MapFragment) AppTestSupport.shownFragment(home);
            AppTestSupport.waitFor(() -> map.getView().findViewById(R.id.start_now).getVisibility() == View.INVISIBLE);
            // The answer about her chat comes after the ride's.
            long end = System.currentTimeMillis() + 1000;
            // One second of wall time passes before the message button is checked, so a late
            // answer about the chat still has time to show it.
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(View.GONE, map.getView().findViewById(R.id.icon_instant_message_button).getVisibility());
        } finally {
            // Cancelled in finally so this parent's ride does not stay open on the shared server.
            AppTestSupport.post("user/cancel_pickup", "SessionID", park);
        }
    }

    @Test
    public void travelModeSwitchesDuringTheRideAndTheRideCanBeCancelled() {
        startRide();
        Spinner modes = home.findViewById(R.id.activity_toolbar_spinner);
        // Clears the start intents from starting the ride, so the next one read is the mode
        // change.
        shadowOf(home.getApplication()).clearStartedServices();
        // Index 0 gives WALKING and index 1 DRIVING, as the server checks below show.
        modes.setSelection(0);
        AppTestSupport.waitFor(() -> serverPickupMode() == TelviVioConstants.TravelMode.WALKING);
        AppTestSupport.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
        Intent change = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(UpdateLocationService.ACTION_CHANGE_TRAVEL_MODE, change.getAction());
        assertEquals("WALKING", change.getStringExtra(UpdateLocationService.PARAM_TRAVEL_MODE));

        modes.setSelection(1);
        AppTestSupport.waitFor(() -> serverPickupMode() == TelviVioConstants.TravelMode.DRIVING);

        // The toolbar's last action cancels the ride once its dialog is accepted, and ActivePickup
        // for student 1 returns to 0.
        home.findViewById(R.id.icon_action_last).performClick();
        acceptOpenDialog();
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof DashboardFragment);
        assertEquals(0, serverStudent(1).get("ActivePickup").getAsInt());
    }

    @Test
    public void reopeningTheDashboardDuringARideMovesOnToTheMap() {
        MapFragment first = startRide();
        AppTestSupport.tapDrawer(home, "Dashboard");
        // A MapFragment other than the first shows that the Dashboard opened and moved on again.
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof MapFragment && AppTestSupport.shownFragment(home) != first);
        // The Dashboard's info slide ends after its view has left the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of main-looper time the map must still be shown.
        assertTrue(AppTestSupport.shownFragment(home) instanceof MapFragment);
    }

    @Test
    public void rideshareIsSavedAndCancelledAndNeedsADriverName() {
        RecyclerView list = dashboardList();
        row(list, "Alex Rivera").findViewById(R.id.icon_rideshare).performClick();
        AppTestSupport.waitFor(() -> true);
        View panel = home.findViewById(R.id.rideshare_panel);
        // The rideshare icon on Alex's row opens the rideshare panel.
        assertEquals(View.VISIBLE, panel.getVisibility());

        home.findViewById(R.id.rideshare_uber).performClick();
        // The licence field and the button that sends the form are on the screen.
        AppTestSupport.waitFor(() -> true);
        assertTrue(home.findViewById(R.id.edit_license_number).getGlobalVisibleRect(new Rect()));
        assertTrue(home.findViewById(R.id.rideshare_notify_school).getGlobalVisibleRect(new Rect()));
        // Without a driver name the send sets the field's error, and the server records no pick-up
        // for student 1.
        home.findViewById(R.id.rideshare_notify_school).performClick();
        assertEquals(home.getString(R.string.error_msg_driver_name_required),
                String.valueOf(((TextView) home.findViewById(R.id.edit_driver_name)).getError()));
        assertEquals(0, serverStudent(1).get("ActivePickup").getAsInt());

        AppTestSupport.type(home, R.id.edit_driver_name, "Lee Park");
        AppTestSupport.type(home, R.id.edit_license_number, "D12345");
        AppTestSupport.type(home, R.id.rideshare_vehicle_make, "Honda");
        home.findViewById(R.id.rideshare_notify_school).performClick();
        // With the form filled, the server keeps PickupType 1 and the driver's name, and the
        // message bar names the driver with the service.
        AppTestSupport.waitFor(() -> serverStudent(1).get("PickupType").getAsInt() == 1);
        assertEquals("Lee Park", serverStudent(1).get("ActivePickupName").getAsString());
        AppTestSupport.waitFor(() -> String.valueOf(AppTestSupport.messageBar(home)).contains("Lee Park (Uber)"));

        // A second tap on the icon for a saved rideshare asks to cancel. Accepting clears the
        // active pick-up, and the row still shows a pickup time.
        row(list, "Alex Rivera").findViewById(R.id.icon_rideshare).performClick();
        acceptOpenDialog();
        AppTestSupport.waitFor(() -> String.valueOf(AppTestSupport.messageBar(home)).contains("has been cancelled"));
        assertEquals(0, serverStudent(1).get("ActivePickup").getAsInt());
        assertTrue(((TextView) row(list, "Alex Rivera").findViewById(R.id.pickup_time)).getText().length() > 0);
    }

    @Test
    public void aChildAnotherAdultIsPickingUpCannotBeChosen() {
        String adult = AppTestSupport.post("user/login", "Email", "adult@telvivio.test", "Password", "adult123").get("SessionID").getAsString();
        // Another adult starts a drive for student 2 through the API, so Bella is already taken.
        AppTestSupport.post("mobile_v2/pickup/update_pickup", "SessionID", adult, "StartDrive", "1", "Students[0][StudentID]", "2");
        try {
            RecyclerView list = dashboardList();
            row(list, "Bella Rivera").findViewById(R.id.icon_child_select_for_pickup).performClick();
            AppTestSupport.waitFor(() -> true);
            AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
            // The refusal names the other adult. After it is closed, the start action still has no
            // listener, so no child was chosen.
            assertEquals("Bella Rivera is already being picked up by Jordan Rivera.",
                    ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
            refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertFalse(home.findViewById(R.id.icon_action_save).hasOnClickListeners());
        } finally {
            // Cancelled in finally so the shared server does not keep Bella taken for later tests.
            AppTestSupport.post("user/cancel_pickup", "SessionID", adult);
        }
    }
}
