/*
 * Binds the fragment_student_schedule layout to typed references for an ImageView, a RecyclerView,
 * a TextView and a WeekdaySelector under a CoordinatorLayout root. Both inflate overloads end in
 * bind, which looks up the four ids in a fixed order and builds the binding only when every view
 * is found. The first absent view stops the lookup and raises a NullPointerException that names
 * it. The binding holds no other state, and getRoot returns the root the views were found under.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.WeekdaySelector;

public final class FragmentStudentScheduleBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final RecyclerView rvSchedules;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final WeekdaySelector weekDaySelector;

  private FragmentStudentScheduleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnCloseDialog, @NonNull RecyclerView rvSchedules,
      @NonNull TextView tvStudentName, @NonNull WeekdaySelector weekDaySelector) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.rvSchedules = rvSchedules;
    this.tvStudentName = tvStudentName;
    this.weekDaySelector = weekDaySelector;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStudentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no layout params from a parent and is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's own root rather than
    // parent, which bind needs for its cast. The parent only shapes the root's layout params. With
    // attachToParent true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_student_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStudentScheduleBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btnCloseDialog;
      ImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.rvSchedules;
      RecyclerView rvSchedules = ViewBindings.findChildViewById(rootView, id);
      if (rvSchedules == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.weekDaySelector;
      WeekdaySelector weekDaySelector = ViewBindings.findChildViewById(rootView, id);
      if (weekDaySelector == null) {
        break missingId;
      }

      // Reached only when all four views were found; the cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new FragmentStudentScheduleBinding((CoordinatorLayout) rootView, btnCloseDialog,
          rvSchedules, tvStudentName, weekDaySelector);
    }
    // id still holds the lookup that failed, so the message gives a resource name such as
    // "com.telvivio:id/rvSchedules".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
