/*
 * Binds the drop-off confirmation dialog: a RecyclerView for attendance entries and a confirmation
 * message text under a LinearLayout root. The inflate methods inflate the layout and call bind,
 * which requires both views and throws naming the first one missing. The RecyclerView arrives with
 * no adapter or layout manager set, so the caller must attach those before it shows anything.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class DialogConfirmDropOffBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is held here; the list's adapter and data live outside this binding.
   */
  @NonNull
  public final RecyclerView attendanceRv;

  @NonNull
  public final TextView tvConfirmAttendanceMsg;

  private DialogConfirmDropOffBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView attendanceRv, @NonNull TextView tvConfirmAttendanceMsg) {
    this.rootView = rootView;
    this.attendanceRv = attendanceRv;
    this.tvConfirmAttendanceMsg = tvConfirmAttendanceMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmDropOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmDropOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root gets that parent's layout params.
    // The addView call then requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_confirm_drop_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmDropOffBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The ids mix naming styles, attendance_rv and tvConfirmAttendanceMsg, and each is used
    // exactly as declared in the layout. If attendance_rv is missing, the error names it and the
    // message text is never searched.
    missingId: {
      id = R.id.attendance_rv;
      RecyclerView attendanceRv = ViewBindings.findChildViewById(rootView, id);
      if (attendanceRv == null) {
        break missingId;
      }

      id = R.id.tvConfirmAttendanceMsg;
      TextView tvConfirmAttendanceMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmAttendanceMsg == null) {
        break missingId;
      }

      // Success path after both checks; a non-LinearLayout root throws ClassCastException here.
      return new DialogConfirmDropOffBinding((LinearLayout) rootView, attendanceRv,
          tvConfirmAttendanceMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
