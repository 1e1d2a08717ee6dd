/*
 * Shows a bottom sheet where a location is chosen for each student passed to newInstance, and then
 * opens a follow-up dialog picked by exceptionType. onCreateDialog builds the view, the adapter
 * and every click handler. The adapter's item callback turns the action button on only when one
 * location is selected for each student. Results come back by two routes: the adult-selection
 * sheet calls onPickupConfirmed directly, while the other three dialogs post fragment results that
 * fragmentResultListener maps to listener methods. Both routes cancel this sheet before
 * forwarding.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvivio.R;
import com.telvivio.databinding.PickupLocationSelectBottomSheetLayoutBinding;
import com.telvivio.dialogs.SendToPickupDialogFragment;
import com.telvivio.dialogs.StudentLeavingByBusDialogFragment;
import com.telvivio.dialogs.StudentLeavingOnFootDialogFragment;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.adapters.PickupLocationByStudentsAdapter;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Implements the adult-selection sheet's listener so that the CONFIRM_PICKUP branch can register
 * this instance on that sheet.
 */
public class SelectLocationForManualPickupFragment extends BottomSheetDialogFragment
        implements SelectAdultsBottomSheetDialogFragment.OnConfirmPickupListener {


    /**
     * Request key watched on the activity's fragment manager; a result posted under it closes this
     * sheet and also asks the parent manager to close the student-selection sheet.
     */
    public static final String CLOSE_DIALOG_KEY = "close_SelectLocationForManualPickupFragment";


    /**
     * Callbacks for the host. Each one receives the Bundle from the follow-up dialog, passed on
     * unchanged.
     */
    public interface OnConfirmPickupListener {
        void onPickupConfirmed(Bundle bundle);
        void sendToPickUpConfirmed(Bundle bundle);
        void leavingOnFootConfirmed(Bundle bundle);
        void leavingByBusConfirmed(Bundle bundle);
    }

    PickupLocationSelectBottomSheetLayoutBinding binding;

    /**
     * Values for exceptionType. They choose the title, label, icon and follow-up dialog. Any other
     * value, including the default -1, shows the leave-on-foot texts, but no action-button case
     * matches it, so clicks do nothing.
     */
    public static final int SEND_FOR_PICKUP = 1;
    public static final int CONFIRM_PICKUP = 2;
    public static final int LEAVE_ON_FOOT = 3;
    public static final int LEAVE_BY_BUS = 4;

    /**
     * Set only by newInstance. Its size is the number of selections needed to turn the action
     * button on, and CONFIRM_PICKUP reads only its first element.
     */
    private List<Student> students;

    private School school;

    private PickupLocationByStudentsAdapter adapter;

    /**
     * While this is null, results still cancel the sheet but go nowhere else.
     */
    private OnConfirmPickupListener listener = null;

    int exceptionType = -1;

    private ConstraintLayout rootLayout;



    /**
     * The fields are assigned directly rather than through arguments, so they are lost when the
     * system recreates the fragment; onCreate dismisses in that case.
     */
    public static SelectLocationForManualPickupFragment newInstance(List<Student> students, int exceptionType, School school) {
        SelectLocationForManualPickupFragment frag = new SelectLocationForManualPickupFragment();
        frag.students = students;
        frag.exceptionType = exceptionType;
        frag.school = school;
        return frag;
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
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        binding = PickupLocationSelectBottomSheetLayoutBinding.inflate(requireActivity().getLayoutInflater());
        rootLayout = binding.rootLayout;
        dialog.setContentView(binding.getRoot());

        // Throws if the dialog's content has no design_bottom_sheet frame.
        FrameLayout bottomSheet = Objects.requireNonNull(dialog.findViewById(R.id.design_bottom_sheet));
        BottomSheetBehavior<FrameLayout> sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height is the screen height minus 70dp as converted by DisplayMetrics. For example,
        // with a 2000px screen and 210px for 70dp, the peek is 1790px, so the sheet opens almost
        // fully.
        sheetBehavior.setPeekHeight(DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70));


        // The default branch covers both LEAVE_ON_FOOT and any unrecognised value.
        switch (exceptionType) {
            case SEND_FOR_PICKUP:
                initUI(R.string.choose_pick_up_location_lbl, R.string.lbl_send_for_pickup, R.drawable.icon_send_for_pickup_inactive);
                break;
            case CONFIRM_PICKUP:
                initUI(R.string.title_select_students_pickup, R.string.lbl_confirm_pickup_adult, R.drawable.icon_confirm_pickup_inactive);
                break;
            case LEAVE_BY_BUS:
                initUI(R.string.choose_pick_up_location_lbl, R.string.lbl_leave_by_bus, R.drawable.icon_dismiss_by_bus_inactive);
                break;
            default:
                initUI(R.string.choose_pick_up_location_lbl, R.string.lbl_leave_on_foot, R.drawable.icon_leave_on_foot_inactive);
                break;
        }


        binding.btnAction.setOnClickListener(v -> {
            // Until every student has a location, the button is inactive and clicks are ignored.
            if (binding.btnAction.isActive()) {
                switch (exceptionType) {
                    case SEND_FOR_PICKUP:
                        SendToPickupDialogFragment sendToPickupDialogFragment = SendToPickupDialogFragment.newInstance(students, adapter.getSelectedLocations());
                        sendToPickupDialogFragment.show(getChildFragmentManager(), null);
                        // The listener is registered on the child manager under the same key the
                        // dialog must post with; the result then lands in fragmentResultListener.
                        setFragmentResultListener("send_to_pickup_key");
                        break;
                    case CONFIRM_PICKUP:
                        // Only the first student and the first selected location are sent to the
                        // adult-selection sheet.
                        Student student = students.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("location_key", (Serializable) adapter.getSelectedLocations().get(0));
                        bundle.putInt("student_id_key", student.getStudentId());
                        bundle.putString("student_name_key", student.getFullName());
                        bundle.putInt("pickup_confirmation_type_key", SelectAdultsBottomSheetDialogFragment.CONFIRM_MANUAL_PICKUP);
                        // The flag is true only when the school's value is exactly 1.
                        bundle.putBoolean("show_drivers_license_key", school.getShowDriversLicense() == 1);
                        SelectAdultsBottomSheetDialogFragment selectAdultsBottomSheetDialogFragment = new SelectAdultsBottomSheetDialogFragment();
                        selectAdultsBottomSheetDialogFragment.setArguments(bundle);
                        // This sheet reports back through onPickupConfirmed, not through a
                        // fragment result.
                        selectAdultsBottomSheetDialogFragment.setOnConfirmPickupListener(this);
                        selectAdultsBottomSheetDialogFragment.show(getChildFragmentManager(), null);
                        break;
                    case LEAVE_ON_FOOT:
                        StudentLeavingOnFootDialogFragment studentLeavingOnFootDialogFragment = StudentLeavingOnFootDialogFragment.newInstance(students, adapter.getSelectedLocations());
                        studentLeavingOnFootDialogFragment.show(getChildFragmentManager(), null);
                        setFragmentResultListener("student_leaving_on_foot_key");
                        break;
                    case LEAVE_BY_BUS:
                        StudentLeavingByBusDialogFragment studentLeavingByBusDialogFragment = StudentLeavingByBusDialogFragment.newInstance(students, adapter.getSelectedLocations());
                        studentLeavingByBusDialogFragment.show(getChildFragmentManager(), null);
                        setFragmentResultListener("student_leaving_by_bus_key");
                        break;
                }

            }
        });

        // Back cancels only this sheet, whereas the close button also closes the student-selection
        // sheet.
        binding.btnBack.setOnClickListener(v -> {
            cancelDialog();
        });

        binding.btnCloseDialog.setOnClickListener((v) -> {
            cancelAllDialogs();
        });

        adapter = new PickupLocationByStudentsAdapter(getContext());
        binding.rvStudents.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.rvStudents.setAdapter(adapter);
        // The callback receives the selected list. With 3 students and 2 picks it passes false;
        // with 3 picks it passes true.
        adapter.setOnItemClickListener(list -> setExceptionImage(list.size() == students.size()));

        // Tied to this fragment's lifecycle, so the listener is removed when the sheet is
        // destroyed.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(CLOSE_DIALOG_KEY, this,
                (request, result) -> {
                    cancelAllDialogs();
                });

        // Students are loaded last, after the item-click callback that reads their count is in
        // place.
        adapter.setStudents(students, school);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sets the root height to the same value as the peek height, so the content fills the
        // expanded sheet.
        rootLayout.getLayoutParams().height = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
        rootLayout.requestLayout();
    }

    private void initUI(int titleId, int messageId, int imageId) {
        binding.tvDialogTitle.setText(titleId);
        binding.tvExceptionType.setText(messageId);
        binding.ivExceptionType.setImageResource(imageId);
    }

    /**
     * Work is skipped only when the button is already active and the selection is still complete.
     * Any incomplete selection turns the button off and restores the inactive icon.
     */
    private void setExceptionImage(boolean checked) {
        if (!binding.btnAction.isActive() || !checked) {
            binding.btnAction.setActive(checked);
            switch (exceptionType) {
                case SEND_FOR_PICKUP:
                    if (checked) binding.ivExceptionType.setImageResource(R.drawable.icon_send_for_pickup_active);
                    else binding.ivExceptionType.setImageResource(R.drawable.icon_send_for_pickup_inactive);
                    break;
                case CONFIRM_PICKUP:
                    if (checked) binding.ivExceptionType.setImageResource(R.drawable.icon_confirm_pickup_active);
                    else binding.ivExceptionType.setImageResource(R.drawable.icon_confirm_pickup_inactive);
                    break;
                case LEAVE_ON_FOOT:
                    if (checked) binding.ivExceptionType.setImageResource(R.drawable.icon_leave_on_foot_active);
                    else binding.ivExceptionType.setImageResource(R.drawable.icon_leave_on_foot_inactive);
                    break;
                // An unrecognised exceptionType matches no case, so only the button state changes.
                case LEAVE_BY_BUS:
                    if (checked) binding.ivExceptionType.setImageResource(R.drawable.icon_dismiss_by_bus_active);
                    else binding.ivExceptionType.setImageResource(R.drawable.icon_dismiss_by_bus_inactive);
                    break;
            }
        }
    }

    private void cancelDialog() {
        // Uses cancel rather than dismiss, so the dialog's cancel handling runs. Throws if no
        // dialog exists.
        Objects.requireNonNull(getDialog()).cancel();
    }

    private void cancelAllDialogs() {
        cancelDialog();
        // Posts on the parent manager under the student-selection sheet's close key.
        getParentFragmentManager().setFragmentResult("close_SelectStudentsBottomSheetDialogFragment", new Bundle());
    }

    @Override
    public void onPickupConfirmed(Bundle bundle) {
        // Closes this sheet before handing the bundle to the host.
        cancelDialog();
        if (listener != null) listener.onPickupConfirmed(bundle);
    }


    public void setConfirmPickupListener(OnConfirmPickupListener listener) {
        this.listener = listener;
    }


    private void setFragmentResultListener(String key) {
        // Registering again under the same key replaces the earlier listener, so repeated clicks
        // do not stack callbacks.
        getChildFragmentManager().setFragmentResultListener(key, SelectLocationForManualPickupFragment.this, fragmentResultListener);
    }


    /**
     * Cancels the sheet even when no listener is set. Keys outside the three listed only close the
     * sheet.
     */
    private final FragmentResultListener fragmentResultListener = (requestKey, result) -> {
        cancelDialog();
        if (listener != null) {
            switch (requestKey) {
                case "send_to_pickup_key":
                    listener.sendToPickUpConfirmed(result);
                    break;
                case "student_leaving_on_foot_key":
                    listener.leavingOnFootConfirmed(result);
                    break;
                case "student_leaving_by_bus_key":
                    listener.leavingByBusConfirmed(result);
                    break;
            }
        }
    };
}
