/*
 * Drives a signed-in parent's Adult Profiles screen. Most outcomes are checked in two places: in
 * the list the fragment shows, and in the team as the server reports it through
 * adult/adult_details. newUser creates fresh accounts by posting to the server directly. The add
 * flow passes through three alerts in turn (an action choice, an email form, an answer), each
 * found by nextDialog. delete calls the fragment's swipe callback and confirms. The controller
 * field keeps the current home screen so that leaveHome can pause and stop it after each test.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.logic.BadgeController;
import com.telvivio.main.TelviVioPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Adult Profiles: the pick-up team in its sections, an adult's profile, adding an adult by email
 * (a request to a registered user, an invitation otherwise), accepting a request to join another
 * team and deleting an adult.
 */
@RunWith(RobolectricTestRunner.class)
public class AdultListFragmentTest {

    /**
     * Set by signInParent. JUnit makes a new instance for each test, so the field stays null in a
     * test that fails before signing in, which leaveHome allows for.
     */
    private ActivityController<HomeActivity> controller;

    /**
     * Pauses the test's home screen, as leaving the app would: the list stops listening on the
     * event bus, which outlives the test, so a later test's delete reaches only its own list.
     */
    @After
    public void leaveHome() {
        if (controller != null) {
            controller.pause().stop();
        }
    }

    private HomeActivity signInParent() throws Exception {
        controller = AppTestSupport.signInHome("parent@telvivio.test", "parent123");
        return controller.get();
    }

    /** A newly registered user at the parent's school: {email, UserID, SessionID}. */
    private static String[] newUser(String name) throws Exception {
        AppTestSupport.startServer();
        // A random UUID makes each address new, so registering never collides with an account left
        // by an earlier test.
        String email = "adult-" + UUID.randomUUID() + "@telvivio.test";
        // UniqueCode picks the school; the search test registers with a different code to get a
        // user from another school.
        AppTestSupport.post("user/register", "Username", name, "Email", email, "UserMobile", "2025550188",
                "UniqueCode", "MAPLE1", "Password", "secret123");
        JsonObject login = AppTestSupport.post("user/login", "Email", email, "Password", "secret123");
        // Positional result: index 0 is the email, 1 the UserID, 2 the SessionID, as the
        // join-request test reads them.
        return new String[]{email, login.get("UserID").getAsString(), login.get("SessionID").getAsString()};
    }

    private static RecyclerView openAdultProfiles(HomeActivity home) {
        AppTestSupport.tapDrawerItem(home, "Profiles", "Adult Profiles");
        RecyclerView list = AppTestSupport.shownFragment(home).getView().findViewById(R.id.recyclerView);
        // The adapter is set once the list has its data; waiting for it keeps later reads from
        // seeing an empty list.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The texts the list shows, headers as "# title", rows as their name. */
    private static List<String> shown(RecyclerView list) {
        // Lays the list out first so the children reflect the adapter's current data; only rows
        // laid out as children are read.
        AppTestSupport.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with tvStudentName counts as a section header. Any other row must have
            // tvTitle, or the read throws.
            TextView header = row.findViewById(R.id.tvStudentName);
            texts.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, String name) {
        AppTestSupport.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null && title.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every shown text, so a missing row shows what the list held
        // instead.
        throw new AssertionError("No row " + name + " in " + shown(list));
    }

    /** Waits until an alert other than the one given shows, and gives it. */
    private static AlertDialog nextDialog(Dialog previous) {
        // A one-element array lets the lambda store the dialog it finds, since captured locals
        // must be effectively final.
        AlertDialog[] next = new AlertDialog[1];
        AppTestSupport.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Scans from the newest shown dialog backwards and stops at the first showing alert
            // that is not previous. A newer alert therefore wins over an older one still on
            // screen.
            for (int i = dialogs.size() - 1; i >= 0 && next[0] == null; i--) {
                if (dialogs.get(i) != previous && dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                    next[0] = (AlertDialog) dialogs.get(i);
                }
            }
            // Returning false keeps waitFor polling until such an alert appears.
            return next[0] != null;
        });
        return next[0];
    }

    /** The section of the parent's team list on the server with that TitleID, as names. */
    private static List<String> serverSection(HomeActivity home, String titleId) {
        List<String> names = new ArrayList<>();
        // Uses the session saved at sign-in, so this check is independent of what the list shows.
        JsonObject answer = AppTestSupport.post("adult/adult_details", "SessionID",
                TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID"));
        for (JsonElement section : answer.getAsJsonArray("Details")) {
            // Only sections whose TitleID matches add names; an unknown TitleID gives an empty
            // list, not an error.
            if (section.getAsJsonObject().get("TitleID").getAsString().equals(titleId)) {
                for (JsonElement record : section.getAsJsonObject().getAsJsonArray("Record")) {
                    names.add(record.getAsJsonObject().get("Username").getAsString());
                }
            }
        }
        return names;
    }

    /** Opens the add action's email dialog and types the email. */
    private static AlertDialog typeEmail(HomeActivity home, String email) {
        // Taken before the click so that nextDialog skips any alert already on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.icon_action_last).performClick();
        AlertDialog choice = nextDialog(before);
        // Item 0 of the choice alert is the entry that opens the email form.
        choice.getListView().performItemClick(null, 0, 0);
        AlertDialog form = nextDialog(choice);
        ((EditText) form.findViewById(R.id.email_edit_text)).setText(email);
        return form;
    }

    /** Opens the add action, types the email, searches and gives the dialog that answers. */
    private static AlertDialog search(HomeActivity home, String email) {
        AlertDialog form = typeEmail(home, email);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // What answers depends on the email's owner: an alert whose positive button sends the
        // request or invitation, or a message alert, as the search test shows.
        return nextDialog(form);
    }

    private static String message(AlertDialog dialog) {
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed after reading, so a later nextDialog cannot pick up this alert again.
        dialog.dismiss();
        return message;
    }

    /** Swipes the row away and confirms the delete. */
    private static void delete(HomeActivity home, RecyclerView list, String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((AdultListFragment) AppTestSupport.shownFragment(home)).itemTouchHelperCallback
                .onSwiped(list.getChildViewHolder(row(list, name)), ItemTouchHelper.LEFT);
        // The swipe only asks; the positive button carries out the delete.
        nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void teamListShowsItsSectionsAndOpensAnAdultsProfile() throws Exception {
        HomeActivity home = signInParent();
        RecyclerView list = openAdultProfiles(home);
        List<String> texts = shown(list);
        assertEquals("# My Authorized Adults", texts.get(0));
        assertTrue(texts.contains("Jordan Rivera"));
        assertTrue(texts.indexOf("# Requests to Join a Pickup Team") < texts.indexOf("Riley Chen"));
        // Riley's request waits, so Profiles is badged.
        assertEquals(1, BadgeController.getInstance(home).getValue("PROFILES_COUNTER"));

        row(list, "Jordan Rivera").performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof AdultProfileFragment);
        View profile = AppTestSupport.shownFragment(home).getView();
        assertEquals("Jordan Rivera", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("adult@telvivio.test", ((TextView) profile.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void addingByEmailSendsARequestOrAnInvitation() throws Exception {
        String[] registered = newUser("Morgan Lee");
        HomeActivity home = signInParent();
        RecyclerView list = openAdultProfiles(home);

        // A registered user gets a request to join the team.
        search(home, registered[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checked on the server and then in the list, since either may lag behind the click.
        AppTestSupport.waitFor(() -> serverSection(home, "authorized_adult_requests_sent").contains("Morgan Lee"));
        AppTestSupport.waitFor(() -> shown(list).contains("Morgan Lee"));

        // Someone not registered gets an invitation.
        String unknown = "new-" + UUID.randomUUID() + "@example.test";
        search(home, unknown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> serverSection(home, "authorized_adult_requests_sent").contains(unknown));
        AppTestSupport.waitFor(() -> shown(list).contains(unknown));

        // An invitation has no user: its row's delete goes by its email and mobile number.
        delete(home, list, unknown);
        AppTestSupport.waitFor(() -> !serverSection(home, "authorized_adult_requests_sent").contains(unknown));
        // Deleting the invitation must leave the registered user's request in place.
        assertTrue(serverSection(home, "authorized_adult_requests_sent").contains("Morgan Lee"));
    }

    @Test
    public void aRefusedEmailDoesNotHoldUpTheNextOne() throws Exception {
        String[] registered = newUser("Sasha Novak");
        HomeActivity home = signInParent();
        openAdultProfiles(home);

        // An address with no '@' must be stopped on the form itself, with the validator's message
        // on the field.
        AlertDialog form = typeEmail(home, "oskar.lind-at-example");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(home.getString(R.string.validator_error_email),
                String.valueOf(((EditText) form.findViewById(R.id.email_edit_text)).getError()));
        // The form is cancelled with the error still set; the next search must not be held up by
        // it.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Opened again, the dialog checks its own email only.
        search(home, registered[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> serverSection(home, "authorized_adult_requests_sent").contains("Sasha Novak"));
    }

    @Test
    public void deletingAnInvitationDeletesThatOne() throws Exception {
        HomeActivity home = signInParent();
        RecyclerView list = openAdultProfiles(home);
        String first = "new-" + UUID.randomUUID() + "@example.test";
        String second = "new-" + UUID.randomUUID() + "@example.test";
        search(home, first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> serverSection(home, "authorized_adult_requests_sent").contains(first));
        search(home, second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> shown(list).contains(second));

        // Two invitations share a section, so removing only the second shows that the delete
        // targets the swiped row.
        delete(home, list, second);
        AppTestSupport.waitFor(() -> !serverSection(home, "authorized_adult_requests_sent").contains(second));
        assertTrue(serverSection(home, "authorized_adult_requests_sent").contains(first));
    }

    @Test
    public void searchTellsTeamMembersStaffOwnAccountAndOtherSchoolsApart() throws Exception {
        // Started here because the other school's user is registered before signInParent runs.
        AppTestSupport.startServer();
        String otherSchool = "oak-" + UUID.randomUUID() + "@telvivio.test";
        AppTestSupport.post("user/register", "Username", "Rowan Oak", "Email", otherSchool, "UserMobile", "2025550177",
                "UniqueCode", "OAK2", "Password", "secret123");
        HomeActivity home = signInParent();
        openAdultProfiles(home);

        // Each search ends in a message alert; message reads it and dismisses it, so each of the
        // four searches sees its own answer.
        assertEquals(home.getString(R.string.msg_user_is_in_team), message(search(home, "adult@telvivio.test")));
        assertEquals(home.getString(R.string.msg_add_school_staff_err), message(search(home, "school@telvivio.test")));
        assertEquals(home.getString(R.string.lbl_own_account), message(search(home, "parent@telvivio.test")));
        assertEquals(home.getString(R.string.label_users_registered_with_another_school), message(search(home, otherSchool)));
    }

    @Test
    public void joinRequestIsAcceptedAndAnAdultDeleted() throws Exception {
        String[] inviter = newUser("Avery Kim");
        // The inviter's request is what later appears as a row the parent accepts.
        AppTestSupport.post("adult/sendrequest", "SessionID", inviter[2], "AdultID", "101");
        String[] adult = newUser("Quinn Park");
        String parentSession = AppTestSupport.post("user/login", "Email", "parent@telvivio.test", "Password", "parent123")
                .get("SessionID").getAsString();
        // The parent invites the new adult, who answers with Flag 1 and the same AdultID as the
        // inviter's request. This puts that adult in the parent's my_authorized_adult section for
        // the delete below.
        AppTestSupport.post("adult/sendrequest", "SessionID", parentSession, "AdultID", adult[1]);
        AppTestSupport.post("adult/adultrequest", "SessionID", adult[2], "AdultID", "101", "Flag", "1");

        HomeActivity home = signInParent();
        RecyclerView list = openAdultProfiles(home);

        // Accept: Avery's team now has the parent.
        Dialog before = ShadowDialog.getLatestDialog();
        // On a request row, ivLogo2 opens the alert that accepts the request.
        row(list, "Avery Kim").findViewById(R.id.ivLogo2).performClick();
        nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> serverSection(home, "i_am_adult_for").contains("Avery Kim"));
        // Accepting also removes the entry from the authorized_adult_request section.
        assertFalse(serverSection(home, "authorized_adult_request").contains("Avery Kim"));

        // Delete: the row's swipe action, confirmed.
        AppTestSupport.waitFor(() -> shown(list).contains("Quinn Park"));
        delete(home, list, "Quinn Park");
        AppTestSupport.waitFor(() -> !serverSection(home, "my_authorized_adult").contains("Quinn Park"));
        AppTestSupport.waitFor(() -> !shown(list).contains("Quinn Park"));
        // Only the swiped adult goes; the team member already on the list stays.
        assertTrue(serverSection(home, "my_authorized_adult").contains("Jordan Rivera"));
    }

    @Test
    public void tappingAnAdultsEmailWithoutAMailAppDoesNotCrash() throws Exception {
        HomeActivity home = signInParent();
        RecyclerView list = openAdultProfiles(home);
        row(list, "Jordan Rivera").performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.shownFragment(home) instanceof AdultProfileFragment);
        View profile = AppTestSupport.shownFragment(home).getView();

        // No app on the device handles mailto: links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        profile.findViewById(R.id.email).performClick();
        AppTestSupport.waitFor(() -> true);
        // The profile is still shown, so the failed start was handled inside the app rather than
        // ending the screen.
        assertTrue(AppTestSupport.shownFragment(home) instanceof AdultProfileFragment);
    }
}
