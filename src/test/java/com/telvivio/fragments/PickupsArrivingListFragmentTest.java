/*
 * Drives the school's Pickups Arriving list and map under Robolectric. Meanwhile, the parent's,
 * another staff member's and the school's own calls are posted straight to the server, so one test
 * plays every side of a pick-up. Helpers open the list, find an arrival by child name in its
 * ListView adapter, and build that row's view to click. Others wait for a dialog fragment of a
 * type in a given manager, and read notifications, shown alerts or the map's markers. The tests
 * cover the list and its map, confirming by a chosen adult, by a typed driver's name and by
 * signature, refused confirmations, rotation and backgrounding, pick-up-point alerts, rideshares
 * with a licence photo, and the details panel's time format. Most checks poll through waitFor,
 * because the screen learns of changes from its own reloads and subscriptions.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.dialogs.ConfirmPickupDialogFragment;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.models.entity.Arrival;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The school's Pickups Arriving list and map, driven as school@telvivio.test while the parent's
 * device (the stand-in server's client) starts pick-ups and sends its position.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupsArrivingListFragmentTest {

    /**
     * Logs in afresh on each call and returns the new SessionID as a string.
     */
    static String session(String email, String password) {
        return AppTestSupport.post("user/login", "Email", email, "Password", password).get("SessionID").getAsString();
    }

    /** The parent's device starts a pick-up of the student and gives the pick-up's id. */
    static String startPickup(String parentSession, String studentId) {
        // StartDrive 1, with a student and school id, starts the parent's drive. The answer's
        // Pickup.PickupID is returned for later posts about the same pick-up.
        JsonObject answer = AppTestSupport.post("mobile_v2/pickup/update_pickup", "SessionID", parentSession,
                "StartDrive", "1", "StudentID", studentId, "SchoolID", "1");
        return answer.getAsJsonObject("Pickup").get("PickupID").getAsString();
    }

    static PickupsArrivingListFragment openList(HomeActivity home) {
        AppTestSupport.tapDrawer(home, "Pickups Arriving");
        return (PickupsArrivingListFragment) AppTestSupport.shownFragment(home);
    }

    /** The arrival of the list that shows this child, or null. */
    static Arrival row(PickupsArrivingListFragment list, String childName) {
        // The adapter is null until the first load. The loop condition checks for that and returns
        // null, so waitFor can poll from the moment the screen opens.
        ListAdapter adapter = ((ListView) list.getView().findViewById(R.id.arriving_parents)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Arrival arrival = (Arrival) adapter.getItem(i);
            // getChildNames holds every child of the arrival, so an arrival with several children
            // matches on any of them.
            if (arrival.getChildNames().contains(childName)) {
                return arrival;
            }
        }
        return null;
    }

    /** The row view of the arrival that shows this child. */
    static View rowView(PickupsArrivingListFragment list, String childName) {
        ListView rows = list.getView().findViewById(R.id.arriving_parents);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Arrival) rows.getAdapter().getItem(i)).getChildNames().contains(childName)) {
                // Builds the row with no convertView, so the view returned is a new off-screen one
                // carrying whatever listeners getView sets.
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        // Unlike row, this fails at once instead of returning null, so a click never lands on a
        // missing view.
        throw new AssertionError("No row shows " + childName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsStartedPickupsAndTheMapShowsTheSame() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        PickupsArrivingListFragment list = openList(home);
        String parent = session("parent@telvivio.test", "parent123");
        // Starts a drive for student 1; the list must then show it without any action on the
        // school's side.
        startPickup(parent, "1");
        // The list polls the school's arrivals and shows the started pick-up.
        AppTestSupport.waitFor(() -> row(list, "Alex Rivera") != null);
        View alex = rowView(list, "Alex Rivera");
        // The parent name is shown after a bullet and trimmed before comparing.
        assertEquals("• Pat Rivera", ((TextView) alex.findViewById(R.id.parent_name)).getText().toString().trim());
        // The list has the screen's room: the panels the screen opens on demand start hidden.
        ListView rows = list.getView().findViewById(R.id.arriving_parents);
        // A positive height means the list was given room while the panels stay hidden.
        assertTrue(rows.getHeight() > 0);
        // Its rows are short enough for three to show at once.
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0);
        // Three first-row heights must fit within the list's height.
        assertTrue(rows.getChildAt(0).getHeight() * 3 <= rows.getHeight());

        // The map shows the same arrival once the parent is near the school, and toggles back.
        AppTestSupport.post("mobile_v2/pickup/update_pickup", "SessionID", parent,
                "Latitude", "40.7130", "Longitude", "-74.0062", "ArrivalDistance", "0.2", "ArrivalDuration", "120");
        // The toolbar's second-to-last icon switches between the list and the map.
        home.findViewById(R.id.icon_action_last_2).performClick();
        PickupsArrivingMapFragment map = (PickupsArrivingMapFragment) AppTestSupport.shownFragment(home);
        MapView mapView = map.getView().findViewById(R.id.map);
        // Waits until the map's source has a feature whose user id property is 101.
        AppTestSupport.waitFor(() -> markedAdults(mapView).contains(101));
        home.findViewById(R.id.icon_action_last_2).performClick();
        PickupsArrivingListFragment back = (PickupsArrivingListFragment) AppTestSupport.shownFragment(home);
        // Switching back builds a new list fragment, which must load the arrival again.
        AppTestSupport.waitFor(() -> row(back, "Alex Rivera") != null);
        // The distance shown is the ArrivalDistance last posted, 0.2.
        assertEquals(0.2, row(back, "Alex Rivera").getDistance(), 0.001);
        // A newer position reaches the list.
        AppTestSupport.post("mobile_v2/pickup/update_pickup", "SessionID", parent,
                "Latitude", "40.7129", "Longitude", "-74.0061", "ArrivalDistance", "0.1", "ArrivalDuration", "60");
        // The later post with 0.1 reaches the list, so the value drops below 0.15.
        AppTestSupport.waitFor(() -> row(back, "Alex Rivera").getDistance() < 0.15);
    }

    /** The fragment of this type the manager shows last, once it shows one. */
    static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        // Waits until any fragment of the type is present. The loop then keeps the last match in
        // getFragments order.
        AppTestSupport.waitFor(() -> manager.getFragments().stream().anyMatch(type::isInstance));
        T found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    /** Whether the user's notifications hold this message. */
    static boolean notified(String session, String message) {
        // Checks for the message as plain text anywhere in the JSON answer's text.
        return AppTestSupport.post("schedule/notifications", "SessionID", session).toString().contains(message);
    }

    /** The school sends the pupil to the pick-up point: a pick-up without an adult starts there. */
    static void sendToPickupPoint(String schoolSession, String studentId) {
        // AdultID 0 and SendToPickupLocation 1, with the student sent as the first entry of a
        // Students array, start a pick-up that has no adult.
        AppTestSupport.post("mobile_v2/pickup/manual", "SessionID", schoolSession, "Students[0][StudentID]", studentId,
                "AdultID", "0", "PickupState", "0", "SendToPickupLocation", "1");
    }

    @Test
    public void pickupsAreConfirmedByAnAdultByADriverAndAfterASignature() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        PickupsArrivingListFragment list = openList(home);
        String school = session("school@telvivio.test", "school123");
        String parent = session("parent@telvivio.test", "parent123");

        // At the pick-up point the school chooses an adult of Bella's pick-up team.
        sendToPickupPoint(school, "2");
        // The pupil sent to the pick-up point shows in the list without any action by the parent.
        AppTestSupport.waitFor(() -> row(list, "Bella Rivera") != null);
        // Clicking the row opens the adult-selection sheet in the activity's manager.
        rowView(list, "Bella Rivera").performClick();
        SelectAdultsBottomSheetDialogFragment adults = shown(home.getSupportFragmentManager(), SelectAdultsBottomSheetDialogFragment.class);
        RecyclerView team = adults.getDialog().findViewById(R.id.adultsListForPrimary1);
        // The team list has no adapter until the sheet's request for the team returns.
        AppTestSupport.waitFor(() -> team.getAdapter() != null);
        AppTestSupport.tapRow(team, "Jordan Rivera");
        adults.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        // The confirm dialog is shown in the sheet's own child manager, not the activity's.
        shown(adults.getChildFragmentManager(), ConfirmPickupDialogFragment.class).getDialog().findViewById(R.id.confirm_button).performClick();
        AppTestSupport.waitFor(() -> home.getString(R.string.pickup_confirmed).equals(AppTestSupport.messageBar(home)));
        // A confirmed pick-up leaves the list, and the parent is notified with the chosen adult's
        // name.
        AppTestSupport.waitFor(() -> row(list, "Bella Rivera") == null);
        assertTrue(notified(parent, "Bella Rivera was picked up by Jordan Rivera."));

        // Once more, with a driver's name typed instead.
        sendToPickupPoint(school, "2");
        AppTestSupport.waitFor(() -> row(list, "Bella Rivera") != null);
        rowView(list, "Bella Rivera").performClick();
        SelectAdultsBottomSheetDialogFragment again = shown(home.getSupportFragmentManager(), SelectAdultsBottomSheetDialogFragment.class);
        // The driver-name sheet opens as a child of the adult sheet, and its confirm dialog opens
        // as a child of that sheet in turn.
        again.getDialog().findViewById(R.id.btnAddDriverName).performClick();
        EnterPickupDriverNameBottomSheetDialogFragment driver = shown(again.getChildFragmentManager(), EnterPickupDriverNameBottomSheetDialogFragment.class);
        ((EditText) driver.getDialog().findViewById(R.id.etEnterDriverName)).setText("Robin Lee");
        driver.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        shown(driver.getChildFragmentManager(), ConfirmPickupDialogFragment.class).getDialog().findViewById(R.id.confirm_button).performClick();
        AppTestSupport.waitFor(() -> row(list, "Bella Rivera") == null);
        assertTrue(notified(parent, "Bella Rivera was picked up by Robin Lee."));

        // Maple Grove wants a signature: confirming asks the parent, whose device signs.
        String pickupId = startPickup(parent, "1");
        AppTestSupport.waitFor(() -> row(list, "Alex Rivera") != null);
        rowView(list, "Alex Rivera").performClick();
        ListView details = home.findViewById(R.id.parent_details_list);
        // Uses the completed button in the first row of the details panel that the row click
        // opened.
        details.getAdapter().getView(0, null, details).findViewById(R.id.btn_pickup_completed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> home.getString(R.string.msg_signature_request_send).equals(AppTestSupport.messageBar(home)));
        // Asking for a signature does not end the pick-up: the row stays.
        assertTrue(row(list, "Alex Rivera") != null);
        // The parent's device posts a signature for the pick-up id; only after that does the row
        // leave the list.
        AppTestSupport.post("pickup/addSignature", "SessionID", parent, "PickupID", pickupId, "Signature", "iVBORw0KGgo=");
        AppTestSupport.waitFor(() -> row(list, "Alex Rivera") == null);
        assertTrue(notified(parent, "Alex Rivera was picked up by Pat Rivera."));
    }

    /** The message bar text of the dialog's window, or null. */
    static String dialogMessage(DialogFragment fragment) {
        // Looks for the material snackbar's text inside the dialog's own window; null means that
        // no snackbar is shown there.
        TextView text = fragment.getDialog().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void confirmationsWithoutAdultOrNameOrOfAPickupDoneElsewhereAreRefused() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        PickupsArrivingListFragment list = openList(home);
        String school = session("school@telvivio.test", "school123");
        sendToPickupPoint(school, "2");
        // Waits for the row and for its adult id of 0, as the pick-up-point post gave.
        AppTestSupport.waitFor(() -> row(list, "Bella Rivera") != null && row(list, "Bella Rivera").getAdultId() == 0);
        // The pick-up id is kept for another device's confirmation later in the test.
        int pickupId = row(list, "Bella Rivera").getPickupId();
        rowView(list, "Bella Rivera").performClick();
        SelectAdultsBottomSheetDialogFragment adults = shown(home.getSupportFragmentManager(), SelectAdultsBottomSheetDialogFragment.class);

        // No adult chosen.
        adults.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        // Without a chosen adult, the error shows in the sheet's window, not the activity's.
        AppTestSupport.waitFor(() -> home.getString(R.string.error_msg_select_adult).equals(dialogMessage(adults)));

        // No driver's name typed.
        adults.getDialog().findViewById(R.id.btnAddDriverName).performClick();
        EnterPickupDriverNameBottomSheetDialogFragment driver = shown(adults.getChildFragmentManager(), EnterPickupDriverNameBottomSheetDialogFragment.class);
        driver.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        AppTestSupport.waitFor(() -> home.getString(R.string.error_msg_driver_name_cant_be_empty).equals(dialogMessage(driver)));
        // An empty name opens no confirm dialog under the driver sheet.
        assertTrue(driver.getChildFragmentManager().getFragments().isEmpty());

        // Another device confirms the pick-up first: this one's confirmation is refused.
        ((EditText) driver.getDialog().findViewById(R.id.etEnterDriverName)).setText("Robin Lee");
        driver.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        ConfirmPickupDialogFragment confirm = shown(driver.getChildFragmentManager(), ConfirmPickupDialogFragment.class);
        // The school's session confirms the same pick-up, with another driver name, while this
        // device's dialog is still open.
        AppTestSupport.post("students/pickup", "SessionID", school, "PickupID", String.valueOf(pickupId), "DriverName", "Kim Park");
        confirm.getDialog().findViewById(R.id.confirm_button).performClick();
        // This device's late confirmation then gets the already-confirmed message.
        AppTestSupport.waitFor(() -> "This pick-up has already been confirmed.".equals(AppTestSupport.messageBar(home)));
    }

    @Test
    public void thePickupTeamSheetOutlivesRotationsWhileItsRequestsRunAndTheBackground() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("school@telvivio.test", "school123");
        PickupsArrivingListFragment list = openList(controller.get());
        String school = session("school@telvivio.test", "school123");
        String parent = session("parent@telvivio.test", "parent123");
        sendToPickupPoint(school, "2");
        AppTestSupport.waitFor(() -> row(list, "Bella Rivera") != null);

        // Turned while the sheet asks for Bella's team: the rebuilt sheet asks again.
        rowView(list, "Bella Rivera").performClick();
        // The activity is recreated right after the row click, while the sheet's team request may
        // still be running.
        controller.recreate();
        // The rebuilt sheet is looked up in the new activity's manager; the old reference belongs
        // to the destroyed activity.
        SelectAdultsBottomSheetDialogFragment adults = shown(controller.get().getSupportFragmentManager(), SelectAdultsBottomSheetDialogFragment.class);
        RecyclerView team = adults.getDialog().findViewById(R.id.adultsListForPrimary1);
        AppTestSupport.waitFor(() -> team.getAdapter() != null);

        // Back from another app, the team is there already: no loading indicator covers it.
        controller.pause().stop();
        // After stop and start, but before resume, no loading indicator may cover the team list
        // that was already loaded.
        controller.start();
        assertFalse(AppTestSupport.loadingShown());
        controller.resume();

        // Turned while the pick-up is confirmed: it is recorded all the same.
        AppTestSupport.tapRow(team, "Jordan Rivera");
        adults.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        shown(adults.getChildFragmentManager(), ConfirmPickupDialogFragment.class).getDialog().findViewById(R.id.confirm_button).performClick();
        // Recreating right after the confirm tap must not lose the confirmation; the parent's
        // notification shows that it was recorded.
        controller.recreate();
        AppTestSupport.waitFor(() -> notified(parent, "Bella Rivera was picked up by Jordan Rivera."));
        assertFalse(AppTestSupport.loadingShown());
    }

    /** How many dialogs shown over the activity carry this message. */
    static long alerts(Activity activity, String message) {
        // Counts all dialogs shown so far whose context leads to this activity and whose message
        // view reads exactly this text.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> {
            Context context = dialog.getContext();
            // Unwraps ContextWrapper layers until the activity is reached or the context is not a
            // wrapper, so themed dialog contexts still match.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            TextView text = dialog.findViewById(android.R.id.message);
            return context == activity && text != null && text.getText().toString().equals(message);
        }).count();
    }

    @Test
    public void sendingToThePickupPointAlertsTheClassStaffButNotTheSender() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        openList(home);
        TelviVioApplication application = (TelviVioApplication) home.getApplication();
        // The screen must be listening on this channel before any pupil is sent, or an alert could
        // not arrive.
        AppTestSupport.waitFor(() -> PubNubServiceHandler.getInstance(application).isSubscribedTo("SendChildToLocation_LOCAL_1"));
        String message = "Dana Park was sent to the pickup point.";

        // The school user's own sending shows no alert; another staff member's of Dana's class (1A) does.
        sendToPickupPoint(session("school@telvivio.test", "school123"), "3");
        // One second of wall-clock time is given for an alert to the school user's own sending;
        // none may appear.
        long end = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, alerts(home, message));
        // A second user's session sends the same pupil, and that sending must raise the alert.
        sendToPickupPoint(session("staff@telvivio.test", "staff123"), "3");
        AppTestSupport.waitFor(() -> alerts(home, message) > 0);
    }

    @Test
    public void aParentsRideshareShowsInTheList() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        PickupsArrivingListFragment list = openList(home);
        // Logs in a different parent, whose student 12 is the child that the rideshare row shows.
        String parent = session("lee@telvivio.test", "lee123");
        AppTestSupport.post("mobile_v2/pickup/rideshare", "SessionID", parent, "StudentID", "12",
                "RideshareServiceName", "Uber", "DriverName", "Kim Park");
        // The finally block cancels the rideshare whether or not the checks pass, so the row does
        // not stay for later tests.
        try {
            AppTestSupport.waitFor(() -> row(list, "Chris Lee") != null);
            assertEquals(Arrival.PickupType.RIDESHARE, row(list, "Chris Lee").getPickupType());
        } finally {
            AppTestSupport.post("mobile_v2/pickup/cancel_rideshare", "SessionID", parent, "StudentID", "12");
        }
    }

    @Test
    public void theSchoolConfirmsARideshareWithAPhotoOfTheDriversLicence() throws Exception {
        // Starts the server before the parent's post, since the school signs in only after the
        // rideshare exists.
        AppTestSupport.startServer();
        String parent = session("lee@telvivio.test", "lee123");
        AppTestSupport.post("mobile_v2/pickup/rideshare", "SessionID", parent, "StudentID", "12",
                "RideshareServiceName", "Uber", "DriverName", "Tomasz Brandt", "LicenseNumber", "Q5521907");
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("school@telvivio.test", "school123");
        HomeActivity home = controller.get();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the app finds a camera app to start.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Camera";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        PickupsArrivingListFragment list = openList(home);
        AppTestSupport.waitFor(() -> row(list, "Chris Lee") != null);

        rowView(list, "Chris Lee").findViewById(R.id.btn_pickup_completed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        // The camera app takes the licence into the file it is given; the crop screen hands its result back.
        ShadowActivity shadow = shadowOf(home);
        // Skips any other activity started for a result until the image-capture intent is found.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadow.getNextStartedActivityForResult().intent;
        }
        // Serves a picture at the EXTRA_OUTPUT uri the app gave the camera, as a camera writes its
        // photo there.
        AppTestSupport.servePicture(home, new File(home.getCacheDir(), "licence.png"), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Returns RESULT_OK with no data, because the picture is already at the output uri.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        AppTestSupport.runCrop(home);

        // The rideshare ends, picked up by its driver; back from the camera, the list polls again without it.
        AppTestSupport.waitFor(() -> AppTestSupport.post("mobile_v2/pickup/rideshare", "SessionID", parent)
                .getAsJsonArray("Rideshares").toString().matches(".*\"DriverName\":\"Tomasz Brandt\"[^}]*\"State\":1.*"));
        // The rideshare's state changes on the server, and the parent is notified of the driver's
        // name.
        assertTrue(notified(parent, "Chris Lee was picked up by Tomasz Brandt."));
        // Pause and resume model returning from the camera. After two seconds of further polling,
        // the row must be gone.
        controller.pause().resume();
        long polled = System.currentTimeMillis() + 2000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > polled);
        assertEquals(null, row(list, "Chris Lee"));
    }

    @Test
    public void theMapIsPutAwayBeforeItsFirstSchoolReply() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("school@telvivio.test", "school123");
        HomeActivity home = controller.get();
        openList(home);
        // The map opens and the screen is saved (rotation, another app) before the school's reply is handled.
        home.findViewById(R.id.icon_action_last_2).performClick();
        // Runs the pending switch to the map now, so the map is in place before the state is
        // saved.
        home.getSupportFragmentManager().executePendingTransactions();
        // Pause, save and stop, then start and resume, before any reply from the school is
        // handled; the map must still be the screen shown.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.start().resume();
        assertTrue(AppTestSupport.shownFragment(home) instanceof PickupsArrivingMapFragment);
    }

    @Test
    public void theDetailsPanelShowsAnArrivalInTheNoonHourAsPm() throws Exception {
        AppTestSupport.startServer();
        String parent = session("parent@telvivio.test", "parent123");
        startPickup(parent, "1");
        // The parent's device reports arriving at 12:30 in the afternoon, in the server's 24-hour form.
        AppTestSupport.post("mobile_v2/pickup/update_pickup", "SessionID", parent, "Latitude", "40.7130", "Longitude", "-74.0062",
                "ArrivalDistance", "0.05", "ArrivalDuration", "0", "arrivedTime", "2026-01-05 12:30:00");
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        PickupsArrivingListFragment list = openList(home);
        AppTestSupport.waitFor(() -> row(list, "Alex Rivera") != null);
        rowView(list, "Alex Rivera").performClick();
        // A later poll refreshes the open panel.
        AppTestSupport.post("mobile_v2/pickup/update_pickup", "SessionID", parent, "Latitude", "40.7129", "Longitude", "-74.0061",
                "ArrivalDistance", "0.02", "ArrivalDuration", "0", "arrivedTime", "2026-01-05 12:30:00");
        // Waits for the later poll's distance, so the details panel has been refreshed from it.
        AppTestSupport.waitFor(() -> row(list, "Alex Rivera").getDistance() < 0.03);
        ListView details = home.findViewById(R.id.parent_details_list);
        TextView time = details.getAdapter().getView(0, null, details).findViewById(R.id.arriving_time);
        // Hour 12 from the 24-hour form shows as 12:30 pm, neither as 0:30 nor as am.
        assertEquals("12:30 pm", time.getText().toString());
    }

    /** The adults the map marks. */
    static List<Integer> markedAdults(MapView mapView) {
        List<Integer> adults = new ArrayList<>();
        // The style is null until the map has loaded one, and the list then stays empty.
        Style style = mapView.getMapboxMap().getStyle();
        // Reads the GeoJSON source the map fragment adds under SOURCE_ID; it is null before that
        // source exists.
        GeoJsonSource source = style == null ? null : (GeoJsonSource) SourceUtils.getSource(style, "SOURCE_ID");
        if (source != null && source.getFeatureCollection() != null) {
            for (Feature feature : source.getFeatureCollection().features()) {
                // Reads each feature's numeric ICON_USER_ID_PROPERTY as an int adult id.
                adults.add(feature.getNumberProperty("ICON_USER_ID_PROPERTY").intValue());
            }
        }
        return adults;
    }
}
