/*
 * Lets a user edit a student's pickup schedule on a month calendar. The user picks a schedule type
 * (all days, specific dates or recurring week days), taps days to build a comma-separated
 * selection, then uses a menu to assign an adult and a time, record an exception or pickup method,
 * or book a GENERIC asp. The selection lives in currentEventModel and the pending choices live in
 * the selected* fields; each save handler reads them and discardChanges resets them. Data comes
 * from the fragment arguments in onCreate and is refreshed by updateData, whose two server
 * callbacks repopulate the CalendarView and the asp panel. Clearing goes through bulk update
 * requests built by MapSchedule, and days owned by the other joint-custody parent are either
 * blocked or routed to a change proposal.
 */
package com.telvivio.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.AspAvailableDaysLayoutBinding;
import com.telvivio.dialogs.BottomSheetItemPickerFragment;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.CalendarEventModel;
import com.telvivio.models.common.CalendarOneDayEventsModel;
import com.telvivio.models.common.CalendarScheduleModel;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.AspSchedule;
import com.telvivio.models.entity.AspStudentSchedule;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.ExceptionType;
import com.telvivio.models.entity.JointCustodyModel;
import com.telvivio.models.entity.Schedule;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AspServiceHandler;
import com.telvivio.services.webservice.handlers.ScheduleServiceHandler;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.ListDialog;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.components.CalendarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.type.DayOfWeek;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both result callbacks of SelectExceptionBottomSheetDialogFragment, so the exception
 * picker opened by startSelectExceptionDialogFragment reports back here through
 * onScheduleExceptionAdded or onSchedulePickupMethodAdded.
 */
public class ScheduleEditFragment extends BaseFragment implements SelectExceptionBottomSheetDialogFragment.OnScheduleExceptionAddedListener, SelectExceptionBottomSheetDialogFragment.OnSchedulePickupMethodAddedListener {

    /**
     * Last day tapped on the calendar, written by dayClickListener.
     */
    private Date clickDate = null;
            
    private View fragmentView = null;
    private TelviVioApplication telviVioApplication = null;
    /**
     * Student from the arguments; onViewCreated and most request builders dereference it without
     * checks, so the fragment has to be created with Student.TAG in its bundle.
     */
    private Student selectedStudent = null;
    /**
     * Adults offered by the team-member picker, sorted by username in onCreate; a missing argument
     * becomes an empty list so sorting, the picker and prepareEventList always receive a list.
     */
    private List<User> adults = null;
    /**
     * Active mode: ALL_DAYS, SPECIFIC_DAY or RECURRING_DAYS from the type buttons, JOINT_CUSTODY
     * while the joint custody change mode is on, or null when nothing is selected; day taps, the
     * Clear action, openAspDialog and the save flow branch on it.
     */
    private TelviVioConstants.ScheduleType currentScheduleType = null;
    private BottomSheetItemPickerFragment<Asp> aspPickerFragment = null;
    private BottomSheetItemPickerFragment<User> adultPickerFragment = null;
    /**
     * selectedAdult, selectedAsp, selectedException and selectedScheduleTime hold the choices
     * gathered by the pickers and dialogs; scheduleSaveClickListener reads them and discardChanges
     * resets them, so each save attempt starts from a blank state.
     */
    private User selectedAdult = null;
    private Asp selectedAsp = null;
    private ExceptionSchedule selectedException = null;
    /**
     * Twelve-hour text built in onTimeSelectLister; an empty string means no time was chosen, and
     * the save validation treats it as missing.
     */
    private String selectedScheduleTime = "";
    /**
     * Existing schedules toggled by tapping their days while a type is active; the clear flow
     * deletes only the first entry, and scheduleServiceRemoveListener empties the list after a
     * removal.
     */
    private final List<Schedule> selectedSchedule = new ArrayList<>();
    /**
     * Id and name of the pickup method from onSchedulePickupMethodAdded; the name is shown in the
     * set-as-default question.
     */
    private int selectedPickupMethodId = 0;
    private String selectedPickupMethodName = "";
    /**
     * 1 when the user answered yes to making the pickup method the default, 0 for no; sent as
     * PickupMethodSetAsDefault.
     */
    private int pickupMethodSetAsDefault = 0;
    /**
     * 1 when the exception picker asked to apply the exception to all classes, sent as
     * ApplyExceptionToAllClasses; discardChanges puts it back to 0.
     */
    private int applyToAllClasses = 0;
    /**
     * While true, the type buttons and the change menu ignore clicks, and taps on the other
     * parent's days open a change proposal instead of a conflict alert.
     */
    private boolean isJointCustodyChangesModeOn = false;
    private CalendarView calendarView = null;
    private AppCompatButton makeScheduleChangesBtn;
    private ViewGroup aspScheduleLayout;
    public static final String TAG = "com.telvivio.fragments.ScheduleEditFragment";

    /**
     * Per-day pickup schedule models, first from the arguments and then rebuilt from each schedule
     * response; getParentsToClear and clearSchedule look each day of the month up in it.
     */
    List<CalendarScheduleModel> calendarScheduleModels = null;
    /**
     * Asp bookings of the shown month; after each asp response it holds the server entries plus
     * one locally generated entry for each matching week day of every SPECIFIC asp.
     */
    List<AspStudentSchedule> aspStudentSchedulesList = null;
    /**
     * Exception bookings of the shown month, replaced by each asp response and scanned by the
     * clear helpers.
     */
    List<ExceptionSchedule> exceptionsList = null;
    /**
     * Day events keyed by string and ordered by that key through TreeMap; handed to the exception
     * picker.
     */
    Map<String, CalendarOneDayEventsModel> sortedCalendarOneDayEventsMap = null;
    List<Asp> aspsList = null;
    /**
     * GENERIC asps only, derived once in onCreate from the argument list; the change menu hides
     * its asp option when this list is empty, and openAspDialog offers only these asps.
     */
    List<Asp> genericAspsList = null;

    /**
     * Exception types from the arguments, passed unchanged to the exception picker.
     */
    List<ExceptionType> exceptionTypesList = null;

    /**
     * The selection being edited: its schedule type plus a comma-separated value holding
     * MM-dd-yyyy dates for SPECIFIC_DAY or US full week-day names for RECURRING_DAYS. It is
     * created lazily by the first type-button or joint-custody click, so the handlers that read it
     * assume one of those clicks ran.
     */
    private CalendarEventModel currentEventModel = null;
    /**
     * Joint custody days keyed by yyyy-MM-dd; it stays null when the argument is absent, which
     * keeps the joint custody button hidden and turns off every conflict check in
     * dayClickListener.
     */
    private Map<String, CalendarScheduleModel> jointCustodySchedule = null;

    /**
     * The three type buttons; a tag of "1" or "0" records which one is selected, and
     * updateUIBasedOnSchedule and the joint custody toggle walk this array to reset them.
     */
    private int[] scheduleTypeArray = {R.id.lbl_all_days, R.id.lbl_specific_days, R.id.lbl_recurring_days};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because the listeners and callbacks look their views up through
        // fragmentView rather than the view passed to onViewCreated.
        fragmentView = inflater.inflate(R.layout.fragment_schedule_edit, container, false);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetToolBar();
        // The application object gives access to the ScheduleServiceHandler and AspServiceHandler
        // singletons used for every request.
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        Bundle bundle = getArguments();   // get passed in arguments
        // Back presses go to navigateToCalendarView, which rebuilds the calendar screen from the
        // student alone.
        setupCustomBackButtonHandling(backButtonClickListener);
        if (bundle != null) {
            selectedStudent = (Student) bundle.getSerializable(Student.TAG);
            adults = (List<User>) bundle.getSerializable(User.TAG);
            // A missing adult list becomes empty so Collections.sort below and later pickers do
            // not receive null.
            if (adults == null) {
                adults = new ArrayList<>();
            }
            calendarScheduleModels = (List<CalendarScheduleModel>) bundle.getSerializable(CalendarScheduleModel.TAG);
            // Case-insensitive username order, e.g. "bob" after "Alice"; getParentsToClear uses
            // the same comparator to order the clear dialog.
            Collections.sort(adults, userComparator);
            jointCustodySchedule = (Map<String, CalendarScheduleModel>) bundle.getSerializable(JointCustodyModel.TAG);
            aspStudentSchedulesList = (List<AspStudentSchedule>) bundle.getSerializable(AspStudentSchedule.TAG);
            exceptionsList = (List<ExceptionSchedule>) bundle.getSerializable(ExceptionSchedule.TAG);
            aspsList = (List<Asp>) bundle.getSerializable(Asp.TAG);

            // Without an asp argument genericAspsList stays null; otherwise it keeps only the
            // entries whose type is exactly "GENERIC".
            if (aspsList != null) {
                List<Asp> localAspList = new ArrayList<>();

                for (Asp asp: aspsList) {
                    if (asp.getAspType().equals("GENERIC")) {
                        localAspList.add(asp);
                    }
                }

                genericAspsList = localAspList;
            }

            // The day-event map and exception types are passed through to the exception picker
            // later.
            sortedCalendarOneDayEventsMap = (Map<String, CalendarOneDayEventsModel>) bundle.getSerializable(CalendarOneDayEventsModel.TAG);
            exceptionTypesList = (List<ExceptionType>) bundle.getSerializable(ExceptionType.TAG);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // intialize the custom views
        ((TextView) fragmentView.findViewById(R.id.lbl_child_name)).setText(selectedStudent.getStudentFullName());
        ((TextView) fragmentView.findViewById(R.id.lbl_current_date)).setText(CommonFunction.formatDate(new Date(), "EEEE, MMM d"));
        // Each type button gets its own listener bound to one schedule type, so a single handler
        // class serves all three buttons.
        fragmentView.findViewById(R.id.lbl_all_days).setOnClickListener(new ScheduleTypeClickListener(TelviVioConstants.ScheduleType.ALL_DAYS));
        fragmentView.findViewById(R.id.lbl_specific_days).setOnClickListener(new ScheduleTypeClickListener(TelviVioConstants.ScheduleType.SPECIFIC_DAY));
        fragmentView.findViewById(R.id.lbl_recurring_days).setOnClickListener(new ScheduleTypeClickListener(TelviVioConstants.ScheduleType.RECURRING_DAYS));
        makeScheduleChangesBtn = (AppCompatButton) fragmentView.findViewById(R.id.make_schedule_changes);
        makeScheduleChangesBtn.setOnClickListener(makeScheduleChangesListener);

        // Day taps select days or schedules, and long presses delete a schedule; both are routed
        // through the listeners defined below.
        calendarView = (CalendarView) fragmentView.findViewById(R.id.calendar_view);
        calendarView.setOnDayClickListener(dayClickListener);
        calendarView.setOnLongPressDayListener(longDayClickListener);

        // Schedules, asp bookings and exceptions are handed to the view before updateCalendar, so
        // the first draw shows the data from the arguments.
        if (calendarScheduleModels != null) {
            calendarView.setCalendarScheduleList(calendarScheduleModels);
        }

        calendarView.setAspStudentSchedules(aspStudentSchedulesList);
        calendarView.setExceptions(exceptionsList);

        aspScheduleLayout = (ViewGroup) fragmentView.findViewById(R.id.asp_schedule_layout);

        // The joint custody button is shown and wired only when joint custody data was passed in.
        if (jointCustodySchedule != null) {
            calendarView.setJointCustodySchedules(jointCustodySchedule);
            fragmentView.findViewById(R.id.btn_joint_custody_changes).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.btn_joint_custody_changes).setOnClickListener(btnJointCustodyChangesClickListener);
        }
        // update calendar to set the schedule
        calendarView.updateCalendar();

        // Starts a refresh from the server right away; the responses replace the argument data.
        updateData();

        // Students without joint custody get the view's no-joint-custody state, independent of
        // whether a map was passed.
        if (selectedStudent != null && !selectedStudent.hasJointCustody()) {
            calendarView.setNoJointCusody();
        }

        // Registered after the first updateData, so each later month change triggers a fresh pair
        // of requests for the new month.
        calendarView.setMonthChangeListener(monthClickListener);
    }

    /**
     * Each month change reloads both the pickup schedule and the asp data, since getAspSchedule
     * reads the year and month from calendarView.
     */
    CalendarView.OnMonthChangeListener monthClickListener = new CalendarView.OnMonthChangeListener() {
        @Override
        public void onMonthChange(Date date) {
            updateData();
        }
    };


    /**
     * Handles the asp response for the shown month: it replaces the asp, booking and exception
     * lists, adds locally generated bookings for SPECIFIC asps, pushes the lists into the calendar
     * and rebuilds the asp panel.
     */
    ServerCallbackListener aspScheduleServiceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseData) {
            // Responses can arrive after the fragment has left the screen; touching views or
            // resources then would fail, so such responses are dropped.
            if (!isAdded() || isRemoving()) // call comes after fragment has ended
            {
                return;
            } else {
                calendarView.clearCalendarEventMap();

                // The response carries three arrays, under the keys Asps, AspStudentSchedules and
                // ExceptionSchedules.
                JsonArray asps = responseData.getAsJsonArray("Asps");
                JsonArray aspStudentSchedules = responseData.getAsJsonArray("AspStudentSchedules");
                JsonArray exceptionSchedules = responseData.getAsJsonArray("ExceptionSchedules");

                // A copy is used so that walking through the month does not move the view's own
                // current month; it is set to day 1 at midnight so every generated date starts at
                // the beginning of its day.
                Calendar currentMonth = (Calendar) calendarView.getCurrentMonth().clone();
                currentMonth.set(Calendar.HOUR_OF_DAY, 0);
                currentMonth.set(Calendar.DAY_OF_MONTH, 1);
                currentMonth.clear(Calendar.MINUTE);
                currentMonth.clear(Calendar.SECOND);
                currentMonth.clear(Calendar.MILLISECOND);

                calendarView.clearCalendarEventMap();
                aspsList = CommonFunction.getListFromJSONArray(asps, Asp.class);

                aspStudentSchedulesList = CommonFunction.getListFromJSONArray(aspStudentSchedules, AspStudentSchedule.class);
                exceptionsList = CommonFunction.getListFromJSONArray(exceptionSchedules, ExceptionSchedule.class);

                // add an entry for every day of the month on which a SPECIFIC asp is scheduled
                SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.US);
                // For a 30-day month the loop visits days 1 to 30; an asp whose AspSchedule week
                // day is "Tue" gets one entry per Tuesday, four or five in all. The "EEE" pattern
                // in Locale.US is used, so stored week days have to use the same short English
                // names.
                int daysThisMonth = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = currentMonth.get(Calendar.DAY_OF_MONTH); day <= daysThisMonth; day++) {
                    currentMonth.set(Calendar.DAY_OF_MONTH, day);
                    for (Asp item : aspsList) {
                        if(item.getAspType().equals("SPECIFIC")) {
                            for (AspSchedule aspSchedule : item.getSchedule()) {
                                Date scheduleDate = currentMonth.getTime();
                                String weekDay = weekDayFormat.format(scheduleDate);

                                if (aspSchedule.getWeekDay().equals(weekDay)) {
                                    // These entries exist only locally and belong to SPECIFIC
                                    // asps, so the GENERIC filters in the clear helpers and in the
                                    // used-day count skip them.
                                    aspStudentSchedulesList.add(new AspStudentSchedule(scheduleDate, item.getAspId(),item));
                                }
                            }
                        }
                    }
                }

                calendarView.setAspStudentSchedules(aspStudentSchedulesList);
                calendarView.setExceptions(exceptionsList);

                // Snapshot of the rebuilt event map, ordered by key, for the exception picker.
                sortedCalendarOneDayEventsMap = new TreeMap<>(calendarView.getCalendarEventsMap());
                // With a null model, setUsedDaysForAsp counts usage for the week that contains the
                // view's current-month date.
                setUsedDaysForAsp(aspsList, aspStudentSchedulesList, null, calendarView.getCurrentMonth().getTime());

                // Hides the indicator shown by getChildSchedule; each of the two refresh callbacks
                // calls hideLoading on success.
                hideLoading();
            }
        }

        @Override
        public void onFailure(String responseData) {
            // Only the error text is shown; the lists and the calendar keep their previous data.
            showMessageBar(responseData, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Null users compare as equal so they keep their place instead of throwing; all other users
     * are ordered by username, ignoring case.
     */
    Comparator<User> userComparator = new Comparator<User>() {
        @Override
        public int compare(User user1, User user2) {
            if ((user1 == null) || (user2 == null))
                return 0;
            return user1.getUsername().compareToIgnoreCase(user2.getUsername());
        }
    };

    @Override
    public void onPopBackStack() {

    }

    /**
     * One instance per type button. A click selects that type, a second click on the same button
     * clears it, and either way the day selection in currentEventModel is emptied.
     */
    class ScheduleTypeClickListener implements View.OnClickListener {
        private TelviVioConstants.ScheduleType scheduleType;

        public ScheduleTypeClickListener(TelviVioConstants.ScheduleType scheduleType) {
            this.scheduleType = scheduleType;
        }

        @Override
        public void onClick(View view) {
            // Type buttons are frozen while the joint custody change mode owns the selection.
            if (isJointCustodyChangesModeOn) {
                return;
            }

            // An all-days schedule would cover the other parent's days too, so it is refused
            // whenever joint custody data exists.
            if (scheduleType == TelviVioConstants.ScheduleType.ALL_DAYS && jointCustodySchedule != null) {
                AlertBoxUtility.showAlertBox((BaseActivity) getActivity(), getString(R.string.conflict_joint_custody_for_all_days), null);
            } else {
                if (currentEventModel == null) {
                    currentEventModel = new CalendarEventModel();
                }

                // Flips this button's tag and restyles all three buttons; afterwards a tag of "1"
                // means this click selected the type and "0" means it deselected it.
                updateUIBasedOnSchedule(view, scheduleTypeArray);

                if (view.getTag().equals("1")) {
                    // new selection
                    currentScheduleType = scheduleType;
                    currentEventModel.setScheduleType(currentScheduleType);
                    // Switching type empties the day list, because SPECIFIC_DAY values are dates
                    // and RECURRING_DAYS values are week-day names, and the two cannot be mixed.
                    currentEventModel.setScheduleValue("");
                    calendarView.setCalendarEvent(currentEventModel);

                    if (currentScheduleType != TelviVioConstants.ScheduleType.ALL_DAYS) {
                        int toastMessage = (currentScheduleType == TelviVioConstants.ScheduleType.SPECIFIC_DAY) ? R.string.schedule_specific_day_btn_clicked : R.string.schedule_recurring_day_btn_clicked;
                        String message = getString(toastMessage);
                        // The explanation goes through a dialog with a do-not-show-again key, so
                        // users can turn it off for both day modes at once.
                        AlertBoxUtility.showAlertBoxExplanational(getActivity(), message, "DONT_SHOW_AGAIN_SCHEDULE_TYPE_EXPLANATION_ALERTDIALOG", null);
                    }
                } else { // deselected
                    // Deselecting leaves the model in place but with no type and no value, so the
                    // calendar shows no pending selection.
                    currentScheduleType = null;
                    currentEventModel.setScheduleType(currentScheduleType);
                    currentEventModel.setScheduleValue("");
                    calendarView.setCalendarEvent(currentEventModel);
                }
            }
        }

    }

    View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigateToCalendarView();
        }
    };

    /**
     * Toggles the joint custody change mode. Entering it clears every type selection, shows an
     * explanation and marks the specific-days button as selected, while currentScheduleType
     * becomes JOINT_CUSTODY; leaving it sets the type to null. In both cases the model's type and
     * value are emptied.
     */
    View.OnClickListener btnJointCustodyChangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int id : scheduleTypeArray) {
                fragmentView.findViewById(id).setBackgroundResource(R.drawable.schedule_button_bg);
                ((TextView) fragmentView.findViewById(id)).setTextColor(getResources().getColor(R.color.app_dark_middle_gray));
                // Tags are reset to "0" so the next type click after this mode counts as a new
                // selection.
                fragmentView.findViewById(id).setTag("0");
            }

            isJointCustodyChangesModeOn = !isJointCustodyChangesModeOn;

            if (currentEventModel == null) {
                currentEventModel = new CalendarEventModel();
            }

            if (isJointCustodyChangesModeOn) {
                AlertBoxUtility.showAlertBox(getActivity(), getString(R.string.message_btn_joint_custody_changes_clicked), null);
                view.setBackgroundResource(R.drawable.schedule_button_bg_selected);
                ((TextView) view).setTextColor(Color.WHITE);

                // Tagged and styled as selected while the mode is on; its own click listener
                // returns early during the mode, so clicks do not toggle it.
                fragmentView.findViewById(R.id.lbl_specific_days).setTag("1");
                fragmentView.findViewById(R.id.lbl_specific_days).setBackgroundResource(R.drawable.schedule_button_bg_selected);
                ((TextView) fragmentView.findViewById(R.id.lbl_specific_days)).setTextColor(Color.WHITE);
                makeScheduleChangesBtn.setTextColor(getResources().getColor(R.color.app_dark_middle_gray));

                currentScheduleType = TelviVioConstants.ScheduleType.JOINT_CUSTODY;
                makeScheduleChangesBtn.setBackgroundResource(R.drawable.schedule_button_bg);
            } else {
                makeScheduleChangesBtn.setBackgroundResource(R.drawable.schedule_button_bg);
                makeScheduleChangesBtn.setTextColor(getResources().getColor(R.color.app_green));
                ((TextView) view).setTextColor(getResources().getColor(R.color.app_green));
                view.setBackgroundResource(R.drawable.schedule_button_bg);

                currentScheduleType = null;
            }

            // The model's type is cleared even when entering the mode, because joint custody
            // changes are proposed one day at a time through dayClickListener, not through a saved
            // selection.
            currentEventModel.setScheduleType(null);
            currentEventModel.setScheduleValue("");

            calendarView.setCalendarEvent(currentEventModel);
        }
    };

    /**
     * Opens the change menu once something is selected. dayClickListener also calls it directly
     * after a day is added, so each added day leads straight to the menu.
     */
    View.OnClickListener makeScheduleChangesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A dialog is displayed and proposes the following options
            if (isJointCustodyChangesModeOn) {
                return;
            }

            // There is nothing to save when no model exists, or when the value is empty for any
            // type other than ALL_DAYS, which needs no days; this check reads currentScheduleType
            // rather than the model's type.
            if (currentEventModel == null || (currentEventModel.getScheduleValue().equals("") && currentScheduleType != TelviVioConstants.ScheduleType.ALL_DAYS)) {
                String message = getString(R.string.msg_nothing_to_save);
                AlertBoxUtility.showAlertBox(getActivity(), message, null);
            } else {
                // The menu offers every ChangeScheduleMenu value, in declaration order.
                List<TelviVioConstants.ChangeScheduleMenu> menuItems = Arrays.asList(TelviVioConstants.ChangeScheduleMenu.values());

                BottomSheetItemPickerFragment.Adapter<TelviVioConstants.ChangeScheduleMenu> menuAdapter = new BottomSheetItemPickerFragment.Adapter<TelviVioConstants.ChangeScheduleMenu>() {
                    @Override
                    public View getView(TelviVioConstants.ChangeScheduleMenu item) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.simple_picker_item, null);
                        ((TextView) view.findViewById(R.id.textView)).setText(item.getStringRes());

                        // The asp option is hidden when there are no GENERIC asps; genericAspsList
                        // is expected to be non-null here, which holds only when an asp list came
                        // with the arguments.
                        if (item == TelviVioConstants.ChangeScheduleMenu.EXTRACURRICULARS_AND_ASP_SCHEDULE_CHANGES && genericAspsList.size() == 0) {
                            view.setVisibility(View.GONE);
                        }

                        return view;
                    }
                };

                BottomSheetItemPickerFragment.OnItemClickListener<TelviVioConstants.ChangeScheduleMenu> menuClickListener = new BottomSheetItemPickerFragment.OnItemClickListener<TelviVioConstants.ChangeScheduleMenu>() {
                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onItemClick(TelviVioConstants.ChangeScheduleMenu item, int position) {
                        // Each menu item starts its own chain of pickers, and every chain ends in
                        // a save handler that reads the pending fields.
                        switch (item) {
                            case SCHEDULE_CHANGES:
                                scheduleChanges();
                                break;

                            case ASSIGN_PICKUP_TO_TEAM_MEMBER:
                                assignPickupToTeamMember();
                                break;

                            case EXTRACURRICULARS_AND_ASP_SCHEDULE_CHANGES:
                                aspScheduleChanges();
                                break;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing the menu resets the pending adult, asp, exception, time and
                        // class flag through discardChanges.
                        discardChanges();
                    }
                };

                BottomSheetItemPickerFragment menuPickerFragment = BottomSheetItemPickerFragment.getInstance(menuItems, menuClickListener, menuAdapter);
                menuPickerFragment.setTitle(R.string.select_options_lbl);
                menuPickerFragment.show(getChildFragmentManager(), "ScheduleChangesTAG");
            }
        }
    };

    /**
     * Runs after the all-days clear is confirmed. If no adult has a pickup on the user's days this
     * month, only the asp and exception bookings from today on are cleared, or a message is shown
     * when there are none; otherwise the user picks one adult or All.
     */
    DialogInterface.OnClickListener clearMonthNotifiedClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            List<User> adults = getParentsToClear();
            if (adults.size() == 0) {
                List<Map<String, String>> req = getAspsAndExceptionsAsSchedulesListMapForMonth();
                if (req.size() == 0) {  // nothing to do
                    String message = getString(R.string.msg_no_adults_to_clear_schedule);
                    AlertBoxUtility.showAlertBox(getActivity(), message, null);
                } else {
                    clearSchedule();
                }
            } else {
                // The label "All" is listed first, which AdultClearListener maps to position 0.
                showDialog("All", adults);
            }
        }
    };

    /**
     * Lists the given label first, then each adult's username, so position 0 means all and
     * position n means adults.get(n - 1), as AdultClearListener expects.
     */
    private void showDialog(String all, List<User> adults) {
        List<String> strings = new ArrayList<>();
        strings.add(all);
        for(int x =0; x < adults.size(); x++) {
            strings.add(adults.get(x).getUsername());
        }

        ListDialog ld = new ListDialog(getActivity(), strings, new AdultClearListener(adults));
        ld.show();
    }

    /**
     * Shows a bottom sheet of the given users by username and keeps the instance in
     * adultPickerFragment; the click listener decides what happens next.
     */
    private void setupAdultPicker(List<User> userList, BottomSheetItemPickerFragment.OnItemClickListener<User> clickListener) {
        BottomSheetItemPickerFragment.Adapter<User> adultListAdapter = new BottomSheetItemPickerFragment.Adapter<User>() {
            @Override
            public View getView(User item) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.simple_picker_item, null);
                ((TextView) view.findViewById(R.id.textView)).setText(item.getUsername());
                return view;
            }
        };

        adultPickerFragment = BottomSheetItemPickerFragment.getInstance(userList, clickListener, adultListAdapter);
        adultPickerFragment.show(getChildFragmentManager(), "AdultPicker");
    }

    /**
     * Filters aspList down to the asps that fit every entry of the current selection, then shows
     * them in a picker, or an alert when none fit. An asp is dropped as soon as one entry fails.
     * For SPECIFIC_DAY the date must lie within the asp's start and end dates, the asp must not
     * already be booked that day, and one of its week days must match. For RECURRING_DAYS the asp
     * needs no booking on that week day and must run on it. For ALL_DAYS it must have no booking
     * at all.
     */
    private void openAspDialog(List<Asp> aspList, BottomSheetItemPickerFragment.OnItemClickListener<Asp> clickListener) {
        List<Asp> appropriateAspList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.US);

        for (Asp asp : aspList) {
            // The same value is split again for each asp; with SPECIFIC_DAY, an empty value yields
            // one empty entry that fails to parse, so the asp is skipped.
            String[] scheduleStringArray = currentEventModel.getScheduleValue().split(",");

            try {
                boolean appropriate = false;

                for (String stringValue : scheduleStringArray) {
                    String weekDayValue = "";

                    if (currentScheduleType == TelviVioConstants.ScheduleType.SPECIFIC_DAY) {
                        // Specific day
                        Date specificDay = format.parse(stringValue);

                        // A day before the asp's start or after its end excludes the asp
                        // immediately.
                        if (CommonFunction.compareFormattedDate(specificDay, asp.getStartDate()) < 0) {
                            appropriate = false;
                            break;
                        }

                        if (CommonFunction.compareFormattedDate(specificDay, asp.getEndDate()) > 0) {
                            appropriate = false;
                            break;
                        }

                        // Marks whether the asp already has a booking, server or locally
                        // generated, on exactly this day.
                        boolean set = false;

                        for (AspStudentSchedule aspStudentSchedule : aspStudentSchedulesList) {
                            if (asp.getAspId() == aspStudentSchedule.getAspId() && CommonFunction.compareFormattedDate(specificDay, aspStudentSchedule.getScheduledDate()) == 0) {
                                set = true;

                                break;
                            }
                        }

                        // A day that is already booked leaves weekDayValue empty, so the week-day
                        // match below can only succeed for an empty AspSchedule week day, and the
                        // asp is dropped.
                        if (!set) {
                            weekDayValue = weekDayFormat.format(specificDay);
                        }
                    } else if (currentScheduleType == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                        // Recurring days
                        boolean notSet = true;

                        for (AspStudentSchedule aspStudentSchedule : aspStudentSchedulesList) {
                            // stringValue is a full week-day name such as "Wednesday"; an existing
                            // booking of this asp on any date whose US full name contains it marks
                            // that week day as taken.
                            if (asp.getAspId() == aspStudentSchedule.getAspId() && CommonFunction.formatDate(aspStudentSchedule.getScheduledDate(), "EEEE", Locale.US).contains(stringValue)) {
                                notSet = false;

                                break;
                            }
                        }

                        if (!notSet) {
                            appropriate = false;
                            break;
                        }

                        // The full name is kept for matching: "Wednesday".contains("Wed") is true
                        // for an asp that runs on "Wed".
                        weekDayValue = stringValue;
                    } else if (currentScheduleType == TelviVioConstants.ScheduleType.ALL_DAYS) {
                        // All days: the asp fits as long as it is not scheduled yet, without a week day check
                        boolean notSet = true;

                        // ALL_DAYS looks only at whether this asp appears anywhere in
                        // aspStudentSchedulesList.
                        for (AspStudentSchedule aspStudentSchedule : aspStudentSchedulesList) {
                            if (asp.getAspId() == aspStudentSchedule.getAspId()) {
                                notSet = false;

                                break;
                            }
                        }

                        // The ALL_DAYS branch stops after the first entry: the asp fits exactly
                        // when it has no booking, and no week-day match is done.
                        appropriate = notSet;
                        break;
                    }

                    // Reset before each entry's week-day match, so every entry has to find its own
                    // matching AspSchedule.
                    appropriate = false;

                    for (AspSchedule schedule : asp.getSchedule()) {
                        if (weekDayValue.contains(schedule.getWeekDay())) {
                            appropriate = true;

                            break;
                        }
                    }

                    // The first entry without a matching week day ends the check and leaves the
                    // asp excluded.
                    if (!appropriate) {
                        break;
                    }
                }

                if (appropriate) {
                    appropriateAspList.add(asp);
                }

            } catch (Exception e) {
                // A date that fails to parse skips only this asp; the remaining asps are still
                // checked.
                e.printStackTrace();
            }
        }

        if (appropriateAspList.isEmpty()) {
            // message box
            String message = getString(R.string.no_appropriate_asp);
            AlertBoxUtility.showAlertBox(requireActivity(), message, null);
        } else {
            BottomSheetItemPickerFragment.Adapter<Asp> aspListAdapter = new BottomSheetItemPickerFragment.Adapter<Asp>() {
                @Override
                public View getView(Asp item) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.simple_picker_item, null);
                    ((TextView) view.findViewById(R.id.textView)).setText(item.getName());
                    return view;
                }
            };

            // The picker holds the filtered list, so positions in the click listener refer to
            // appropriateAspList.
            aspPickerFragment = BottomSheetItemPickerFragment.getInstance(appropriateAspList, clickListener, aspListAdapter);
            aspPickerFragment.show(getChildFragmentManager(), "AspPicker");
        }
    }

    /**
     * Validates the pending choices and sends one add request. In order: a time without an adult
     * fails; an adult without a time fails unless an exception is pending; the model needs a
     * non-empty value or its own type must be ALL_DAYS; and at least one of asp, exception, adult
     * or time must be set.
     */
    DialogInterface.OnClickListener scheduleSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String scheduleTime = selectedScheduleTime;
            String aspId = selectedAsp != null ? String.valueOf(selectedAsp.getAspId()) : "";

            // A time can only have been chosen after an adult was picked, so a time without an
            // adult means the flow broke off and is rejected.
            if (selectedAdult == null && !scheduleTime.equalsIgnoreCase("")) { // require parents
                String message = getString(R.string.error_msg_select_adult);
                showMessageBar(message, SnackbarUtility.MessageType.ERROR);
            } else if (scheduleTime.equalsIgnoreCase("") && selectedAdult != null && selectedException == null) { // require time
                String message = getString(R.string.error_msg_pickup_time_required);
                showMessageBar(message, SnackbarUtility.MessageType.ERROR);
            } else if (currentEventModel != null && (currentEventModel == null || !currentEventModel.getScheduleValue().equalsIgnoreCase("") ||
                    currentEventModel.getScheduleType() == TelviVioConstants.ScheduleType.ALL_DAYS)) {
                // Reached only with a model that has days, or with the model's type set to
                // ALL_DAYS.
                if (selectedAsp != null || selectedException != null || selectedAdult != null || !scheduleTime.equalsIgnoreCase("")) {
                    // The user field sent is the asp id when an asp is chosen and the adult id
                    // otherwise; e.g. adult 42 with "03:30 pm" sends AdultID 42 with that Time,
                    // while MapSchedule drops AdultID whenever the time is empty.
                    String adultId = selectedAdult != null ? String.valueOf(selectedAdult.getUserId()) : "";
                    String scheduleUser = selectedAsp != null ? String.valueOf(selectedAsp.getAspId()) : adultId;
                    String exceptionTypeId = "";
                    String exceptionTime = "";

                    // A pending exception supplies its own asp id; 0 means none and becomes an
                    // empty string, so MapSchedule leaves AspID out.
                    if (selectedException != null) {
                        aspId = (selectedException.getAspID() == 0) ? "" : String.valueOf(selectedException.getAspID());
                        exceptionTypeId = String.valueOf(selectedException.getExceptionTypeID());
                        exceptionTime = selectedException.getExceptionTime();
                    }

                    showLoading(LoadingIndicator.IndicatorType.CENTER);
                    // A schedule id of "0" makes MapSchedule omit ScheduleID; the value is
                    // converted by prepareScheduleValueForRequest using currentScheduleType, while
                    // the type sent comes from the model.
                    saveSchedule(applyToAllClasses, "0", getSessionId(), String.valueOf(selectedStudent.getStudentId()),
                            scheduleUser, CommonFunction.getScheduleTypeValue(currentEventModel.getScheduleType()),
                            scheduleTime, CommonFunction.prepareScheduleValueForRequest(currentEventModel.getScheduleValue(), currentScheduleType),
                            "", aspId, exceptionTypeId, exceptionTime, scheduleServiceAddListener);

                    // The day selection is emptied right after sending, before the response
                    // arrives, so a repeated confirm fails validation unless the model's type is
                    // ALL_DAYS.
                    currentEventModel.setScheduleValue("");
                } else {
                    String message = getString(R.string.error_msg_schedule_no_changes_selected);
                    showMessageBar(message, SnackbarUtility.MessageType.ERROR);
                }
            } else {
                String message = getString(R.string.error_msg_pickup_schedule_required);
                showMessageBar(message, SnackbarUtility.MessageType.ERROR);
            }
        }
    };

    /**
     * Completion handler for single deletes and for pickup method saves: it clears the
     * tapped-schedule selection and reloads when the fragment is still attached, and updateData
     * shows the loading indicator again until new data arrives.
     */
    ServerCallbackListener scheduleServiceRemoveListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseData) {
            hideLoading();
            selectedSchedule.clear();
            if (isAdded()) {
                updateData();
            }
        }

        @Override
        public void onFailure(String responseData) {
            hideLoading();
            showMessageBar(responseData, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Each resume reinstalls the title and the toolbar Clear action, whose click goes to
     * clearMonthClicked, and registers with EventBus; onPause unregisters, which keeps
     * registration paired with the visible state.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_set_schedule);
        resetToolBar();
        getActivity().findViewById(R.id.lbl_action_first).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.lbl_action_first)).setText(R.string.lbl_clear);
        getActivity().findViewById(R.id.icon_action_first).setBackgroundResource(R.drawable.icon_pickup_schedule_clear);
        getActivity().findViewById(R.id.icon_action_first).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_first).setOnClickListener(clearMonthClicked);
        EventBus.getDefault().register(this);
    }

    /**
     * The Clear action: ALL_DAYS asks to clear the month, SPECIFIC_DAY and RECURRING_DAYS ask to
     * clear the selected days when a tapped schedule or an asp or exception booking falls on them,
     * and any other state explains how the button works.
     */
    private View.OnClickListener clearMonthClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentScheduleType == TelviVioConstants.ScheduleType.ALL_DAYS) {
                AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.title_view_schedule,R.string.confirm_msg_clear_pickup_schedule_month, clearMonthNotifiedClickListener);
            } else if(currentScheduleType == TelviVioConstants.ScheduleType.SPECIFIC_DAY
                    || currentScheduleType == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                // The booking ids are collected here only to decide whether there is anything to
                // clear; eventCancellationListener collects them again after confirmation.
                if (selectedSchedule.size() <= 0 && getScheduleIdsForSelectedDays().size() <= 0) {
                    String message = getString(R.string.msg_schedule_is_clear);
                    AlertBoxUtility.showAlertBox(getActivity(), message, null);
                } else {
                    AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.title_view_schedule,R.string.confirm_msg_clear_pickup_schedule_day, eventCancellationListener);
                }
            } else {
                String message = getString(R.string.msg_schedule_clear_btn_explanation);
                AlertBoxUtility.showAlertBox(getActivity(), message, null);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here balances the register call in onResume; a second register without it
        // would throw in EventBus.
        EventBus.getDefault().unregister(this);
    }

    /**
     * After the day clear is confirmed, a tapped pickup schedule with no asp or exception bookings
     * is deleted alone; otherwise one bulk request deletes the booking ids plus the first tapped
     * schedule, if there is one. Only selectedSchedule.get(0) is ever sent.
     */
    DialogInterface.OnClickListener eventCancellationListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<String> scheduleIds = getScheduleIdsForSelectedDays();

            if (selectedSchedule.size() > 0 && scheduleIds.size() == 0) {
                deleteSchedule(String.valueOf(selectedSchedule.get(0).getScheduleId()), getSessionId(), scheduleServiceRemoveListener);
            } else {
                // delete the selected pickup schedule together with the asp and exception schedules
                if (selectedSchedule.size() > 0) {
                    scheduleIds.add(String.valueOf(selectedSchedule.get(0).getScheduleId()));
                }

                clearSchedules(scheduleIds);
            }

            dialog.cancel();
        }
    };

    /**
     * Collects the ids of asp and exception bookings from today on that fall on the selected days.
     * Only GENERIC asps count, so locally generated SPECIFIC entries are never sent. It requires
     * currentEventModel with a non-null type, since that type is compared with equals; for any
     * other type the list comes back empty.
     */
    private List<String> getScheduleIdsForSelectedDays() {
        List<String> deleteRequests = new ArrayList<>();

        if (currentEventModel.getScheduleType().equals(TelviVioConstants.ScheduleType.SPECIFIC_DAY)) {
            String[] days = currentEventModel.getScheduleValue().split(",");

            // Midnight today, so a selected day equal to today is not before it and still counts.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE,0);
            today.set(Calendar.SECOND,0);
            today.set(Calendar.MILLISECOND,0);

            SimpleDateFormat outputSdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

            for (String day : days) {
                try {
                    // Entries have the MM-dd-yyyy form written by dayClickListener; an entry that
                    // does not parse is skipped with a stack trace.
                    Date specificDay = outputSdf.parse(day);

                    // generic asp schedules from today on
                    for (AspStudentSchedule item : aspStudentSchedulesList) {
                        Date scheduleDate = item.getScheduledDate();

                        // The selected day is only checked for not being past. Only GENERIC asp
                        // entries dated on that day are collected.
                        if (!specificDay.before(today.getTime()) && CommonFunction.compareFormattedDate(scheduleDate, specificDay) == 0 && item.getAsp().getAspType().equals("GENERIC") ) {
                            deleteRequests.add(Integer.toString(item.getScheduleID()));
                        }
                    }

                    // exception schedules from today on
                    for (ExceptionSchedule item : exceptionsList) {
                        Date scheduleDate = item.getScheduledDate();

                        // As above, only exceptions dated on a selected day that is not past are
                        // collected.
                        if (!specificDay.before(today.getTime()) && CommonFunction.compareFormattedDate(scheduleDate, specificDay) == 0) {
                            deleteRequests.add(item.getScheduleID());
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if (currentEventModel.getScheduleType().equals(TelviVioConstants.ScheduleType.RECURRING_DAYS)) {
            // Entries here are full week-day names, and the past check applies to each booking's
            // own date; every booking from today on in the loaded month whose Locale.US "EEEE"
            // name equals the entry is collected, e.g. "Monday" picks up every remaining Monday.
            String[] days = currentEventModel.getScheduleValue().split(",");
            Calendar today = Calendar.getInstance();

            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE,0);
            today.set(Calendar.SECOND,0);
            today.set(Calendar.MILLISECOND,0);

            for (String day : days) {
                for (AspStudentSchedule item : aspStudentSchedulesList) {
                    Date scheduleDate = item.getScheduledDate();

                    if (!scheduleDate.before(today.getTime()) && item.getAsp().getAspType().equals("GENERIC") ) {
                        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.US);
                        String dayOftheWeek = format.format(scheduleDate);

                        if (dayOftheWeek.equals(day)) {
                            deleteRequests.add(Integer.toString(item.getScheduleID()));
                        }
                    }
                }

                // Exceptions are matched the same way as asp bookings but without a type filter.
                for (ExceptionSchedule item : exceptionsList) {
                    Date scheduleDate = item.getScheduledDate();

                    if (!scheduleDate.before(today.getTime())) {
                        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.US);
                        String dayOftheWeek = format.format(scheduleDate);

                        if (dayOftheWeek.equals(day)) {
                            deleteRequests.add(item.getScheduleID());
                        }
                    }
                }
            }
        }

        // The list can be empty, which callers treat as no asp or exception bookings on the
        // selected days.
        return deleteRequests;
    }

    /**
     * Shared success path for adds, asp bookings, clears and bulk deletes: it reloads, resets the
     * pending choices and shows the saved message; on failure the pending choices are reset as
     * well.
     */
    ServerCallbackListener scheduleServiceAddListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseData) {
            hideLoading();
            updateData();
            discardChanges();
            String message = getString(R.string.msg_schedule_saved);
            showMessageBar(message, SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String responseData) {
            showMessageBar(responseData, SnackbarUtility.MessageType.ERROR);
            discardChanges();
        }
    };

    /**
     * Parses Record.Child[0].Schedule, stores it on the student, rebuilds the per-day models with
     * the adults list and redraws; only the first child in the response is read.
     */
    ServerCallbackListener scheduleServiceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseData) {
            if (!isAdded() || isRemoving()) { // call comes after fragment has ended
                return;
            } else {
                hideLoading();
                JsonObject record = responseData.getAsJsonObject("Record");
                JsonObject child = record.getAsJsonArray("Child").get(0).getAsJsonObject();
                JsonArray schedule = child.getAsJsonArray("Schedule");
                List<Schedule> scheduleList = CommonFunction.getListFromJSONArray(schedule, Schedule.class);
                selectedStudent.setSchedule(scheduleList);
                calendarScheduleModels = CommonFunction.prepareEventList(adults, scheduleList);
                calendarView.setCalendarScheduleList(calendarScheduleModels);
                // reset the all days selection
                if(currentScheduleType == TelviVioConstants.ScheduleType.ALL_DAYS) {
                    // An ALL_DAYS selection has no days to keep, so after a reload it is reset and
                    // both its button and the change button are restyled as unselected; the other
                    // modes keep their model.
                    currentEventModel = null;
                    currentScheduleType = null;
                    fragmentView.findViewById(R.id.lbl_all_days).setBackgroundResource(R.drawable.schedule_button_bg);
                    ((TextView) fragmentView.findViewById(R.id.lbl_all_days)).setTextColor(getResources().getColor(R.color.app_dark_middle_gray));
                    fragmentView.findViewById(R.id.lbl_all_days).setTag("0");
                    makeScheduleChangesBtn.setTag("0");
                    makeScheduleChangesBtn.setBackgroundResource(R.drawable.schedule_button_bg);
                    makeScheduleChangesBtn.setTextColor(getResources().getColor(R.color.app_cyan));
                }
                // Reapplies the selection to the calendar, passing null when it was just reset.
                calendarView.setCalendarEvent(currentEventModel);
            }
        }

        @Override
        public void onFailure(String responseData) {
            showMessageBar(responseData, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * A long press deletes one schedule after confirmation, but only when the schedule is
     * SPECIFIC_DAY or RECURRING_DAYS; every other type gets an explanation, and days without a
     * schedule are ignored.
     */
    CalendarView.OnLongPressDayListener longDayClickListener = new CalendarView.OnLongPressDayListener() {
        @Override
        public void onLongPressDay(View view, Date clickedDate, CalendarScheduleModel clickedEvent) {
            if (clickedEvent != null && clickedEvent.getSchedule() != null) {
                if (CommonFunction.getScheduleType(clickedEvent.getSchedule().getSeduleType()) != TelviVioConstants.ScheduleType.SPECIFIC_DAY
                        && CommonFunction.getScheduleType(clickedEvent.getSchedule().getSeduleType()) != TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                    String message = getActivity().getString(R.string.msg_schedule_with_recurring_or_all_days);
                    AlertBoxUtility.showAlertBox((BaseActivity) getActivity(), message, null);
                } else {
                    // confirm deleting the schedule
                    DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
                        deleteSchedule(String.valueOf(clickedEvent.getSchedule().getScheduleId()), getSessionId(), scheduleServiceRemoveListener);
                        dialogInterface.cancel();
                    };

                    AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.title_view_schedule,R.string.confirm_msg_clear_pickup_schedule_day, clickListener);
                }
            }
        }
    };

    /**
     * Handles a day tap in this order: toggle the tapped schedule in selectedSchedule, refuse
     * recurring picks that collide with the other parent's week days, refuse or propose on the
     * other parent's own day, then update the day selection and refresh the calendar and the asp
     * panel.
     */
    CalendarView.OnDayClickListener dayClickListener = new CalendarView.OnDayClickListener() {
        @Override
        public void onDayClick(View view, Date clickedDate, CalendarScheduleModel clickedEvent) {
            clickDate = clickedDate;
            // dateString matches the yyyy-MM-dd keys of jointCustodySchedule; dateStringLocale is
            // the device-locale week-day name, compared below with names formatted the same way.
            String dateString = CommonFunction.formatDate(clickedDate, "yyyy-MM-dd");
            String dateStringLocale= CommonFunction.formatDate(clickedDate, "EEEE");

            // Tapped schedules are tracked only while a type is selected; tapping the same
            // schedule again removes it, using Schedule equality.
            if (clickedEvent != null && currentScheduleType != null) {
                if(clickedEvent.getSchedule() != null ) {
                    if(selectedSchedule.contains(clickedEvent.getSchedule())) {
                        selectedSchedule.remove(clickedEvent.getSchedule());
                    } else {
                        selectedSchedule.add(clickedEvent.getSchedule());
                    }
                }
            }

            // A recurring pick of, say, Friday is refused when any Friday in the joint custody map
            // has another user assigned and is not the logged-in user's day, since the recurrence
            // would cover that day too.
            if (jointCustodySchedule != null && currentScheduleType == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                boolean showAlert = false;

                for (Map.Entry<String, CalendarScheduleModel> item : jointCustodySchedule.entrySet()) {

                    Date date = CommonFunction.getDate(item.getKey(), "yyyy-MM-dd");
                    String dayOftheWeek = CommonFunction.formatDate(date, "EEEE");

                    if (dateStringLocale.equals(dayOftheWeek) && item.getValue().getJointCustodyModel().getUserId() > 0 && !item.getValue().getJointCustodyModel().isLoggedInUserDay()) {
                        showAlert = true;
                        break;
                    }
                }

                if (showAlert) {
                    AlertBoxUtility.showAlertBox((BaseActivity) getActivity(), getString(R.string.conflict_joint_custody_for_recurring_days), null);

                    return;
                }
            }

            // A user id above zero on a day that is not the logged-in user's day marks a day owned
            // by the other parent; such days never reach the selection code below.
            if (jointCustodySchedule != null && jointCustodySchedule.containsKey(dateString) && jointCustodySchedule.get(dateString).getJointCustodyModel().getUserId() > 0 && !jointCustodySchedule.get(dateString).getJointCustodyModel().isLoggedInUserDay()) {
                // This day belongs to the other parent
                if (isJointCustodyChangesModeOn) {
                    // show the schedule change dialog with the original parent
                    CalendarScheduleModel model = jointCustodySchedule.get(dateString);
                    // The confirmation text names the other parent and, when the school has to
                    // confirm the change, the school as well.
                    String message = model.getJointCustodyModel().isConfirmBySchool() ?
                            String.format(getString(R.string.msg_pickup_schedule_parent_with_school_approve), model.getJointCustodyModel().getOtherParent().getUsername(), selectedStudent.getSchool().getSchoolName()) :
                            String.format(getString(R.string.msg_pickup_schedule_parent_approve), model.getJointCustodyModel().getOtherParent().getUsername());
                    AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.label_ok, R.string.label_cancel, R.string.title_set_schedule, message, new ProposeScheduleListener(model));

                } else {
                    String message = getString(R.string.conflict_joint_custody);
                    AlertBoxUtility.showAlertBox((BaseActivity) getActivity(), message, null);
                }

                return;
            }
            else
            {
                // ALL_DAYS and null types skip both branches below and only refresh the calendar
                // and the asp panel.
                if (currentScheduleType == TelviVioConstants.ScheduleType.SPECIFIC_DAY) {

                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.set(Calendar.MINUTE,0);
                    today.set(Calendar.SECOND,0);
                    today.set(Calendar.MILLISECOND,0);

                    // Only days before today's midnight are refused; today itself passes.
                    if (clickedDate.before(today.getTime())) {
                        AlertBoxUtility.showAlertBox(getActivity(), getString(R.string.msg_child_pickup_schedule_future_days), null);
                        return;
                    }

                    // Dates enter the selection as MM-dd-yyyy in Locale.US, the format that
                    // getScheduleIdsForSelectedDays, openAspDialog and setUsedDaysForAsp parse.
                    String dateStr = CommonFunction.formatDate(clickedDate, "MM-dd-yyyy", Locale.US);
                    currentEventModel.setScheduleValue(CommonFunction.processScheduleString(currentEventModel.getScheduleValue(), dateStr, currentScheduleType));
                    
                    // The menu opens at once only when the returned value still contains the
                    // tapped day.
                    if (currentEventModel.getScheduleValue().contains(dateStr)) {
                        makeScheduleChangesListener.onClick(makeScheduleChangesBtn);
                    }
                }
                
                if (currentScheduleType == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                    // Recurring entries use the full US week-day name, e.g. "Monday", the form
                    // openAspDialog and getScheduleIdsForSelectedDays compare against.
                    String dateStr = CommonFunction.formatDate(clickedDate, "EEEE", Locale.US);
                    currentEventModel.setScheduleValue(CommonFunction.processScheduleString(currentEventModel.getScheduleValue(), dateStr, currentScheduleType));

                    if (currentEventModel.getScheduleValue().contains(dateStr)) {
                        makeScheduleChangesListener.onClick(makeScheduleChangesBtn);
                    }
                }

                calendarView.setCalendarEvent(currentEventModel);
                // The asp panel is recounted for the week of the last selected specific day, or
                // for the tapped date when the selection is empty.
                setUsedDaysForAsp(aspsList, aspStudentSchedulesList, currentEventModel, clickedDate);
            }
        }
    };

    /**
     * Choosing an asp asks for confirmation and then books it for the current selection through
     * saveAspSchedule, reading the value and the type from currentEventModel at confirm time;
     * cancelling resets the pending choices.
     */
    BottomSheetItemPickerFragment.OnItemClickListener<Asp> aspPickerItemClickListener = new BottomSheetItemPickerFragment.OnItemClickListener<Asp>() {
        @Override
        public void onCanceled() {
            discardChanges();
        }

        @Override
        public void onItemClick(Asp item, int position) {
            DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> saveAspSchedule(getSessionId(), String.valueOf(selectedStudent.getStudentId()), CommonFunction.prepareScheduleValueForRequest(currentEventModel.getScheduleValue(), currentScheduleType), CommonFunction.getScheduleTypeValue(currentEventModel.getScheduleType()), String.valueOf(item.getAspId()), scheduleServiceAddListener);

            AlertBoxUtility.showCentredTitleConfirmDialog((BaseActivity) getActivity(), R.string.confirm_msg_pickup_schedule_save, clickListener);
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Toggles the tapped button's "0"/"1" tag, restyles all listed buttons as unselected and
     * clears the other buttons' tags, then styles the tapped button and the change button as
     * active when the new tag is "1". Each listed button has to carry a tag already, since the
     * tapped view's tag is read with toString.
     */
    private void updateUIBasedOnSchedule(View view, int[] scheduleIds) {
        if (view != null) {
            // "0" becomes "1" and any other tag becomes "0".
            view.setTag(view.getTag().toString().equals("0") ? "1" : "0");

            // First clear all other scheduleTypes, and clear them
            for (int scheduleTypeId : scheduleIds) {
                fragmentView.findViewById(scheduleTypeId).setBackgroundResource(R.drawable.schedule_button_bg);
                ((TextView) fragmentView.findViewById(scheduleTypeId)).setTextColor(getResources().getColor(R.color.app_dark_middle_gray));

                if (view.getId() != scheduleTypeId) {
                    fragmentView.findViewById(scheduleTypeId).setTag("0");
                } else {
                    // show options
                    if (view.getTag().equals("1")) {
                        makeScheduleChangesBtn.setTag("1");
                        makeScheduleChangesBtn.setBackgroundResource(R.drawable.schedule_button_bg_selected);
                        makeScheduleChangesBtn.setTextColor(getResources().getColor(R.color.app_white));
                        view.setBackgroundResource(R.drawable.schedule_button_bg_selected);
                        ((TextView) view).setTextColor(Color.WHITE);
                    } else {
                        makeScheduleChangesBtn.setTag("0");
                        makeScheduleChangesBtn.setBackgroundResource(R.drawable.schedule_button_bg);
                        makeScheduleChangesBtn.setTextColor(getResources().getColor(R.color.app_cyan));
                        view.setBackgroundResource(R.drawable.schedule_button_bg);
                        ((TextView) view).setTextColor(getResources().getColor(R.color.app_dark_middle_gray));
                    }
                }
            }
        }
    }

    /**
     * Builds the calendar screen with only the student in its arguments; the replacement runs only
     * while this fragment is attached and not being removed, so calls after detach do nothing.
     */
    private void navigateToCalendarView()
    {
        ScheduleCalendarFragment calendarFragment = new ScheduleCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Student.TAG, selectedStudent); // put the selectedStudent here as a serializable...
        calendarFragment.setArguments(bundle);

        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (isAdded() && !isRemoving() && baseActivity != null) {
            FragmentFactory.replaceFragment(baseActivity, calendarFragment, true);
        }
    }

    private void scheduleChanges() {
        // Schedule changes run through the exception picker, whose results return to
        // onScheduleExceptionAdded or onSchedulePickupMethodAdded.
        startSelectExceptionDialogFragment();
    }

    private void assignPickupToTeamMember() {
        // All adults from the arguments are offered, in username order.
        setupAdultPicker(adults, adultPickerItemClickListener);
    }

    private void aspScheduleChanges() {
        // Only GENERIC asps are offered, and openAspDialog narrows them further to those that fit
        // the selection.
        openAspDialog(genericAspsList, aspPickerItemClickListener);
    }

    /**
     * Resets every pending choice that scheduleSaveClickListener reads; currentEventModel and
     * selectedSchedule are left alone, so the selected days survive a cancelled dialog.
     */
    private void discardChanges() {
        selectedAdult = null;
        selectedAsp = null;
        selectedException = null;
        selectedScheduleTime = "";
        applyToAllClasses = 0;
    }

    /**
     * After an adult is picked, a pending exception goes straight to the save confirmation, since
     * validation accepts an adult without a time when an exception is set; otherwise a time picker
     * opens first.
     */
    BottomSheetItemPickerFragment.OnItemClickListener<User> adultPickerItemClickListener = new BottomSheetItemPickerFragment.OnItemClickListener<User>() {
        @Override
        public void onCanceled() {
            discardChanges();
        }

        @Override
        public void onItemClick(User item, int position) {
            selectedAdult = item;

            if (selectedException != null) {
                AlertBoxUtility.showCentredTitleConfirmDialog((BaseActivity) getActivity(), R.string.confirm_msg_pickup_schedule_save, scheduleSaveClickListener);
            } else {
                AlertBoxUtility.showTimePickerDialog(getActivity(), R.string.lbl_set_pickup_time, onTimeSelectLister);
            }
        }

        @Override
        public void onDismiss() {
        }
    };

    TimePickerDialog.OnTimeSetListener onTimeSelectLister = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Converts the picker's 24-hour value to twelve-hour text: 13:05 becomes hour 1 with
            // "pm", 0:30 becomes 12 with "am", and 12:15 stays 12 with "pm" because only hours
            // above 12 are reduced. The save confirmation follows.
            int convertedHour = hourOfDay;

            if (hourOfDay > 12)
                convertedHour = hourOfDay - 12;
            else if (hourOfDay == 0)
                convertedHour = 12;

            selectedScheduleTime = String.format(getString(R.string.lbl_formatted_12hr_time), CommonFunction.twoDigitString(convertedHour),
                    CommonFunction.twoDigitString(minute), hourOfDay < 12 ? "am" : "pm");

            AlertBoxUtility.showCentredTitleConfirmDialog((BaseActivity) getActivity(), R.string.confirm_msg_pickup_schedule_save, scheduleSaveClickListener);
        }
    };

    private void startSelectExceptionDialogFragment() {
        // Opens the exception picker on the activity's fragment manager with the current selection
        // and the day events; this fragment receives both of its result callbacks.
        SelectExceptionBottomSheetDialogFragment selectExceptionBottomSheetDialogFragment = SelectExceptionBottomSheetDialogFragment.newInstance(exceptionTypesList, currentEventModel, sortedCalendarOneDayEventsMap, selectedAsp, selectedStudent);
        selectExceptionBottomSheetDialogFragment.setOnScheduleExceptionAddedListener(this);
        selectExceptionBottomSheetDialogFragment.setOnSchedulePickupMethodAddedListener(this);
        selectExceptionBottomSheetDialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
    }

    @Override
    public void onScheduleExceptionAdded(Bundle bundle) {
        // bundle to proceed with exception

        int hourOfDay = bundle.getInt("RESULT_KEY_HOUR_OF_DAY", -1);
        // Builds selectedException from the picker result and opens the save confirmation. Hour
        // and minute default to -1 when absent, and the time is set only when both are present.
        // Here hour 9 becomes "9" through String.valueOf while the minute goes through
        // twoDigitString.
        int minute = bundle.getInt("RESULT_KEY_MINUTE", -1);
        // The flag only ever raises applyToAllClasses to 1 here; going back to 0 happens in
        // discardChanges.
        boolean applyToClass = bundle.getBoolean("RESULT_KEY_APPLY_TO_ALL_CLASSES", false);

        if (applyToClass)
            applyToAllClasses = 1;

        Asp asp = (Asp) bundle.getSerializable("RESULT_KEY_APPLY_TO_ASP");
        ExceptionType exceptionType = (ExceptionType) bundle.getSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE");

        // A fresh object on every result, so nothing from an earlier exception carries over.
        selectedException = new ExceptionSchedule();

        if (hourOfDay >= 0 && minute >= 0) {
            int convertedHour = hourOfDay;

            if (hourOfDay > 12) {
                convertedHour = hourOfDay - 12;
            } else if (hourOfDay == 0) {
                convertedHour = 12;
            }

            selectedException.setExceptionTime(String.format(getString(R.string.lbl_formatted_12hr_time), String.valueOf(convertedHour),
                    CommonFunction.twoDigitString(minute), hourOfDay < 12 ? "am" : "pm"));
        }

        // The bundle has to contain an exception type; there is no null check before it is read.
        selectedException.setExceptionTypeID(exceptionType.getExceptionTypeID());

        // The asp is optional; without it the exception keeps asp id 0, which the save handler
        // turns into an omitted AspID.
        if (asp != null) {
            selectedException.setAspID(asp.getAspId());
            selectedException.setAspName(asp.getName());
        }

        AlertBoxUtility.showCentredTitleConfirmDialog((BaseActivity) getActivity(), R.string.confirm_msg_pickup_schedule_save, scheduleSaveClickListener);
    }

    /***
     * Handle the call back from the pickup method dialog.
     */
    @Override
    public void onSchedulePickupMethodAdded(Bundle bundle) {

        // Stores the chosen method and then asks whether to make it the default; both answers call
        // savePickupMethod, with 1 for yes and 0 for no.
        selectedPickupMethodId = bundle.getInt("RESULT_KEY_PICKUP_METHOD_ID");
        selectedPickupMethodName = bundle.getString("RESULT_KEY_PICKUP_METHOD_NAME");

        // default asp and exception type info
        Asp asp = (Asp) bundle.getSerializable("RESULT_KEY_APPLY_TO_ASP");
        ExceptionType exceptionType = (ExceptionType) bundle.getSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE");

        // Records the exception type and asp as the pending exception too, although
        // savePickupMethod receives these values directly.
        selectedException = new ExceptionSchedule();
        selectedException.setExceptionTypeID(exceptionType.getExceptionTypeID());

        if (asp != null) {
            selectedException.setAspID(asp.getAspId());
            selectedException.setAspName(asp.getName());
        }

        // The request value is computed now, before either dialog, so it reflects the selection at
        // this moment.
        final String scheduleValue = CommonFunction.prepareScheduleValueForRequest(currentEventModel.getScheduleValue(), currentScheduleType);

        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pickupMethodSetAsDefault = 1;
                // scheduleServiceRemoveListener is passed as the callback, so success clears the
                // tapped schedules and reloads without the saved message.
                savePickupMethod(exceptionType.getExceptionTypeID(), asp, scheduleValue, selectedPickupMethodId, pickupMethodSetAsDefault, scheduleServiceRemoveListener);
            }
        };

        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pickupMethodSetAsDefault = 0;
                savePickupMethod(exceptionType.getExceptionTypeID(), asp, scheduleValue, selectedPickupMethodId, pickupMethodSetAsDefault, scheduleServiceRemoveListener);
            }
        };

        AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
            R.string.title_set_default_pickup_method,
                String.format(getString(R.string.confirm_msg_set_default_pickup_method), selectedPickupMethodName),
                yesClickListener,
                noClickListener
            );
    }

    /**
     * Asks for confirmation, then sends the pickup method request to the API.
     */
    public void savePickupMethod(final int exceptionTypeId, final Asp asp, final String scheduleValue, final int selectedPickupMethodId, final int pickupMethodSetAsDefault, final ServerCallbackListener serverCallbackListener) {

        // The request is built only after a second confirmation is accepted; SeduleType is read
        // from currentEventModel at that moment, while the value passed in was fixed earlier.
        DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
            showLoading(LoadingIndicator.IndicatorType.CENTER);

            Map<String, String> paramsArray = new HashMap<>();
            paramsArray.put("SessionID", getSessionId());
            paramsArray.put("ScheduleValue", scheduleValue);
            paramsArray.put("SeduleType", CommonFunction.getScheduleTypeValue(currentEventModel.getScheduleType()));
            paramsArray.put("StudentID", String.valueOf(selectedStudent.getStudentId()));
            paramsArray.put("PickupMethodID", String.valueOf(selectedPickupMethodId));
            paramsArray.put("PickupMethodSetAsDefault", String.valueOf(pickupMethodSetAsDefault));

            // applyToAllClasses is raised to 1 only by onScheduleExceptionAdded, so a pickup
            // method save sends the flag only when an earlier exception result set it and nothing
            // has reset it since.
            if(applyToAllClasses > 0) {
                paramsArray.put("ApplyExceptionToAllClasses", "1");
            }

            if (asp != null) {
                paramsArray.put("AspID", String.valueOf(asp.getAspId()));
            }

            paramsArray.put("ExceptionTypeID", String.valueOf(exceptionTypeId));
            ScheduleServiceHandler.getInstance(telviVioApplication).add(paramsArray, serverCallbackListener);
        };

        AlertBoxUtility.showCentredTitleConfirmDialog((BaseActivity) getActivity(), R.string.confirm_msg_pickup_schedule_save, clickListener);
    }

    /**
     * Maps a list dialog position back to an adult: position 0 is All and clears with user id 0,
     * and position n clears adults.get(n - 1); e.g. tapping the second name, n = 2, clears
     * adults.get(1). A negative position does nothing.
     */
    class AdultClearListener implements ListDialog.DialogListener {

        List<User> adults;

        public AdultClearListener(List<User> adults) {

            this.adults = adults;
        }

        @Override
        public void ready(int n) {

            if (n > 0) {
                User user = adults.get(n - 1);
                clearSchedule(user.getUserId());
            } else if (n == 0) {
                clearSchedule(0);
            }
        }

        @Override
        public void cancelled() {
            // Closing the list without a choice resets the pending choices.
            discardChanges();
        }
    }

    /**
     * On success, marks the proposed day with the pending colour and redraws the calendar; the
     * model is the entry taken from jointCustodySchedule for that day.
     */
    class ProposeScheduleServerListener extends ServerCallbackListener {
        private CalendarScheduleModel eventModel;

        public ProposeScheduleServerListener(CalendarScheduleModel eventModel) {
            super(ScheduleEditFragment.this);
            this.eventModel = eventModel;
        }

        @Override
        public void onSuccess(JsonObject responseData) {
            // Guards the hideLoading and getString calls, which need an attached fragment; the
            // calendar is still updated either way.
            if (isAdded()) {
                hideLoading();
            }

            // mark the day as pending until the other parent responds
            eventModel.getJointCustodyModel().setEventIndicator(R.color.calendar_joint_custody_pending);
            calendarView.invalidate();
            calendarView.refreshUi();
            if (isAdded()) {
                String message = getString(R.string.msg_propose_joint_custody_schedule_change_success);
                showMessageBar(message, SnackbarUtility.MessageType.INFO);
            }
        }

        @Override
        public void onFailure(String responseData) {
            showMessageBar(responseData, SnackbarUtility.MessageType.ERROR);
        }
    }

    /**
     * Sends a change request for one day, naming the current owner as InitialParentID and the
     * logged-in user as NewParentID, with the date in yyyy-MM-dd.
     */
    class ProposeScheduleListener implements DialogInterface.OnClickListener {
        private CalendarScheduleModel eventModel;

        public ProposeScheduleListener(CalendarScheduleModel eventModel) {
            this.eventModel = eventModel;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);

            Map<String, String> paramsArray = new HashMap<>();
            paramsArray.put("SessionID", getSessionId());
            paramsArray.put("StudentID", String.valueOf(selectedStudent.getStudentId()));
            paramsArray.put("ChangeDate", CommonFunction.formatDate(eventModel.getCalendarDate(), "yyyy-MM-dd"));
            paramsArray.put("InitialParentID", String.valueOf(eventModel.getJointCustodyModel().getUserId()));
            paramsArray.put("NewParentID", String.valueOf(getUserId()));
            ScheduleServiceHandler.getInstance(telviVioApplication).proposeScheduleDateChange(paramsArray, new ProposeScheduleServerListener(eventModel));
        }
    }

    /**
     * Builds delete entries for every GENERIC asp booking dated today or later and every exception
     * whose date key is today or later, across the lists loaded for the shown month. Each entry
     * carries the id, an empty StudentID and SeduleType, and DeleteFlag set to the text
     * DeleteFlag.
     */
    private List<Map<String, String>> getAspsAndExceptionsAsSchedulesListMapForMonth() {


        List<Map<String, String>> req = new ArrayList<>();

        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE,0);
        today.set(Calendar.SECOND,0);
        today.set(Calendar.MILLISECOND,0);

        for (AspStudentSchedule sched: aspStudentSchedulesList) {

            Date date = sched.getScheduledDate();

            if ((date.before(today.getTime()) == false) && sched.getAsp().getAspType().equals("GENERIC")) {
                // A booking with schedule id 0 yields "0", which MapSchedule drops, leaving an
                // entry without a ScheduleID.
                Map<String, String> map = MapSchedule(0, Integer.toString(sched.getScheduleID()), "", "", "", "", "", "DeleteFlag", "", "", "");
                req.add(map);
            }
        }

        for (ExceptionSchedule sched: exceptionsList) {

            try {
                // Exceptions are dated from their yyyy-MM-dd date key in the default locale; a key
                // that fails to parse skips that exception only.
                SimpleDateFormat formatLocal = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatLocal.parse(sched.getDateKey());

                if (date.before(today.getTime()) == false) {
                    Map<String, String> map = MapSchedule(0, sched.getScheduleID(), "", "", "", "", "", "DeleteFlag", "", "", "");
                    req.add(map);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return req;
    }

    /**
     * Walks each day of the shown month and collects, without duplicates, the adults whose pickups
     * fall on days that are either outside joint custody or the logged-in user's own days, then
     * sorts them by username. Null adults are skipped, and duplicates are judged by User equality.
     */
    private List<User> getParentsToClear() {

        Calendar workingDate = (Calendar) calendarView.getCurrentMonth().clone();
        int currentMonth = workingDate.get(Calendar.MONTH);

        // The month is captured before moving to day 1, so the loop stops once adding a day
        // crosses into the next month; a 31-day month gives 31 passes.
        workingDate.set(Calendar.DAY_OF_MONTH, 1);
        Date date = workingDate.getTime();

        List<User> adults = new ArrayList<>();

        while (currentMonth == workingDate.get(Calendar.MONTH)) {
            CalendarScheduleModel model = CommonFunction.getCalendarEvent(calendarScheduleModels, date);

            // Other-parent days are excluded, so the clear dialog offers only adults on days this
            // user controls.
            if ((model.getSchedule() != null) &&
                    (model.getJointCustodyModel() == null || model.getJointCustodyModel() != null && model.getJointCustodyModel().isLoggedInUserDay()) &&
                    (adults.contains(model.getSchedule().getAdult()) == false)) {
                if (model.getSchedule().getAdult() != null)
                    adults.add(model.getSchedule().getAdult());
            }

            workingDate.add(Calendar.DATE, 1);
            date = workingDate.getTime();
        }

        Collections.sort(adults, userComparator);
        return adults;
    }

    /**
     * Removes the pickups of one adult, or of every adult when userId is 0 as AdultClearListener
     * passes, from the calendar view for each day of the month and from the all-days and recurring
     * schedules. It then sends them together with the month's asp and exception deletes in one
     * bulk request.
     */
    private void clearSchedule(int userId) {

        showLoading(LoadingIndicator.IndicatorType.CENTER);

        List<Schedule> map = new ArrayList<>();

        // remove all known schedules of the month
        Calendar workingDate = (Calendar) calendarView.getCurrentMonth().clone();

        workingDate.set(Calendar.DAY_OF_MONTH, 1);

        int currentMonth = workingDate.get(Calendar.MONTH);

        Date date = workingDate.getTime();

        // Only days with a schedule in calendarScheduleModels are handed to removeCalendarEvent; a
        // null result adds nothing.
        while (currentMonth == workingDate.get(Calendar.MONTH)) {
            CalendarScheduleModel model = CommonFunction.getCalendarEvent(calendarScheduleModels, date);

            if (model.getSchedule() != null) {
                List<Schedule> inserts = calendarView.removeCalendarEvent(date, userId);

                if (inserts != null)
                    map.addAll(inserts);
            }

            workingDate.add(Calendar.DATE, 1);
            date = workingDate.getTime();
        }

        map.addAll(calendarView.removeAllDays(userId));

        map.addAll(calendarView.removeRecurringDays(userId));

        List<Map<String, String>> req = new ArrayList<>();

        for (Schedule sched: map) {

            // Entries whose ScheduleValue is empty are flagged with DeleteFlag; the others are
            // sent with their value and no flag.
            Map<String, String> schedule = MapSchedule(0, Integer.toString(sched.getScheduleId()), Integer.toString(sched.getStudentId()), Integer.toString(sched.getAdultId()), sched.getSeduleType(), sched.getTime(), sched.getScheduleValue(),
                    "".equals(sched.getScheduleValue()) ? "DeleteFlag" : "", "", "", "");

            req.add(schedule);
        }

        // also remove the asp and exception schedules
        List<Map<String, String>> aspsRemove = getAspsAndExceptionsAsSchedulesListMapForMonth();
        req.addAll(aspsRemove);

        Map<String, String> paramsArray = new HashMap<>();
        paramsArray.put("SessionID", getSessionId());
        paramsArray.put("Schedule", CommonFunction.toJSON(req));

        // scheduleServiceAddListener handles the result, so a successful clear reloads the month
        // and shows the saved message.
        ScheduleServiceHandler.getInstance(telviVioApplication).bulkUpdate(paramsArray, scheduleServiceAddListener);
    }

    /**
     * Variant used when no adult has a pickup this month: it sends only the asp and exception
     * deletes and, unlike the adult variant, shows no loading indicator.
     */
    private void clearSchedule() {
        List<Map<String, String>> req = new ArrayList<>();

        List<Map<String, String>> aspsRemove = getAspsAndExceptionsAsSchedulesListMapForMonth();
        req.addAll(aspsRemove);

        Map<String, String> paramsArray = new HashMap<>();
        paramsArray.put("SessionID", getSessionId());
        paramsArray.put("Schedule", CommonFunction.toJSON(req));

        ScheduleServiceHandler.getInstance(telviVioApplication).bulkUpdate(paramsArray, scheduleServiceAddListener);
    }

    /**
     * Turns each id into an entry with ScheduleID and DeleteFlag "1" and sends them all in one
     * bulk request.
     */
    private void clearSchedules(List<String> scheduleIds) {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        List<Map<String, String>> deleteRequests = new ArrayList<>();

        // delete all known scheduleIds
        for (String id: scheduleIds) {
            Map<String, String> map = new HashMap<>();
            map.put("ScheduleID", id);
            map.put("DeleteFlag", "1");
            deleteRequests.add(map);
        }

        Map<String, String> paramsArray = new HashMap<>();
        paramsArray.put("SessionID", getSessionId());
        paramsArray.put("Schedule", CommonFunction.toJSON(deleteRequests));

        ScheduleServiceHandler.getInstance(telviVioApplication).bulkUpdate(paramsArray, scheduleServiceAddListener);
    }

    /**
     * Builds one schedule map for add and bulk requests. ScheduleID is left out for "0"; StudentID
     * and SeduleType are always put, even when empty; AdultID and Time go in only together, when
     * both are non-empty; ScheduleValue, DeleteFlag and AspID go in only when non-empty;
     * ExceptionTime goes in with a non-empty ExceptionTypeID. E.g. adult "7" with time "" produces
     * no AdultID key.
     */
    private Map<String, String> MapSchedule(int applyToAll, String scheduleId, String studentId, String adultId, String typeString, String timeString, String scheduleValue, String deleteFlag, String aspId, String exceptionTypeId, String exceptionTime) {
        Map<String, String> map = new HashMap<>();

        if ("0".equals(scheduleId) == false) {
            map.put("ScheduleID", scheduleId);
        }

        if (applyToAll > 0) {
            map.put("ApplyExceptionToAllClasses", "1");
        }

        map.put("StudentID", studentId);

        if (adultId.equals("") == false) {
            if(timeString.equals("")==false) {
                map.put("AdultID", adultId);
                map.put("Time", timeString);
            }
        }

        map.put("SeduleType", typeString);


        // Only scheduleValue is checked for null; the other string arguments are expected to be
        // non-null.
        if(scheduleValue != null && scheduleValue.isEmpty() == false) {
            map.put("ScheduleValue", scheduleValue);
        }

        if (deleteFlag.isEmpty() == false) {
            map.put("DeleteFlag", deleteFlag);
        }


        if (aspId.equals("") == false) {
            map.put("AspID", aspId);
        }


        if (exceptionTypeId.equals("") == false) {
            map.put("ExceptionTypeID", exceptionTypeId);
            map.put("ExceptionTime", exceptionTime);
        }

        return map;
    }

    /**
     * Adds SessionID to the MapSchedule map and sends it through add; the caller shows the loading
     * indicator beforehand.
     */
    private void saveSchedule(int applyToAll, String scheduleId, String sessionId, String studentId, String adultId, String typeString,
                              String timeString, String scheduleValue, String deleteFlag, String aspId, String exceptionTypeId, String exceptionTime,
                              ServerCallbackListener serverCallbackListener) {

        Map<String, String> paramsArray = MapSchedule(applyToAll, scheduleId, studentId, adultId, typeString, timeString, scheduleValue, deleteFlag, aspId, exceptionTypeId, exceptionTime);
        paramsArray.put("SessionID", sessionId);
        ScheduleServiceHandler.getInstance(telviVioApplication).add(paramsArray, serverCallbackListener);
    }

    /**
     * Books an asp for the selection with just the session, type, value, asp and student fields,
     * bypassing MapSchedule.
     */
    private void saveAspSchedule(String sessionId, String studentId, String scheduleValue, String scheduleType, String aspId, ServerCallbackListener serverCallbackListener) {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        Map<String, String> paramArray = new HashMap<>();
        paramArray.put("SessionID", sessionId);
        paramArray.put("SeduleType", scheduleType);
        paramArray.put("ScheduleValue", scheduleValue);
        paramArray.put("AspID", aspId);
        paramArray.put("StudentID", studentId);
        ScheduleServiceHandler.getInstance(telviVioApplication).add(paramArray, serverCallbackListener);
    }

    /**
     * Deletion also goes through the add endpoint, with DeleteFlag "1"; an empty id leaves
     * ScheduleID out.
     */
    private void deleteSchedule(String scheduleId, String sessionId, ServerCallbackListener serverCallbackListener) {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        Map<String, String> paramsArray = new HashMap<>();
        paramsArray.put("SessionID", sessionId);

        if (scheduleId.isEmpty() == false)
            paramsArray.put("ScheduleID", scheduleId);

        paramsArray.put("DeleteFlag", "1");
        ScheduleServiceHandler.getInstance(telviVioApplication).add(paramsArray, serverCallbackListener);
    }

    /**
     * Rebuilds the asp panel: one row per asp with its name and sorted week days, plus, for
     * GENERIC asps, the bookings counted in the Sunday-to-Saturday week around a reference date.
     * The reference is the last date of a non-empty SPECIFIC_DAY selection, the clicked date when
     * the model is null or empty, and the current time otherwise. E.g. a reference on Wednesday
     * the 10th gives Sunday the 7th to Saturday the 13th, and bookings on the 8th and 10th give a
     * used count of 2.
     */
    private void setUsedDaysForAsp(List<Asp> aspList, List<AspStudentSchedule> usedDays, CalendarEventModel model, Date clickedDate) {
        Calendar calander = Calendar.getInstance();
        String dateString = "";

        if (model != null && model.getScheduleValue().isEmpty() == false) {
            if (model.getScheduleType() == TelviVioConstants.ScheduleType.SPECIFIC_DAY) {
                // take the last day of specific days
                dateString = model.getScheduleValue();
                String[] dates = dateString.split(",");
                if (dates.length > 0) {
                    calander.setTime(CommonFunction.getDate(dates[dates.length - 1], "MM-dd-yyyy"));
                }
            }
        } else {
            calander.setTime(clickedDate);
        }

        // get this week's sunday and saturday
        calander.clear(Calendar.HOUR_OF_DAY);

        // With Sunday as the first day, setting DAY_OF_WEEK stays inside the reference date's
        // week, so the Sunday and Saturday found bound that week.
        calander.setFirstDayOfWeek(Calendar.SUNDAY);
        calander.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date sunday = calander.getTime();


        calander.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        Date saturday = calander.getTime();

        // The panel is emptied first, so each call replaces the rows rather than appending to
        // them.
        aspScheduleLayout.removeAllViews();

        for (Asp asp : aspList) {
            int usedCount = 0;
            if(asp.getAspType().equals("GENERIC")) {
                for (AspStudentSchedule item : usedDays) {
                    // Bookings are matched by asp id; the week bounds are inclusive at both ends.
                    if (item.getAspId() == asp.getAspId()) {
                        // for the scheduled day, this asp is applied
                        if (CommonFunction.compareFormattedDate(item.getScheduledDate(), sunday) >= 0 && CommonFunction.compareFormattedDate(item.getScheduledDate(), saturday) <= 0) {
                            // for current week if it is used for the ASP
                            usedCount += 1;
                        }
                    }
                }
            }

            // sort days
            StringBuilder scheduleBuilder = new StringBuilder();

            // Sorts the asp's own schedule list in place by week day: each short US name is
            // parsed, formatted to the full name and mapped to com.google.type.DayOfWeek, whose
            // numbers run from Monday 1 to Sunday 7, so "Sun" sorts last.
            Collections.sort(asp.getSchedule(), new Comparator<AspSchedule>() {
                @Override
                public int compare(AspSchedule aspSchedule, AspSchedule otherAspSchedule) {
                    Date date1 = CommonFunction.getDate(aspSchedule.getWeekDay(), "EEE", Locale.US);
                    Date date2 = CommonFunction.getDate(otherAspSchedule.getWeekDay(), "EEE", Locale.US);

                    DayOfWeek weekDay1 = DayOfWeek.valueOf(CommonFunction.formatDate(date1, "EEEE", Locale.US).toUpperCase());
                    DayOfWeek weekDay2 = DayOfWeek.valueOf(CommonFunction.formatDate(date2, "EEEE", Locale.US).toUpperCase());

                    return Integer.compare(weekDay1.getNumber(), weekDay2.getNumber());
                }
            });

            for(AspSchedule schedule: asp.getSchedule()) {
                scheduleBuilder.append(schedule.getWeekDay());
                scheduleBuilder.append(',');
                scheduleBuilder.append(' ');
            }

            AspAvailableDaysLayoutBinding binding =
                    AspAvailableDaysLayoutBinding.inflate(requireActivity().getLayoutInflater());
            binding.aspProgramNameTv.setText(asp.getName());

            // Drops the trailing comma and space, e.g. "Mon, Wed, " becomes "Mon, Wed".
            binding.aspScheduleTv.setText(scheduleBuilder.substring(0, scheduleBuilder.length() - 2));

            if(asp.getAspType().equals("GENERIC")) {
                binding.daysUsedTv.setVisibility(View.VISIBLE);
                binding.dayLeftLbl.setVisibility(View.VISIBLE);

                // Only GENERIC asps show the count, formatted with the used days and the asp's
                // days per week, e.g. 2 of 3.
                binding.daysUsedTv.setText(getString(R.string.days_used_form, usedCount, asp.getDaysPerWeek()));
            }

            View spaceView = new View(requireContext());

            // A 20-pixel spacer view separates each asp row from the next.
            spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            aspScheduleLayout.addView(binding.getRoot());
            aspScheduleLayout.addView(spaceView);
        }
    }

    /**
     * Refreshes both data sets for the shown month; the two requests run independently, and each
     * callback redraws its own part.
     */
    private void updateData() {
        getChildSchedule();
        getAspSchedule();
    }

    private void getAspSchedule() {
        // Calendar.MONTH is zero-based, so one is added and the first month is sent as 1.
        int month = calendarView.getCurrentMonth().get(Calendar.MONTH) + 1;
        AspServiceHandler.getInstance(telviVioApplication).schedule(getSessionId(), String.valueOf(selectedStudent.getStudentId()), calendarView.getCurrentMonth().get(Calendar.YEAR), month, aspScheduleServiceCallbackListener);
    }

    private void getChildSchedule() {
        // The indicator shown here is hidden by the success callback of either request.
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        ScheduleServiceHandler.getInstance(telviVioApplication).getScheduleByStudent(getSessionId(), String.valueOf(selectedStudent.getStudentId()), scheduleServiceCallbackListener);
    }
}
