/*
 * Shows a bottom sheet offering four exception actions for a list of students at one school. Each
 * action opens a student-picker sheet on the activity's fragment manager, passing a matching
 * action code and the same students and school. The picker reports back through fragment results
 * on that same manager. Four message keys each carry a text under a bundle entry of their own name
 * plus a background drawable under MESSAGE_COLOR_BACKGROUND, and these are shown here as a
 * snackbar. CLOSE_DIALOG_KEY cancels this sheet. onCreateDialog must run before onStart, which
 * resizes the root layout that onCreateDialog looks up.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.telvivio.R;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Objects;

public class AddExceptionBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Bundle key for a drawable resource id. showNotification passes it to
     * ResourcesCompat.getDrawable, so senders must put a drawable id here, not a color value.
     */
    public static final String MESSAGE_COLOR_BACKGROUND = "message_color_background";
    /**
     * Request key on the activity's fragment manager. Any result posted under it cancels this
     * sheet, whatever the bundle holds.
     */
    public static final String CLOSE_DIALOG_KEY = "close_dialogs_key";
    private ImageView btnCloseDialog;
    private CoordinatorLayout rootLayout;
    private List<Student> students;
    private School school;

    /**
     * Students and school are held in fields, not in the arguments bundle, and each picker opened
     * from this sheet receives these same references.
     */
    public static AddExceptionBottomSheetDialogFragment newInstance(List<Student> students, School school) {
        AddExceptionBottomSheetDialogFragment instance = new AddExceptionBottomSheetDialogFragment();
        instance.students = students;
        instance.school = school;
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View viewDialog = View.inflate(getContext(), R.layout.add_exception_bottom_sheet_layout, null);
        dialog.setContentView(viewDialog);
        rootLayout = viewDialog.findViewById(R.id.rootLayout);
        btnCloseDialog = viewDialog.findViewById(R.id.btnCloseDialog);

        LinearLayout btnSendForPickup = viewDialog.findViewById(R.id.buttonSendForPickup);
        LinearLayout btnConfirmPickup = viewDialog.findViewById(R.id.buttonConfirmPickup);
        LinearLayout btnLeaveOnFoot = viewDialog.findViewById(R.id.buttonLeaveOnFoot);
        LinearLayout btnLeaveByBus = viewDialog.findViewById(R.id.buttonLeaveByBus);

        btnSendForPickup.setOnClickListener(view -> startSelectStudentFragment(SelectStudentsBottomSheetDialogFragment.SEND_FOR_PICKUP));
        btnConfirmPickup.setOnClickListener(view -> startSelectStudentFragment(SelectStudentsBottomSheetDialogFragment.CONFIRM_PICKUP));
        btnLeaveOnFoot.setOnClickListener(view -> startSelectStudentFragment(SelectStudentsBottomSheetDialogFragment.LEAVE_ON_FOOT));
        btnLeaveByBus.setOnClickListener(view -> startSelectStudentFragment(SelectStudentsBottomSheetDialogFragment.LEAVE_BY_BUS));
        btnCloseDialog.setOnClickListener(view -> cancelDialog());


        // The material bottom-sheet container is found by its library id, and requireNonNull fails
        // fast if the layout lacks it. The peek height is the screen height less 70dp: a 2000px
        // screen at density 3 gives 2000 - 210 = 1790px, so the sheet opens almost at full height.
        FrameLayout bottomSheet = Objects.requireNonNull(dialog.findViewById(R.id.design_bottom_sheet));
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70));

        // Each listener is tied to this fragment's lifecycle, so it delivers only while the
        // fragment is started and is dropped when it is destroyed. Each key reads its message from
        // the bundle entry of the same name.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("send_to_pickup_key", this, (requestKey, result) -> {
            showNotification(viewDialog, result.getString("send_to_pickup_key"), result.getInt(MESSAGE_COLOR_BACKGROUND));
        });

        requireActivity().getSupportFragmentManager().setFragmentResultListener("student_leaving_on_foot_key", this, (requestKey, result) -> {
            showNotification(viewDialog, result.getString("student_leaving_on_foot_key"), result.getInt(MESSAGE_COLOR_BACKGROUND));
        });

        requireActivity().getSupportFragmentManager().setFragmentResultListener("confirm_pickup_key", this, (requestKey, result) -> {
            showNotification(viewDialog, result.getString("confirm_pickup_key"), result.getInt(MESSAGE_COLOR_BACKGROUND));
        });

        requireActivity().getSupportFragmentManager().setFragmentResultListener("student_leaving_by_bus_key", this, (requestKey, result) -> {
            showNotification(viewDialog, result.getString("student_leaving_by_bus_key"), result.getInt(MESSAGE_COLOR_BACKGROUND));
        });

        requireActivity().getSupportFragmentManager().setFragmentResultListener(CLOSE_DIALOG_KEY, this, (requestKey, result) -> {
            cancelDialog();
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gives the content the same height as the peek height, so the sheet fills what it shows.
        // rootLayout is set in onCreateDialog, which runs first.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        rootLayout.requestLayout();
    }

    private void startSelectStudentFragment(int pickerActionType) {
        SelectStudentsBottomSheetDialogFragment selectStudentsBottomSheetDialogFragment =
                SelectStudentsBottomSheetDialogFragment.
                        newInstance(pickerActionType, students, school);
        // Shown with no tag on the activity's manager, the same manager whose result listeners are
        // set in onCreateDialog.
        selectStudentsBottomSheetDialogFragment.
                show(requireActivity().getSupportFragmentManager(), null);
    }

    private void showNotification(View viewDialog, String message, int messageColorBackground) {
        Snackbar snackbar = Snackbar.make(viewDialog, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        // Zero margins make the snackbar span the sheet from edge to edge. The cast requires the
        // snackbar view to carry margin layout params.
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) snackBarView.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        snackBarView.setLayoutParams(params1);
        snackBarView.setBackground(ResourcesCompat.getDrawable(getResources(), messageColorBackground, null));
        snackbar.show();
    }

    private void cancelDialog() {
        // Cancels rather than dismisses, so any cancel listener on the dialog runs. Throws if the
        // dialog has not been created.
        Objects.requireNonNull(getDialog()).cancel();
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }
}
