/*
 * Shows a bottom sheet that loads a student's pickup team from the server and lets the user choose
 * one adult before confirming a pickup. onCreateDialog inflates the layout, reads the arguments,
 * wires the buttons and requests the team; the success callback passes the parent list to
 * initRecyclerViews, which splits it into a primary and a second parent, each with its adults. A
 * tap in the primary parent's lists stores adultName and adultId and activates the confirm button,
 * which opens ConfirmPickupDialogFragment with the arguments plus ADULT_ID_KEY. Results posted
 * under CONFIRM_PICKUP_KEY on the child fragment manager go to the registered
 * OnConfirmPickupListener, or else to the parent fragment manager, and then the sheet is
 * cancelled.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.dialogs.ConfirmPickupDialogFragment;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.exceptions.Parent;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.adapters.SelectAdultAdapter;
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
import java.util.List;
import java.util.Objects;

/**
 * Implementing DuplicateLoginHandler lets the ServerCallbackListener built with this fragment
 * route duplicate-login errors on to the hosting activity.
 */
public class SelectAdultsBottomSheetDialogFragment extends BottomSheetDialogFragment implements ServerCallbackListener.DuplicateLoginHandler {
  /**
   * Keys of the arguments Bundle; of these, this class reads the student id, student name and
   * licence flag and writes ADULT_ID_KEY, and the same Bundle is handed to both child dialogs.
   */
  public static final String STUDENT_ID_KEY = "student_id_key";
  public static final String STUDENT_NAME_KEY = "student_name_key";
  public static final String LOCATION_KEY = "location_key";
  public static final String ADULT_ID_KEY = "adult_id_key";
  public static final String PICKUP_ID_KEY = "pickup_id_key";
  public static final String SHOW_DRIVERS_LICENSE_KEY = "show_drivers_license_key";
  public static final String DRIVER_NAME_KEY = "driver_name_key";
  public static final String CONFIRM_PICKUP_KEY = "confirm_pickup_key";
  public static final String MESSAGE_TYPE_KEY = "message_type_key";
  public static final int MESSAGE_TYPE_INFO = 0;
  public static final int MESSAGE_TYPE_ERROR = 1;
  public static final String PICKUP_CONFIRMATION_TYPE_KEY = "pickup_confirmation_type_key";
  public static final int CONFIRM_MANUAL_PICKUP = 100;
  public static final int CONFIRM_SEND_FOR_PICKUP = 200;
  //Views
  private ImageView btnCloseDialog, btnBack, ivConfirm;
  private RelativeLayout rootLayout;
  private LinearLayout mainLinearLayout, custodyLayout;
  private TextView tvStudentName;
  private RecyclerView rvPrimaryParent1Names, rvPrimaryParent2Names, rvAdultsListForPrimary1, rvAdultsListForPrimary2;
  private ExceptionLinearLayout btnConfirmPickup;
  private FrameLayout btnAddDriverName;
  /**
   * Last adult chosen in the primary parent's lists; adultId stays 0 until a tap, but the confirm
   * button only opens its dialog once a tap has made it active.
   */
  private String adultName;
  private int adultId;
  private OnConfirmPickupListener onConfirmPickupListener = null;
  /**
   * Passed to every adapter built in initAdultsRecyclerViews.
   */
  private boolean showDriversLicenseIcon = false;
  /**
   * Guards onStart so the loading indicator is shown only on the first start.
   */
  private boolean loadingShown = false;

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

    final View view = View.inflate(getContext(), R.layout.pickup_exceptions_select_adult_bottom_sheet_layout, null);
    dialog.setContentView(view);
    //Init views
    rootLayout = view.findViewById(R.id.rootLayout);
    mainLinearLayout = view.findViewById(R.id.mainLinearLayout);
    custodyLayout = view.findViewById(R.id.custodyLayout);
    tvStudentName = view.findViewById(R.id.tvStudentName);
    ivConfirm = view.findViewById(R.id.ivConfirm);
    rvPrimaryParent1Names = view.findViewById(R.id.rvPrimaryParentNames);
    rvPrimaryParent2Names = view.findViewById(R.id.rvPrimaryParent2Names);
    rvAdultsListForPrimary1 = view.findViewById(R.id.adultsListForPrimary1);
    rvAdultsListForPrimary2 = view.findViewById(R.id.adultsListForPrimary2);
    btnConfirmPickup = view.findViewById(R.id.btnConfirmPickup);
    btnAddDriverName = view.findViewById(R.id.btnAddDriverName);
    btnBack = view.findViewById(R.id.btnBack);
    btnCloseDialog = view.findViewById(R.id.btnCloseDialog);
    // getBoolean already yields false for a missing key, so the flag becomes true only when the
    // key is present and set to true.
    if (requireArguments().containsKey(SHOW_DRIVERS_LICENSE_KEY) && requireArguments().getBoolean(SHOW_DRIVERS_LICENSE_KEY))
      showDriversLicenseIcon = true;

    btnAddDriverName.setOnClickListener(v -> {
      EnterPickupDriverNameBottomSheetDialogFragment enterPickupDriverNameDialog = new EnterPickupDriverNameBottomSheetDialogFragment();
      // getArguments() hands over this fragment's own Bundle, so the driver-name dialog also sees
      // any ADULT_ID_KEY written by an earlier confirm tap.
      enterPickupDriverNameDialog.setArguments(getArguments());
      enterPickupDriverNameDialog.show(getChildFragmentManager(), null);
      // Registering again under the same key replaces the earlier listener with an identical one.
      setFragmentResultListener();
    });
    //Expand the bottom sheet
    FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
    // requireNonNull throws if the dialog has no design_bottom_sheet view.
    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((Objects.requireNonNull(bottomSheet)));
    // Peek height is the screen height minus 70dp; for example a 2000px screen at density 3 gives
    // 2000 - 210 = 1790px, the same height onStart gives rootLayout, so the sheet opens fully.
    behavior.setPeekHeight(DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70));
    //Get data from args
    final TelviVioApplication app = (TelviVioApplication) requireActivity().getApplication();
    int studentId = requireArguments().getInt(STUDENT_ID_KEY);
    String studentName = requireArguments().getString(STUDENT_NAME_KEY);
    //Set student name
    tvStudentName.setText(studentName);
    //confirm pickup btn
    btnConfirmPickup.setOnClickListener(v -> {
      if (btnConfirmPickup.isActive()) {
        // putInt writes into this fragment's arguments, so the chosen adult stays in them after
        // the confirm dialog closes.
        final Bundle args = requireArguments();
        args.putInt(ADULT_ID_KEY, adultId);
        ConfirmPickupDialogFragment confirmPickupDialog = ConfirmPickupDialogFragment.newInstance(args);
        confirmPickupDialog.show(getChildFragmentManager(), null);
        setFragmentResultListener();
      } else {
        // Reached while the button is inactive, that is, before any adult has been chosen.
        showNotification(getString(R.string.error_msg_select_adult));
      }
    });
    //Back btn
    btnBack.setOnClickListener(v -> cancelDialog());
    //CLose btn
    btnCloseDialog.setOnClickListener(v -> {
      // Unlike the back button, closing first posts an empty result under close_dialogs_key to the
      // parent fragment manager.
      getParentFragmentManager().setFragmentResult("close_dialogs_key", new Bundle());
      cancelDialog();
    });
    //Call server to get data
    StudentServiceHandler.getInstance(app).getStudentPickupTeam(app.getUserSession(), studentId, new ServerCallbackListener(this) {
      @Override
      public void onSuccess(JsonObject result) {
        // The answer may come after the sheet is gone (a rotation meanwhile); its activity has
        // hidden the loading indicator then.
        if (!isAdded()) return;
        // The reply must hold a Parents array; without it result.get returns null and
        // getAsJsonArray throws.
        List<Parent> parents = CommonFunction.getListFromJSONArray(result.get("Parents").getAsJsonArray(), Parent.class);
        initRecyclerViews(parents);
        hideLoading();
      }

      @Override
      public void onFailure(String errorMessage) {
        if (!isAdded()) return;
        hideLoading();
        showNotification(errorMessage);
      }
    });

    // Registered as soon as the dialog exists, so a result is handled even when neither button
    // that opens a child dialog was tapped in this instance.
    setFragmentResultListener();
    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Height is set here rather than in onCreateDialog, after the dialog's content view is
    // attached.
    rootLayout.getLayoutParams().height = DisplayMetrics.getScreenHeight(requireContext()) - DisplayMetrics.convertDpToPx(requireContext(), 70);
    rootLayout.requestLayout();
    // The team is asked for once, when the dialog is created, and both server callbacks hide this
    // indicator again, so it shows on the first start only.
    if (!loadingShown) {
      loadingShown = true;
      showLoading();
    }
  }

  /**
   * One parent hides the custody layout and fills only the first column; with two or more, only
   * the first two are shown and the one whose isCanPickup is true goes first, e.g. [A(false),
   * B(true)] puts B first and A second; if both are true, parents[0] goes first.
   */
  private void initRecyclerViews(List<Parent> parents) {
    mainLinearLayout.setVisibility(View.VISIBLE);
    if (parents.size() == 1) {
      initAdultsRecyclerViews(new ArrayList<>(Collections.singleton(parents.get(0))), null);
      custodyLayout.setVisibility(View.GONE);
    } else {
      //Check which parent is primary
      if (parents.get(0).isCanPickup()) {
        initAdultsRecyclerViews(new ArrayList<>(Collections.singleton(parents.get(0))), new ArrayList<>(Collections.singleton(parents.get(1))));
      } else {
        initAdultsRecyclerViews(new ArrayList<>(Collections.singleton(parents.get(1))), new ArrayList<>(Collections.singleton(parents.get(0))));
      }
    }
  }

  /**
   * Each list holds a single parent, so get(0).getAdults() gives that parent's adults for the
   * second list of its column.
   */
  private void initAdultsRecyclerViews(List<Parent> primary1Parents, List<Parent> primary2Parents) {
    //Retrieve items data for each recyclerView
    LinearLayoutManager layoutManager = new LinearLayoutManager(requireDialog().getContext(), RecyclerView.VERTICAL, false);
    SelectAdultAdapter<Parent> adapter = new SelectAdultAdapter<>(primary1Parents, requireContext(), true, showDriversLicenseIcon);
    rvPrimaryParent1Names.setLayoutManager(layoutManager);
    rvPrimaryParent1Names.setAdapter(adapter);

    LinearLayoutManager layoutManager2 = new LinearLayoutManager(requireDialog().getContext(), RecyclerView.VERTICAL, false);
    SelectAdultAdapter adultsAdapter1 = new SelectAdultAdapter<>(primary1Parents.get(0).getAdults(), requireContext(), true, showDriversLicenseIcon);
    rvAdultsListForPrimary1.setLayoutManager(layoutManager2);
    rvAdultsListForPrimary1.setAdapter(adultsAdapter1);

    // Null when there is one parent; the second column's adapters then stay unset.
    if (primary2Parents != null) {
      //Init second parent recyclerView
      LinearLayoutManager layoutManager3 = new LinearLayoutManager(requireDialog().getContext(), RecyclerView.VERTICAL, false);
      SelectAdultAdapter<Parent> adapter2 = new SelectAdultAdapter<>(primary2Parents, requireContext(), false, showDriversLicenseIcon);
      rvPrimaryParent2Names.setLayoutManager(layoutManager3);
      rvPrimaryParent2Names.setAdapter(adapter2);

      //Init adults recyclerView
      LinearLayoutManager layoutManager4 = new LinearLayoutManager(requireDialog().getContext(), RecyclerView.VERTICAL, false);
      SelectAdultAdapter adultsAdapter2 = new SelectAdultAdapter<>(primary2Parents.get(0).getAdults(), requireContext(), false, showDriversLicenseIcon);
      rvAdultsListForPrimary2.setLayoutManager(layoutManager4);
      rvAdultsListForPrimary2.setAdapter(adultsAdapter2);
    }

    // Taps in the parent-name list and its adults list clear each other's selection, so one choice
    // stays marked in the first column; the second column's adapters get no click listener here,
    // so only first-column taps set adultName and adultId.
    adapter.setItemClickListener((adultName, adultId) -> {
      this.adultName = adultName;
      this.adultId = adultId;
      setBtnConfirmPickupActive();
      adultsAdapter1.unselectItem();
    });

    adultsAdapter1.setItemClickListener((adultName, adultId) -> {
      this.adultName = adultName;
      this.adultId = adultId;
      setBtnConfirmPickupActive();
      adapter.unselectItem();
    });
  }

  private void showLoading() {
    ((BaseActivity) requireActivity()).showLoading(LoadingIndicator.IndicatorType.CENTER);
  }

  private void hideLoading() {
    ((BaseActivity) requireActivity()).hideLoading();
  }

  @Override
  public void OnDuplicateLoginError(String message) {
    ((BaseActivity) requireActivity()).OnDuplicateLoginError(message);
  }

  /**
   * A listener set through setOnConfirmPickupListener takes the result; otherwise it is passed to
   * the parent fragment manager under the same key, and in both cases the sheet is then cancelled.
   */
  private void setFragmentResultListener() {
    getChildFragmentManager().setFragmentResultListener(CONFIRM_PICKUP_KEY, this, (requestKey, result) -> {
      if (onConfirmPickupListener != null) {
        onConfirmPickupListener.onPickupConfirmed(result);
      } else {
        getParentFragmentManager().setFragmentResult(requestKey, result);
      }
      cancelDialog();
    });
  }

  private void setBtnConfirmPickupActive() {
    // The check sets the active icon only on the first selection; nothing shown here sets the
    // button inactive again.
    if (!btnConfirmPickup.isActive()) {
      btnConfirmPickup.setActive(true);
      ivConfirm.setImageResource(R.drawable.icon_confirm_pickup_active);
    }
  }

  private void showNotification(String notificationText) {
    // Anchored to the dialog window's decor view so the snackbar appears over the sheet rather
    // than the activity; getWindow() is assumed non-null.
    final Snackbar snackBar = Snackbar.make(Objects.requireNonNull(getDialog()).getWindow().getDecorView(), notificationText, Snackbar.LENGTH_LONG);
    final View snackBarView = snackBar.getView();
    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackBarView.getLayoutParams();
    params.setMargins(0, 0, 0, 0);
    snackBarView.setLayoutParams(params);
    // Every message, including server failure text, gets the error background.
    snackBarView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.snackbar_error_bg, null));

    snackBar.show();
  }

  private void cancelDialog() {
    // cancel rather than dismiss, so the dialog's cancel listeners run as well as its dismiss
    // listeners.
    Objects.requireNonNull(getDialog()).cancel();
  }

  /**
   * When left null, confirmed pickups are forwarded through the parent fragment manager instead.
   */
  public void setOnConfirmPickupListener(OnConfirmPickupListener onConfirmPickupListener) {
    this.onConfirmPickupListener = onConfirmPickupListener;
  }

  @Override
  public int getTheme() {
    return R.style.AppBottomSheetDialogTheme;
  }

  interface OnConfirmPickupListener {
    void onPickupConfirmed(Bundle bundle);
  }
}
