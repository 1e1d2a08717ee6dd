/*
 * Lets the user choose what an exception applies to, then a time unless the exception type needs
 * none. The choices are the student's class, one ASP drawn from the days the calendar event
 * covers, or, for one exception type, all classes. Each choice sets three shared fields
 * (applyToRegularGrade, applyToAllClasses, applyToAsp) before calling showTimePicker. Its result
 * writers copy those fields into the arguments bundle and post it to the parent fragment manager
 * under the RESULT_APPLY_CHANGES_TO_DIALOG_KEY string. Results and close requests arriving on the
 * child fragment manager are relayed to the parent the same way, and this sheet then cancels
 * itself.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.common.CalendarEventModel;
import com.telvivio.models.common.CalendarOneDayEventsModel;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.AspStudentSchedule;
import com.telvivio.models.entity.ExceptionType;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.adapters.SelectAspAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ApplyChangesToBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Request key used for relaying. The result writers spell out the same string rather than use
     * this constant, so changing it means changing them too.
     */
    public static final String RESULT_APPLY_CHANGES_TO_DIALOG_KEY = "RESULT_APPLY_CHANGES_TO_DIALOG_KEY";
    private ConstraintLayout rootLayout;
    private ExceptionType selectedExceptionType;
    private CalendarEventModel calendarEventModel;
    private Map<String, CalendarOneDayEventsModel> sortedCalendarOneDayEventsMap;
    private Asp selectedAsp;
    /**
     * The ASP chosen from the list. It is null when the class option or the all-classes option was
     * tapped.
     */
    private Asp applyToAsp;
    private Student selectedStudent;
    /**
     * Each option's click handler sets both flags and applyToAsp together, so at most one of the
     * three targets is active at a time.
     */
    private boolean applyToRegularGrade = false;
    private boolean applyToAllClasses = false;

    /**
     * The bundle becomes the arguments and is later the very object the result writers fill and
     * post, so any entries the caller put in it travel back with the result. The other values live
     * only in fields.
     */
    public static ApplyChangesToBottomSheetDialogFragment newInstance(ExceptionType selectedExceptionType,
                                                                      CalendarEventModel calendarEventModel,
                                                                      Map<String, CalendarOneDayEventsModel> sortedCalendarOneDayEventsMap,
                                                                      Asp selectedAsp,
                                                                      Student selectedStudent,
                                                                      Bundle bundle) {
        ApplyChangesToBottomSheetDialogFragment applyChangesToBottomSheetDialogFragment = new ApplyChangesToBottomSheetDialogFragment();
        applyChangesToBottomSheetDialogFragment.setArguments(bundle);
        applyChangesToBottomSheetDialogFragment.selectedExceptionType = selectedExceptionType;
        applyChangesToBottomSheetDialogFragment.calendarEventModel = calendarEventModel;
        applyChangesToBottomSheetDialogFragment.sortedCalendarOneDayEventsMap = sortedCalendarOneDayEventsMap;
        applyChangesToBottomSheetDialogFragment.selectedAsp = selectedAsp;
        applyChangesToBottomSheetDialogFragment.selectedStudent = selectedStudent;
        return applyChangesToBottomSheetDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the sheet (after a rotation, say) without the fields set in
        // newInstance, so a recreated sheet closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View viewDialog = View.inflate(getContext(), R.layout.apply_changes_to_bottom_sheet_layout, null);
        dialog.setContentView(viewDialog);
        rootLayout = viewDialog.findViewById(R.id.rootLayout);
        FrameLayout bottomSheet = Objects.requireNonNull(dialog.findViewById(R.id.design_bottom_sheet));
        // The peek height is the screen height less 70dp, matching the root height set in onStart.
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70));
        ImageView btnBack = viewDialog.findViewById(R.id.btnBack);
        ImageView btnCloseDialog = viewDialog.findViewById(R.id.btnCloseDialog);
        TextView tvStudentClass = viewDialog.findViewById(R.id.tv_students_class_name);
        // The class id label is the regular-grade option, and tapping it clears the other two
        // targets.
        tvStudentClass.setText(selectedStudent.getClassId());
        tvStudentClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToRegularGrade = true;
                applyToAllClasses = false;
                applyToAsp = null;
                showTimePicker();
            }
        });
        // Map keys are dates in yyyy-MM-dd form. Each key is parsed and checked against the
        // event's schedule type, so only ASPs on days the event covers are offered.
        List<Asp> aspList = new ArrayList<>();
        // Collect the ASPs scheduled on the days that match the event's schedule
        for (Map.Entry<String, CalendarOneDayEventsModel> entry : sortedCalendarOneDayEventsMap.entrySet()) {
            String oneDayDate = entry.getKey();
            SimpleDateFormat simpleDateFormatOrg = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = null;
            try {
                date = simpleDateFormatOrg.parse(oneDayDate);
                // For SPECIFIC_DAY, the schedule value is searched with contains for the date
                // reformatted as MM-dd-yyyy, so the value must use that format.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
                String formatDate = sdf.format(date);
                if ((calendarEventModel.getScheduleType() == TelviVioConstants.ScheduleType.SPECIFIC_DAY) && calendarEventModel.getScheduleValue().contains(formatDate)) {
                    if (entry.getValue().getAspStudentSchedules() != null) {
                        for (AspStudentSchedule studentSchedule : entry.getValue().getAspStudentSchedules()) {
                            aspList.add(studentSchedule.getAsp());
                        }
                    }
                }
                if (calendarEventModel.getScheduleType() == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
                    // For RECURRING_DAYS, the date's full English weekday name, such as Tuesday,
                    // must appear in the schedule value.
                    String dayName = CommonFunction.formatDate(date, "EEEE", Locale.US);
                    if (calendarEventModel.getScheduleValue().contains(dayName)) {
                        if (entry.getValue().getAspStudentSchedules() != null) {
                            for (AspStudentSchedule studentSchedule : entry.getValue().getAspStudentSchedules()) {
                                // An ASP joins the list only if no ASP with the same id is already
                                // there, so an ASP scheduled on several matching days is offered
                                // once.
                                boolean isExist = false;
                                for (Asp asp : aspList) {
                                    isExist = asp.getAspId() == studentSchedule.getAsp().getAspId();
                                    if (isExist) break;
                                }
                                if (!isExist) {
                                    aspList.add(studentSchedule.getAsp());
                                }
                            }
                        }
                    }
                }

                // ALL_DAYS takes the ASPs of every date in the map, with the same id check.
                if (calendarEventModel.getScheduleType() == TelviVioConstants.ScheduleType.ALL_DAYS) {
                    if (entry.getValue().getAspStudentSchedules() != null) {
                        for (AspStudentSchedule studentSchedule : entry.getValue().getAspStudentSchedules()) {
                            boolean isExist = false;
                            for (Asp asp : aspList) {
                                isExist = asp.getAspId() == studentSchedule.getAsp().getAspId();
                                if (isExist) break;
                            }
                            if (!isExist) {
                                aspList.add(studentSchedule.getAsp());
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                // A key that does not parse is skipped, and the remaining dates are still read.
                e.printStackTrace();
            }

        }
        RecyclerView rvOptions = viewDialog.findViewById(R.id.rv_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Tapping an ASP makes it the sole target and clears both flags.
        SelectAspAdapter selectAspAdapter = new SelectAspAdapter(aspList);
        selectAspAdapter.setOnAspClickListener(new SelectAspAdapter.OnAspClickListener() {
            @Override
            public void onAspClick(Asp asp) {
                applyToRegularGrade = false;
                applyToAllClasses = false;
                applyToAsp = asp;
                showTimePicker();
            }
        });
        rvOptions.setAdapter(selectAspAdapter);
        TextView tvAllClasses = viewDialog.findViewById(R.id.tv_all_clases);
        // Unless the exception type id is 3, the all-classes option is hidden. INVISIBLE keeps its
        // space in the layout, and a hidden view takes no taps.
        if (selectedExceptionType.getExceptionTypeID() != 3) {
            tvAllClasses.setVisibility(View.INVISIBLE);
        }

        tvAllClasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToRegularGrade = false;
                applyToAllClasses = true;
                applyToAsp = null;
                showTimePicker();
            }
        });

        // Back closes only this sheet and posts nothing.
        btnBack.setOnClickListener(view -> cancelDialog());
        // Close posts an empty result under the close key on the parent manager before cancelling,
        // so whatever listens there for that key can close as well.
        btnCloseDialog.setOnClickListener(view -> {
            // Call parent
            getParentFragmentManager().setFragmentResult("close_select_exception_dialog_key", new Bundle());
            cancelDialog();
        });

        // Either key posted on the child manager is relayed upward, so a close request or a result
        // from a sheet shown from here also reaches the parent.
        setFragmentResultListener("close_select_exception_dialog_key");
        setFragmentResultListener(RESULT_APPLY_CHANGES_TO_DIALOG_KEY);

        return dialog;
    }

    private void showTimePicker() {
        // An exception type named Absent, or one with id 4, needs no time, so the result is posted
        // at once with null hour and minute. Any other type opens a time picker whose neutral
        // button saves without a time.
        if (selectedExceptionType.getName().equals("Absent") || selectedExceptionType.getExceptionTypeID() == 4) {
            FragmentManager fragmentManager = getParentFragmentManager();
            // The result is the arguments bundle itself, so each post overwrites the same keys in
            // it.
            Bundle result = requireArguments();
            result.putSerializable("RESULT_KEY_HOUR_OF_DAY", null);
            result.putSerializable("RESULT_KEY_MINUTE", null);
            result.putSerializable("RESULT_KEY_APPLY_TO_REGULAR_GRADE", applyToRegularGrade);
            result.putSerializable("RESULT_KEY_APPLY_TO_ALL_CLASSES", applyToAllClasses);
            result.putSerializable("RESULT_KEY_APPLY_TO_ASP", applyToAsp);
            result.putSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE", selectedExceptionType);
            fragmentManager.setFragmentResult("RESULT_APPLY_CHANGES_TO_DIALOG_KEY", result);
            cancelDialog();
        } else {
            // The picker's title is the exception type name followed by the localized prompt.
            // onTimeSelectLister and onSaveWithoutTimeListener each post the result and close this
            // sheet.
            AlertBoxUtility.showTimePickerDialogWithNeutralButton(getActivity(), selectedExceptionType.getName() + ": " + getString(R.string.lbl_select_exception_time), onTimeSelectLister, onSaveWithoutTimeListener);
        }
    }

    TimePickerDialog.OnTimeSetListener onTimeSelectLister = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            FragmentManager fragmentManager = getParentFragmentManager();
            Bundle result = requireArguments();
            // Hour and minute go in as boxed integers in the picker's 24-hour values, for example
            // 14 and 30 for 2:30 PM.
            result.putSerializable("RESULT_KEY_HOUR_OF_DAY", hourOfDay);
            result.putSerializable("RESULT_KEY_MINUTE", minute);
            result.putSerializable("RESULT_KEY_APPLY_TO_REGULAR_GRADE", applyToRegularGrade);
            result.putSerializable("RESULT_KEY_APPLY_TO_ALL_CLASSES", applyToAllClasses);
            result.putSerializable("RESULT_KEY_APPLY_TO_ASP", applyToAsp);
            result.putSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE", selectedExceptionType);
            fragmentManager.setFragmentResult("RESULT_APPLY_CHANGES_TO_DIALOG_KEY", result);
            cancelDialog();
        }
    };

    DialogInterface.OnClickListener onSaveWithoutTimeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FragmentManager fragmentManager = getParentFragmentManager();
            Bundle result = requireArguments();
            // Posts the same null hour and minute as the no-time branch of showTimePicker, so both
            // paths produce bundles of the same shape.
            result.putSerializable("RESULT_KEY_HOUR_OF_DAY", null);
            result.putSerializable("RESULT_KEY_MINUTE", null);
            result.putSerializable("RESULT_KEY_APPLY_TO_REGULAR_GRADE", applyToRegularGrade);
            result.putSerializable("RESULT_KEY_APPLY_TO_ALL_CLASSES", applyToAllClasses);
            result.putSerializable("RESULT_KEY_APPLY_TO_ASP", applyToAsp);
            result.putSerializable("RESULT_KEY_SELECTED_EXCEPTION_TYPE", selectedExceptionType);
            fragmentManager.setFragmentResult("RESULT_APPLY_CHANGES_TO_DIALOG_KEY", result);
            cancelDialog();
        }
    };

    private void cancelDialog() {
        // Throws if the dialog was never created. It cancels rather than dismisses, so cancel
        // listeners run.
        Objects.requireNonNull(getDialog()).cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootLayout comes from onCreateDialog, which runs before onStart, and this height matches
        // the peek height.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        rootLayout.requestLayout();
    }

    private void setFragmentResultListener(String requestKey) {
        // Listens on the child manager for the lifetime of this fragment. It forwards the same key
        // and bundle to the parent manager, then cancels this sheet.
        getChildFragmentManager().setFragmentResultListener(requestKey, this, (resultKey, bundle) -> {
            getParentFragmentManager().setFragmentResult(resultKey, bundle);
            cancelDialog();
        });
    }

    @Override
    public int getTheme() {
        // Supplies the app's bottom-sheet style, which is read when the dialog is built.
        return R.style.AppBottomSheetDialogTheme;
    }
}
