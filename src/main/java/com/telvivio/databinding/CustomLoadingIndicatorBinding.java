/*
 * Holds typed references to the custom_loading_indicator layout: a RelativeLayout root with two
 * progress bars, one named for the center and one for the bottom right. inflate builds the tree
 * and bind requires both bars. Neither method shows, hides or starts either bar.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomLoadingIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingProgressCenter;

  @NonNull
  public final ProgressBar loadingProgressRightBottom;

  private CustomLoadingIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loadingProgressCenter,
      @NonNull ProgressBar loadingProgressRightBottom) {
    this.rootView = rootView;
    this.loadingProgressCenter = loadingProgressCenter;
    this.loadingProgressRightBottom = loadingProgressRightBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the root for bind. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.custom_loading_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLoadingIndicatorBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // The center bar is checked first, so if both are absent the message names
    // loading_progress_center.
    missingId: {
      id = R.id.loading_progress_center;
      ProgressBar loadingProgressCenter = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressCenter == null) {
        break missingId;
      }

      id = R.id.loading_progress_right_bottom;
      ProgressBar loadingProgressRightBottom = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressRightBottom == null) {
        break missingId;
      }

      // Requires a RelativeLayout root. Both bars are stored as found, without changing their
      // visibility.
      return new CustomLoadingIndicatorBinding((RelativeLayout) rootView, loadingProgressCenter,
          loadingProgressRightBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
