/*
 * Binds a dialog layout holding tvAspName and tvStudentName texts under a LinearLayout root. It
 * inflates the layout, finds both texts, and builds the binding only when both exist; otherwise it
 * throws naming the first missing id. Callers then set the texts through the public fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class DialogConfirmAttendanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same R.id.tvAspName constant as DialogCancelExceptionBinding. Ids are shared across
   * the app's layouts, but each binding searches only its own tree.
   */
  @NonNull
  public final TextView tvAspName;

  @NonNull
  public final TextView tvStudentName;

  private DialogConfirmAttendanceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAspName, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.tvAspName = tvAspName;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params; the actual attach is the addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_confirm_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmAttendanceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // tvAspName is checked first, so if both texts are absent the exception names tvAspName and
    // never reaches tvStudentName.
    missingId: {
      id = R.id.tvAspName;
      TextView tvAspName = ViewBindings.findChildViewById(rootView, id);
      if (tvAspName == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException even though both
      // texts were found.
      return new DialogConfirmAttendanceBinding((LinearLayout) rootView, tvAspName, tvStudentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only from a break, with id set to the text that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
