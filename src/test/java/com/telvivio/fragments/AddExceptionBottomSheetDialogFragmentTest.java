package com.telvivio.fragments;

import static com.telvivio.fragments.PickupsArrivingListFragmentTest.notified;
import static com.telvivio.fragments.PickupsArrivingListFragmentTest.row;
import static com.telvivio.fragments.PickupsArrivingListFragmentTest.session;
import static com.telvivio.fragments.PickupsArrivingListFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.dialogs.ConfirmPickupDialogFragment;
import com.telvivio.dialogs.SendToPickupDialogFragment;
import com.telvivio.dialogs.StudentLeavingByBusDialogFragment;
import com.telvivio.dialogs.StudentLeavingOnFootDialogFragment;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The exceptions the school records from Pickups Arriving's add button, for Morgan Park's children
 * (Dana: no after-school program; Eli: Soccer; Fay: Chess Club), whom no other test collects.
 */
@RunWith(RobolectricTestRunner.class)
public class AddExceptionBottomSheetDialogFragmentTest {

    private HomeActivity home;

    /** Opens the exception sheet and, from it, the student picker of the given action. */
    private SelectStudentsBottomSheetDialogFragment pick(int button) {
        FragmentManager manager = home.getSupportFragmentManager();
        // A sheet left open from the last action is closed first: it no longer lists the
        // students handled from it.
        manager.getFragments().stream().filter(f -> f instanceof AddExceptionBottomSheetDialogFragment)
                .forEach(f -> ((DialogFragment) f).getDialog().findViewById(R.id.btnCloseDialog).performClick());
        AppTestSupport.waitFor(() -> manager.getFragments().stream().noneMatch(f -> f instanceof AddExceptionBottomSheetDialogFragment));
        home.findViewById(R.id.icon_action_middle_2).performClick();
        AppTestSupport.waitFor(() -> manager.getFragments().stream().anyMatch(f -> f instanceof AddExceptionBottomSheetDialogFragment));
        AddExceptionBottomSheetDialogFragment sheet = shown(manager, AddExceptionBottomSheetDialogFragment.class);
        sheet.getDialog().findViewById(button).performClick();
        return shown(home.getSupportFragmentManager(), SelectStudentsBottomSheetDialogFragment.class);
    }

    /** Taps the rows showing these texts in the dialog's list, then its action button. */
    private static void choose(DialogFragment fragment, String... texts) {
        RecyclerView rows = fragment.getDialog().findViewById(R.id.rvStudents);
        for (String text : texts) {
            AppTestSupport.tapRow(rows, text);
        }
        fragment.getDialog().findViewById(R.id.btnAction).performClick();
    }

    private static void confirm(FragmentManager manager, Class<? extends DialogFragment> type) {
        Dialog dialog = shown(manager, type).getDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void exceptionsSendLetLeaveAndConfirmAtAChosenPlace() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("school@telvivio.test", "school123");
        home = controller.get();
        PickupsArrivingListFragment list = PickupsArrivingListFragmentTest.openList(home);
        String parent = session("park@telvivio.test", "park123");

        // Nothing chosen: the action button is inactive and the click is refused.
        SelectStudentsBottomSheetDialogFragment picker = pick(R.id.buttonSendForPickup);
        ExceptionLinearLayout action = picker.getDialog().findViewById(R.id.btnAction);
        action.performClick();
        AppTestSupport.waitFor(() -> true);
        assertFalse(action.isActive());
        assertTrue(picker.getChildFragmentManager().getFragments().isEmpty());

        // Dana goes to the pick-up point from school and Eli from Soccer: pick-ups without an
        // adult show in the list.
        choose(picker, "Dana Park", "Eli Park");
        assertEquals("Dana Park, Eli Park", ((TextView) picker.getDialog().findViewById(R.id.tvStudentsNames)).getText().toString());
        SelectLocationForManualPickupFragment places = shown(home.getSupportFragmentManager(), SelectLocationForManualPickupFragment.class);
        choose(places, "Dana Park", "Soccer");
        confirm(places.getChildFragmentManager(), SendToPickupDialogFragment.class);
        AppTestSupport.waitFor(() -> row(list, "Dana Park") != null && row(list, "Eli Park") != null);
        assertEquals(0, row(list, "Dana Park").getAdultId());

        // Then she leaves on foot after all, and leaves the list.
        picker = pick(R.id.buttonLeaveOnFoot);
        choose(picker, "Dana Park");
        confirm(picker.getChildFragmentManager(), StudentLeavingOnFootDialogFragment.class);
        AppTestSupport.waitFor(() -> notified(parent, "Dana Park left school on foot."));
        AppTestSupport.waitFor(() -> row(list, "Dana Park") == null);

        // Eli leaves by bus from Soccer, the place chosen for him. The screen turns while that is
        // sent: it is recorded all the same, and the sheets, rebuilt without their students, close.
        picker = pick(R.id.buttonLeaveByBus);
        choose(picker, "Eli Park");
        places = shown(home.getSupportFragmentManager(), SelectLocationForManualPickupFragment.class);
        choose(places, "Soccer");
        confirm(places.getChildFragmentManager(), StudentLeavingByBusDialogFragment.class);
        controller.recreate();
        home = controller.get();
        AppTestSupport.waitFor(() -> notified(parent, "Eli Park left school by bus."));
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(
                f -> f instanceof SelectStudentsBottomSheetDialogFragment || f instanceof SelectLocationForManualPickupFragment));

        // Fay is picked up at Chess Club by her parent.
        picker = pick(R.id.buttonConfirmPickup);
        choose(picker, "Fay Park");
        places = shown(home.getSupportFragmentManager(), SelectLocationForManualPickupFragment.class);
        choose(places, "Chess Club");
        SelectAdultsBottomSheetDialogFragment adults = shown(places.getChildFragmentManager(), SelectAdultsBottomSheetDialogFragment.class);
        RecyclerView team = adults.getDialog().findViewById(R.id.rvPrimaryParentNames);
        AppTestSupport.waitFor(() -> team.getAdapter() != null);
        AppTestSupport.tapRow(team, "Morgan Park");
        adults.getDialog().findViewById(R.id.btnConfirmPickup).performClick();
        confirm(adults.getChildFragmentManager(), ConfirmPickupDialogFragment.class);
        AppTestSupport.waitFor(() -> notified(parent, "Fay Park was picked up by Morgan Park."));

        // None of them is waiting any more.
        String students = AppTestSupport.post("mobile_v2/students/students_not_pickedup", "SessionID",
                session("school@telvivio.test", "school123")).toString();
        assertFalse(students.contains("Dana Park") || students.contains("Eli Park") || students.contains("Fay Park"));
    }
}
