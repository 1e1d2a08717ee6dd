/*
 * Holds typed references to the custom_child_schedule_list_item_view layout: a RelativeLayout root
 * with a child image, a name text view and the pickup schedule icon. inflate passes the new root
 * to bind, which needs all three children present before it builds the holder.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomChildScheduleListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final ImageView iconPickupSchedule;

  private CustomChildScheduleListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView childImage, @NonNull TextView childName,
      @NonNull ImageView iconPickupSchedule) {
    this.rootView = rootView;
    this.childImage = childImage;
    this.childName = childName;
    this.iconPickupSchedule = iconPickupSchedule;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildScheduleListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildScheduleListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. When attachToParent is
    // true, the caller must pass a non-null parent for addView.
    View root = inflater.inflate(R.layout.custom_child_schedule_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildScheduleListItemViewBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // Each id is set just before its lookup, so on a null result the break leaves the name of the
    // missing view for the message. For instance, a layout without icon_pickup_schedule gets past
    // two lookups and fails on the third.
    missingId: {
      id = R.id.child_image;
      ImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.child_name;
      TextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.icon_pickup_schedule;
      ImageView iconPickupSchedule = ViewBindings.findChildViewById(rootView, id);
      if (iconPickupSchedule == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new CustomChildScheduleListItemViewBinding((RelativeLayout) rootView, childImage,
          childName, iconPickupSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
