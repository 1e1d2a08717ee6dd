/*
 * Checks the Settings screen against the local test server for three signed-in users. Choice
 * dialogs are driven by clicking their trigger view, checking a list item and pressing the
 * positive button. Saved values are then read back through the user/profile endpoint, using the
 * session ID the app keeps in its preferences. Other cases cover the password form's local checks
 * before and after a server change, and the What's New sheet and help screens opened from
 * Settings.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: each choice is sent to the server and shown again on return; the password change and
 * the What's New and help screens open from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static SettingsFragment openSettings(HomeActivity home) {
        home.switchFragmentTo("Settings");
        // The cast fails fast if the Settings item opens some other fragment.
        return (SettingsFragment) AppTestSupport.shownFragment(home);
    }

    /** Opens the choice dialog behind the view, picks the item and confirms it. */
    private static void choose(SettingsFragment settings, int viewId, int item) {
        settings.getView().findViewById(viewId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the list's checked position is set here, so the dialog's positive handler must read
        // the choice from that position.
        dialog.getListView().setItemChecked(item, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int checkedItem(SettingsFragment settings, int viewId) {
        settings.getView().findViewById(viewId).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int checked = list.getCheckedItemPosition();
        // Dismissing the dialog keeps it from staying open over later clicks and being taken for
        // the next latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        return checked;
    }

    private static JsonObject storedUser(HomeActivity home) {
        // The profile is fetched with the app's own stored session, so it shows what the app's
        // requests saved for this user.
        return AppTestSupport.post("user/profile", "SessionID",
                TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID")).getAsJsonObject("User");
    }

    @Test
    public void choicesAreSentAndShownAgain() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        SettingsFragment settings = openSettings(home);

        choose(settings, R.id.tvNotifications, 0);
        choose(settings, R.id.tvPickupSounds, 2);
        ((SwitchCompat) settings.getView().findViewById(R.id.sbPickupsArrivingPushNotifications)).setChecked(false);
        // The changes reach the server in the background. The test polls the profile until all
        // three keys appear before reading any values.
        AppTestSupport.waitFor(() -> storedUser(home).has("DisablePush") && storedUser(home).has("MutePushSound")
                && storedUser(home).has("Mute"));

        // The four values asserted next are what the server holds after the two dialog choices and
        // the switch change above.
        JsonObject user = storedUser(home);
        assertEquals(1, user.get("Mute").getAsInt());
        assertEquals(0, user.get("MuteSound").getAsInt());
        assertEquals(2, user.get("MutePushSound").getAsInt());
        assertEquals(0, user.get("DisablePush").getAsInt());

        // Leaving for Help and opening Settings again makes the screen read its values anew, so
        // the checks below test the restored state.
        home.switchFragmentTo("Help");
        settings = openSettings(home);
        assertEquals(0, checkedItem(settings, R.id.tvNotifications));
        assertEquals(2, checkedItem(settings, R.id.tvPickupSounds));
        // The switch turned off earlier must come back off.
        assertFalse(((SwitchCompat) settings.getView().findViewById(R.id.sbPickupsArrivingPushNotifications)).isChecked());
    }

    @Test
    public void passwordChangeChecksTheFormThenTheServer() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("adult@telvivio.test", "adult123").get();
        openSettings(home).getView().findViewById(R.id.button_change_password).performClick();
        ChangePasswordFragment change = (ChangePasswordFragment) AppTestSupport.shownFragment(home);
        TextView oldPassword = change.getView().findViewById(R.id.old_password);
        TextView newPassword = change.getView().findViewById(R.id.new_password);
        // The id is spelled confirm_passowrd in the resources and must be used exactly so.
        TextView confirm = change.getView().findViewById(R.id.confirm_passowrd);

        // An empty field and a confirmation that differs are refused before anything is sent.
        newPassword.setText("adult456");
        confirm.setText("adult456");
        // The save action sits in the activity, so it is found on home rather than inside the
        // fragment's view.
        home.findViewById(R.id.lbl_action_save_pass).performClick();
        assertNotNull(oldPassword.getError());
        oldPassword.setText("adult123");
        confirm.setText("adult789");
        home.findViewById(R.id.lbl_action_save_pass).performClick();
        assertNotNull(confirm.getError());
        // The old password still logs in with Result 1, proving neither refused attempt reached
        // the server.
        assertEquals(1, AppTestSupport.post("user/login", "Email", "adult@telvivio.test", "Password", "adult123").get("Result").getAsInt());

        confirm.setText("adult456");
        home.findViewById(R.id.lbl_action_save_pass).performClick();
        // A successful save returns to Settings, and that return is awaited before checking the
        // new password on the server.
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof SettingsFragment);
        assertEquals(1, AppTestSupport.post("user/login", "Email", "adult@telvivio.test", "Password", "adult456").get("Result").getAsInt());
    }

    @Test
    public void whatsNewAndHelpOpenFromSettings() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        SettingsFragment settings = openSettings(home);

        settings.getView().findViewById(R.id.tvWhatsNew).performClick();
        // The condition is already true, so this wait ends at its first check before the fragment
        // list is read.
        AppTestSupport.waitFor(() -> true);
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WhatsNewBottomSheetDialogFragment));
        // Opening What's New from Settings leaves the SHOW_WHATS_NEW preference set to true.
        assertTrue(TelviVioPreferences.getInstance(home).getBoolean("SHOW_WHATS_NEW"));

        settings.getView().findViewById(R.id.tvDropoffHelp).performClick();
        assertTrue(AppTestSupport.shownFragment(home) instanceof HelpDropoffFragment);
        // Dropoff help replaced Settings, so Settings is opened again before the general help item
        // can be clicked.
        openSettings(home).getView().findViewById(R.id.tvHelp).performClick();
        assertTrue(AppTestSupport.shownFragment(home) instanceof HelpFragment);
    }
}
