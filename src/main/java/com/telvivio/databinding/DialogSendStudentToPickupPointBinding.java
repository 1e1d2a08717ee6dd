/*
 * Binds the dialog_send_student_to_pickup_point layout to named fields: two FrameLayout controls,
 * three TextViews and a divider. Inflation goes through inflate, which defers to bind; bind walks
 * the six ids in order and builds the object only when every one resolves, otherwise throwing with
 * the name of the first gap.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class DialogSendStudentToPickupPointBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cancelButton;

  @NonNull
  public final FrameLayout confirmButton;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView notifyStaff;

  @NonNull
  public final TextView studentsNames;

  private DialogSendStudentToPickupPointBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cancelButton, @NonNull FrameLayout confirmButton,
      @NonNull TextView dialogTitle, @NonNull View divider, @NonNull TextView notifyStaff,
      @NonNull TextView studentsNames) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dialogTitle = dialogTitle;
    this.divider = divider;
    this.notifyStaff = notifyStaff;
    this.studentsNames = studentsNames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendStudentToPickupPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendStudentToPickupPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the view is added to it below when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_send_student_to_pickup_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendStudentToPickupPointBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump past the constructor to the error path with
    // id still holding the failing resource, e.g. R.id.divider when the title and both buttons
    // were found.
    missingId: {
      id = R.id.cancel_button;
      FrameLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      FrameLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      // Declared as a plain View, so any widget with the divider id satisfies it; the TextView
      // lookups instead fail with a ClassCastException if their id is on another widget type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.notify_staff;
      TextView notifyStaff = ViewBindings.findChildViewById(rootView, id);
      if (notifyStaff == null) {
        break missingId;
      }

      id = R.id.students_names;
      TextView studentsNames = ViewBindings.findChildViewById(rootView, id);
      if (studentsNames == null) {
        break missingId;
      }

      // Constructed only when all six lookups succeeded; the root cast here requires the layout
      // root to be a ConstraintLayout.
      return new DialogSendStudentToPickupPointBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, dialogTitle, divider, notifyStaff, studentsNames);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
