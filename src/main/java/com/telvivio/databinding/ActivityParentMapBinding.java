/*
 * Gives typed access to the activity_parent_map layout, a RelativeLayout root with one required
 * button, startRide. inflate creates the views and passes the root to bind. bind looks the button
 * up by id and throws NullPointerException carrying the resource name when it is absent; otherwise
 * it wraps the root and button in a new binding.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ActivityParentMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button startRide;

  /**
   * Private; reached only from bind once the button lookup has succeeded.
   */
  private ActivityParentMapBinding(@NonNull RelativeLayout rootView, @NonNull Button startRide) {
    this.rootView = rootView;
    this.startRide = startRide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the root is added to it below.
    View root = inflater.inflate(R.layout.activity_parent_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParentMapBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.startRide;
      Button startRide = ViewBindings.findChildViewById(rootView, id);
      if (startRide == null) {
        break missingId;
      }

      return new ActivityParentMapBinding((RelativeLayout) rootView, startRide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
