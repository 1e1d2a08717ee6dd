/*
 * Robolectric tests that sign in as the school user, open Student Lists from the drawer, and drive
 * its class and program filter sheets, its search box and a student's day sheet. Each test checks
 * the rows on screen and, through AppTestSupport.post, what the server holds. rows() turns the
 * attached RecyclerView children into strings for comparison. sheet() polls a FragmentManager
 * until a dialog fragment of the wanted type is showing. pickDay() drives the date picker. The
 * last two tests share openChrisLeesDay, and the second also uses absences. Every load is
 * asynchronous, so each step waits on AppTestSupport.waitFor before it reads the screen.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.dialogs.CancelExceptionDialogFragment;
import com.telvivio.main.TelviVioApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The school's student lists: by classes or by programs for a chosen day, in sections by the
 * day's schedule changes, and searched by name; a student's day takes an exception and gives it
 * up again.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentListsFragmentTest {

    /** The shown rows, each as its header or its student's name, with the change after a "|". */
    private static List<String> rows(RecyclerView list) {
        // Only children the RecyclerView has attached are read, so the layout pass must come
        // first; rows the layout has not attached are left out of the result.
        AppTestSupport.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tvHeader);
            // A row is a section header exactly when it contains tvHeader. Any other row must
            // contain both tvStudentName and tvException, because they are dereferenced without a
            // null check.
            if (header != null) {
                rows.add(header.getText().toString());
                continue;
            }
            TextView change = row.findViewById(R.id.tvException);
            String name = ((TextView) row.findViewById(R.id.tvStudentName)).getText().toString();
            // For example, a visible change "Absent" on Alex Rivera's row gives "Alex
            // Rivera|Absent", while a hidden change gives just "Bella Rivera".
            rows.add(change.getVisibility() == View.VISIBLE ? name + "|" + change.getText() : name);
        }
        return rows;
    }

    /** The sheet of this type shown on the manager, once it shows. */
    private static <T extends DialogFragment> T sheet(FragmentManager manager, Class<T> type) {
        // A one-element array lets the lambda hand back the fragment, since the lambda can only
        // capture effectively final locals.
        Object[] found = new Object[1];
        AppTestSupport.waitFor(() -> {
            for (Fragment fragment : manager.getFragments()) {
                // Requiring a non-null dialog skips a fragment that is added but not yet showing.
                // If several fragments match, the last one in getFragments wins.
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Picks the day with the sheet's Specific Day button. */
    private static void pickDay(Dialog sheet, Calendar day) {
        sheet.findViewById(R.id.btnSpecificDay).performClick();
        // This relies on the date picker opened by the click being the most recent dialog
        // Robolectric has seen; any other dialog would fail the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like the picker's month argument, so the value passes
        // through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void classesAndProgramsForADayInSectionsAndSearched() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        // A Monday weeks ahead, when the Chess Club meets; Alex's day changes then.
        Calendar monday = Calendar.getInstance();
        // Jumping 21 days and then rolling forward to a Monday lands 21 to 27 days ahead. For
        // example, if today plus 21 is a Wednesday, five more days are added.
        monday.add(Calendar.DAY_OF_MONTH, 21);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The exception date goes in month-day-year order, unlike the yyyy-MM-dd date that
        // absences() sends.
        AppTestSupport.post("schedule/add_exception_by_school_user", "SessionID",
                ((TelviVioApplication) home.getApplication()).getUserSession(), "StudentID", "1",
                "SeduleType", "Specific Days", "ScheduleValue", new SimpleDateFormat("MM-dd-yyyy").format(monday.getTime()),
                "ExceptionTypeID", "2", "ExceptionTime", "02:00 PM");

        AppTestSupport.tapDrawer(home, "Student Lists");
        View screen = AppTestSupport.shownFragment(home).getView();
        RecyclerView list = screen.findViewById(R.id.rvCurriculars);
        // The default list must finish loading before the filter sheet is opened.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Every class on that Monday.
        screen.findViewById(R.id.btnGrade).performClick();
        Dialog classes = sheet(home.getSupportFragmentManager(), GradesAndClassesFilterBottomSheetDialogFragment.class).getDialog();
        pickDay(classes, monday);
        RecyclerView grades = classes.findViewById(R.id.rvGrades);
        // Both grade entries must have loaded for that day before Select All, so that the
        // selection covers them both.
        AppTestSupport.waitFor(() -> grades.getAdapter().getItemCount() == 2);
        classes.findViewById(R.id.cbSelectAll).performClick();
        classes.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(() -> rows(list).contains("After school"));
        List<String> shown = rows(list);
        // Index 1 is checked separately below, so only 0 and 2 to 6 are fixed here: the changes
        // header, the "After school" header with three names, and the "No schedule changes"
        // header.
        assertEquals(Arrays.asList("Schedule changes", "After school", "Bella Rivera", "Dana Lee", "Fay Park", "No schedule changes"),
                Arrays.asList(shown.get(0), shown.get(2), shown.get(3), shown.get(4), shown.get(5), shown.get(6)));
        // The remaining rows are sorted before comparison, so their order within the section is
        // not part of the check.
        assertEquals(Arrays.asList("Chris Lee", "Dana Park", "Eli Park"), shown.subList(7, shown.size()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // Only the name prefix and the time suffix are compared, leaving the wording in between
        // free; the message shows the actual row on failure.
        assertTrue(shown.get(1), shown.get(1).startsWith("Alex Rivera|") && shown.get(1).endsWith("at 02:00 PM"));
        assertEquals("1A, 2B", ((TextView) screen.findViewById(R.id.tvSelectedClassesOrAsps)).getText().toString());

        // The Chess Club that Monday, then searched by name.
        screen.findViewById(R.id.btnAsp).performClick();
        Dialog programs = sheet(home.getSupportFragmentManager(), AspsFilterBottomSheetDialogFragment.class).getDialog();
        pickDay(programs, monday);
        AppTestSupport.tapRow(programs.findViewById(R.id.aspListRv), "Chess Club");
        programs.findViewById(R.id.btnSubmit).performClick();
        // The Chess Club list is expected to have no schedule-change sections, only the "After
        // school" header and three names.
        AppTestSupport.waitFor(() -> rows(list).equals(Arrays.asList("After school", "Bella Rivera", "Dana Lee", "Fay Park")));
        assertEquals("Chess Club", ((TextView) screen.findViewById(R.id.tvSelectedClassesOrAsps)).getText().toString());

        ((SearchView) screen.findViewById(R.id.svStudents)).setQuery("dan", false);
        AppTestSupport.waitFor(() -> rows(list).equals(Arrays.asList("After school", "Dana Lee")));
    }

    @Test
    public void aStudentsDayGetsAnExceptionThatIsThenCancelled() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        String session = ((TelviVioApplication) home.getApplication()).getUserSession();
        // The baseline is read first, so the test compares counts relative to it and tolerates
        // absences that already exist today.
        int before = absences(session);
        StudentScheduleFragment day = openChrisLeesDay(home);

        // Today's sheet: Chris is absent from his regular day, then the absence is cancelled.
        assertEquals("Chris Lee", ((TextView) day.getDialog().findViewById(R.id.tvStudentName)).getText().toString());
        RecyclerView schedules = day.getDialog().findViewById(R.id.rvSchedules);
        AppTestSupport.waitFor(() -> schedules.getAdapter().getItemCount() > 0);
        // This count is the baseline the sheet must grow by one from, and then return to.
        int shown = schedules.getAdapter().getItemCount();
        AppTestSupport.layOut(schedules);
        // His regular day is picked up from his school.
        assertEquals("Maple Grove Elementary School", ((TextView) schedules.getChildAt(schedules.getChildCount() - 1)
                .findViewById(R.id.tvPickupFrom)).getText().toString());
        // The last schedule row is the regular day, which the pickup assertion just checked.
        schedules.getChildAt(schedules.getChildCount() - 1).findViewById(R.id.btnAddException).performClick();
        SelectExceptionBottomSheetDialogFragment types = sheet(day.getChildFragmentManager(), SelectExceptionBottomSheetDialogFragment.class);
        AppTestSupport.tapRow(types.getDialog().findViewById(R.id.rvExceptions), "Absent");
        // Both the server count and the sheet must reflect the new absence before the test goes
        // on.
        AppTestSupport.waitFor(() -> absences(session) == before + 1 && schedules.getAdapter().getItemCount() == shown + 1);
        // Tapping the new "Absent" row opens the cancel confirmation.
        AppTestSupport.tapRow(schedules, "Absent");

        AlertDialog cancel = (AlertDialog) sheet(day.getChildFragmentManager(), CancelExceptionDialogFragment.class).getDialog();
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the cancellation must bring both the server count and the sheet back to their
        // baselines.
        AppTestSupport.waitFor(() -> absences(session) == before && schedules.getAdapter().getItemCount() == shown);
    }

    @Test
    public void aPickupMethodChangeTurnedDownAtTheConfirmationLeavesNoLoadingIndicator() throws Exception {
        HomeActivity home = AppTestSupport.signInHome("school@telvivio.test", "school123").get();
        StudentScheduleFragment day = openChrisLeesDay(home);
        RecyclerView schedules = day.getDialog().findViewById(R.id.rvSchedules);
        // Waiting for the indicator to clear after the first load keeps that load's spinner from
        // passing or failing the final check.
        AppTestSupport.waitFor(() -> schedules.getAdapter().getItemCount() > 0 && !AppTestSupport.loadingShown());
        AppTestSupport.layOut(schedules);
        schedules.getChildAt(schedules.getChildCount() - 1).findViewById(R.id.btnAddException).performClick();
        SelectExceptionBottomSheetDialogFragment types = sheet(day.getChildFragmentManager(), SelectExceptionBottomSheetDialogFragment.class);
        AppTestSupport.tapRow(types.getDialog().findViewById(R.id.rvExceptions), "Pickup method");
        // The pickup-method sheet lives in the child manager of the exception-type sheet, not in
        // the day sheet's manager.
        DialogFragment methods = sheet(types.getChildFragmentManager(), SelectPickupMethodBottomSheetFragment.class);
        AppTestSupport.tapRow(methods.getDialog().findViewById(R.id.rvPickupMethods), "Walking");

        // "No" on the confirmation: nothing is sent, so nothing may be left waiting.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertFalse(confirm.isShowing());
        // Turning down the confirmation must also hide the indicator, not only close the dialog.
        assertFalse("The loading indicator is still shown", AppTestSupport.loadingShown());
    }

    /** Shows every class on Student Lists and opens Chris Lee's day sheet from his row. */
    private static StudentScheduleFragment openChrisLeesDay(HomeActivity home) {
        AppTestSupport.tapDrawer(home, "Student Lists");
        View screen = AppTestSupport.shownFragment(home).getView();
        RecyclerView list = screen.findViewById(R.id.rvCurriculars);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        screen.findViewById(R.id.btnGrade).performClick();
        Dialog classes = sheet(home.getSupportFragmentManager(), GradesAndClassesFilterBottomSheetDialogFragment.class).getDialog();
        RecyclerView grades = classes.findViewById(R.id.rvGrades);
        AppTestSupport.waitFor(() -> grades.getAdapter().getItemCount() == 2);
        classes.findViewById(R.id.cbSelectAll).performClick();
        classes.findViewById(R.id.btnSubmit).performClick();
        // His row has to appear before the search below can find it.
        AppTestSupport.waitFor(() -> rows(list).contains("Chris Lee"));
        AppTestSupport.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvStudentName);
            if (name != null && name.getText().toString().equals("Chris Lee")) {
                // Every row named "Chris Lee" gets its schedule button clicked; sheet() then
                // returns the last showing match.
                list.getChildAt(i).findViewById(R.id.btnShowStudentSchedule).performClick();
            }
        }
        return sheet(home.getSupportFragmentManager(), StudentScheduleFragment.class);
    }

    /** Chris's absences today on the server. */
    private static int absences(String session) {
        int count = 0;
        // Today's date is sent as yyyy-MM-dd, and the exceptions are read from
        // "ExceptionSchedules".
        for (JsonElement exception : AppTestSupport.post("mobile_v2/asp/student_schedule", "SessionID", session, "StudentID", "12",
                "Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getAsJsonArray("ExceptionSchedules")) {
            // Only entries whose "Name" is exactly "Absent" count; other exception types are
            // ignored.
            count += exception.getAsJsonObject().get("Name").getAsString().equals("Absent") ? 1 : 0;
        }
        return count;
    }
}
