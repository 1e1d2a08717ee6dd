/*
 * Shows a bottom sheet listing exception types and turns the user's pick into a result bundle for
 * a listener fragment. Choosing type ID 4 first opens a pickup-method sheet, whose result replaces
 * this fragment's arguments; every pick then reaches checkIfAspSetForSelectedDays. That method
 * opens an apply-changes sheet when a day covered by the event's schedule has ASP student
 * schedules; otherwise it reports at once (IDs 3 and 4) or asks for a time. Results from other
 * sheets arrive through fragment-result keys and are forwarded to the parent or to a listener,
 * after which this dialog cancels itself.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.common.CalendarEventModel;
import com.telvivio.models.common.CalendarOneDayEventsModel;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.ExceptionType;
import com.telvivio.models.entity.PickupMethod;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.adapters.SelectExceptionTypeAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Its working state lives in plain fields set by newInstance, not in the arguments bundle, so it
 * exists only on the instance that newInstance built.
 */
public class SelectExceptionBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private ConstraintLayout rootLayout;
    private RecyclerView rvExceptionTypes;
    private List<ExceptionType> exceptionTypeList;
    private List<PickupMethod> pickupMethodsList;

    /**
     * Both listeners stay null until their setters run, and the result callbacks call them without
     * a null check, so the hosting fragment must set the one its paths need before the user picks
     * a type.
     */
    private OnScheduleExceptionAddedListener onScheduleExceptionAddedListener = null;
    private OnSchedulePickupMethodAddedListener onSchedulePickupMethodAddedListener = null;
    /**
     * Keys must be dates in yyyy-MM-dd form, because checkIfAspSetForSelectedDays parses them with
     * that pattern.
     */
    private Map<String, CalendarOneDayEventsModel> sortedCalendarOneDayEventsMap;
    /**
     * Set on every type click and read later by the result callbacks, so it always holds the most
     * recent pick.
     */
    private ExceptionType selectedExceptionType;
    private CalendarEventModel calendarEventModel;
    private Asp selectedAsp;
    private Student selectedStudent;

    /**
     * Serves both as the child key forwarded upward and as the key this sheet posts to its parent
     * when closing.
     */
    private static final String CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY = "CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY";
    /**
     * Listened for on the activity's manager, so any sheet posting it closes this one and signals
     * the parent to close too.
     */
    public static final String CLOSE_SELECT_EXCEPTION_DIALOG_KEY = "close_select_exception_dialog_key";

    public static final String RESULT_SELECT_EXCEPTION_DIALOG_KEY = "RESULT_SELECT_EXCEPTION_DIALOG_KEY";
    public static final String RESULT_KEY_APPLY_TO_ALL_CLASSES = "RESULT_KEY_APPLY_TO_ALL_CLASSES";
    public static final String RESULT_KEY_APPLY_TO_ASP = "RESULT_KEY_APPLY_TO_ASP";
    public static final String RESULT_KEY_APPLY_TO_REGULAR_GRADE = "RESULT_KEY_APPLY_TO_REGULAR_GRADE";
    public static final String RESULT_KEY_SELECTED_EXCEPTION_TYPE = "RESULT_KEY_SELECTED_EXCEPTION_TYPE";
    public static final String RESULT_KEY_HOUR_OF_DAY = "RESULT_KEY_HOUR_OF_DAY";
    public static final String RESULT_KEY_MINUTE = "RESULT_KEY_MINUTE";

    /**
     * The empty Bundle is set so that requireArguments in checkIfAspSetForSelectedDays never
     * fails, even when no pickup result has replaced it.
     */
    public static SelectExceptionBottomSheetDialogFragment newInstance(List<ExceptionType> data,
                                                                       CalendarEventModel calendarEventModel,
                                                                       Map<String, CalendarOneDayEventsModel> sortedCalendarOneDayEventsMap,
                                                                       Asp selectedAsp,
                                                                       Student selectedStudent) {
        Bundle args = new Bundle();
        SelectExceptionBottomSheetDialogFragment fragment = new SelectExceptionBottomSheetDialogFragment();
        fragment.setArguments(args);
        fragment.exceptionTypeList = data;
        fragment.calendarEventModel = calendarEventModel;
        fragment.sortedCalendarOneDayEventsMap = sortedCalendarOneDayEventsMap;
        fragment.selectedAsp = selectedAsp;
        fragment.selectedStudent = selectedStudent;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the sheet (after a rotation, say) without the fields set in
        // newInstance and the listeners, so a recreated sheet closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.select_schedule_exception_bottom_sheet_layout, null);
        bottomSheetDialog.setContentView(view);

        rootLayout = view.findViewById(R.id.rootLayout);

        ImageView btnCloseDialog = view.findViewById(R.id.btnCloseDialog);
        View btnClose = view.findViewById(R.id.btnBack);
        btnClose.setOnClickListener(v -> cancelDialog());

        // design_bottom_sheet is the Material container that holds the content; requireNonNull
        // fails early if the dialog lacks it.
        FrameLayout bottomSheet = Objects.requireNonNull((FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height is the screen height minus 70 dp; if 70 dp is 210 px on a 2000 px screen,
        // the sheet peeks at 1790 px.
        behavior.setPeekHeight(DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70));

        rvExceptionTypes = view.findViewById(R.id.rvExceptions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        rvExceptionTypes.setLayoutManager(layoutManager);

        SelectExceptionTypeAdapter adapter = new SelectExceptionTypeAdapter(exceptionTypeList);
        adapter.setOnExceptionTypeClickListener(new SelectExceptionTypeAdapter.OnExceptionTypeClickListener() {
            @Override
            public void onExceptionTypeClick(ExceptionType exceptionType) {
                selectedExceptionType = exceptionType;
                // ID 4 needs a pickup method before the schedule check, which resumes in the
                // RESULT_SELECT_PICKUP_METHOD_DIALOG_KEY listener below.
                if (exceptionType.getExceptionTypeID() == 4)
                    SelectPickupMethodBottomSheetFragment.newInstance(pickupMethodsList).show(getChildFragmentManager(), null);
                else
                    checkIfAspSetForSelectedDays();

            }
        });
        rvExceptionTypes.setAdapter(adapter);
        // Fills pickupMethodsList here, before any click can pass it to the pickup sheet.
        hardcodedPickupMethods();

        // Unlike the back button, which only cancels, this also tells the parent to close its own
        // dialog.
        btnCloseDialog.setOnClickListener((v) -> {
            getParentFragmentManager().setFragmentResult(CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY, new Bundle());
            cancelDialog();
        });

        // A child posting the close key has it passed up to the parent, and this sheet cancels.
        setFragmentResultListener(CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY);

        // Registered with this fragment as lifecycle owner, so the activity-level listener is
        // removed when the fragment is destroyed.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(CLOSE_SELECT_EXCEPTION_DIALOG_KEY, this, (requestKey, result) -> {
            getParentFragmentManager().setFragmentResult(CLOSE_ADD_SCHEDULE_EXCEPTION_DIALOG_KEY, new Bundle());
            cancelDialog();
        });

        requireActivity().getSupportFragmentManager().setFragmentResultListener("RESULT_APPLY_CHANGES_TO_DIALOG_KEY", this, (requestKey, bundle) -> {
            getParentFragmentManager().setFragmentResult(RESULT_SELECT_EXCEPTION_DIALOG_KEY, bundle);
            cancelDialog();
        });

        // The apply-changes sheet is shown on the activity's manager, so its result comes back
        // here and goes to the pickup or exception listener according to the last picked type.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("RESULT_APPLY_CHANGES_TO_DIALOG_KEY", this, (requestKey, bundle) -> {
            if (selectedExceptionType.getExceptionTypeID() == 4)
                onSchedulePickupMethodAddedListener.onSchedulePickupMethodAdded(bundle);
            else onScheduleExceptionAddedListener.onScheduleExceptionAdded(bundle);
            cancelDialog();
        });

        // The pickup sheet's bundle becomes this fragment's arguments, so the later
        // requireArguments calls return it and the extra result keys are added to it.
        getChildFragmentManager().setFragmentResultListener("RESULT_SELECT_PICKUP_METHOD_DIALOG_KEY", this, (requestKey, bundle) -> {
            setArguments(bundle);
            checkIfAspSetForSelectedDays();
        });
        // Any child result under this key is sent unchanged to the parent before the sheet
        // cancels.
        setFragmentResultListener(RESULT_SELECT_EXCEPTION_DIALOG_KEY);

        return bottomSheetDialog;
    }

    /**
     * Scans the days in map order and stops at the first one that falls under the event's schedule
     * and has non-null ASP student schedules, handing the choice to the apply-changes sheet. Only
     * when the map is null or no day qualifies does it fall through to the type-specific handling
     * at the end.
     */
    private void checkIfAspSetForSelectedDays() {
        if (sortedCalendarOneDayEventsMap != null) {
            for (Map.Entry<String, CalendarOneDayEventsModel> entry : sortedCalendarOneDayEventsMap.entrySet()) {
                String tmp = entry.getKey();
                // Formatters are rebuilt for each entry; a key that fails to parse lands in the
                // catch and is skipped.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date d = null;
                try {
                    d = formatter.parse(tmp);
                    SimpleDateFormat textFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
                    // A specific-day schedule is matched on the MM-dd-yyyy text of the date, so
                    // the key is reformatted from yyyy-MM-dd before the contains check.
                    String formattedDate = textFormatter.format(d);
                    if (calendarEventModel.getScheduleType() == TelviVioConstants.ScheduleType.SPECIFIC_DAY) {
                        if (calendarEventModel.getScheduleValue().contains(formattedDate)) {
                            if (entry.getValue().getAspStudentSchedules() != null) {
                                ApplyChangesToBottomSheetDialogFragment.newInstance(selectedExceptionType, calendarEventModel, sortedCalendarOneDayEventsMap, selectedAsp, selectedStudent, requireArguments()).show(requireActivity().getSupportFragmentManager(), null);
                                return;
                            }
                        }
                    } else if (calendarEventModel.getScheduleType() == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                        // Recurring schedules are matched on the full English day name, such as
                        // "Monday".
                        String dayOfWeek = CommonFunction.formatDate(d, "EEEE", Locale.US);
                        if (calendarEventModel.getScheduleValue().contains(dayOfWeek)) {
                            if (entry.getValue().getAspStudentSchedules() != null) {
                                ApplyChangesToBottomSheetDialogFragment.newInstance(selectedExceptionType, calendarEventModel, sortedCalendarOneDayEventsMap, selectedAsp, selectedStudent, requireArguments()).show(requireActivity().getSupportFragmentManager(), null);
                                return;
                            }
                        }
                    } else if (calendarEventModel.getScheduleType() == TelviVioConstants.ScheduleType.ALL_DAYS) {
                        // With ALL_DAYS any day counts, so the first entry with ASP schedules
                        // triggers the sheet.
                        if (entry.getValue().getAspStudentSchedules() != null) {
                            ApplyChangesToBottomSheetDialogFragment.newInstance(selectedExceptionType, calendarEventModel, sortedCalendarOneDayEventsMap, selectedAsp, selectedStudent, requireArguments()).show(requireActivity().getSupportFragmentManager(), null);
                            return;
                        }
                    }

                } catch (ParseException e) {
                    // Only this entry is lost; the loop moves on to the next key.
                    e.printStackTrace();
                }
            }
        }

        // ID 3 is reported at once with no time, using the current arguments bundle as the result.
        if (selectedExceptionType.getExceptionTypeID() == 3) {
            Bundle bundle = requireArguments();
            // putSerializable with null keeps the key present with a null value, so a reader sees
            // containsKey true and gets null.
            bundle.putSerializable(RESULT_KEY_HOUR_OF_DAY, null);
            bundle.putSerializable(RESULT_KEY_MINUTE, null);
            bundle.putSerializable(RESULT_KEY_APPLY_TO_REGULAR_GRADE, true);
            bundle.putSerializable(RESULT_KEY_APPLY_TO_ALL_CLASSES, false);
            bundle.putSerializable(RESULT_KEY_APPLY_TO_ASP, null);
            bundle.putSerializable(RESULT_KEY_SELECTED_EXCEPTION_TYPE, selectedExceptionType);
            onScheduleExceptionAddedListener.onScheduleExceptionAdded(bundle);
            cancelDialog();
        } else if (selectedExceptionType.getExceptionTypeID() == 4) {
            Bundle bundle = requireArguments();
            bundle.putSerializable(RESULT_KEY_SELECTED_EXCEPTION_TYPE, selectedExceptionType);
            onSchedulePickupMethodAddedListener.onSchedulePickupMethodAdded(bundle);
            cancelDialog();
        } else showTimePicker();
    }


    /**
     * Builds a fresh bundle rather than reusing the arguments, so a pickup result is not carried
     * into a timed exception. hourOfDay follows TimePicker's 0–23 range.
     */
    TimePickerDialog.OnTimeSetListener onTimeSelectLister = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_KEY_HOUR_OF_DAY, hourOfDay);
            bundle.putInt(RESULT_KEY_MINUTE, minute);
            bundle.putBoolean(RESULT_KEY_APPLY_TO_REGULAR_GRADE, true);
            bundle.putBoolean(RESULT_KEY_APPLY_TO_ALL_CLASSES, false);
            bundle.putSerializable(RESULT_KEY_APPLY_TO_ASP, null);
            bundle.putSerializable(RESULT_KEY_SELECTED_EXCEPTION_TYPE, selectedExceptionType);
            onScheduleExceptionAddedListener.onScheduleExceptionAdded(bundle);
            cancelDialog();
        }
    };

    /**
     * Handles the dialog's neutral button: the result carries no hour or minute keys at all,
     * whereas the ID 3 path stores them as null.
     */
    DialogInterface.OnClickListener onSaveWithoutTimeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(RESULT_KEY_APPLY_TO_REGULAR_GRADE, true);
            bundle.putSerializable(RESULT_KEY_APPLY_TO_ALL_CLASSES, false);
            bundle.putSerializable(RESULT_KEY_APPLY_TO_ASP, null);
            bundle.putSerializable(RESULT_KEY_SELECTED_EXCEPTION_TYPE, selectedExceptionType);
            onScheduleExceptionAddedListener.onScheduleExceptionAdded(bundle);
            cancelDialog();

        }
    };

    private void showTimePicker() {
        // The title is the type's name, a colon and the localized label.
        AlertBoxUtility.showTimePickerDialogWithNeutralButton(getActivity(), selectedExceptionType.getName() + ": " + getString(R.string.lbl_select_exception_time), onTimeSelectLister, onSaveWithoutTimeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matches the peek height set in onCreateDialog so the content fills the sheet; it is
        // reapplied on every start.
        int height = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        rootLayout.getLayoutParams().height = height;
        rootLayout.requestLayout();
    }

    private void cancelDialog() {
        // Cancelling rather than dismissing also fires the dialog's cancel callbacks;
        // requireNonNull throws if the dialog no longer exists.
        Objects.requireNonNull(getDialog()).cancel();
    }

    /**
     * Forwards a child result to the parent under the same key and then cancels this sheet.
     */
    private void setFragmentResultListener(String key) {
        getChildFragmentManager().setFragmentResultListener(key, this, (resultKey, bundle) -> {
            getParentFragmentManager().setFragmentResult(resultKey, bundle);
            cancelDialog();
        });
    }

    /**
     * A fragment that does not implement the interface fails the cast; the exception is rethrown
     * with a message naming it.
     */
    public void setOnScheduleExceptionAddedListener(Fragment fragment) {
        try {
            this.onScheduleExceptionAddedListener = (OnScheduleExceptionAddedListener) fragment;
        } catch (final ClassCastException e) {
            throw new ClassCastException(fragment + " must implement OnScheduleExceptionAddedListener");
        }
    }
    public void setOnSchedulePickupMethodAddedListener(Fragment fragment) {
        try {
            this.onSchedulePickupMethodAddedListener = (OnSchedulePickupMethodAddedListener) fragment;
        } catch (final ClassCastException e) {
            throw new ClassCastException(fragment + " must implement OnSchedulePickupMethodAddedListener");
        }
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }


    /**
     * Builds one PickupMethod for each TravelMode constant, in declaration order, taking name and
     * id from the constant.
     */
    public void hardcodedPickupMethods() {
        pickupMethodsList = new ArrayList<>();
        PickupMethod pickupMethod;
        for (TelviVioConstants.TravelMode travelMode : TelviVioConstants.TravelMode.values()) {
            pickupMethod = new PickupMethod();
            pickupMethod.setName(travelMode.getModeName());
            pickupMethod.setPickupMethodId(travelMode.getValue());
            pickupMethodsList.add(pickupMethod);
        }
    }

    /**
     * Package-private, so only hosts in this package can implement these callbacks.
     */
    interface OnSchedulePickupMethodAddedListener {
        void onSchedulePickupMethodAdded(Bundle bundle);

    }

    interface OnScheduleExceptionAddedListener {
        void onScheduleExceptionAdded(Bundle bundle);

    }
}
