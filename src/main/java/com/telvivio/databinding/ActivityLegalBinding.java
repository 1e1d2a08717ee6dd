/*
 * Binds the activity_legal layout, a CoordinatorLayout root holding only the green header include.
 * inflate creates the views and hands the root to bind, which finds the action_bar child and wraps
 * it with CustomNavigationHeaderGreenBinding. Without that child, bind throws NullPointerException
 * naming the id.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ActivityLegalBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A typed binding for the included green header rather than the bare view.
   */
  @NonNull
  public final CustomNavigationHeaderGreenBinding actionBar;

  private ActivityLegalBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CustomNavigationHeaderGreenBinding actionBar) {
    this.rootView = rootView;
    this.actionBar = actionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout parameters here. The view is attached below
    // only if attachToParent is set, and a null parent then fails.
    View root = inflater.inflate(R.layout.activity_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLegalBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      CustomNavigationHeaderGreenBinding binding_actionBar = CustomNavigationHeaderGreenBinding.bind(actionBar);

      // The cast requires the root to be a CoordinatorLayout.
      return new ActivityLegalBinding((CoordinatorLayout) rootView, binding_actionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
