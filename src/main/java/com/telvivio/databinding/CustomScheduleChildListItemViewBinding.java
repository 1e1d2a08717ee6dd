/*
 * Binds the custom_schedule_child_list_item_view layout: a child image, a child-name label and a
 * pickup-schedule icon inside a RelativeLayout root. inflate builds the view tree and delegates to
 * bind. bind resolves the three children by id in that order and throws a NullPointerException
 * naming the first one missing, so a binding it returns never has a null field.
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

public final class CustomScheduleChildListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final ImageView iconPickupSchedule;

  private CustomScheduleChildListItemViewBinding(@NonNull RelativeLayout rootView,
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
  public static CustomScheduleChildListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomScheduleChildListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching happens below with addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_schedule_child_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomScheduleChildListItemViewBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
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

      // The cast requires the layout's root to be a RelativeLayout. Any other root type throws a
      // ClassCastException here, after all three lookups have passed.
      return new CustomScheduleChildListItemViewBinding((RelativeLayout) rootView, childImage,
          childName, iconPickupSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
