/*
 * Binds a dialog layout with two texts, tvAspName and tvException, under a LinearLayout root. It
 * inflates the layout, resolves both texts by id, and throws naming the first one missing. The
 * resulting references let callers fill both texts before showing the dialog.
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

public final class DialogCancelExceptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAspName;

  @NonNull
  public final TextView tvException;

  /**
   * Private, so instances come only from bind, which has already verified both views exist.
   */
  private DialogCancelExceptionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAspName,
      @NonNull TextView tvException) {
    this.rootView = rootView;
    this.tvAspName = tvAspName;
    this.tvException = tvException;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelExceptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, leaving the root free for a dialog to adopt.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancelExceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false so the inflater never attaches. With attachToParent
    // true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_cancel_exception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancelExceptionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The lookups are scoped to rootView, so the R.id.tvAspName constant, which is also used by
    // DialogConfirmAttendanceBinding, resolves to this layout's own view.
    missingId: {
      id = R.id.tvAspName;
      TextView tvAspName = ViewBindings.findChildViewById(rootView, id);
      if (tvAspName == null) {
        break missingId;
      }

      id = R.id.tvException;
      TextView tvException = ViewBindings.findChildViewById(rootView, id);
      if (tvException == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast requires a LinearLayout root and throws
      // ClassCastException for any other root type.
      return new DialogCancelExceptionBinding((LinearLayout) rootView, tvAspName, tvException);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name in the message identifies which of the two texts the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
