/*
 * Binds the list_item_week_day row: a LinearLayout root holding a FrameLayout and two TextViews,
 * tvDayNumber and tvDayOfWeek. inflate builds the tree, and bind looks the three children up in
 * order and constructs the binding only when all are found, so callers can use every field without
 * null checks.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ListItemWeekDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutDayNumber;

  @NonNull
  public final TextView tvDayNumber;

  @NonNull
  public final TextView tvDayOfWeek;

  private ListItemWeekDayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout layoutDayNumber, @NonNull TextView tvDayNumber,
      @NonNull TextView tvDayOfWeek) {
    this.rootView = rootView;
    this.layoutDayNumber = layoutDayNumber;
    this.tvDayNumber = tvDayNumber;
    this.tvDayOfWeek = tvDayOfWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWeekDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWeekDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; the addView below attaches the view
    // when the flag is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_week_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWeekDayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // layoutDayNumber is checked before the TextViews, so if all three are missing the error names
    // layoutDayNumber.
    missingId: {
      id = R.id.layoutDayNumber;
      FrameLayout layoutDayNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutDayNumber == null) {
        break missingId;
      }

      id = R.id.tvDayNumber;
      TextView tvDayNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDayNumber == null) {
        break missingId;
      }

      id = R.id.tvDayOfWeek;
      TextView tvDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek == null) {
        break missingId;
      }

      return new ListItemWeekDayBinding((LinearLayout) rootView, layoutDayNumber, tvDayNumber,
          tvDayOfWeek);
    }
    // For example, with layoutDayNumber and tvDayNumber present and tvDayOfWeek absent, id is
    // R.id.tvDayOfWeek and the message ends in id/tvDayOfWeek.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
