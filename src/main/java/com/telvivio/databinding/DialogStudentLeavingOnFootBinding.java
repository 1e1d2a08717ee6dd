/*
 * Provides typed handles on the dialog_student_leaving_on_foot layout: cancel and confirm
 * FrameLayouts, a title, a divider and a names TextView. Callers obtain an instance through
 * inflate, which inflates and then calls bind, or through bind on an existing tree; bind checks
 * each child in turn and throws if any is absent, so a returned instance never holds a null field.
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

public final class DialogStudentLeavingOnFootBinding implements ViewBinding {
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
  public final TextView studentsNames;

  private DialogStudentLeavingOnFootBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cancelButton, @NonNull FrameLayout confirmButton,
      @NonNull TextView dialogTitle, @NonNull View divider, @NonNull TextView studentsNames) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dialogTitle = dialogTitle;
    this.divider = divider;
    this.studentsNames = studentsNames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStudentLeavingOnFootBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the resulting root has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStudentLeavingOnFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so that attaching stays under the attachToParent flag below; a null
    // parent with that flag true throws at addView.
    View root = inflater.inflate(R.layout.dialog_student_leaving_on_foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStudentLeavingOnFootBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks to the error path with id unchanged, so if dialog_title is missing
    // after both buttons were found, the report names dialog_title and divider and students_names
    // are not searched.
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
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.students_names;
      TextView studentsNames = ViewBindings.findChildViewById(rootView, id);
      if (studentsNames == null) {
        break missingId;
      }

      // Builds the instance only after all five lookups; rootView must be a ConstraintLayout for
      // the cast to succeed.
      return new DialogStudentLeavingOnFootBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, dialogTitle, divider, studentsNames);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
