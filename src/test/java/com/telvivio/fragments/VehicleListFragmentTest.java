/*
 * Robolectric tests of Vehicle Profiles, signed in as a parent, that compare the screen with the
 * server's vehicle/list answer. openVehicleProfiles opens the list through the drawer and save()
 * presses the toolbar's last action icon. pick() waits for a spinner's server-filled entries and
 * then selects one. The second test registers a parent under a random email, so its vehicle list
 * starts empty and the counts it checks belong to this test alone.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * Vehicle Profiles: the parent's vehicles, a new one with make and model from the server's lists,
 * an edit, and a form without a plate refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListFragmentTest {

    private static RecyclerView openVehicleProfiles(HomeActivity home) {
        // The screen sits under the "Profiles" submenu in the drawer.
        AppTestSupport.tapDrawerItem(home, "Profiles", "Vehicle Profiles");
        return AppTestSupport.shownFragment(home).getView().findViewById(R.id.list_view);
    }

    private static JsonArray serverVehicles(HomeActivity home) {
        // The session ID comes from the app's stored preferences, so each call queries the server
        // afresh; this is why waitFor conditions can poll it.
        return AppTestSupport.post("vehicle/list", "SessionID",
                TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID")).getAsJsonArray("Details");
    }

    /** Picks the entry with this text in the spinner once the server's list has filled it. */
    private static void pick(View form, int spinnerId, String entry) {
        Spinner spinner = form.findViewById(spinnerId);
        // A one-element array lets the lambda report the index, since captured locals must be
        // effectively final.
        int[] position = {-1};
        AppTestSupport.waitFor(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (entry.equals(spinner.getItemAtPosition(i))) {
                    position[0] = i;
                }
            }
            // Position 0 is never accepted, so a match counts only once the list has loaded past
            // its leading entry. The last matching index wins.
            return position[0] > 0;
        });
        spinner.setSelection(position[0], true);
        AppTestSupport.waitFor(() -> true);
    }

    private static void save(HomeActivity home) {
        // The same last action icon adds a vehicle from the list (see the add step) and saves on
        // the form.
        home.findViewById(R.id.icon_action_last).performClick();
    }


    @Test
    public void listShowsTheParentsVehicleAndOpensIt() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        RecyclerView list = openVehicleProfiles(home);
        // The list must hold as many rows as the server reports vehicles for this parent.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == serverVehicles(home).size());
        AppTestSupport.tapRow(list, "Toyota Corolla");

        View form = AppTestSupport.shownFragment(home).getView();
        assertTrue(AppTestSupport.shownFragment(home) instanceof VehicleAddFragment);
        assertEquals("ABC1234", ((TextView) form.findViewById(R.id.license_number)).getText().toString());
        assertEquals("Blue", ((TextView) form.findViewById(R.id.vehicle_color)).getText().toString());
    }

    @Test
    public void vehicleIsAddedFromTheServersListsAndEdited() throws Exception {
        // A parent of its own, whose vehicles only this test adds.
        String email = "vehicle-" + UUID.randomUUID() + "@telvivio.test";
        AppTestSupport.startServer();
        // A random email gives a fresh account with no vehicles.
        AppTestSupport.post("user/register", "Username", "Sky Harper", "Email", email, "UserMobile", "2025550166",
                "UniqueCode", "MAPLE1", "Password", "sky12345");
        HomeActivity home = AppTestSupport.signInHome(email, "sky12345").get();
        RecyclerView list = openVehicleProfiles(home);
        AppTestSupport.waitFor(() -> true);
        assertEquals(0, list.getAdapter().getItemCount());

        // On the list screen, the last action icon opens an empty add form.
        home.findViewById(R.id.icon_action_last).performClick();
        View form = AppTestSupport.shownFragment(home).getView();
        pick(form, R.id.vehicle_make_spinner, "Honda");
        // The model list becomes the make's own: a blank entry and Honda's three models.
        AppTestSupport.waitFor(() -> form.findViewById(R.id.vehicle_model_progressbar).getVisibility() == View.GONE);
        assertEquals(4, ((Spinner) form.findViewById(R.id.vehicle_model_spinner)).getCount());
        pick(form, R.id.vehicle_model_spinner, "Civic");
        ((EditText) form.findViewById(R.id.vehicle_color)).setText("red");

        // Without a plate nothing is sent.
        save(home);
        // A missing plate must set an error on the plate field, and the server must still report
        // no vehicles.
        assertNotNull(((EditText) form.findViewById(R.id.license_number)).getError());
        assertEquals(0, serverVehicles(home).size());

        ((EditText) form.findViewById(R.id.license_number)).setText("xyz 987");
        save(home);
        // The plate and colour were typed in lowercase, yet the server is expected to hold "XYZ
        // 987" and "Red".
        AppTestSupport.waitFor(() -> serverVehicles(home).size() == 1);
        JsonObject vehicle = serverVehicles(home).get(0).getAsJsonObject();
        assertEquals("Honda", vehicle.get("fMake").getAsString());
        assertEquals("Civic", vehicle.get("fModel").getAsString());
        assertEquals("Red", vehicle.get("fColor").getAsString());
        assertEquals("XYZ 987", vehicle.get("fNumber").getAsString());

        // Back on the list, the row opens the vehicle for an edit.
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof VehicleListFragment);
        RecyclerView vehicles = AppTestSupport.shownFragment(home).getView().findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> vehicles.getAdapter().getItemCount() == 1);
        AppTestSupport.tapRow(vehicles, "Honda Civic");
        View edit = AppTestSupport.shownFragment(home).getView();
        ((EditText) edit.findViewById(R.id.vehicle_color)).setText("green");
        save(home);
        // The edited colour "green" is expected back as "Green", just as the new vehicle's colour
        // was.
        AppTestSupport.waitFor(() -> serverVehicles(home).get(0).getAsJsonObject().get("fColor").getAsString().equals("Green"));
        assertEquals(1, serverVehicles(home).size());
        // One vehicle with the same VehicleID shows that the edit updated the record rather than
        // adding another.
        assertEquals(vehicle.get("VehicleID"), serverVehicles(home).get(0).getAsJsonObject().get("VehicleID"));
    }
}
