/*
 * Gives field access to the buttons, list and title of the dialog_select_student_pick_up layout. A
 * caller inflates through one of the inflate overloads, or passes an existing tree to bind; bind
 * resolves five children one after another and either returns a filled instance or throws naming
 * the first view it could not find. The RecyclerView is exposed as is, with no adapter or layout
 * manager set here.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class DialogSelectStudentPickUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton addAnotherStudentBtn;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final RecyclerView pickupsRv;

  @NonNull
  public final AppCompatButton startPickUpBtn;

  @NonNull
  public final TextView titleTv;

  private DialogSelectStudentPickUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton addAnotherStudentBtn, @NonNull AppCompatButton cancelButton,
      @NonNull RecyclerView pickupsRv, @NonNull AppCompatButton startPickUpBtn,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.addAnotherStudentBtn = addAnotherStudentBtn;
    this.cancelButton = cancelButton;
    this.pickupsRv = pickupsRv;
    this.startPickUpBtn = startPickUpBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectStudentPickUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no container and no attaching, so the root stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectStudentPickUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root's layout attributes be resolved
    // for that container while keeping the addView decision below.
    View root = inflater.inflate(R.layout.dialog_select_student_pick_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectStudentPickUpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null: with add_another_student_btn and cancel_button present but
    // pickups_rv absent, the break leaves id at R.id.pickups_rv and the last two views are
    // skipped.
    missingId: {
      id = R.id.add_another_student_btn;
      AppCompatButton addAnotherStudentBtn = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherStudentBtn == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.pickups_rv;
      RecyclerView pickupsRv = ViewBindings.findChildViewById(rootView, id);
      if (pickupsRv == null) {
        break missingId;
      }

      id = R.id.start_pick_up_btn;
      AppCompatButton startPickUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (startPickUpBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogSelectStudentPickUpBinding((ConstraintLayout) rootView,
          addAnotherStudentBtn, cancelButton, pickupsRv, startPickUpBtn, titleTv);
    }
    // Only the break path gets here, so id always names the missing view and the message reads
    // "Missing required view with ID: " plus its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
