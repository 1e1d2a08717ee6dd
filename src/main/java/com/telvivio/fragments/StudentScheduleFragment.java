/*
 * Shows one student's schedule for a chosen day in a bottom sheet and lets a school user add or
 * cancel schedule exceptions and pickup-method changes for that day. onCreate starts two requests,
 * the day's schedule and the school's exception types, and onCreateDialog inflates the views that
 * the responses later fill. Schedule JSON is merged into one list of WeekdayEventModel rows for
 * the adapter. Adding an exception opens SelectExceptionBottomSheetDialogFragment, whose callbacks
 * build request parameters from the shared state selectedDay and selectedAsp. Every successful add
 * or delete reloads the schedule for selectedDay.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.FragmentStudentScheduleBinding;
import com.telvivio.dialogs.CancelExceptionDialogFragment;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.WeekdayEventModel;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.AspStudentSchedule;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.ExceptionType;
import com.telvivio.models.entity.RegularGradeSchedule;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AspServiceHandler;
import com.telvivio.services.webservice.handlers.ExceptionTypeServiceHandler;
import com.telvivio.services.webservice.handlers.ScheduleServiceHandler;
import com.telvivio.utilities.ui.adapters.AspStudentSchedulesAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.DateUtils;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the duplicate-login handler for its own server listeners and as the receiver of both
 * callbacks from the exception-selection sheet, which are registered in
 * startAddScheduleExceptionDialogFragment.
 */
public class StudentScheduleFragment extends BottomSheetDialogFragment implements ServerCallbackListener.DuplicateLoginHandler, SelectExceptionBottomSheetDialogFragment.OnScheduleExceptionAddedListener, SelectExceptionBottomSheetDialogFragment.OnSchedulePickupMethodAddedListener {

    /**
     * Argument keys written by newInstance and read back through requireArguments, which throws if
     * the fragment was created without them.
     */
    public static final String STUDENT_ID_KEY = "student_id_key";
    public static final String STUDENT_NAME_KEY = "student_name_key";
    public static final String SCHOOL_ID_KEY = "school_id_key";
    private FragmentStudentScheduleBinding binding;
    private TelviVioApplication telviVioApplication;
    private CoordinatorLayout rootView;
    private AspServiceHandler aspServiceHandler;
    private ScheduleServiceHandler scheduleServiceHandler;
    private ExceptionTypeServiceHandler exceptionTypeServiceHandler;
    /**
     * Set from the pickup-method callback; onScheduleExceptionAdded declares a local of the same
     * name, so that method never reads this field.
     */
    private int selectedPickupMethodId = 0;
    private String selectedPickupMethodName = "";
    /**
     * Stays null until the exception-types request succeeds; onClickAddException uses null to
     * decide whether to fetch the types again before opening the selection sheet.
     */
    private List<ExceptionType> exceptionTypesList;
    private ExceptionSchedule selectedException = null;
    private AspStudentSchedulesAdapter schedulesAdapter;
    /**
     * Defaults to the current time and is replaced by the week-day selector; it is the date both
     * for loading the schedule and for every exception request.
     */
    private Calendar selectedDay = Calendar.getInstance();
    /**
     * True only until the first exception-types response arrives, which separates the silent
     * preload in onCreate from a fetch the user triggered by tapping add.
     */
    private boolean isFirstStart = true;
    /**
     * Remembered from the last add-exception tap and sent as AspID by onScheduleExceptionAdded; it
     * is never reset, so it carries over to later additions.
     */
    private Asp selectedAsp;

    public static StudentScheduleFragment newInstance(int studentId, String studentName, int schoolId) {
        StudentScheduleFragment fragment = new StudentScheduleFragment();
        Bundle args = new Bundle();
        args.putInt(STUDENT_ID_KEY, studentId);
        args.putString(STUDENT_NAME_KEY, studentName);
        args.putInt(StudentScheduleFragment.SCHOOL_ID_KEY, schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootView is assigned in onCreateDialog, which runs before onStart. With a 2000 px screen
        // and a density of 3, 70 dp is 210 px and the root gets 1790 px.
        int screenHeight = DisplayMetrics.getScreenHeight(requireContext());
        int headerOffset = DisplayMetrics.convertDpToPx(requireContext(), 70);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = screenHeight - headerOffset;
        rootView.requestLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telviVioApplication = ((BaseActivity) requireActivity()).getTelviVioApplication();
        aspServiceHandler = AspServiceHandler.getInstance(telviVioApplication);
        scheduleServiceHandler = ScheduleServiceHandler.getInstance(telviVioApplication);
        exceptionTypeServiceHandler = ExceptionTypeServiceHandler.getInstance(telviVioApplication);

        // Both requests start before any views exist; their listeners run later and touch the
        // binding only in their response handlers.
        loadStudentSchedule(selectedDay);
        getExceptionTypes();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, so the cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        binding = FragmentStudentScheduleBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        dialog.setContentView(rootView);
        // Must follow setContentView, because the design_bottom_sheet container is looked up
        // inside the dialog's content.
        setDialogHeight(dialog);
        initUi();
        return dialog;
    }

    /**
     * Uses the same screen height minus 70 dp as onStart, so the sheet opens at nearly its full
     * height instead of a short peek.
     */
    private void setDialogHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = Objects.requireNonNull((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        int height = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setPeekHeight(height);
    }

    private void initUi() {
        String studentName = requireArguments().getString(STUDENT_NAME_KEY);
        binding.tvStudentName.setText(studentName);
        schedulesAdapter = new AspStudentSchedulesAdapter(onScheduleClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        binding.rvSchedules.setAdapter(schedulesAdapter);
        binding.rvSchedules.setLayoutManager(linearLayoutManager);

        binding.rvSchedules.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Applies the same margin above and below each item, so two neighbouring items are
                // separated by twice that dimension.
                outRect.top = outRect.bottom = getResources().getDimensionPixelSize(R.dimen.margin_bottom_list_item_schedule);
            }
        });

        // Keep touch events in the list so the bottom sheet does not intercept scrolling
        binding.rvSchedules.setOnTouchListener((view, motionEvent) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            view.onTouchEvent(motionEvent);
            // Returning true marks the event as handled after it has already been passed to the
            // list by hand.
            return true;
        });

        binding.weekDaySelector.setOnSelectDayListener(selectedDay -> {
            // The lambda parameter hides the field, so "this." is required to store the new day.
            this.selectedDay = selectedDay;
            loadStudentSchedule(selectedDay);
        });

        binding.btnCloseDialog.setOnClickListener(view -> cancelDialog());

        // Delete requests reply to exceptionsListener, so a successful cancellation reloads the
        // current day. "schedule_id_key" is the same key that onClickCancelException writes into
        // the dialog arguments.
        getChildFragmentManager().setFragmentResultListener("cancel_exception_request_key", this, (requestKey, result) -> {
            String scheduleId = result.getString("schedule_id_key");
            scheduleServiceHandler.deleteExceptionBySchoolUser(telviVioApplication.getUserSession(), scheduleId, exceptionsListener);
        });

        // Results posted under this key take the same path as the direct callback from the
        // selection sheet.
        getChildFragmentManager().setFragmentResultListener("RESULT_APPLY_CHANGES_TO_DIALOG_KEY", this, (requestKey, result) -> {
            onScheduleExceptionAdded(result);
        });
    }

    private void getExceptionTypes() {
        showLoading();
        int schoolId = requireArguments().getInt(SCHOOL_ID_KEY);
        exceptionTypeServiceHandler.getTypes(telviVioApplication.getUserSession(), schoolId, getExceptionTypesServiceCallbackListener);
    }

    private void loadStudentSchedule(Calendar calendar) {
        showLoading();
        int studentId = requireArguments().getInt(STUDENT_ID_KEY);
        // The date goes to the server as year-month-day with dashes; onScheduleExceptionAdded
        // formats the same day as month-day-year.
        aspServiceHandler.getStudentsSchedule(telviVioApplication.getUserSession(), String.valueOf(studentId), DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd"), getStudentScheduleListener);
    }

    private ServerCallbackListener getStudentScheduleListener = new ServerCallbackListener<JsonObject>(this) {
        @Override
        public void onSuccess(JsonObject result) {
            getStudentSchedule(result);
            // Shows the list again if an earlier failed load hid it.
            if (binding.rvSchedules.getVisibility() == View.GONE) {
                binding.rvSchedules.setVisibility(View.VISIBLE);
            }
            hideLoading();
        }

        @Override
        public void onFailure(String errorMsg) {
            binding.rvSchedules.setVisibility(View.GONE);
            hideLoading();
            showErrorMessage(errorMsg);
        }
    };

    /**
     * Shared by add, delete and pickup-method saves. On success it reloads the schedule, and the
     * loading indicator stays up until the schedule listener hides it.
     */
    private final ServerCallbackListener<JsonObject> exceptionsListener = new ServerCallbackListener<JsonObject>(this) {
        @Override
        public void onSuccess(JsonObject result) {
            loadStudentSchedule(selectedDay);
        }

        @Override
        public void onFailure(String errorMsg) {
            hideLoading();
            showErrorMessage(errorMsg);
        }
    };

    private void getStudentSchedule(JsonObject studentSchedule) {
        // Responses can arrive after the sheet is dismissed, and the binding and adapter must not
        // be touched then.
        if (!isAdded() || isRemoving()) {
            return;
        }

        JsonArray aspArray = studentSchedule.getAsJsonArray("Asps");
        JsonArray aspStudentSchedulesArray = studentSchedule.getAsJsonArray("AspStudentSchedules");
        JsonArray exceptionsScheduleArray = studentSchedule.getAsJsonArray("ExceptionSchedules");
        JsonArray regularGradeScheduleArray = studentSchedule.getAsJsonArray("RegularGradeSchedule");

        List<Asp> aspList = CommonFunction.getListFromJSONArray(aspArray, Asp.class);

        List<AspStudentSchedule> aspSchedulesForStudent = CommonFunction.getListFromJSONArray(aspStudentSchedulesArray, AspStudentSchedule.class);

        List<ExceptionSchedule> exceptions = CommonFunction.getListFromJSONArray(exceptionsScheduleArray, ExceptionSchedule.class);

        List<RegularGradeSchedule> regularGradeSchedules = CommonFunction.getListFromJSONArray(regularGradeScheduleArray, RegularGradeSchedule.class);

        // Rows are added in a fixed order: exceptions, then the student's ASP schedules, then
        // non-GENERIC ASPs, then regular grade schedules. The adapter receives them in that order.
        List<WeekdayEventModel> scheduleList = new ArrayList<>();

        for (ExceptionSchedule exception : exceptions) {
            // An AspID of 0 marks an exception with no ASP; it is listed without one. An exception
            // whose AspID matches no ASP in the response is left out, and the break stops at the
            // first match.
            if (exception.getAspID() == 0) {
                WeekdayEventModel event = new WeekdayEventModel();
                event.setException(exception);
                scheduleList.add(event);
            } else {
                for (Asp asp : aspList) {
                    if (exception.getAspID() == asp.getAspId()) {
                        WeekdayEventModel event = new WeekdayEventModel();
                        event.setAsp(asp);
                        event.setException(exception);
                        scheduleList.add(event);
                        break;
                    }
                }
            }
        }

        for (AspStudentSchedule aspSchedule : aspSchedulesForStudent) {
            WeekdayEventModel event = new WeekdayEventModel();
            event.setAsp(aspSchedule.getAsp());
            scheduleList.add(event);
        }

        for (Asp asp : aspList) {
            // Each ASP whose type is not "GENERIC" gets a row of its own, so such an ASP can show
            // up both here and on an exception row.
            if (!asp.getAspType().equals("GENERIC")) {
                WeekdayEventModel event = new WeekdayEventModel();
                event.setAsp(asp);
                scheduleList.add(event);
            }
        }

        for (RegularGradeSchedule regularGradeSchedule : regularGradeSchedules) {
            WeekdayEventModel event = new WeekdayEventModel();
            event.setRegularGrade(regularGradeSchedule);
            scheduleList.add(event);
        }

        schedulesAdapter.setEventsForOneDayInSchedule(scheduleList);
        // Returns to the top after the day's rows are replaced.
        binding.rvSchedules.smoothScrollToPosition(0);
    }

    public void hideLoading() {
        // requireActivity throws once the fragment is detached, so both loading helpers do nothing
        // in that case.
        if (isAdded()) {
            ((BaseActivity) requireActivity()).hideLoading();
        }
    }

    public void showLoading() {
        if (isAdded()) {
            ((BaseActivity) requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
        }
    }

    ServerCallbackListener getExceptionTypesServiceCallbackListener = new ServerCallbackListener<JsonObject>(this) {
        @Override
        public void onSuccess(JsonObject result) {
            // Trace: the preload succeeds, the types are cached and the flag clears without
            // opening anything. If the preload failed, a later add tap finds the list null and
            // fetches again; that response sees the flag false, hides loading and opens the sheet.
            if (isAdded() && !isRemoving()) {
                JsonArray exceptionTypesArray = result.getAsJsonArray("ExceptionTypes");
                exceptionTypesList = CommonFunction.getListFromJSONArray(exceptionTypesArray, ExceptionType.class);
                // The initial preload only caches the types; later loads open the dialog
                if (!isFirstStart) {
                    hideLoading();
                    startAddScheduleExceptionDialogFragment();
                }
            }
            // Cleared even when the fragment is no longer attached, so any later response counts
            // as user-triggered.
            isFirstStart = false;

        }

        @Override
        public void onFailure(String errorMsg) {
            // Clearing the flag on failure as well means a retry from the add button opens the
            // sheet once it succeeds.
            isFirstStart = false;
            hideLoading();
            showErrorMessage(errorMsg);
        }
    };

    @Override
    public void OnDuplicateLoginError(String message) {
        hideLoading();
        ((BaseActivity) requireActivity()).OnDuplicateLoginError(message);
    }

    /**
     * Receives row taps from the adapter: cancel opens a confirmation dialog, and add opens the
     * exception-selection sheet.
     */
    private AspStudentSchedulesAdapter.OnScheduleClickListener onScheduleClickListener = new AspStudentSchedulesAdapter.OnScheduleClickListener() {
        @Override
        public void onClickCancelException(ExceptionSchedule exceptionSchedule) {
            Bundle args = new Bundle();
            args.putString("schedule_id_key", exceptionSchedule.getScheduleID());
            args.putString("exception_name_key", exceptionSchedule.getName());
            args.putString("exception_time_key", exceptionSchedule.getExceptionTime());
            args.putSerializable("EXCEPTION_SCHEDULE", exceptionSchedule);
            // Without an ASP the label shown is the grade and class name instead of the ASP name.
            if (exceptionSchedule.getAspID() == 0) {
                args.putString("asp_name_key", exceptionSchedule.getGradeAndClassName());
            } else {
                args.putString("asp_name_key", exceptionSchedule.getAspName());
            }
            CancelExceptionDialogFragment.newInstance(args).show(getChildFragmentManager(), null);
        }

        @Override
        public void onClickAddException(Asp asp) {
            // Saved before a possible asynchronous types fetch, so it is still there when the
            // selection sheet reports back.
            selectedAsp = asp;
            if (exceptionTypesList == null) {
                getExceptionTypes();
            } else {
                startAddScheduleExceptionDialogFragment();
            }
        }
    };

    private void cancelDialog() {
        Objects.requireNonNull(getDialog()).cancel();
    }

    private void showErrorMessage(String errorMsg) {
        if (!isAdded()) {
            return;
        }
        // The snackbar is attached to the sheet's root, so it appears inside the bottom sheet; its
        // bottom margin is forced to 0 and it gets the error background.
        Snackbar snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                snackbarView.getLayoutParams();
        int bottomMargin = 0;
        params.setMargins(0, 0, 0, bottomMargin);
        snackbarView.setLayoutParams(params);
        Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.snackbar_error_bg, null);
        snackbarView.setBackground(background);
        snackbar.show();
    }

    private void startAddScheduleExceptionDialogFragment() {
        // Passes the cached exception types and null for the other four arguments, then registers
        // this fragment for both kinds of result.
        SelectExceptionBottomSheetDialogFragment dialog = SelectExceptionBottomSheetDialogFragment.newInstance(exceptionTypesList, null, null, null, null);
        dialog.setOnScheduleExceptionAddedListener(this);
        dialog.setOnSchedulePickupMethodAddedListener(this);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onScheduleExceptionAdded(Bundle result) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("SessionID", telviVioApplication.getUserSession());
        params.put("StudentID", String.valueOf(requireArguments().getInt(STUDENT_ID_KEY)));
        // "Specific Days" with a single date makes the exception apply only to selectedDay.
        params.put("SeduleType", "Specific Days");
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        String date = formatter.format(selectedDay.getTimeInMillis());
        params.put("ScheduleValue", date);

        // Each optional value is added only when the result bundle carries it; missing ones are
        // left out of the request entirely.
        ExceptionType selectedExceptionType = (ExceptionType) result.getSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE");
        if (selectedExceptionType != null) {
            params.put("ExceptionTypeID", String.valueOf(selectedExceptionType.getExceptionTypeID()));
        }

        Integer selectedPickupMethodId = (Integer) result.getSerializable("RESULT_KEY_PICKUP_METHOD_ID");
        if (selectedPickupMethodId != null) {
            params.put("PickupMethodID", String.valueOf(selectedPickupMethodId));
        }

        Integer selectedHour = (Integer) result.getSerializable("RESULT_KEY_HOUR_OF_DAY");
        Integer selectedMinute = (Integer) result.getSerializable("RESULT_KEY_MINUTE");
        // The time is sent only when both hour and minute are present. They are set on today's
        // calendar, and only the clock part is formatted: hour 14 and minute 5 give "02:05 PM" in
        // an English locale.
        if (selectedHour != null && selectedMinute != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
            calendar.set(Calendar.MINUTE, selectedMinute);
            String formattedTime = DateUtils.formatDate(calendar.getTimeInMillis(), "hh:mm a");
            params.put("ExceptionTime", formattedTime);
        }

        // Comes from the last add tap, not from the result bundle.
        if (selectedAsp != null) {
            params.put("AspID", String.valueOf(selectedAsp.getAspId()));
        }

        // This request goes straight out with no confirmation, unlike the pickup-method path,
        // which waits for the user.
        scheduleServiceHandler.addExceptionBySchoolUser(params, exceptionsListener);
    }

    @Override
    public void onSchedulePickupMethodAdded(Bundle result) {
        // Bundle.getInt returns 0 when the key is absent.
        selectedPickupMethodId = result.getInt("RESULT_KEY_PICKUP_METHOD_ID");
        selectedPickupMethodName = result.getString("RESULT_KEY_PICKUP_METHOD_NAME");
        Asp applyToAsp = (Asp) result.getSerializable("RESULT_KEY_APPLY_TO_ASP");
        // The result is expected to carry an exception type, since its ID is read below with no
        // null check.
        ExceptionType selectedExceptionType = (ExceptionType) result.getSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE");

        // Records the chosen type and, if given, the ASP in a new ExceptionSchedule held in
        // selectedException.
        selectedException = new ExceptionSchedule();
        selectedException.setExceptionTypeID(selectedExceptionType.getExceptionTypeID());
        if (applyToAsp != null) {
            selectedException.setAspID(applyToAsp.getAspId());
            selectedException.setAspName(applyToAsp.getName());
        }

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        String date = formatter.format(selectedDay.getTimeInMillis());
        // The month-day-year date is turned into a specific-day schedule value by CommonFunction
        // before saving.
        String scheduleValue = CommonFunction.prepareScheduleValueForRequest(date, TelviVioConstants.ScheduleType.SPECIFIC_DAY);
        savePickupMethod(selectedExceptionType.getExceptionTypeID(), applyToAsp, scheduleValue, selectedPickupMethodId, exceptionsListener);
    }

    /**
     * Sends nothing until the user confirms. The click listener captures the arguments and builds
     * the request only when pressed, and the loading indicator appears only then. Results go to
     * the listener passed in.
     */
    public void savePickupMethod(int exceptionTypeId, Asp applyToAsp, String scheduleValue, int selectedPickupMethodId, ServerCallbackListener serverCallbackListener) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            Map<String, String> params = new HashMap<>();
            params.put("SessionID", telviVioApplication.getUserSession());
            params.put("ScheduleValue", scheduleValue);
            // Builds the type value from the constant through CommonFunction, while
            // onScheduleExceptionAdded hard-codes "Specific Days".
            params.put("SeduleType", CommonFunction.getScheduleTypeValue(TelviVioConstants.ScheduleType.SPECIFIC_DAY));
            params.put("StudentID", String.valueOf(requireArguments().getInt(STUDENT_ID_KEY)));
            params.put("PickupMethodID", String.valueOf(selectedPickupMethodId));
            if (applyToAsp != null) {
                params.put("AspID", String.valueOf(applyToAsp.getAspId()));
            }
            params.put("ExceptionTypeID", String.valueOf(exceptionTypeId));

            showLoading();
            scheduleServiceHandler.addExceptionBySchoolUser(params, serverCallbackListener);
        };
        AlertBoxUtility.showCentredTitleConfirmDialog((BaseActivity) getActivity(), R.string.confirm_msg_pickup_schedule_save, onClickListener);
    }

    @Override
    public int getTheme() {
        // Supplies the style used for the bottom-sheet dialog created in onCreateDialog.
        return R.style.AppBottomSheetDialogMaterialTheme;
    }
}
