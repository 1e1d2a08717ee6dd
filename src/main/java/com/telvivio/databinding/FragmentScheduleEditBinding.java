/*
 * Holds typed references to the views of the schedule-edit layout so callers use fields instead of
 * doing their own lookups. Every instance comes from bind, called either directly on an already
 * inflated view or through inflate, which first inflates R.layout.fragment_schedule_edit. bind
 * looks up ten child IDs in a fixed order and builds the object only when all of them are found.
 * Otherwise it throws, naming the first ID that was missing.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.CalendarView;

public final class FragmentScheduleEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutCompat aspScheduleLayout;

  @NonNull
  public final AppCompatButton btnJointCustodyChanges;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView lblAllDays;

  @NonNull
  public final TextView lblChildName;

  @NonNull
  public final TextView lblCurrentDate;

  @NonNull
  public final TextView lblRecurringDays;

  @NonNull
  public final TextView lblSpecificDays;

  @NonNull
  public final AppCompatButton makeScheduleChanges;

  @NonNull
  public final ConstraintLayout wrapperScheduleTypeButtons;

  private FragmentScheduleEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat aspScheduleLayout,
      @NonNull AppCompatButton btnJointCustodyChanges, @NonNull CalendarView calendarView,
      @NonNull TextView lblAllDays, @NonNull TextView lblChildName,
      @NonNull TextView lblCurrentDate, @NonNull TextView lblRecurringDays,
      @NonNull TextView lblSpecificDays, @NonNull AppCompatButton makeScheduleChanges,
      @NonNull ConstraintLayout wrapperScheduleTypeButtons) {
    this.rootView = rootView;
    this.aspScheduleLayout = aspScheduleLayout;
    this.btnJointCustodyChanges = btnJointCustodyChanges;
    this.calendarView = calendarView;
    this.lblAllDays = lblAllDays;
    this.lblChildName = lblChildName;
    this.lblCurrentDate = lblCurrentDate;
    this.lblRecurringDays = lblRecurringDays;
    this.lblSpecificDays = lblSpecificDays;
    this.makeScheduleChanges = makeScheduleChanges;
    this.wrapperScheduleTypeButtons = wrapperScheduleTypeButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent and no attach, so the root gets default layout
    // parameters and stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This is always false. Inflating with attachToRoot true would return the parent instead of
    // the new root, and bind needs the root. The parent, if any, still shapes the root's layout
    // parameters, and attaching happens next. When attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.fragment_schedule_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleEditBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID that failed,
    // skipping the constructor and reaching the throw. Lookups run in this order, so if both the
    // calendar view and a label are missing, only calendar_view is reported.
    missingId: {
      id = R.id.asp_schedule_layout;
      // findChildViewById searches below rootView, not rootView itself. A view found with this ID
      // but of another class fails here with ClassCastException, not with the missing-view error.
      LinearLayoutCompat aspScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspScheduleLayout == null) {
        break missingId;
      }

      id = R.id.btn_joint_custody_changes;
      AppCompatButton btnJointCustodyChanges = ViewBindings.findChildViewById(rootView, id);
      if (btnJointCustodyChanges == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.lbl_all_days;
      TextView lblAllDays = ViewBindings.findChildViewById(rootView, id);
      if (lblAllDays == null) {
        break missingId;
      }

      id = R.id.lbl_child_name;
      TextView lblChildName = ViewBindings.findChildViewById(rootView, id);
      if (lblChildName == null) {
        break missingId;
      }

      id = R.id.lbl_current_date;
      TextView lblCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (lblCurrentDate == null) {
        break missingId;
      }

      id = R.id.lbl_recurring_days;
      TextView lblRecurringDays = ViewBindings.findChildViewById(rootView, id);
      if (lblRecurringDays == null) {
        break missingId;
      }

      id = R.id.lbl_specific_days;
      TextView lblSpecificDays = ViewBindings.findChildViewById(rootView, id);
      if (lblSpecificDays == null) {
        break missingId;
      }

      id = R.id.make_schedule_changes;
      AppCompatButton makeScheduleChanges = ViewBindings.findChildViewById(rootView, id);
      if (makeScheduleChanges == null) {
        break missingId;
      }

      id = R.id.wrapper_schedule_type_buttons;
      ConstraintLayout wrapperScheduleTypeButtons = ViewBindings.findChildViewById(rootView, id);
      if (wrapperScheduleTypeButtons == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentScheduleEditBinding((LinearLayout) rootView, aspScheduleLayout,
          btnJointCustodyChanges, calendarView, lblAllDays, lblChildName, lblCurrentDate,
          lblRecurringDays, lblSpecificDays, makeScheduleChanges, wrapperScheduleTypeButtons);
    }
    // getResourceName gives the package:type/entry form, so a missing calendar view reads as
    // ...:id/calendar_view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
