/*
 * Binds the pickup confirmation dialog: cancel and confirm containers, a title, a divider and a
 * text listing student names, under a ConstraintLayout root. The inflate methods create the tree
 * and delegate to bind. bind looks up the five children in declaration order and builds the
 * binding only when all are present; otherwise it throws naming the first absent id. Callers
 * attach click handling to the two FrameLayout fields and set the title and names text.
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

public final class DialogConfirmPickupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The cancel and confirm controls are FrameLayout containers rather than Button widgets, so any
   * click handling is set on the container views.
   */
  @NonNull
  public final FrameLayout cancelButton;

  @NonNull
  public final FrameLayout confirmButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Typed as a plain View, so any widget carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView studentsNames;

  private DialogConfirmPickupBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogConfirmPickupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the caller to place the root, for example as
    // a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root that parent's layout params, while false keeps the
    // inflater from attaching. A true attachToParent then calls addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_confirm_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmPickupBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // With five checks in sequence, the reported id is the earliest missing one in the order
    // cancel, confirm, title, divider, names. If both divider and students_names are absent, the
    // message names divider.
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

      // All five views exist at this point; the cast requires a ConstraintLayout root and throws
      // ClassCastException otherwise.
      return new DialogConfirmPickupBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, dialogTitle, divider, studentsNames);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name of the first missing view, so a layout edit that
    // removes or renames one of these ids fails when bind runs rather than later when a field is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
