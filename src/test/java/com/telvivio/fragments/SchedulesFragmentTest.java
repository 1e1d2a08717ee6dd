/*
 * The tests sign a parent in through AppTestSupport, open the schedules screen from the drawer and
 * drive the child list, a child's month (ScheduleCalendarFragment) and its editor
 * (ScheduleEditFragment) by tapping views, calendar cells, bottom-sheet pickers and alert buttons.
 * Each action is checked twice: on screen, through each row's visible texts joined with "|", and
 * on the server, by posting the signed-in session to schedule endpoints and reading pick-ups,
 * exceptions or custody changes from the JSON answers. Since the tests share the server's data,
 * exception checks compare counts before and after rather than absolute numbers. The helpers
 * depend on order: openMonth needs the child list shown, openEditor needs the month, and a day
 * must be tapped before its picker is read.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.dialogs.BottomSheetItemPickerFragment;
import com.telvivio.main.TelviVioPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The parent's schedules, from the drawer: the children, a child's month, setting pick-ups,
 * exceptions and joint custody day changes, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulesFragmentTest {

    /**
     * Month-day-year because a specific day's pick-up is stored on the server in that form (its
     * ScheduleValue is compared to this), while exception dates come back as yyyy-MM-dd.
     */
    private static final String TODAY = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date());

    @Test
    public void childrenAreListedAndAMonthShowsScheduleProgramsAndExceptions() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        AppTestSupport.tapDrawer(home, "Schedules");
        RecyclerView children = AppTestSupport.shownFragment(home).getView().findViewById(R.id.recyclerView);
        // The children's list fills only after the server answers, so the wait holds until its
        // adapter exists and has at least one item.
        AppTestSupport.waitFor(() -> children.getAdapter() != null && children.getAdapter().getItemCount() > 0);
        AppTestSupport.layOut(children);
        // text joins every visible text with "|", so contains on the whole list finds the child's
        // name in any row.
        assertTrue(text(children).contains("Alex Rivera"));

        ScheduleCalendarFragment month = openMonth(home, "Bella Rivera");
        // rows ticks the show-all box first, so days already past count too.
        List<String> rows = rows(month);
        // Jordan collects Bella on Mondays and Wednesdays, when she has Chess Club in the library;
        // the seeded early pickup is today's.
        assertTrue(rows.toString(), has(rows, "Pickup by:", "Jordan Rivera", "4:30 pm"));
        // has needs every part in the same row, each ending one of its texts, so the program, its
        // room and its time must sit together.
        assertTrue(rows.toString(), has(rows, "Chess Club", "Library", "4:30 PM"));
        assertTrue(rows.toString(), has(rows, "Early pickup:", "1:30 pm"));
        // The cell is built through the grid adapter's getView for today's position rather than
        // taken from laid-out children, so this checks what the adapter renders for today.
        assertEquals(View.VISIBLE, dayCell(month, Calendar.getInstance()).findViewById(R.id.lbl_red_circle).getVisibility());
    }

    @Test
    public void pickupIsSetForAllDaysWeekDaysAndOneDateButNotWithoutATime() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        AppTestSupport.tapDrawer(home, "Schedules");
        ScheduleEditFragment edit = openEditor(home, openMonth(home, "Bella Rivera"));

        click(edit, R.id.lbl_all_days);
        // The editor scrolls down to its button.
        View apply = edit.getView().findViewById(R.id.make_schedule_changes);
        // With immediate true, the scrolling parents are asked to bring the whole button into view
        // at once; getGlobalVisibleRect is true only if some of it is then on screen.
        apply.requestRectangleOnScreen(new Rect(0, 0, apply.getWidth(), apply.getHeight()), true);
        AppTestSupport.waitFor(() -> true);
        assertTrue(apply.getGlobalVisibleRect(new Rect()));
        click(edit, R.id.make_schedule_changes);
        // 15:30 is expected back on the server as "03:30 pm" under All Days.
        assignPickup(edit, "Pat Rivera", 15, 30);

        click(edit, R.id.lbl_recurring_days);
        // Switching the editor's mode raises a confirmation alert; this takes its OK.
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, weekDay(Calendar.TUESDAY));
        // The Tuesday menu is closed unused, yet Tuesday stays chosen: the single assignment after
        // Thursday must cover both, as the "Tu,Th" value checked below requires.
        pickerOf(edit).getView().findViewById(R.id.cancel_btn).performClick();
        tapDay(edit, weekDay(Calendar.THURSDAY));
        assignPickup(edit, "Jordan Rivera", 16, 0);

        click(edit, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, Calendar.getInstance());
        assignPickup(edit, "Pat Rivera", 14, 15);

        JsonArray kept = pickups(home);
        // All Days keeps an empty ScheduleValue, recurring days are two-letter weekday codes
        // joined by commas, and one date is stored as the TODAY string.
        assertTrue(kept.toString(), hasSchedule(kept, "All Days", "", 101, "03:30 pm"));
        assertTrue(kept.toString(), hasSchedule(kept, "Recurring Days", "Tu,Th", 102, "04:00 pm"));
        assertTrue(kept.toString(), hasSchedule(kept, "Specific Days", TODAY, 101, "02:15 pm"));

        // An adult without a time is refused before anything is sent.
        tapDay(edit, Calendar.getInstance());
        // The same menu path as assignPickup, except that the time dialog is then dismissed, so no
        // time is ever set.
        pick(pickerOf(edit), "Assign pickup to team member");
        pick(pickerOf(edit), "Pat Rivera");
        ShadowDialog.getLatestDialog().dismiss();
        // The save is run by calling the fragment's listener directly, with a null dialog and 0 as
        // the button.
        edit.scheduleSaveClickListener.onClick(null, 0);
        AppTestSupport.waitFor(() -> "Please set a pickup time.".equals(AppTestSupport.messageBar(home)));
        // An unchanged size shows the server got no new schedule.
        assertEquals(kept.size(), pickups(home).size());

        // Back on the month the day shows who collects Bella.
        edit.backButtonClickListener.onClick(null);
        // After going back, the month is the shown fragment, and today's row names the adult of
        // the last specific-day assignment with its time.
        assertTrue(has(rows((ScheduleCalendarFragment) AppTestSupport.shownFragment(home)), "Pat Rivera", "2:15 pm"));
    }

    @Test
    public void exceptionsAreAddedForTheClassAProgramAndAPickupMethodAndADayIsCleared() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        AppTestSupport.tapDrawer(home, "Schedules");
        ScheduleEditFragment edit = openEditor(home, openMonth(home, "Bella Rivera"));

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Other tests and the school may have changed Bella's days too: counts are relative.
        int absences = matching(exceptions(home), today, "Absent", 0, "");
        // A null date counts on every date, because the recurring early pickup can land on several
        // Wednesdays; AspID 1 versus 0 separates the program's exception from the class-wide ones.
        int earlyPickups = matching(exceptions(home), null, "Early pickup", 1, "1:45 pm");
        int walking = matching(exceptions(home), today, "Pickup method", 0, "");
        // Absent today, for her class.
        click(edit, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, Calendar.getInstance());
        chooseException(home, edit, "Absent");
        // null taps the class name on the apply-changes sheet, so the absence covers the whole
        // class.
        applyTo(home, null);
        press(DialogInterface.BUTTON_POSITIVE);
        // Exactly one more absence today, since a specific day adds a single exception.
        AppTestSupport.waitFor(() -> matching(exceptions(home), today, "Absent", 0, "") == absences + 1);
        // Waiting for the loading indicator to go keeps the next taps from landing on a screen
        // still taking in the answer.
        settle();

        // Early pickup at 13:45 on Wednesdays, for Chess Club.
        click(edit, R.id.lbl_recurring_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, weekDay(Calendar.WEDNESDAY));
        chooseException(home, edit, "Early pickup");
        applyTo(home, "Chess Club");
        // The latest dialog is the time picker the early-pickup choice opens.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 13:45 comes back from the server as "1:45 pm", the time the counts compare.
        time.updateTime(13, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Greater rather than one more, since one recurring change can add a row for each
        // Wednesday in this month and the next.
        AppTestSupport.waitFor(() -> matching(exceptions(home), null, "Early pickup", 1, "1:45 pm") > earlyPickups);
        settle();

        // Walking today, chosen on the pickup-method sheet.
        click(edit, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, Calendar.getInstance());
        chooseException(home, edit, "Pickup method");
        // The pickup-method sheet is shown from inside the exception sheet, so it is looked up in
        // that sheet's child fragment manager.
        DialogFragment methods = (DialogFragment) showing(dialogOf(home, SelectExceptionBottomSheetDialogFragment.class).getChildFragmentManager(), SelectPickupMethodBottomSheetFragment.class);
        AppTestSupport.tapRow(methods.getDialog().findViewById(R.id.rvPickupMethods), "Walking");
        applyTo(home, null);
        press(DialogInterface.BUTTON_POSITIVE);
        // A second alert follows the first here, and both are confirmed in turn.
        press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> matching(exceptions(home), today, "Pickup method", 0, "") == walking + 1);
        settle();
        // The method's name is checked in the raw JSON text.
        assertTrue(exceptions(home).toString().contains("\"PickupMethodName\":\"Walking\""));

        // Clearing today's absence from the month's list.
        edit.backButtonClickListener.onClick(null);
        ScheduleCalendarFragment month = (ScheduleCalendarFragment) AppTestSupport.shownFragment(home);
        RecyclerView days = month.getView().findViewById(R.id.rv_schedule);
        // Called for what it does to the list: show-all ticked and every row laid out, so today's
        // row exists as a child.
        rows(month);
        View todayRow = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            View row = days.getChildAt(i);
            // A row's text starts with its day number and "|", so on the 7th the prefix "7|" does
            // not match the 17th's "17|"; "Absent|" then picks the absence row.
            if (text(row).startsWith(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "|")
                    && text(row).contains("Absent|")) {
                todayRow = row;
            }
        }
        assertNotNull(todayRow);
        todayRow.findViewById(R.id.btn_edit_day_schedule).performClick();
        AppTestSupport.waitFor(() -> true);
        // The month's own picker: first the action, then which of the day's exceptions it applies
        // to.
        pick(pickerOf(month), "Delete");
        pick(pickerOf(month), "Absent");
        press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> matching(exceptions(home), today, "Absent", 0, "") == absences);
        // Deleting the absence leaves today's pickup-method change in place.
        assertEquals(walking + 1, matching(exceptions(home), today, "Pickup method", 0, ""));
    }

    @Test
    public void theDaysSheetsCloseWhenTheScreenTurns() throws Exception {
        ActivityController<HomeActivity> controller = AppTestSupport.signInHome("parent@telvivio.test", "parent123");
        AppTestSupport.tapDrawer(controller.get(), "Schedules");
        ScheduleEditFragment edit = openEditor(controller.get(), openMonth(controller.get(), "Bella Rivera"));
        click(edit, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);

        // The day's menu is open: rebuilt without its items' adapter, it closes, and the
        // children's list shows again.
        tapDay(edit, Calendar.getInstance());
        pickerOf(edit);
        // Recreating rebuilds the activity; controller.get() returns the new one afterwards, which
        // the next lines use.
        controller.recreate();

        // The exception's sheets are open: rebuilt without the day's events, they close.
        ScheduleEditFragment turned = openEditor(controller.get(), openMonth(controller.get(), "Bella Rivera"));
        click(turned, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(turned, Calendar.getInstance());
        chooseException(controller.get(), turned, "Absent");
        // Checks that the apply-changes sheet is up before the second rebuild.
        dialogOf(controller.get(), ApplyChangesToBottomSheetDialogFragment.class);
        controller.recreate();
        AppTestSupport.waitFor(() -> true);
        // After the rebuild no DialogFragment remains attached to the activity's fragment manager.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
    }

    @Test
    public void clearingOneFutureSpecificDayKeepsTheOtherDaysChanges() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        AppTestSupport.tapDrawer(home, "Schedules");
        ScheduleEditFragment edit = openEditor(home, openMonth(home, "Bella Rivera"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray before = exceptions(home);
        // The seeded early pickup is today's.
        assertTrue(before.toString(), matching(before, today, "Early pickup", 0, "1:30 PM") > 0);
        // The next Saturday: Bella has nothing set that day.
        Calendar saturday = Calendar.getInstance();
        // A do-while always moves at least one day, so on a Saturday it picks the next week's
        // Saturday.
        do {
            saturday.add(Calendar.DATE, 1);
        } while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);

        click(edit, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, saturday);
        // Cancelling the menu leaves the Saturday chosen for the toolbar's clear action.
        pickerOf(edit).getView().findViewById(R.id.cancel_btn).performClick();
        home.findViewById(R.id.icon_action_first).performClick();
        AppTestSupport.waitFor(() -> true);
        // OK on "nothing to clear", or Yes if a clear is asked for.
        press(DialogInterface.BUTTON_POSITIVE);
        settle();
        // Neither the total nor today's early pickup changes after clearing the Saturday.
        assertEquals(before.size(), exceptions(home).size());
        assertEquals(matching(before, today, "Early pickup", 0, "1:30 PM"), matching(exceptions(home), today, "Early pickup", 0, "1:30 PM"));
    }

    @Test
    public void aCustodyDayChangeIsProposedAndTheOtherParentConfirmsIt() throws Exception {
        ActivityController<HomeActivity> first = AppTestSupport.signInHome("parent@telvivio.test", "parent123");
        HomeActivity home = first.get();
        AppTestSupport.tapDrawer(home, "Schedules");
        ScheduleEditFragment edit = openEditor(home, openMonth(home, "Alex Rivera"));
        // Picked before the proposal so the day is on the other parent's rotation and has no
        // change yet.
        Calendar day = otherParentsDay(home);

        click(edit, R.id.btn_joint_custody_changes);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, day);
        // This OK sends the proposal for the tapped day.
        press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> "Your request was sent.".equals(AppTestSupport.messageBar(home)));
        // The first activity is taken through its end and preferences cleared, so the next sign-in
        // starts without the first user's session.
        first.pause().stop().destroy();
        TelviVioPreferences.getInstance(home).clearSharedPref();

        // Morgan signs in on another phone, opens Alex's month and taps the day.
        HomeActivity other = AppTestSupport.signInHome("coparent@telvivio.test", "coparent123").get();
        AppTestSupport.tapDrawer(other, "Schedules");
        ScheduleCalendarFragment month = openMonth(other, "Alex Rivera");
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // The proposal sits on the server under UnconfirmedChanges, keyed by the yyyy-MM-dd date.
        assertTrue(custody(other).getAsJsonObject("UnconfirmedChanges").has(date));
        // On the month, tapping a day with a pending proposal opens the approval alert.
        tapDay(month, day);
        AlertDialog approval = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) approval.findViewById(android.R.id.message)).getText().toString().startsWith("Pat Rivera asks to take Alex Rivera"));
        press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> "The change has been approved.".equals(AppTestSupport.messageBar(other)));
        // Approval moves the date to ConfirmedChanges, with NewParentID 101, the ID the pick-up
        // test stores for the adult named in the approval text.
        assertEquals(101, custody(other).getAsJsonObject("ConfirmedChanges").getAsJsonObject(date).get("NewParentID").getAsInt());
        assertFalse(custody(other).getAsJsonObject("UnconfirmedChanges").has(date));
    }

    @Test
    public void theOtherParentsDaysAreGuarded() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("parent@telvivio.test", "parent123").get();
        AppTestSupport.tapDrawer(home, "Schedules");
        ScheduleEditFragment edit = openEditor(home, openMonth(home, "Alex Rivera"));
        Calendar day = otherParentsDay(home);

        // All days and the other parent's days are refused with joint custody.
        click(edit, R.id.lbl_all_days);
        // Choosing All Days for a joint-custody child raises this conflict alert at once.
        assertEquals(home.getString(R.string.conflict_joint_custody_for_all_days), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        click(edit, R.id.lbl_specific_days);
        press(DialogInterface.BUTTON_POSITIVE);
        tapDay(edit, day);
        // A day from otherParentsDay in specific-days mode raises the joint-custody conflict.
        assertEquals(home.getString(R.string.conflict_joint_custody), dialogMessage());
    }

    // ---- driving the screens

    private static ScheduleCalendarFragment openMonth(HomeActivity home, String child) {
        RecyclerView children = AppTestSupport.shownFragment(home).getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> children.getAdapter() != null && children.getAdapter().getItemCount() > 0);
        AppTestSupport.tapRow(children, child);
        ScheduleCalendarFragment month = (ScheduleCalendarFragment) AppTestSupport.shownFragment(home);
        TextView action = home.findViewById(R.id.lbl_action_save);
        // The toolbar label reads "Edit" or "Set" once the month has loaded; both are accepted,
        // together with the schedule list's adapter.
        AppTestSupport.waitFor(() -> (action.getText().toString().equals("Edit") || action.getText().toString().equals("Set"))
                && ((RecyclerView) month.getView().findViewById(R.id.rv_schedule)).getAdapter() != null);
        return month;
    }

    private static ScheduleEditFragment openEditor(HomeActivity home, ScheduleCalendarFragment month) {
        // The same toolbar label opens the editor.
        home.findViewById(R.id.lbl_action_save).performClick();
        ScheduleEditFragment edit = (ScheduleEditFragment) AppTestSupport.shownFragment(home);
        // The editor fills asp_schedule_layout only after its data arrive, so at least one child
        // view marks it ready.
        AppTestSupport.waitFor(() -> ((ViewGroup) edit.getView().findViewById(R.id.asp_schedule_layout)).getChildCount() > 0);
        return edit;
    }

    /** The month's rows, past days included, each as its shown texts. */
    private static List<String> rows(ScheduleCalendarFragment month) {
        RecyclerView days = month.getView().findViewById(R.id.rv_schedule);
        AppTestSupport.waitFor(() -> days.getAdapter() != null);
        CheckBox showAll = month.getView().findViewById(R.id.checkbox_show_all);
        // Ticked only when unchecked, because performClick toggles the box.
        if (!showAll.isChecked()) {
            showAll.performClick();
        }
        // Tall enough for every day of a month with a pick-up each day.
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        // A RecyclerView only creates rows that fit, so a 100000-pixel height makes it lay out a
        // child for every day.
        days.layout(0, 0, 1080, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            rows.add(text(days.getChildAt(i)));
        }
        return rows;
    }

    private static boolean has(List<String> rows, String... parts) {
        for (String row : rows) {
            boolean all = true;
            for (String part : parts) {
                // A part must end a text: a row "Early pickup:|1:30 pm|" matches "Early pickup:"
                // and "1:30 pm", but not "1:30".
                all &= row.contains(part + "|");
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The visible texts under the view, each followed by "|". */
    private static String text(View view) {
        // A hidden or gone view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView ends the walk, as it holds no children here.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    private static Calendar weekDay(int dayOfWeek) {
        Calendar day = Calendar.getInstance();
        // Starts on the 1st and moves forward at most six days, so the result stays in this month;
        // if the 1st is a Wednesday, asking for Tuesday gives the 7th.
        day.set(Calendar.DAY_OF_MONTH, 1);
        while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            day.add(Calendar.DATE, 1);
        }
        return day;
    }

    /** Taps the day's cell of the calendar on the fragment's screen. */
    private static void tapDay(Fragment fragment, Calendar day) {
        GridView grid = fragment.getView().findViewById(R.id.calendar_grid);
        int position = position(grid, day);
        // The cell view comes from the adapter, and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppTestSupport.waitFor(() -> true);
    }

    private static View dayCell(Fragment fragment, Calendar day) {
        GridView grid = fragment.getView().findViewById(R.id.calendar_grid);
        return grid.getAdapter().getView(position(grid, day), null, grid);
    }

    private static int position(GridView grid, Calendar day) {
        // Comparing day strings ignores the time of day in both dates.
        String key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Date cell = (Date) grid.getAdapter().getItem(i);
            if (new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cell).equals(key)) {
                return i;
            }
        }
        // A day not on the shown grid fails the test.
        throw new AssertionError("No cell for " + key);
    }

    /** The item picker the fragment shows last. */
    private static BottomSheetItemPickerFragment<?> pickerOf(Fragment host) {
        return (BottomSheetItemPickerFragment<?>) showing(host.getChildFragmentManager(), BottomSheetItemPickerFragment.class);
    }

    private static Fragment showing(FragmentManager manager, Class<?> type) {
        AppTestSupport.waitFor(() -> true);
        Fragment found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                // The last showing match is kept, so with several open the one added most recently
                // wins.
                found = fragment;
            }
        }
        assertNotNull("No " + type.getSimpleName() + " shown", found);
        return found;
    }

    private static <T extends Fragment> T dialogOf(HomeActivity home, Class<T> type) {
        return type.cast(showing(home.getSupportFragmentManager(), type));
    }

    private static void pick(BottomSheetItemPickerFragment<?> picker, String label) {
        ViewGroup items = picker.getView().findViewById(R.id.dialog_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Same rule as has: the label must end one of the item's texts.
            if (text(items.getChildAt(i)).contains(label + "|")) {
                items.getChildAt(i).performClick();
                AppTestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("No item " + label + " in " + text(items));
    }

    /** Picks the adult from the menu's team, sets the time and saves; the server then has one more schedule. */
    private static void assignPickup(ScheduleEditFragment edit, String adult, int hour, int minute) {
        HomeActivity home = (HomeActivity) edit.getActivity();
        // The size before lets the wait below notice the new schedule.
        int before = pickups(home).size();
        pick(pickerOf(edit), "Assign pickup to team member");
        pick(pickerOf(edit), adult);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        // After the time is set, a confirmation alert must be accepted before anything is sent.
        press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> pickups(home).size() > before);
        settle();
    }

    private static JsonArray pickups(HomeActivity home) {
        // The pick-ups are the Schedule array of the first child in the answer's Record.
        return server(home, "schedule/schedule_by_student").getAsJsonObject("Record")
                .getAsJsonArray("Child").get(0).getAsJsonObject().getAsJsonArray("Schedule");
    }

    private static void chooseException(HomeActivity home, ScheduleEditFragment edit, String type) {
        pick(pickerOf(edit), "Schedule changes");
        SelectExceptionBottomSheetDialogFragment sheet = dialogOf(home, SelectExceptionBottomSheetDialogFragment.class);
        // The exception type is tapped by its visible name on the sheet's list.
        AppTestSupport.tapRow(sheet.getDialog().findViewById(R.id.rvExceptions), type);
    }

    /** On the apply-changes sheet, a program by name, or the class for null. */
    private static void applyTo(HomeActivity home, String program) {
        Dialog sheet = dialogOf(home, ApplyChangesToBottomSheetDialogFragment.class).getDialog();
        if (program == null) {
            // The class name view applies the change to the whole class.
            sheet.findViewById(R.id.tv_students_class_name).performClick();
        } else {
            AppTestSupport.tapRow(sheet.findViewById(R.id.rv_options), program);
        }
        AppTestSupport.waitFor(() -> true);
    }


    /** Presses the button of the alert shown last (the loading indicator aside). */
    private static void press(int button) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Only alert dialogs of either the AndroidX or framework kind count, so the loading
            // indicator is passed over; the last showing alert is kept.
            if (shown.isShowing() && (shown instanceof AlertDialog || shown instanceof android.app.AlertDialog)) {
                dialog = shown;
            }
        }
        View view = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((android.app.AlertDialog) dialog).getButton(button);
        view.performClick();
        AppTestSupport.waitFor(() -> true);
    }

    private static String dialogMessage() {
        // Reads the standard message view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the screen has taken the server's answer in and hidden its loading indicator. */
    private static void settle() {
        AppTestSupport.waitFor(() -> !AppTestSupport.loadingShown());
    }

    // ---- the stand-in server, asked as the signed-in user

    private static JsonObject server(HomeActivity home, String path, String... fields) {
        // The fields go as name-value pairs: session and student first, then the caller's extra
        // pairs after them.
        String[] all = new String[fields.length + 4];
        all[0] = "SessionID";
        all[1] = TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID");
        all[2] = "StudentID";
        // Custody paths ask about student 1, all other paths about student 2.
        all[3] = path.contains("custody") ? "1" : "2";
        System.arraycopy(fields, 0, all, 4, fields.length);
        return AppTestSupport.post(path, all);
    }

    private static JsonObject custody(HomeActivity home) {
        return server(home, "schedule/joint_custody_schedule");
    }

    /** Bella's exceptions of this month and the next. */
    private static JsonArray exceptions(HomeActivity home) {
        JsonArray exceptions = new JsonArray();
        Calendar month = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            // Calendar months are zero-based, hence +1; adding a month in December rolls the year
            // as well.
            exceptions.addAll(server(home, "mobile_v2/asp/schedule", "Year", String.valueOf(month.get(Calendar.YEAR)),
                    "Month", String.valueOf(month.get(Calendar.MONTH) + 1)).getAsJsonArray("ExceptionSchedules"));
            month.add(Calendar.MONTH, 1);
        }
        return exceptions;
    }

    /** How many of the exceptions fall on the date (any for null) with that name, program and time. */
    private static int matching(JsonArray exceptions, String date, String name, int aspId, String time) {
        int count = 0;
        for (JsonElement element : exceptions) {
            JsonObject exception = element.getAsJsonObject();
            // Time is matched as exact text, so case must agree with the server's form.
            if ((date == null || exception.get("ScheduledDate").getAsString().equals(date))
                    && exception.get("Name").getAsString().equals(name) && exception.get("AspID").getAsInt() == aspId
                    && exception.get("ExceptionTime").getAsString().equals(time)) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasSchedule(JsonArray schedules, String type, String value, int adultId, String time) {
        for (JsonElement element : schedules) {
            JsonObject schedule = element.getAsJsonObject();
            // All four fields must match in the same schedule.
            if (schedule.get("SeduleType").getAsString().equals(type) && schedule.get("ScheduleValue").getAsString().equals(value)
                    && schedule.get("AdultID").getAsInt() == adultId && schedule.get("Time").getAsString().equals(time)) {
                return true;
            }
        }
        return false;
    }

    /** A day of this month that the rotation gives Morgan and that no change has touched yet. */
    private static Calendar otherParentsDay(HomeActivity home) throws Exception {
        JsonObject answer = custody(home);
        JsonObject rotation = answer.getAsJsonObject("JointCustodySchedule");
        // StartDate is month-day-year and parses to local midnight.
        Date start = new SimpleDateFormat("MM-dd-yyyy", Locale.US).parse(rotation.get("StartDate").getAsString());
        JsonArray weeks = rotation.getAsJsonArray("Schedule");
        Calendar day = Calendar.getInstance();
        // At noon the distance to a midnight start is whole days plus about half a day, so a
        // one-hour daylight saving shift still floors to the right day.
        day.set(Calendar.HOUR_OF_DAY, 12);
        // Scanning from the month's last day down returns the latest free day.
        for (int d = day.getActualMaximum(Calendar.DAY_OF_MONTH); d >= 1; d--) {
            day.set(Calendar.DAY_OF_MONTH, d);
            String key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            // Days since the start, wrapped by the rotation's length: with two weeks, 17 days
            // after the start gives 17 % 14 = 3, week 0, weekday slot 3.
            long index = (day.getTimeInMillis() - start.getTime()) / 86400000L % (weeks.size() * 7L);
            int owner = weeks.get((int) (index / 7)).getAsJsonArray().get((int) (index % 7)).getAsJsonObject().get("UserID").getAsInt();
            // The day must belong to user 103 and have no confirmed or pending change.
            if (owner == 103 && !answer.getAsJsonObject("ConfirmedChanges").has(key) && !answer.getAsJsonObject("UnconfirmedChanges").has(key)) {
                return day;
            }
        }
        throw new AssertionError("Morgan has no free day this month");
    }
}
