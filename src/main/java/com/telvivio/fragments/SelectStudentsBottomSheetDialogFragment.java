/*
 * Lets the user pick students from a list for one of four dismissal actions and then hands them to
 * the dialog that completes that action. The action code in the arguments decides which title,
 * icon and adapter onCreateDialog sets up. Adapter callbacks fill selectedStudents, build the
 * comma-separated name label and switch the action button on or off. An active button press
 * registers a result listener for the action's key, then fetches the students' data from
 * AspServiceHandler for today. The response opens either a location picker or the action's own
 * dialog. Each confirmation removes the selected students from the shared list, cancels this sheet
 * and forwards the result under the same key to the parent fragment manager.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.dialogs.SendToPickupDialogFragment;
import com.telvivio.dialogs.StudentLeavingByBusDialogFragment;
import com.telvivio.dialogs.StudentLeavingOnFootDialogFragment;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AspServiceHandler;
import com.telvivio.utilities.ui.adapters.BaseSelectStudentsAdapter;
import com.telvivio.utilities.ui.adapters.SelectSeveralStudentsAdapter;
import com.telvivio.utilities.ui.adapters.SelectStudentForConfirmPickupAdapter;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The two OnConfirmPickupListener interfaces let the location and adult pickers report back
 * directly, while DuplicateLoginHandler lets this fragment be passed to ServerCallbackListener.
 */
public class SelectStudentsBottomSheetDialogFragment extends BottomSheetDialogFragment implements SelectLocationForManualPickupFragment.OnConfirmPickupListener, SelectAdultsBottomSheetDialogFragment.OnConfirmPickupListener, ServerCallbackListener.DuplicateLoginHandler {
    /**
     * Request key that closes this sheet, and asks the parent to close its dialogs, when a result
     * arrives under it on either the activity's or the child fragment manager.
     */
    public static final String CLOSE_DIALOG_KEY = "close_SelectStudentsBottomSheetDialogFragment";
    private static final String EXCEPTION_TYPE_KEY = "ExceptionType";
    /**
     * Action codes passed to newInstance and kept in the arguments; each one selects a title,
     * icon, adapter, result key and follow-up dialog.
     */
    public static final int SEND_FOR_PICKUP = 1;
    public static final int CONFIRM_PICKUP = 2;
    public static final int LEAVE_ON_FOOT = 3;
    public static final int LEAVE_BY_BUS = 4;

    private ConstraintLayout rootLayout;
    private TextView tvExceptionTitle;
    private TextView tvStudentsNames;
    private TextView tvExceptionType;
    private ImageView imageViewExceptionType;
    private SearchView searchViewStudents;
    private RecyclerView recyclerViewStudents;
    private ExceptionLinearLayout btnAction;
    private ImageView btnBack;
    private ImageView btnCloseDialog;

    /**
     * Shared with the adapter and not stored in the arguments; confirmed students are removed from
     * this list so they drop out of later selections.
     */
    private List<Student> students;
    private School school;
    private int exceptionType;
    /**
     * Mirrors the adapter's selection so confirmed students can be removed from students; in
     * confirm-pickup mode it holds at most one student.
     */
    private LinkedList<Student> selectedStudents = new LinkedList<>();
    private BaseSelectStudentsAdapter studentsAdapter;
    private TelviVioApplication telviVioApplication;

    /**
     * Only the action code goes into the Bundle; students and school are set directly on fields,
     * which is why a recreated instance lacks them.
     */
    public static SelectStudentsBottomSheetDialogFragment newInstance(int exceptionType, List<Student> students, School school) {
        SelectStudentsBottomSheetDialogFragment pickerDialog = new SelectStudentsBottomSheetDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(EXCEPTION_TYPE_KEY, exceptionType);
        pickerDialog.setArguments(arguments);

        pickerDialog.students = students;
        pickerDialog.school = school;

        return pickerDialog;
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
        // Kept for the service handler and the user session used by getStudentLocations.
        telviVioApplication = (TelviVioApplication)requireActivity().getApplication();
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View dialogLayout = View.inflate(getContext(), R.layout.pickup_exeptions_select_student_bottom_sheet_layout, null);
        dialog.setContentView(dialogLayout);

        rootLayout = dialogLayout.findViewById(R.id.rootLayout);
        tvExceptionTitle = dialogLayout.findViewById(R.id.tvExceptionTitle);
        tvStudentsNames = dialogLayout.findViewById(R.id.tvStudentsNames);
        tvExceptionType = dialogLayout.findViewById(R.id.tvExceptionType);
        imageViewExceptionType = dialogLayout.findViewById(R.id.ivExceptionType);
        searchViewStudents = dialogLayout.findViewById(R.id.svStudents);
        recyclerViewStudents = dialogLayout.findViewById(R.id.rvStudents);
        btnAction = dialogLayout.findViewById(R.id.btnAction);
        btnBack = dialogLayout.findViewById(R.id.btnBack);
        btnCloseDialog = dialogLayout.findViewById(R.id.btnCloseDialog);

        // Peek height is the screen height minus 70dp, so the sheet opens almost full screen; if
        // 70dp comes to 210px on a 2000px-high screen, the peek is 1790px.
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(Objects.requireNonNull(dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)));
        int peekHeight = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        bottomSheetBehavior.setPeekHeight(peekHeight);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewStudents.setLayoutManager(layoutManager);

        // Stored in a field because the action button handler and the server response handler both
        // branch on it later.
        exceptionType = requireArguments().getInt(EXCEPTION_TYPE_KEY);
        switch (exceptionType) {
            case SEND_FOR_PICKUP:
                initUi(R.string.title_send_to_pickup_point, R.string.lbl_send_for_pickup, R.drawable.icon_send_for_pickup_inactive);
                studentsAdapter = createSelectSeveralStudentsAdapter();
                break;
            case LEAVE_ON_FOOT:
            // Any code other than the four constants gets the leave-on-foot title, icon and
            // multi-select adapter.
            default:
                initUi(R.string.title_confirm_leaving_on_foot, R.string.lbl_leave_on_foot, R.drawable.icon_leave_on_foot_inactive);
                studentsAdapter = createSelectSeveralStudentsAdapter();
                break;
            case LEAVE_BY_BUS:
                initUi(R.string.title_confirm_leaving_by_bus, R.string.lbl_leave_by_bus, R.drawable.icon_dismiss_by_bus_inactive);
                studentsAdapter = createSelectSeveralStudentsAdapter();
                break;
            case CONFIRM_PICKUP:
                initUi(R.string.title_select_students_pickup, R.string.lbl_confirm_pickup_adult, R.drawable.icon_confirm_pickup_inactive);
                // Confirm pickup works on one student at a time, so it gets the single-select
                // adapter instead of the multi-select one.
                studentsAdapter = createAdapterForConfirmPickup();
                break;
        }
        recyclerViewStudents.setAdapter(studentsAdapter);

        // The list is filtered on every keystroke as well as on submit; returning false leaves the
        // SearchView's default handling in place.
        searchViewStudents.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                studentsAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                studentsAdapter.getFilter().filter(newText);
                return false;
            }
        });

        btnAction.setOnClickListener(v -> {
            // The button is inactive until a first student is selected, since setExceptionImage
            // sets the active state from the adapter callbacks.
            if (((ExceptionLinearLayout)v).isActive()) {
                List<Student> selectedStudentList = null;
                String resultKey = "";

                switch (exceptionType) {
                    case SEND_FOR_PICKUP:
                        selectedStudentList = ((SelectSeveralStudentsAdapter) studentsAdapter).getSelectedStudentsList();
                        resultKey = "send_to_pickup_key";
                        break;
                    case CONFIRM_PICKUP:
                        Student selectedStudent = ((SelectStudentForConfirmPickupAdapter)studentsAdapter).getSelectedStudent();
                        // The single selected student is wrapped in a one-element list, so all
                        // four actions go through the same studentsSelected path.
                        selectedStudentList = Collections.singletonList(selectedStudent);
                        resultKey = "confirm_pickup_key";
                        break;
                    case LEAVE_ON_FOOT:
                        selectedStudentList = ((SelectSeveralStudentsAdapter) studentsAdapter).getSelectedStudentsList();
                        resultKey = "student_leaving_on_foot_key";
                        break;
                    case LEAVE_BY_BUS:
                        selectedStudentList = ((SelectSeveralStudentsAdapter) studentsAdapter).getSelectedStudentsList();
                        resultKey = "student_leaving_by_bus_key";
                        break;
                }

                // Only null when the stored code matches none of the four cases, and then the
                // press does nothing.
                if (selectedStudentList == null) {
                    return;
                }

                studentsSelected(selectedStudentList, resultKey);
            }
        });

        btnBack.setOnClickListener(v -> cancelDialog());
        btnCloseDialog.setOnClickListener(v -> cancelAllDialogs());

        // Listening on both managers means a close request from the host screen or from a dialog
        // this sheet opened closes everything; with this as lifecycle owner both listeners are
        // removed when the fragment is destroyed.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(CLOSE_DIALOG_KEY, this, (requestKey, result) -> cancelAllDialogs());
        getChildFragmentManager().setFragmentResultListener(CLOSE_DIALOG_KEY, this, (requestKey, result) -> cancelAllDialogs());

        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    /**
     * The listener must be registered before the request, because the dialog that reports the
     * result is only shown from the response handler.
     */
    private void studentsSelected(List<Student> selectedStudentList, String resultKey) {
        setFragmentResultListener(resultKey);
        getStudentLocations(selectedStudentList);
    }

    private void getStudentLocations(List<Student> studentList) {
        showLoading();
        AspServiceHandler serviceHandler = AspServiceHandler.getInstance(telviVioApplication);

        // Today's date on the device clock, formatted as year-month-day with zero padding, is sent
        // with the request.
        String currentDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        List<String> studentIds = new ArrayList<>();
        // Ids are sent as strings, in the same order as the selection.
        for (Student student : studentList) {
            studentIds.add(String.valueOf(student.getStudentId()));
        }

        serviceHandler.getAspsByStudents(telviVioApplication.getUserSession(), studentIds, currentDate, getAspsForStudentsListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the same screen-minus-70dp height as the peek height, so the content fills the
        // sheet as it is opened.
        int rootLayoutHeight = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        rootLayout.getLayoutParams().height = rootLayoutHeight;
        rootLayout.requestLayout();
    }

    private void initUi(int titleResId, int actionButtonTextResId, int iconResId) {
        tvExceptionTitle.setText(titleResId);
        tvExceptionType.setText(actionButtonTextResId);
        imageViewExceptionType.setImageResource(iconResId);
    }

    /**
     * Re-activating an already active button is skipped; deactivation is always applied. The icon
     * is swapped between the active and inactive drawable of the current action.
     */
    private void setExceptionImage(boolean active) {
        if (!btnAction.isActive() || !active) {
            btnAction.setActive(active);

            // This local reads the same argument value that onCreateDialog stored in the field.
            int exceptionType = requireArguments().getInt(EXCEPTION_TYPE_KEY);
            switch (exceptionType) {
                case SEND_FOR_PICKUP:
                    if (active) {
                        imageViewExceptionType.setImageResource(R.drawable.icon_send_for_pickup_active);
                    } else {
                        imageViewExceptionType.setImageResource(R.drawable.icon_send_for_pickup_inactive);
                    }
                    break;
                case CONFIRM_PICKUP:
                    if (active) {
                        imageViewExceptionType.setImageResource(R.drawable.icon_confirm_pickup_active);
                    } else {
                        imageViewExceptionType.setImageResource(R.drawable.icon_confirm_pickup_inactive);
                    }
                    break;
                case LEAVE_ON_FOOT:
                    if (active) {
                        imageViewExceptionType.setImageResource(R.drawable.icon_leave_on_foot_active);
                    } else {
                        imageViewExceptionType.setImageResource(R.drawable.icon_leave_on_foot_inactive);
                    }
                    break;
                case LEAVE_BY_BUS:
                    if (active) {
                        imageViewExceptionType.setImageResource(R.drawable.icon_dismiss_by_bus_active);
                    } else {
                        imageViewExceptionType.setImageResource(R.drawable.icon_dismiss_by_bus_inactive);
                    }
                    break;
            }
        }
    }

    /**
     * Built with this fragment as the duplicate-login handler, so a duplicate-login error is
     * passed on through OnDuplicateLoginError.
     */
    private final ServerCallbackListener getAspsForStudentsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject jsonObject) {
            // This local students list holds the server's copies and hides the field of the same
            // name for the rest of onSuccess.
            List<Student> students = CommonFunction.getListFromJSONArray(jsonObject.get("Students").getAsJsonArray(), Student.class);

            // A location must be picked manually when a student has several locations, or a location and a class
            boolean needSelectLocation = false;
            for (Student student : students) {
                // Two locations, or one location plus a non-empty class id, need a manual choice;
                // exactly one location and no class does not, and null or empty locations never
                // do, whatever the class.
                if (student.getLocations() != null && !student.getLocations().isEmpty() && (student.getLocations().size() != 1 || (student.getClassId() != null && !student.getClassId().isEmpty()))) {
                    needSelectLocation = true;
                    break;
                }
            }

            if (needSelectLocation) {
                // The picker is shown on the activity's manager, not the child manager, so its
                // confirmation comes back through the OnConfirmPickupListener callbacks instead of
                // the child result listener.
                SelectLocationForManualPickupFragment selectDropOffPointFragment = SelectLocationForManualPickupFragment.newInstance(students, exceptionType, school);
                selectDropOffPointFragment.setConfirmPickupListener(SelectStudentsBottomSheetDialogFragment.this);
                selectDropOffPointFragment.show(requireActivity().getSupportFragmentManager(), null);
            } else {
                // Reached only when no student needs a choice: students with a class get a
                // location at the school built from the school; the others add their own
                // locations, which here number at most one each.
                List<Location> studentLocationList = new ArrayList<>();
                for (Student student : students) {
                    if (student.getClassId() != null && !student.getClassId().isEmpty()) {
                        Location location = Location.atSchool(student, school);

                        studentLocationList.add(location);
                    } else if (student.getLocations() != null) {
                        studentLocationList.addAll(student.getLocations());
                    }
                }

                switch (exceptionType) {
                    case SEND_FOR_PICKUP:
                        SendToPickupDialogFragment sendToPickupDialogFragment = SendToPickupDialogFragment.newInstance(students, studentLocationList);
                        sendToPickupDialogFragment.show(getChildFragmentManager(), null);
                        break;
                    case CONFIRM_PICKUP:
                        // Only the first student in the response is used; with no location
                        // collected it falls back to a school location.
                        Student student = students.get(0);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("location_key", studentLocationList.isEmpty() ? Location.atSchool(student, school) : studentLocationList.get(0));
                        bundle.putInt("student_id_key", student.getStudentId());
                        bundle.putString("student_name_key", student.getFullName());
                        bundle.putInt("pickup_confirmation_type_key", SelectAdultsBottomSheetDialogFragment.CONFIRM_MANUAL_PICKUP);
                        // The drivers-license option is on only when the school's setting equals
                        // 1.
                        bundle.putBoolean("show_drivers_license_key", school.getShowDriversLicense() == 1);

                        // Shown on the child manager with this fragment as listener, so it reports
                        // back through onPickupConfirmed.
                        SelectAdultsBottomSheetDialogFragment selectAdultsFragment = new SelectAdultsBottomSheetDialogFragment();
                        selectAdultsFragment.setArguments(bundle);
                        selectAdultsFragment.setOnConfirmPickupListener(SelectStudentsBottomSheetDialogFragment.this);
                        selectAdultsFragment.show(getChildFragmentManager(), null);
                        break;
                    case LEAVE_ON_FOOT:
                        // Both leaving dialogs are shown on the child manager, so their results
                        // reach the listener registered by studentsSelected.
                        StudentLeavingOnFootDialogFragment leavingOnFootDialogFragment = StudentLeavingOnFootDialogFragment.newInstance(students, studentLocationList);
                        leavingOnFootDialogFragment.show(getChildFragmentManager(), null);
                        break;
                    case LEAVE_BY_BUS:
                        StudentLeavingByBusDialogFragment leavingByBusDialogFragment = StudentLeavingByBusDialogFragment.newInstance(students, studentLocationList);
                        leavingByBusDialogFragment.show(getChildFragmentManager(), null);
                        break;
                }
            }

            // The loading indicator shown in getStudentLocations is hidden only after the next
            // dialog has been shown.
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            hideLoading();
            // The error text is shown in a snackbar on this dialog's window.
            showMessage(errorMessage);
        }
    };

    /**
     * The host activity must be a BaseActivity, which handles the duplicate login.
     */
    @Override
    public void OnDuplicateLoginError(String errorMessage) {
        ((BaseActivity)requireActivity()).OnDuplicateLoginError(errorMessage);
    }

    private void setFragmentResultListener(String resultKey) {
        // A second registration under the same key replaces the first, so only one listener per
        // action stays active.
        getChildFragmentManager().setFragmentResultListener(resultKey, this, (requestKey, result) -> {
            for (Student student : selectedStudents) {
                students.remove(student);
            }

            cancelDialog();
            // Forwards the child's request key and bundle unchanged, so the parent receives the
            // same key the child dialog used.
            getParentFragmentManager().setFragmentResult(requestKey, result);
        });
    }

    /**
     * Same steps as the child result listener, for pickers that call back through the listener
     * interfaces instead of a fragment result.
     */
    private void handleFragmentResult(String resultKey, Bundle result) {
        for (Student student : selectedStudents) {
            students.remove(student);
        }

        cancelDialog();
        getParentFragmentManager().setFragmentResult(resultKey, result);
    }

    private SelectStudentForConfirmPickupAdapter createAdapterForConfirmPickup() {
        // Each pick replaces the previous selection and the label, and turns the action button on.
        return new SelectStudentForConfirmPickupAdapter(students, requireContext(), student -> {
            selectedStudents.clear();
            selectedStudents.add(student);
            tvStudentsNames.setText(student.getFullName());
            setExceptionImage(true);
        });
    }

    private SelectSeveralStudentsAdapter createSelectSeveralStudentsAdapter() {
        return new SelectSeveralStudentsAdapter(students, requireContext(), new BaseSelectStudentsAdapter.OnSelectStudentClickListener() {
            @Override
            public void selectStudent(Student student) {
                // Names are appended comma-separated; the first name also activates the button,
                // and later ones leave it as it is.
                selectedStudents.add(student);
                String currentNames = tvStudentsNames.getText().toString();
                String studentName = student.getFullName();

                if (CommonFunction.isEmptyOrNullString(currentNames)) {
                    tvStudentsNames.setText(studentName);
                    setExceptionImage(true);
                } else {
                    tvStudentsNames.setText(String.format("%s, %s", currentNames, studentName));
                }
            }

            @Override
            public void unselectStudent(Student student, int selectedStudentsCount) {
                selectedStudents.remove(student);
                String currentNames = tvStudentsNames.getText().toString();
                String studentName;
                String newNames = "";

                if (selectedStudentsCount > 1) {
                    studentName = student.getFullName();
                    if (currentNames.indexOf(studentName) == 0) {
                        newNames = currentNames.replace(String.format("%s, ", studentName), "");
                    } else {
                        newNames = currentNames.replace(String.format(", %s", studentName), "");
                    }
                } else {
                    setExceptionImage(false);
                }

                tvStudentsNames.setText(newNames);
            }
        });
    }

    private void cancelDialog() {
        // Cancels the dialog this fragment shows, which closes the sheet.
        Objects.requireNonNull(getDialog()).cancel();
    }

    private void showLoading() {
        ((BaseActivity)requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
    }

    private void hideLoading() {
        ((BaseActivity)requireActivity()).hideLoading();
    }

    private void showMessage(String message) {
        // Attached to the dialog's decor view so the snackbar shows over the sheet, not behind it
        // on the activity.
        Snackbar snackbar = Snackbar.make(Objects.requireNonNull(getDialog()).getWindow().getDecorView(), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) snackbarView.getLayoutParams();
        // Margins are cleared and the error background is applied before the snackbar is shown.
        marginLayoutParams.setMargins(0, 0,0, 0);
        snackbarView.setLayoutParams(marginLayoutParams);
        snackbarView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.snackbar_error_bg, null));
        snackbar.show();
    }

    private void cancelAllDialogs() {
        // The parent is told, with an empty bundle under its own key, to close its dialogs before
        // this sheet cancels itself.
        getParentFragmentManager().setFragmentResult("close_dialogs_key", new Bundle());
        cancelDialog();
    }

    @Override
    public void onPickupConfirmed(Bundle result) {
        handleFragmentResult("confirm_pickup_key", result);
    }

    @Override
    public void sendToPickUpConfirmed(Bundle result) {
        handleFragmentResult("send_to_pickup_key", result);
    }

    @Override
    public void leavingByBusConfirmed(Bundle result) {
        handleFragmentResult("student_leaving_by_bus_key", result);
    }

    @Override
    public void leavingOnFootConfirmed(Bundle result) {
        handleFragmentResult("student_leaving_on_foot_key", result);
    }
}
