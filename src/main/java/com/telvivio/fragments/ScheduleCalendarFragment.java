/*
 * Shows one student's pickup schedule for a month as a calendar and a list. It also lets a parent
 * set, edit or delete schedules, and propose or approve joint-custody day changes. Each refresh
 * runs as a chain of server calls, one after another: exception types, then school dismissal
 * times, then joint custody (only when the student has it), then the child's schedules, then ASP
 * schedules and exceptions for the shown month. The last call builds the list adapter. Five load
 * flags, shared by all callbacks, decide when the toolbar can be built. Month changes, deletions,
 * approvals and schedule-change bus events all restart part of this chain.
 */
package com.telvivio.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.ScheduleChangedEvent;
import com.telvivio.common.constants.TelviVioConstants.ScheduleType;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.dialogs.BottomSheetItemPickerFragment;
import com.telvivio.dialogs.BottomSheetItemPickerFragment.Adapter;
import com.telvivio.dialogs.BottomSheetItemPickerFragment.OnItemClickListener;
import com.telvivio.handlers.CustomDialogClickListener;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.CalendarOneDayEventsModel;
import com.telvivio.models.common.CalendarScheduleModel;
import com.telvivio.models.common.EventModelData;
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
import com.telvivio.services.webservice.handlers.ExceptionTypeServiceHandler;
import com.telvivio.services.webservice.handlers.ScheduleServiceHandler;
import com.telvivio.utilities.ui.adapters.CalendarScheduleListAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.common.SnackbarUtility.MessageType;
import com.telvivio.utilities.ui.components.CalendarView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class ScheduleCalendarFragment extends BaseFragment {
    /**
     * Fully qualified name of this class, kept as a constant for code that needs to identify this
     * fragment.
     */
    public static final String TAG = "com.telvivio.fragments.ScheduleCalendarFragment";
    private View fragmentView = null;
    private TelviVioApplication telviVioApplication = null;
    private Student selectedStudent = null;
    private CalendarView calendarView = null;
    /**
     * School dismissal schedules from the server, stored under the keys "AllDays", "Recurring" and
     * "SpecificDays". They are handed to the list adapter when it is built.
     */
    private Map<String, List<Schedule>> schoolDismissalSchedule = new HashMap<>();
    private List<User> adults = null;
    /**
     * Last day the user tapped on the calendar; the list adapter is filtered to this date.
     */
    private Date currentCalendarDate = new Date();
    private List<CalendarScheduleModel> calendarScheduleModels = null;
    /**
     * Joint-custody entries keyed by "yyyy-MM-dd" date strings. This stays null until the
     * joint-custody call succeeds, and for students without joint custody it is never filled.
     */
    private Map<String, CalendarScheduleModel> jointCustodySchedule = null;
    /**
     * Holds the ASP schedules from the server plus the entries built locally for SPECIFIC ASPs in
     * the shown month.
     */
    List<AspStudentSchedule> aspStudentSchedulesList = null;
    List<ExceptionSchedule> exceptionsList = null;
    List<Asp> aspsList = null;
    /**
     * A date-ordered copy of the calendar view's event map, taken on each ASP load and passed on
     * to the edit screen.
     */
    Map<String, CalendarOneDayEventsModel> sortedCalendarOneDayEventsMap = null;
    /**
     * The five load flags below are set by their callbacks. The toolbar is built only once all of
     * them are true.
     */
    private boolean customScheduleLoaded = false;
    private boolean schoolDismissalTimeLoaded = false;
    private boolean jointCustodyScheduleLoaded = false;
    private boolean aspsAndExceptionsLoaded = false;
    private boolean exceptionTypesLoaded = false;
    /**
     * User ids from the joint-custody response's "AccessList", rebuilt on each joint-custody load.
     */
    private List<Integer> accessList = new ArrayList<>();
    private TextView monthLbl;
    private List<ExceptionType> exceptionTypesList;
    private CalendarOneDayEventsModel selectedCalendarOneDayEventsModel = null;
    private RecyclerView rvSchedule = null;
    private CheckBox checkBoxShowAll;

    /**
     * Handles the reply to a delete request. On success it reruns the whole load chain, but only
     * while the fragment is still attached.
     */
    ServerCallbackListener scheduleServiceRemoveListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responsePayload) {
            ScheduleCalendarFragment.this.hideLoading();
            if (ScheduleCalendarFragment.this.isAdded()) {
                ScheduleCalendarFragment.this.updateData();
            }

        }

        @Override
        public void onFailure(String errorMessage) {
            ScheduleCalendarFragment.this.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
    /**
     * Called when a row in the schedule list is tapped. It remembers the row's day and opens the
     * edit/delete or change-proposal choice for it.
     */
    CalendarScheduleListAdapter.OnScheduleListener calendarScheduleModelListener = calendarOneDayEventsModel -> {
        selectedCalendarOneDayEventsModel = calendarOneDayEventsModel;
        showSelectScheduleForDelete(calendarOneDayEventsModel);
    };
    /**
     * Fires when the calendar moves to another month and also once by hand from onViewCreated. It
     * clears the selected-day subtitle, reloads every source for the new month and sets the month
     * name as the label.
     */
    CalendarView.OnMonthChangeListener monthClickListener = new CalendarView.OnMonthChangeListener() {

        @Override
        public void onMonthChange(Date date) {
            // The subtitle shows a picked day, so it is hidden until a day in the new month is
            // tapped.
            getActivity().findViewById(R.id.activity_title_second).setVisibility(View.GONE);
            ((TextView) getActivity().findViewById(R.id.activity_title_second)).setText("");

            updateData();
            /* update month's label*/
            monthLbl.setText(CommonFunction.formatDate(date, "MMMM"));

        }
    };
    /**
     * Toggles the info panel. When it is visible, the panel slides up and is hidden only when the
     * animation ends, so the slide can be seen. When it is hidden, the panel is shown first and
     * then slides down.
     */
    View.OnClickListener infoIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LinearLayout info_dialog = (LinearLayout) getActivity().findViewById(R.id.ll_info);
            ConstraintLayout info_block = (ConstraintLayout) getActivity().findViewById(R.id.info_block);
            if (info_dialog.getVisibility() == View.VISIBLE) {

                Animation slideUpAnim = AnimationUtils.loadAnimation(ScheduleCalendarFragment.this.getActivity(), R.anim.slide_up);
                slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LinearLayout info_dialog = (LinearLayout) getActivity().findViewById(R.id.ll_info);
                        info_dialog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                info_block.startAnimation(slideUpAnim);
                // With the panel closed, tapping its area no longer routes back into this toggle.
                info_dialog.setOnClickListener(null);

            } else {
                Animation slideDownAnim = AnimationUtils.loadAnimation(ScheduleCalendarFragment.this.getActivity(), R.anim.slide_down);
                info_dialog.setVisibility(View.VISIBLE);
                // While the panel is open, tapping the panel itself closes it again through this
                // same listener.
                info_dialog.setOnClickListener(infoIconClickListener);

                info_block.startAnimation(slideDownAnim);

            }

        }
    };


    /**
     * Opens the schedule edit screen from the toolbar's Set/Edit action.
     */
    View.OnClickListener addNewScheduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openScheduleEditFragment();

        }
    };
    /**
     * Back navigation from this screen goes to the schedules list. It is skipped when the fragment
     * is detached or being removed, or when there is no activity.
     */
    View.OnClickListener customBackButtonHandling = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HomeActivity activity = ((HomeActivity) ScheduleCalendarFragment.this.getActivity());
            if (ScheduleCalendarFragment.this.isAdded() && !ScheduleCalendarFragment.this.isRemoving() && activity != null) {
                activity.switchFragmentTo("Schedules");
            }
        }
    };

    /**
     * Handles a tap on a calendar day. It filters the list to that day, shows the date as a
     * subtitle and highlights the day. If a pending joint-custody change on that date is waiting
     * for the logged-in user, it also asks for approval.
     */
    CalendarView.OnDayClickListener dayClickListener = new CalendarView.OnDayClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onDayClick(View view, Date date, CalendarScheduleModel calendarScheduleModel) {
            currentCalendarDate = date;
            CalendarScheduleListAdapter adapter = (CalendarScheduleListAdapter) rvSchedule.getAdapter();
            // Before the ASP load has finished there is no adapter, so taps do nothing at all,
            // including the subtitle and the highlight.
            if (adapter == null) {
                return;
            }
            // Old row views are dropped before the adapter data is filtered, so the layout manager
            // does not keep views from the previous day.
            rvSchedule.getLayoutManager().removeAllViews();
            adapter.filter(currentCalendarDate);

            getActivity().findViewById(R.id.activity_title_second).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.activity_title_second)).setText(CommonFunction.formatDate(currentCalendarDate, "EEEE, MMM d"));

            calendarView.setSelectedDate(date);
            calendarView.refreshUi();
            // Joint-custody map keys use this same "yyyy-MM-dd" pattern.
            String dateKey = CommonFunction.formatDate(date, "yyyy-MM-dd");
            // Approval is offered only when the day's approver id matches the logged-in user. The
            // value "0" means no approval is outstanding, so it never triggers the dialog.
            if (jointCustodySchedule != null && jointCustodySchedule.containsKey(dateKey)
                    && String.valueOf(getUserId()).equalsIgnoreCase(jointCustodySchedule.get(dateKey).getJointCustodyModel().getApproveBy())
                    && !jointCustodySchedule.get(dateKey).getJointCustodyModel().getApproveBy().equalsIgnoreCase("0")) {
                approveJointCustodySchedule(jointCustodySchedule.get(dateKey));
            }
        }
    };
    /**
     * First step of the load chain. It stores the exception types, which the ASP step later uses
     * to copy the isDefault flag onto each exception, then moves on to the dismissal times.
     */
    ServerCallbackListener getExceptionTypesServiceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject response) {

            // A reply that arrives after the fragment left the screen stops the chain here.
            if (!isAdded() || isRemoving()) {
                return;
            }

            JsonArray listRecordResponse = response.getAsJsonArray("ExceptionTypes");
            exceptionTypesList = CommonFunction.getListFromJSONArray(listRecordResponse, ExceptionType.class);

            exceptionTypesLoaded = true;
            conditionalSetUpToolBar();
            getSchoolDismissalTime();
        }

        @Override
        public void onFailure(String message) {
            showMessageBar(message, MessageType.ERROR);
        }

    };

    /**
     * Last step of the load chain. It builds every list entry for the shown month from the
     * student's pickup schedules, the ASP schedules and the exceptions. The entries are sorted by
     * date and become a new list adapter, and the loading indicator is cleared.
     */
    ServerCallbackListener aspScheduleServiceCallbackListener = new ServerCallbackListener(ScheduleCalendarFragment.this) {
        @Override
        public void onSuccess(JsonObject response) {
            // Unlike the earlier steps, this one also clears the loading indicator when the
            // fragment is gone, because it is the step that normally ends the indicator.
            if (!isAdded() || isRemoving()) {
                hideLoading();
                return;
            }
            JsonArray asps = response.getAsJsonArray("Asps");
            JsonArray aspStudentSchedules = response.getAsJsonArray("AspStudentSchedules");
            JsonArray exceptions = response.getAsJsonArray("ExceptionSchedules");

            List<CalendarOneDayEventsModel> events = new ArrayList<CalendarOneDayEventsModel>();

            // Cloned so the calendar view's own month is not moved by the day loop below.
            Calendar currentCalendar = (Calendar) calendarView.getCurrentMonth().clone();
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            // Sets the working calendar to day 1 of the month, so startDate is the first of the
            // month and the loop starts at i = 1.
            currentCalendar.set(Calendar.DAY_OF_MONTH,1);
            currentCalendar.clear(Calendar.MINUTE);
            currentCalendar.clear(Calendar.SECOND);
            currentCalendar.clear(Calendar.MILLISECOND);
            Date startDate = currentCalendar.getTime();

            // Clears the view's event map before the new ASP schedules and exceptions are handed
            // to it.
            calendarView.clearCalendarEventMap();

            aspsList = CommonFunction.getListFromJSONArray(asps, Asp.class);
            aspStudentSchedulesList = CommonFunction.getListFromJSONArray(aspStudentSchedules, AspStudentSchedule.class);
            exceptionsList = CommonFunction.getListFromJSONArray(exceptions, ExceptionSchedule.class);
            // Locale.US gives English three-letter day names such as "Mon", which are compared
            // with each ASP schedule's week day.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.US);
            int maximumDates = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Walks every day of the month. For example, March runs i = 1..31. After the loop the
            // calendar sits on the last day, which then becomes endDate.
            for (int i = currentCalendar.get(Calendar.DAY_OF_MONTH); i <= maximumDates; i++) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, i);
                for (Asp asp : aspsList) {
                    // Only SPECIFIC ASPs are expanded here. A weekly "Mon" slot adds one entry per
                    // Monday of the month, four or five in all. These entries are appended to the
                    // list that came from the server.
                    if (asp.getAspType().equals("SPECIFIC")) {
                        for (AspSchedule aspschedule : asp.getSchedule()) {
                            Date currentDate = currentCalendar.getTime();
                            String currentDay = sdf.format(currentDate);
                            if (aspschedule.getWeekDay().equals(currentDay)) {
                                AspStudentSchedule aspStudentSchedule = new AspStudentSchedule(currentDate, asp.getAspId(), asp);
                                aspStudentSchedulesList.add(aspStudentSchedule);
                            }
                        }
                    }
                }

            }
            Date endDate = currentCalendar.getTime();
            for (Schedule scheduleData : selectedStudent.getSchedule()) {
                String dates = null;
                // Recurring and all-days schedules are turned into a comma-separated list of dates
                // for the shown month. Any other type already stores its dates as such a list.
                if (scheduleData.getSeduleType().equals(CommonFunction.getScheduleTypeValue(ScheduleType.RECURRING_DAYS))) {
                    dates = CommonFunction.getScheduleValueForRecurring(scheduleData.getScheduleValue(), calendarView.getCurrentMonth());
                } else if (scheduleData.getSeduleType().equals(CommonFunction.getScheduleTypeValue(ScheduleType.ALL_DAYS))) {
                    dates = CommonFunction.getScheduleValueForAllDays(calendarView.getCurrentMonth());
                } else {
                    dates = scheduleData.getScheduleValue();
                }

                if (dates != null) {
                    String[] datesArr = dates.split(",");
                    for (String date : datesArr) {
                        // Each date is parsed as "MM-dd-yyyy" and kept only if it lies between the
                        // first and the last day of the shown month.
                        Date formatedDate = CommonFunction.getDate(date, "MM-dd-yyyy");
                        if (CommonFunction.compareFormattedDate(formatedDate, startDate) >= 0
                                && CommonFunction.compareFormattedDate(formatedDate, endDate) <= 0) {
                            CalendarOneDayEventsModel calendarOneDayEventsModel = new CalendarOneDayEventsModel(formatedDate, scheduleData);
                            events.add(calendarOneDayEventsModel);
                        }
                    }
                }

            }


            calendarView.setAspStudentSchedules(aspStudentSchedulesList);
            calendarView.setExceptions(exceptionsList);
            // Copies the calendar's event map into a TreeMap, which orders the entries by key, for
            // the edit screen.
            sortedCalendarOneDayEventsMap = new TreeMap<>(calendarView.getCalendarEventsMap());
            // Each ASP day in the month becomes one entry. Any exceptions for the same ASP on the
            // same date are attached to it, with dates compared as "yyyy-MM-dd" strings so that
            // time of day does not matter.
            for (AspStudentSchedule aspStudentSchedule : aspStudentSchedulesList) {

                if (CommonFunction.compareFormattedDate(aspStudentSchedule.getScheduledDate(), startDate) >= 0
                        && CommonFunction.compareFormattedDate(aspStudentSchedule.getScheduledDate(), endDate) <= 0) {
                    CalendarOneDayEventsModel calendarOneDayEventsModel = new CalendarOneDayEventsModel(aspStudentSchedule.getScheduledDate(), aspStudentSchedule);

                    for (ExceptionSchedule exception : exceptionsList) {
                        String  exceptionDate    = DateFormat.format("yyyy-MM-dd", exception.getScheduledDate()).toString();
                        String aspScheduleDate = DateFormat.format("yyyy-MM-dd", aspStudentSchedule.getScheduledDate()).toString();
                        if (exceptionDate.equals(aspScheduleDate)
                                && exception.getAspID() == aspStudentSchedule.getAspId()) {
                            calendarOneDayEventsModel.addExceptionSchedule(exception);
                        }
                    }

                    events.add(calendarOneDayEventsModel);
                }

            }


            // Copies isDefault from the matching exception type onto each exception. Then it adds
            // exceptions with ASP id 0, which belong to no ASP, as entries of their own when they
            // fall in the month.
            for (ExceptionSchedule exception : exceptionsList) {
                for (ExceptionType type : exceptionTypesList) {
                    if (type.getExceptionTypeID() == exception.getExceptionTypeID()) {
                        exception.setIsDefault(type.getIsDefault());
                    }

                }

                if (CommonFunction.compareFormattedDate(exception.getScheduledDate(), startDate) >= 0
                        && CommonFunction.compareFormattedDate(exception.getScheduledDate(), endDate) <= 0
                        && exception.getAspID() == 0) {
                    CalendarOneDayEventsModel calendarOneDayEventsModel = new CalendarOneDayEventsModel(exception.getScheduledDate(), exception);
                    events.add(calendarOneDayEventsModel);
                }

            }

            // Exceptions tied to an ASP get their own entry only when no ASP schedule in the list
            // shares their date and ASP id. Otherwise they were already attached to that ASP's
            // entry above.
            for (ExceptionSchedule exception : exceptionsList) {

                if (CommonFunction.compareFormattedDate(exception.getScheduledDate(), startDate) >= 0
                        && CommonFunction.compareFormattedDate(exception.getScheduledDate(), endDate) <= 0) {
                    boolean isDuplicate = false;
                    for (AspStudentSchedule aspStudentSchedule : aspStudentSchedulesList) {
                        String  exceptionDate    = DateFormat.format("yyyy-MM-dd", exception.getScheduledDate()).toString();
                        String aspScheduleDate = DateFormat.format("yyyy-MM-dd", aspStudentSchedule.getScheduledDate()).toString();
                        if (exceptionDate.equals(aspScheduleDate) && exception.getAspID() == aspStudentSchedule.getAspId()) {
                            isDuplicate = true;

                        }
                    }

                    if (!isDuplicate && exception.getAspID() != 0) {
                        CalendarOneDayEventsModel calendarOneDayEventsModel = new CalendarOneDayEventsModel(exception.getScheduledDate(), exception);
                        events.add(calendarOneDayEventsModel);
                    }
                }

            }

            // Collections.sort is stable, so entries for the same day keep their insertion order:
            // pickup schedules, then ASP days, then stand-alone exceptions.
            Collections.sort(events, new Comparator<CalendarOneDayEventsModel>() {
                public int compare(CalendarOneDayEventsModel o1, CalendarOneDayEventsModel o2) {

                    return o1.getCalendarDate().compareTo(o2.getCalendarDate());
                }
            });

            // Each load creates a new adapter that starts in the current show-all state of the
            // checkbox.
            CalendarScheduleListAdapter adapter = new CalendarScheduleListAdapter(events, aspsList, schoolDismissalSchedule, calendarScheduleModels, jointCustodySchedule, checkBoxShowAll.isChecked(), getUserId());
            adapter.setListener(calendarScheduleModelListener);
            rvSchedule.setAdapter(adapter);


            aspsAndExceptionsLoaded = true;
            conditionalSetUpToolBar();
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
    /**
     * Fourth step of the load chain. It reads the adults and pickup schedules of the student's
     * first child record, gives the schedule events to the calendar, then starts the ASP step.
     */
    ServerCallbackListener scheduleServiceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responsePayload) {
            if (!isAdded() || isRemoving()) {
                return;
            }
            JsonObject responseRecord = responsePayload.getAsJsonObject("Record");

            JsonArray listRecordResponse = responseRecord.getAsJsonArray("Child");

            // An empty child list means there is nothing to show. The server's message is
            // displayed, and the dialog button returns to the schedules list without continuing
            // the chain.
            if (listRecordResponse.size() == 0) {

                AlertBoxUtility.showAlertBox((BaseActivity) getActivity(), responseRecord.get("Msg").getAsString(), getString(R.string.error_msg_contact_school), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((HomeActivity) getActivity()).switchFragmentTo("Schedules");
                    }
                });
                return;
            }

            JsonObject response = listRecordResponse.get(0).getAsJsonObject();
            adults = CommonFunction.getListFromJSONArray(response.getAsJsonArray("Adults"), User.class);
            List<Schedule> scheduleList = CommonFunction.getListFromJSONArray(response.getAsJsonArray("Schedule"), Schedule.class);
            calendarScheduleModels = CommonFunction.prepareEventList(adults, scheduleList);
            // The student object holds these schedules from now on; the ASP step and the toolbar's
            // Set/Edit choice read them from it.
            selectedStudent.setSchedule(scheduleList);
            calendarView.setCalendarScheduleList(calendarScheduleModels);
            customScheduleLoaded = true;
            conditionalSetUpToolBar();
            getAspSchedule();
            // The ASP legend is shown only when the student's school has ASP enabled (value 1).
            if (selectedStudent.getSchool().getAspEnabled() == 1) {
                showAspLegend();
            }

        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
    /**
     * Second step of the load chain. It stores the three kinds of dismissal schedule and the
     * school session start and end dates, then moves on to joint custody.
     */
    ServerCallbackListener schoolDismissalTimeListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responsePayload) {
            if (!isAdded() || isRemoving() || (BaseActivity) getActivity() == null) {
                return;
            }
            JsonObject responseSchedule = responsePayload.getAsJsonObject("Schedule");
            List<Schedule> scheduleList = CommonFunction.getListFromJSONArray(responseSchedule.getAsJsonArray("AllDays"), Schedule.class);
            schoolDismissalSchedule.put("AllDays", scheduleList);
            List<Schedule> scheduleList2 = CommonFunction.getListFromJSONArray(responseSchedule.getAsJsonArray("Recurring"), Schedule.class);
            schoolDismissalSchedule.put("Recurring", scheduleList2);
            List<Schedule> scheduleList3 = CommonFunction.getListFromJSONArray(responseSchedule.getAsJsonArray("SpecificDays"), Schedule.class);
            schoolDismissalSchedule.put("SpecificDays", scheduleList3);

            // The session end date must be set before the joint-custody step, because the
            // joint-custody map is built up to that date.
            selectedStudent.getSchool().setSessionStartDate(CommonFunction.getDate(CommonFunction.getStringValue(responsePayload, "SchoolStart"), "yyyy-MM-dd"));
            selectedStudent.getSchool().setSessionEndDate(CommonFunction.getDate(CommonFunction.getStringValue(responsePayload, "SchoolEnd"), "yyyy-MM-dd"));

            getJointCustodyData();
            schoolDismissalTimeLoaded = true;
            conditionalSetUpToolBar();

        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, MessageType.ERROR);
        }
    };

    /**
     * Third step of the load chain, used only for students with joint custody. It rebuilds the
     * access list and the date map of custody days, pushes them into the calendar and into any
     * existing adapter, and then starts the child-schedule step.
     */
    ServerCallbackListener joinCustodyServiceCallBackListener = new ServerCallbackListener(ScheduleCalendarFragment.this) {
        @Override
        public void onSuccess(JsonObject response) {
            if (!isAdded() || isRemoving() || (BaseActivity) getActivity() == null) {
                return;
            }
            accessList.clear();
            JsonArray list = response.get("AccessList").getAsJsonArray();

            for (int i = 0; i < list.size(); i++) {
                accessList.add(list.get(i).getAsInt());
            }

            jointCustodySchedule = prepareJointCustodyScheduleMap(response, accessList);
            if (calendarView != null) {
                calendarView.setJointCustodySchedules(jointCustodySchedule);
                // An adapter exists only after an earlier ASP load, so on the first load the map
                // reaches the list through the adapter's constructor instead.
                if (rvSchedule.getAdapter() != null) {
                    ((CalendarScheduleListAdapter) rvSchedule.getAdapter()).setJointCustodySchedule(jointCustodySchedule);
                }
            }
            jointCustodyScheduleLoaded = true;
            conditionalSetUpToolBar();
            getChildSchedule();


            int currentLoggedInParent = getUserId();
            List<User> users = CommonFunction.getListFromJSONArray(response.get("Parents").getAsJsonArray(), User.class);
            List<Integer> parentIDList = new ArrayList<Integer>();
            for (User user : users) {
                parentIDList.add(user.getUserId());

            }

            // When the logged-in user is not one of the listed parents, the legend labels are
            // switched to the team wording.
            if (!parentIDList.contains(currentLoggedInParent)) {
                ConstraintLayout info_block = (ConstraintLayout) getActivity().findViewById(R.id.info_block);
                TextView jointCustodyLabel = (TextView) info_block.findViewById(R.id.joint_custody_lbl);
                TextView myTeamDaysLbl = (TextView) info_block.findViewById(R.id.lbl_my_days);
                TextView otherTeamDaysLbl = (TextView) info_block.findViewById(R.id.lbl_other_days);
                jointCustodyLabel.setText(getString(R.string.joint_custody_lbl));
                myTeamDaysLbl.setText(getString(R.string.my_teams_days_lbl));
                otherTeamDaysLbl.setText(getString(R.string.other_teams_days_lbl));
            }
        }

        @Override
        public void onFailure(String message) {
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };
    /**
     * Handles the reply to an approve or decline of a joint-custody change. It reloads the chain
     * from the joint-custody step and shows the server's message.
     */
    ServerCallbackListener proposeScheduleConfirmResponseListener = new ServerCallbackListener(this) {

        @Override
        public void onSuccess(JsonObject responsePayload) {
            hideLoading();

            getJointCustodyData();
            showMessageBar(responsePayload.get("Message").getAsString(), SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String message) {
            showMessageBar(message, MessageType.ERROR);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_schedule_calendar, container, false);

        return fragmentView;
    }

    /**
     * Wires up the list, the calendar and the show-all checkbox. It reads the student from the
     * arguments and starts the first load through the month-change listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.monthLbl = (TextView) fragmentView.findViewById(R.id.month_lbl);

        this.rvSchedule = (RecyclerView) fragmentView.findViewById(R.id.rv_schedule);
        this.rvSchedule.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.rvSchedule.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.rvSchedule.getContext(),
                DividerItemDecoration.VERTICAL);
        this.rvSchedule.addItemDecoration(dividerItemDecoration);


        this.calendarView = (CalendarView) fragmentView.findViewById(R.id.calendar_view);
        this.calendarView.setOnDayClickListener(this.dayClickListener);
        this.calendarView.setMonthChangeListener(this.monthClickListener);

        this.checkBoxShowAll = (CheckBox) fragmentView.findViewById(R.id.checkbox_show_all);

        // Switches the list between all events and upcoming events only. The adapter must already
        // exist, because Objects.requireNonNull throws when it does not.
        checkBoxShowAll.setOnClickListener(v -> {
            if (checkBoxShowAll.isChecked()) {
                rvSchedule.getLayoutManager().removeAllViews();
                Objects.requireNonNull((CalendarScheduleListAdapter) rvSchedule.getAdapter()).showAll();
                checkBoxShowAll.setText(R.string.hide_past_events);

            } else {
                rvSchedule.getLayoutManager().removeAllViews();
                Objects.requireNonNull((CalendarScheduleListAdapter) rvSchedule.getAdapter()).hidePast();
                checkBoxShowAll.setText(R.string.show_all_events_lbl);
            }
        });


        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.selectedStudent = (Student) arguments.getSerializable(Student.TAG);
            // A student without joint custody gets no joint-custody call. That flag is set ahead
            // of time so the toolbar can still be built.
            if (this.selectedStudent != null && !this.selectedStudent.hasJointCustody()) {
                this.calendarView.setNoJointCusody();
            }
            /*As soon as data is loaded once jointCustodyScheduleLoaded needs set to true
             * if Student doesn't have jointCustody as it's not loaded from network call */
            this.jointCustodyScheduleLoaded = !this.selectedStudent.hasJointCustody();
            Date date = this.calendarView.getCurrentMonth().getTime();
            // Starts the first full load for the month the calendar opened on.
            this.monthClickListener.onMonthChange(date);

        }
    }

    /**
     * Resets all load flags for the new fragment, clears the toolbar and sends back navigation to
     * the schedules list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        this.customScheduleLoaded = false;
        this.schoolDismissalTimeLoaded = false;
        this.jointCustodyScheduleLoaded = false;
        this.aspsAndExceptionsLoaded = false;
        this.exceptionTypesLoaded = false;
        resetToolBar();
        setupCustomBackButtonHandling(customBackButtonHandling);

    }

    /**
     * Builds the toolbar only once every load flag is set. Nothing in this class clears the flags
     * after onCreate, so every later step that calls this rebuilds the toolbar.
     */
    private void conditionalSetUpToolBar() {
        if (this.customScheduleLoaded && this.schoolDismissalTimeLoaded && this.jointCustodyScheduleLoaded && this.aspsAndExceptionsLoaded && this.exceptionTypesLoaded) {
            this.setUpToolBar();
        }
    }

    /**
     * On each resume, the title shows the student's name and the subtitle shows today's date. The
     * parents-only legend appears only when getIsParent() returns 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.activity_title_second).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.activity_title_second)).setText(CommonFunction.formatDate(new Date(), "EEEE, MMM d"));
        ((BaseActivity) getActivity()).setActivityTitle(this.selectedStudent.getStudentFullName());	//set activity title every time when this fragment resume
        if (this.selectedStudent.getIsParent() == 1) {
            LinearLayout parentLegendLayout = (LinearLayout) this.fragmentView.findViewById(R.id.parents_only_legend);
            parentLegendLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout parentLegendLayout = (LinearLayout) this.fragmentView.findViewById(R.id.parents_only_legend);
            parentLegendLayout.setVisibility(View.GONE);
        }
    }


    /**
     * When returning to this screen from the back stack, the toolbar is cleared and rebuilt if the
     * data is already loaded.
     */
    @Override
    public void onPopBackStack() {
        this.resetToolBar();
        this.conditionalSetUpToolBar();
    }

    /**
     * Deletes a schedule by sending it through the schedule service's add call with "DeleteFlag"
     * set to "1".
     */
    private void deleteSchedule(String scheduleId, String sessionId, ServerCallbackListener callBackListener) {
        Map<String, String> deleteScheduleRequest = new HashMap<String, String>();
        deleteScheduleRequest.put("SessionID", sessionId);
        deleteScheduleRequest.put("ScheduleID", scheduleId);
        deleteScheduleRequest.put("DeleteFlag", "1");
        ScheduleServiceHandler.getInstance(this.telviVioApplication).add(deleteScheduleRequest, callBackListener);
    }

    /**
     * Shows the loading indicator and starts the load chain with the exception types request.
     */
    private void updateData() {
        this.showLoading(LoadingIndicator.IndicatorType.CENTER);
        getExceptionTypes();

    }

    /**
     * Puts the Set/Edit action and the info action into the activity toolbar, then slides the info
     * panel up so it starts hidden.
     */
    private void setUpToolBar() {

        getActivity().findViewById(R.id.icon_action_save).setBackgroundResource(R.drawable.icon_set_schedule);
        getActivity().findViewById(R.id.icon_action_save).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_save).setOnClickListener(this.addNewScheduleClickListener);
        getActivity().findViewById(R.id.lbl_action_save).setOnClickListener(this.addNewScheduleClickListener);

        getActivity().findViewById(R.id.lbl_action_save).setVisibility(View.VISIBLE);

        // Reads "Set" when the student has no schedules and the calendar has no events; otherwise
        // it reads "Edit".
        if (selectedStudent.getSchedule().size() <= 0 && calendarView.getCalendarEventsMap().size() <= 0) {
            ((TextView) getActivity().findViewById(R.id.lbl_action_save)).setText(R.string.lbl_set);
        } else {
            ((TextView) getActivity().findViewById(R.id.lbl_action_save)).setText(R.string.lbl_edit);
        }
        ((TextView) getActivity().findViewById(R.id.lbl_action_save)).setTextColor(getResources().getColor(R.color.app_purple));

        ((TextView) getActivity().findViewById(R.id.lbl_action_save)).setTextSize(10);
        getActivity().findViewById(R.id.lbl_action_first).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_first).setVisibility(View.VISIBLE);


        ((TextView) getActivity().findViewById(R.id.lbl_action_first)).setText(getResources().getString(R.string.lbl_icon_info));
        getActivity().findViewById(R.id.icon_action_first).setBackground(getResources().getDrawable(R.drawable.ic_icon_info));

        getActivity().findViewById(R.id.lbl_action_first).setOnClickListener(this.infoIconClickListener);
        getActivity().findViewById(R.id.icon_action_first).setOnClickListener(this.infoIconClickListener);


        // The info panel is hidden at the end of the animation, so the slide-up plays before it
        // becomes GONE.
        ConstraintLayout info_block = (ConstraintLayout) fragmentView.findViewById(R.id.info_block);
        Animation slideUpAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up);
        slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout info_dialog = (LinearLayout) getActivity().findViewById(R.id.ll_info);
                info_dialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        info_block.startAnimation(slideUpAnim);
    }


    private void showAspLegend() {
        View aspLegendLayout = this.fragmentView.findViewById(R.id.asp_legend_wrapper);
        aspLegendLayout.setVisibility(View.VISIBLE);
    }

    private void getExceptionTypes() {
        ExceptionTypeServiceHandler.getInstance(telviVioApplication).getTypes(getSessionId(), selectedStudent.getSchoolId(), getExceptionTypesServiceCallbackListener);
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added. March is 2 + 1 = 3.
     */
    private void getAspSchedule() {
        int currentMonth = calendarView.getCurrentMonth().get(Calendar.MONTH) + 1;
        AspServiceHandler.getInstance(this.telviVioApplication).schedule(getSessionId(), String.valueOf(selectedStudent.getStudentId()), calendarView.getCurrentMonth().get(Calendar.YEAR), currentMonth, aspScheduleServiceCallbackListener);
    }

    private void getChildSchedule() {
        ScheduleServiceHandler.getInstance(this.telviVioApplication).getScheduleByStudent(getSessionId(), String.valueOf(selectedStudent.getStudentId()), scheduleServiceCallbackListener);
    }

    private void getSchoolDismissalTime() {
        Map<String, String> getSchoolRequest = new HashMap<String, String>();
        getSchoolRequest.put("SessionID", getSessionId());
        getSchoolRequest.put("StudentID", String.valueOf(selectedStudent.getStudentId()));

        ScheduleServiceHandler.getInstance(telviVioApplication).getSchoolDismissalTimBySession(getSchoolRequest, schoolDismissalTimeListener);

    }


    /**
     * Students without joint custody skip straight to the child-schedule step, so the chain
     * reaches the ASP step either way.
     */
    private void getJointCustodyData() {
        if (selectedStudent.hasJointCustody()) {
            ScheduleServiceHandler.getInstance(telviVioApplication).getJointCustodySchedule(getSessionId(), String.valueOf(selectedStudent.getStudentId()), joinCustodyServiceCallBackListener);
        } else {
            getChildSchedule();
        }
    }


    /**
     * Asks the logged-in user to approve a day change requested by the other parent. The dialog's
     * answer picks the new parent id and sends the confirmation.
     */
    private void approveJointCustodySchedule(CalendarScheduleModel selectedJointCustodySchedule) {
        String otherParentSchedule = String.format(getString(R.string.lbl_schedule_change_approval),
                selectedJointCustodySchedule.getJointCustodyModel().getOtherParent().getUsername(),
                selectedStudent.getStudentFullName(),
                CommonFunction.formatDate(selectedJointCustodySchedule.getCalendarDate(), "MM-dd-yyyy")
        );

        final Map<String, String> params = new HashMap<String, String>();
        params.put("SessionID", getSessionId());
        params.put("StudentID", String.valueOf(selectedStudent.getStudentId()));
        params.put("ChangeDate", CommonFunction.formatDate(selectedJointCustodySchedule.getCalendarDate(), "yyyy-MM-dd"));
        params.put("InitialParentID", String.valueOf(selectedJointCustodySchedule.getJointCustodyModel().getUserId()));


        CustomDialogClickListener buttonClickListener = new CustomDialogClickListener() {

            @Override
            public void onButtonClick(DialogInterface dialog, int which, boolean isNeutralButton) {
                showLoading(LoadingIndicator.IndicatorType.CENTER);
                // The neutral button gives the day to the parent who asked for it; any other
                // button reported here keeps the day with the logged-in user.
                params.put("NewParentID", isNeutralButton ? String.valueOf(selectedJointCustodySchedule.getJointCustodyModel().getRequestUserId()) : String.valueOf(getUserId()));
                ScheduleServiceHandler.getInstance(telviVioApplication).confirmScheduleDateChange(params, proposeScheduleConfirmResponseListener);
            }
        };

        AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.dialog_button_label_later, R.string.dialog_button_label_yes, R.string.dialog_button_label_no, R.string.title_view_schedule, otherParentSchedule, buttonClickListener);
    }

    /**
     * Builds the custody map by repeating the rotation in "Schedule" from "StartDate". Each day
     * entry of each week takes the next calendar day. With two weeks of seven days starting on the
     * first of a month, days 1–7 get week 0 and days 8–14 get week 1, and then the rotation
     * repeats. Confirmed and pending changes from the response are then applied per date.
     */
    private Map<String, CalendarScheduleModel> prepareJointCustodyScheduleMap(JsonObject response, List<Integer> accessList) {
        Map<String, CalendarScheduleModel> jointCustodyScheduleMap = new HashMap<String, CalendarScheduleModel>();

        // A JSON null schedule gives an empty map, so no day counts as a custody day.
        if (response.get("JointCustodySchedule").isJsonNull()) {

            return jointCustodyScheduleMap;

        }
        JsonObject jointCustodySchedule = response.getAsJsonObject("JointCustodySchedule");

        Type type = new TypeToken<Map<String, JsonObject>>() {
        }.getType();
        Gson gson = new Gson();
        Map<String, JsonObject> jointChanges = gson.fromJson(response.get("ConfirmedChanges"), type);
        Map<String, JsonObject> pendingJointChanges = gson.fromJson(response.get("UnconfirmedChanges"), type);

        int confirmBySchool = CommonFunction.getIntValue(jointCustodySchedule, "ConfirmBySchool");
        Date startDate = CommonFunction.getDate(CommonFunction.getStringValue(jointCustodySchedule, "StartDate"), "MM-dd-yyyy");
        JsonArray jointSchedule = jointCustodySchedule.get("Schedule").getAsJsonArray();
        List<Integer> otherAccessList = new ArrayList<Integer>();
        // Access-list entries may be numbers or quoted strings. Quotes are stripped before
        // parsing, and entries that still do not parse are skipped.
        if (response.has("AccessList")) {
            for (JsonElement accessUserId : response.get("AccessList").getAsJsonArray()) {
                try {
                    otherAccessList.add(Integer.parseInt(accessUserId.toString().replace("\"", "")));
                } catch (Exception e) {
                }
            }
        }
        List<User> users = CommonFunction.getListFromJSONArray(response.get("Parents").getAsJsonArray(), User.class);
        List<Integer> parentIDList = new ArrayList<Integer>();
        for (User user : users) {
            parentIDList.add(user.getUserId());

        }

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        int currentParentID = getUserId();
        String currentParentIDStr = String.valueOf(currentParentID);


        // The end date is checked only between passes, so the last pass fills its whole rotation
        // even past the session end.
        while (startCalendar.getTime().before(selectedStudent.getSchool().getSessionEndDate())) {
            Date passStartDate = startCalendar.getTime();
            for (int i = 0; i < jointSchedule.size(); i++) {
                JsonArray scheduleDays = jointSchedule.get(i).getAsJsonArray();
                for (int j = 0; j < scheduleDays.size(); j++) {
                    String calendarDate = CommonFunction.getFormattedDate(startCalendar.getTime(), "yyyy-MM-dd");
                    JsonObject jCalendarEvent = scheduleDays.get(j).getAsJsonObject();

                    CalendarScheduleModel calendarScheduleEventModel = new CalendarScheduleModel();

                    calendarScheduleEventModel.setCalendarDate(startCalendar.getTime());
                    calendarScheduleEventModel.setScheduleType(ScheduleType.JOINT_CUSTODY);
                    calendarScheduleEventModel.setSchedule(null);
                    JointCustodyModel jointCustodyModel = CommonFunction.getObjectFromJSON(jCalendarEvent, JointCustodyModel.class);
                    jointCustodyModel.setConfirmBySchool(confirmBySchool == 1 ? true : false);
                    jointCustodyModel.setOtherParent(CommonFunction.getOtherParentInfo(users, currentParentID, otherAccessList));
                    jointCustodyModel.setWeekNumber(i);
                    jointCustodyModel.setDayNumberOfWeek(j);
                    // A confirmed change moves the day to its new parent. It is marked as changed
                    // only when no pending change exists for the same date.
                    if (jointChanges.containsKey(calendarDate)) {
                        jointCustodyModel.setUserId(jointChanges.get(calendarDate).get("NewParentID").getAsInt());
                        if (!pendingJointChanges.containsKey(calendarDate)) { //change was approved
                            jointCustodyModel.setChanged("1");
                        }
                    }
                    /*
                     * if User id is same as logged in User id or contains in access list grant as
                     * users day
                     */
                    jointCustodyModel.setLoggedInUserDay(jointCustodyModel.getUserId() == currentParentID
                            || otherAccessList.contains(jointCustodyModel.getUserId()));

                    // Red marks the logged-in user's days (own id or access list) and cyan marks
                    // the other parent's. This is decided before any pending change resets the
                    // user id below.
                    jointCustodyModel.setEventIndicator(jointCustodyModel.isLoggedInUserDay() ? R.color.calendar_joint_custody_red : R.color.calendar_joint_custody_cyan);

                    // A pending change colors the day as pending and records which approvals are
                    // still missing and who must approve next. The approver is set to "0" when the
                    // required approver already matches the parent approval value. The day stays
                    // with the initial parent until the change is confirmed.
                    if (pendingJointChanges.containsKey(calendarDate)) {
                        jointCustodyModel.setEventIndicator(R.color.calendar_joint_custody_pending);
                        JsonObject pendingJointChangesObj = pendingJointChanges.get(calendarDate);

                        if (pendingJointChangesObj.get("ApprovedByParent").getAsInt() == 0) { //not approved yet
                            jointCustodyModel.setApproveByParent(true);
                        }
                        if (pendingJointChangesObj.get("ApprovedBySchool").getAsInt() == 0) {
                            jointCustodyModel.setApproveBySchool(true);

                        }
                        if (pendingJointChangesObj.get("ApprovalRequiredBy").getAsString().equals(pendingJointChangesObj.get("ApprovedByParent").getAsString())) {
                            jointCustodyModel.setApproveBy("0");
                            jointCustodyModel.setRequestUserId(pendingJointChangesObj.get("NewParentID").getAsInt());
                        } else {
                            jointCustodyModel.setApproveBy(pendingJointChangesObj.get("ApprovalRequiredBy").getAsString());
                            jointCustodyModel.setRequestUserId(pendingJointChangesObj.get("NewParentID").getAsInt());
                        }

                        jointCustodyModel.setUserId(pendingJointChanges.get(calendarDate).get("InitialParentID").getAsInt());

                        // Requires attention when the logged-in user is the one who must approve.
                        jointCustodyModel.setRequiresAttention(currentParentIDStr.equals(jointCustodyModel.getApproveBy()));

                    }

                    calendarScheduleEventModel.setJointCustodyModel(jointCustodyModel);
                    jointCustodyScheduleMap.put(calendarDate, calendarScheduleEventModel);
                    // Every day entry moves the date forward by one day; the pass start is
                    // compared after the loop to see whether it moved.
                    startCalendar.add(Calendar.DATE, 1);
                }
            }
            // A rotation with no day entries cannot move the date forward.
            if (!startCalendar.getTime().after(passStartDate)) {
                break;
            }
        }

        return jointCustodyScheduleMap;

    }


    /**
     * Called for a tapped list row. Past days only show a message. Days that belong to the
     * logged-in user, or that have no joint-custody owner, offer Edit or Delete. Days that belong
     * to the other parent offer to propose taking that day.
     */
    private void showSelectScheduleForDelete(
            CalendarOneDayEventsModel calendarOneDayEventsModel) {

        final DialogInterface.OnClickListener confirmChangesProposeListener;
        String dateKey = CommonFunction.formatDate(calendarOneDayEventsModel.getCalendarDate(), "yyyy-MM-dd");
        Date currentDate = new Date();
        // Only today and later can be changed.
        if (CommonFunction.beforeFormattedDate(calendarOneDayEventsModel.getCalendarDate(), currentDate)) {
            AlertBoxUtility.showAlertBox(getActivity(),
                    getString(R.string.msg_child_pickup_schedule_future_days), null);
            return;
        }

        // Any of these cases counts as the user's own day, including days missing from the map and
        // days whose owner id is 0 or below.
        if (jointCustodySchedule == null
                || !jointCustodySchedule.containsKey(dateKey)
                || jointCustodySchedule.get(dateKey).getJointCustodyModel().getUserId() <= 0
                || jointCustodySchedule.get(dateKey).getJointCustodyModel().isLoggedInUserDay()) {

            String sETitle = getString(R.string.lbl_delete);
            String sETitle2 = getString(R.string.lbl_edit);

            List<String> rArray = new ArrayList<String>();
            rArray.add(sETitle2);
            rArray.add(sETitle);

            Adapter<String> adapterRelation = new Adapter<String>() {

                @Override
                public View getView(String item) {
                    String itemName = item;
                    View view = getActivity().getLayoutInflater()
                            .inflate(R.layout.simple_picker_item, null);

                    TextView txtView = (TextView) view
                            .findViewById(R.id.textView);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setText(itemName);
                    // The Delete choice is shown in red.
                    if (itemName.equals(sETitle)) {
                        txtView.setTextColor(getResources().getColor(
                                R.color.app_red));
                    }
                    return view;
                }
            };

            OnItemClickListener<String> onPickupListener = new OnItemClickListener<String>() {

                @Override
                public void onItemClick(String item, int index) {
                    if (item.equals(sETitle)) {
                        showScheduleEventModelList(calendarOneDayEventsModel);
                    } else if (item.equals(sETitle2)) {
                        openScheduleEditFragment();
                    }
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onCanceled() {

                }
            };

            BottomSheetItemPickerFragment fragment = BottomSheetItemPickerFragment
                    .getInstance(rArray, onPickupListener, adapterRelation);
            fragment.setTitle(R.string.select_options_lbl);
            fragment.show(getChildFragmentManager(), "ScheduleChangesTAG");

        } else {
            CalendarScheduleModel selectedJointScheduleModel = this.jointCustodySchedule.get(dateKey);
            // Proposes to move the day to the logged-in user. On success the day turns pending on
            // the calendar right away, without reloading.
            confirmChangesProposeListener = (dialog, which) -> {
                showLoading(LoadingIndicator.IndicatorType.CENTER);
                Map<String, String> params = new HashMap<String, String>();

                params.put("SessionID", getSessionId());
                params.put("StudentID", String.valueOf(selectedStudent.getStudentId()));
                params.put("ChangeDate", CommonFunction.formatDate(selectedJointScheduleModel.getCalendarDate(), "yyyy-MM-dd"));
                params.put("InitialParentID", String.valueOf(selectedJointScheduleModel.getJointCustodyModel().getUserId()));
                params.put("NewParentID", String.valueOf(getUserId()));

                ServerCallbackListener proposeScheduleConfirmResponseListener = new ServerCallbackListener(this) {

                    @Override
                    public void onSuccess(JsonObject jsonResponse) {
                        if (isAdded()) {
                            hideLoading();
                        }
                        selectedJointScheduleModel.getJointCustodyModel().setEventIndicator(R.color.calendar_joint_custody_pending);
                        calendarView.invalidate();
                        calendarView.refreshUi();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        showMessageBar(errorMessage, MessageType.ERROR);
                    }
                };
                ScheduleServiceHandler.getInstance(telviVioApplication).proposeScheduleDateChange(params, proposeScheduleConfirmResponseListener);
            };
            // The message names the school only when the custody schedule needs school
            // confirmation.
            String message = selectedJointScheduleModel.getJointCustodyModel().isConfirmBySchool() ? String.format(getString(R.string.msg_pickup_schedule_parent_with_school_approve), selectedJointScheduleModel.getJointCustodyModel().getOtherParent().getUsername(), selectedStudent.getSchool().getSchoolName()) : String.format(getString(R.string.msg_pickup_schedule_parent_approve), selectedJointScheduleModel.getJointCustodyModel().getOtherParent().getUsername());
            AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.label_ok, R.string.label_cancel, R.string.title_set_schedule, message, confirmChangesProposeListener);


        }

    }


    /**
     * Lists what can be deleted on the chosen day: GENERIC ASP schedules for ASP days, and every
     * exception for exception days (both kinds for ASP days with exceptions). A pickup assignment
     * skips the list and goes straight to the confirmation with its schedule type.
     */
    private void showScheduleEventModelList(CalendarOneDayEventsModel selectedCalendarOneDayEventsModel) {
        List<EventModelData> eventAspArr = new ArrayList<>();
        CalendarOneDayEventsModel.EventType eventType = selectedCalendarOneDayEventsModel.getEventType();
        if (eventType == CalendarOneDayEventsModel.EventType.ASP || eventType == CalendarOneDayEventsModel.EventType.ASP_WITH_EXCEPTION) {
            for (AspStudentSchedule aspStudentSchedule : selectedCalendarOneDayEventsModel.getAspStudentSchedules()
            ) {
                if (aspStudentSchedule.getAsp().getAspType().equals("GENERIC")) {
                    eventAspArr.add(new EventModelData(String.valueOf(aspStudentSchedule.getScheduleID()), aspStudentSchedule.getAsp().getName()));
                }
            }
        }
        if (eventType == CalendarOneDayEventsModel.EventType.EXCEPTION || eventType == CalendarOneDayEventsModel.EventType.ASP_WITH_EXCEPTION) {
            for (ExceptionSchedule exceptionSchedule : selectedCalendarOneDayEventsModel.getExceptionSchedules()
            ) {
                eventAspArr.add(new EventModelData(exceptionSchedule.getScheduleID(), exceptionSchedule.getName()));
            }
        }

        if (eventType == CalendarOneDayEventsModel.EventType.PICKUP_ASSIGN) {
            showDeleteConfirmDialog(new EventModelData(String.valueOf(selectedCalendarOneDayEventsModel.getSchedule().getScheduleId()), selectedCalendarOneDayEventsModel.getSchedule().getAdult().getUsername()), selectedCalendarOneDayEventsModel.getSchedule().getSeduleType());
        } else {
            Adapter<EventModelData> adapterRelation = new Adapter<EventModelData>() {
                @Override
                public View getView(EventModelData eventModelData) {
                    EventModelData event = eventModelData;
                    View view = getActivity().getLayoutInflater()
                            .inflate(R.layout.simple_picker_item, null);

                    TextView txtView = (TextView) view
                            .findViewById(R.id.textView);
                    txtView.setText(event.getScheduleName());
                    return view;
                }
            };

            OnItemClickListener<EventModelData> onPickupListener = new OnItemClickListener<EventModelData>() {

                @Override
                public void onItemClick(EventModelData eventModelData, int index) {
                    showDeleteConfirmDialog(eventModelData, null);

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onCanceled() {

                }
            };

            BottomSheetItemPickerFragment fragment = BottomSheetItemPickerFragment
                    .getInstance(eventAspArr, onPickupListener, adapterRelation);
            fragment.setTitle(R.string.select_options_lbl);
            fragment.show(getChildFragmentManager(), "ScheduleDeleteTAG");
        }
    }

    /**
     * Picks the confirmation text by schedule type, so deleting an all-days or recurring schedule
     * says it covers more than one day. Items without a type, or with an unknown type, get the
     * single-day message.
     */
    private void showDeleteConfirmDialog(EventModelData eventModelData, String scheduleType) {
        int messageId;
        if (scheduleType != null && CommonFunction.getScheduleType(scheduleType) != null) {
            switch (CommonFunction.getScheduleType(scheduleType)) {
                case ALL_DAYS:
                    messageId = R.string.msg_delete_schedule_for_all_days;

                    break;
                case SPECIFIC_DAY:
                    messageId = R.string.msg_delete_schedule_for_specific_day;

                    break;
                case RECURRING_DAYS:
                    messageId = R.string.msg_delete_schedule_for_recurring_days;
                    break;
                default:
                    messageId = R.string.confirm_msg_clear_pickup_schedule_day;
            }
        } else {
            messageId = R.string.confirm_msg_clear_pickup_schedule_day;

        }

        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            // Deletion is asynchronous; the remove listener reloads the data when it succeeds.
            deleteSchedule(eventModelData.getScheduleID());
            dialog.cancel();
        };
        AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.title_view_schedule, messageId, clickListener);
    }

    private void showSelectingAsp(List<AspStudentSchedule> aspStudentSchedulesList) {
        Adapter<AspStudentSchedule> adapterRelation = new Adapter<AspStudentSchedule>() {

            @Override
            public View getView(AspStudentSchedule item) {
                AspStudentSchedule aspStudentSchedule = item;
                View view = getActivity().getLayoutInflater()
                        .inflate(R.layout.simple_picker_item, null);

                TextView txtView = (TextView) view
                        .findViewById(R.id.textView);
                txtView.setText(aspStudentSchedule.getAsp().getName());
                return view;
            }
        };

        OnItemClickListener<AspStudentSchedule> onPickupListener = new OnItemClickListener<AspStudentSchedule>() {

            @Override
            public void onItemClick(AspStudentSchedule aspStudentSchedule, int index) {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCanceled() {

            }
        };

        BottomSheetItemPickerFragment fragment = BottomSheetItemPickerFragment
                .getInstance(aspStudentSchedulesList, onPickupListener, adapterRelation);
        fragment.setTitle(R.string.select_asp_schedule_title);
        fragment.show(getChildFragmentManager(), "ScheduleChangesTAG");
    }

    /**
     * A null schedule id sends no request, which would also leave the loading indicator on.
     */
    private void deleteSchedule(String scheduleID) {
        if (scheduleID != null) {
            deleteSchedule(scheduleID, getSessionId(), scheduleServiceRemoveListener);
        }
    }

    /**
     * Opens the edit screen with everything loaded so far as arguments. Fields whose load has not
     * finished are passed as null.
     */
    private void openScheduleEditFragment() {
        ScheduleEditFragment scheduleEditFragment = new ScheduleEditFragment();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putSerializable(User.TAG, (Serializable) this.adults);
        fragmentArguments.putSerializable(Student.TAG, this.selectedStudent);
        fragmentArguments.putSerializable(CalendarScheduleModel.TAG, (Serializable) this.calendarScheduleModels);
        fragmentArguments.putSerializable(JointCustodyModel.TAG, (Serializable) this.jointCustodySchedule);
        fragmentArguments.putSerializable(AspStudentSchedule.TAG, (Serializable) this.aspStudentSchedulesList);
        fragmentArguments.putSerializable(ExceptionSchedule.TAG, (Serializable) this.exceptionsList);
        fragmentArguments.putSerializable(CalendarOneDayEventsModel.TAG, (Serializable) sortedCalendarOneDayEventsMap);
        fragmentArguments.putSerializable(Asp.TAG, (Serializable) this.aspsList);
        fragmentArguments.putSerializable(ExceptionType.TAG, (Serializable) this.exceptionTypesList);

        scheduleEditFragment.setArguments(fragmentArguments);

        this.transitToNewFragment(scheduleEditFragment, R.string.title_set_schedule);
    }


    /**
     * Registered only while started, so schedule-change events are received only while the
     * fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread. It reloads joint custody and everything after it in the chain,
     * without showing the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChangeReceived(ScheduleChangedEvent scheduleChangedEvent) {
        getJointCustodyData();
    }
}
