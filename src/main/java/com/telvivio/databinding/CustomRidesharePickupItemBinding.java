/*
 * Holds direct references to the views of the custom_rideshare_pickup_item layout: an image, day
 * and time labels, a staff-name label, a separator, and the root RelativeLayout. Both inflate
 * overloads inflate the layout and pass the result to bind. bind looks up each child by id and
 * either returns a binding with every field set or throws an exception naming the first view it
 * could not find. bind can also be called on a view tree inflated elsewhere, as long as it has the
 * same ids.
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

public final class CustomRidesharePickupItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView idImage;

  @NonNull
  public final TextView pickupDay;

  @NonNull
  public final TextView pickupTime;

  /**
   * This is the root view itself, not a child. bind casts rootView instead of searching for it, so
   * this field and getRoot() return the same instance.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView schoolStaffName;

  @NonNull
  public final View separator;

  private CustomRidesharePickupItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView idImage, @NonNull TextView pickupDay, @NonNull TextView pickupTime,
      @NonNull RelativeLayout rootLayout, @NonNull TextView schoolStaffName,
      @NonNull View separator) {
    this.rootView = rootView;
    this.idImage = idImage;
    this.pickupDay = pickupDay;
    this.pickupTime = pickupTime;
    this.rootLayout = rootLayout;
    this.schoolStaffName = schoolStaffName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRidesharePickupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRidesharePickupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used here to supply layout params; attaching is done by hand below. If
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.custom_rideshare_pickup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRidesharePickupItemBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.id_image;
      ImageView idImage = ViewBindings.findChildViewById(rootView, id);
      if (idImage == null) {
        break missingId;
      }

      id = R.id.pickup_day;
      TextView pickupDay = ViewBindings.findChildViewById(rootView, id);
      if (pickupDay == null) {
        break missingId;
      }

      id = R.id.pickup_time;
      TextView pickupTime = ViewBindings.findChildViewById(rootView, id);
      if (pickupTime == null) {
        break missingId;
      }

      // This cast comes after the first three lookups. A root that is not a RelativeLayout gets
      // past the id_image, pickup_day and pickup_time checks and then fails here with a
      // ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.school_staff_name;
      TextView schoolStaffName = ViewBindings.findChildViewById(rootView, id);
      if (schoolStaffName == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new CustomRidesharePickupItemBinding((RelativeLayout) rootView, idImage, pickupDay,
          pickupTime, rootLayout, schoolStaffName, separator);
    }
    // Example: if pickup_time is absent, id still holds R.id.pickup_time when the block is left,
    // and getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
