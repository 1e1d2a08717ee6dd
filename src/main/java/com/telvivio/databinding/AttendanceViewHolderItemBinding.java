/*
 * Binds the attendance_view_holder_item resource, a LinearLayout root with two TextViews, to typed
 * references. inflate builds the tree and hands the root to bind. bind checks the two text views
 * by id and throws, naming the first one not found.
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

public final class AttendanceViewHolderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here rather than
   * looking up a child.
   */
  @NonNull
  public final LinearLayout dropOffLinearLayout;

  @NonNull
  public final TextView tvAspName;

  @NonNull
  public final TextView tvStudentName;

  private AttendanceViewHolderItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dropOffLinearLayout, @NonNull TextView tvAspName,
      @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.dropOffLinearLayout = dropOffLinearLayout;
    this.tvAspName = tvAspName;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttendanceViewHolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttendanceViewHolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only contributes LayoutParams. addView below requires
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.attendance_view_holder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttendanceViewHolderItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Taken by casting the root, with no id lookup or break, so this step cannot trigger the
      // missing-view exception. A root that is not a LinearLayout throws ClassCastException
      // instead.
      LinearLayout dropOffLinearLayout = (LinearLayout) rootView;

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

      return new AttendanceViewHolderItemBinding((LinearLayout) rootView, dropOffLinearLayout,
          tvAspName, tvStudentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
