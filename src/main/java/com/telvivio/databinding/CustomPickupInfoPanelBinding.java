/*
 * Holds typed references to the twenty-one child views of the custom_pickup_info_panel layout,
 * whose root is a RelativeLayout. Callers get an instance through either inflate overload or
 * through bind. bind looks up every child by id in one fixed sequence, and the private constructor
 * stores them in final public fields. If any child is missing, bind stops at that one and throws a
 * NullPointerException carrying its resource name, so a partially filled binding is never
 * returned.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomPickupInfoPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot. Each of the fields below is found under this root by id, not taken from
   * the root itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * One of three RelativeLayout containers the binding exposes, with btnMessageWrapper and
   * pickupCompletedLayout. The lookup only requires a RelativeLayout or subclass with this id
   * under the root.
   */
  @NonNull
  public final RelativeLayout addAdultLayout;

  @NonNull
  public final TextView arrivingTime;

  @NonNull
  public final ImageButton btnChildReady;

  @NonNull
  public final ImageButton btnChildReadyToLeaveClassroom;

  @NonNull
  public final ImageButton btnMessage;

  @NonNull
  public final RelativeLayout btnMessageWrapper;

  /**
   * Declared as ImageView, unlike the neighbouring fields typed ImageButton. The view with this id
   * must therefore be an ImageView or a subclass for the lookup to succeed.
   */
  @NonNull
  public final ImageView btnPickupAddAdultCompleted;

  @NonNull
  public final ImageButton btnPickupCompleted;

  @NonNull
  public final TextView childName;

  @NonNull
  public final ImageButton imagebuttonZoomDriversLicense;

  @NonNull
  public final ImageView imageviewDriversLicense;

  @NonNull
  public final TextView licenseNumber;

  @NonNull
  public final ImageView parentImage;

  @NonNull
  public final TextView parentName;

  @NonNull
  public final ImageButton phoneButton;

  @NonNull
  public final RelativeLayout pickupCompletedLayout;

  @NonNull
  public final TextView rideshareLine;

  @NonNull
  public final TextView tvRedDot;

  @NonNull
  public final TextView vehicleColor;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final TextView vehicleInfo;

  /**
   * Private and purely assigning. The argument order must match the call at the end of bind
   * exactly, because many parameters share a type and a swapped pair would still compile.
   */
  private CustomPickupInfoPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addAdultLayout, @NonNull TextView arrivingTime,
      @NonNull ImageButton btnChildReady, @NonNull ImageButton btnChildReadyToLeaveClassroom,
      @NonNull ImageButton btnMessage, @NonNull RelativeLayout btnMessageWrapper,
      @NonNull ImageView btnPickupAddAdultCompleted, @NonNull ImageButton btnPickupCompleted,
      @NonNull TextView childName, @NonNull ImageButton imagebuttonZoomDriversLicense,
      @NonNull ImageView imageviewDriversLicense, @NonNull TextView licenseNumber,
      @NonNull ImageView parentImage, @NonNull TextView parentName,
      @NonNull ImageButton phoneButton, @NonNull RelativeLayout pickupCompletedLayout,
      @NonNull TextView rideshareLine, @NonNull TextView tvRedDot, @NonNull TextView vehicleColor,
      @NonNull ImageView vehicleImage, @NonNull TextView vehicleInfo) {
    this.rootView = rootView;
    this.addAdultLayout = addAdultLayout;
    this.arrivingTime = arrivingTime;
    this.btnChildReady = btnChildReady;
    this.btnChildReadyToLeaveClassroom = btnChildReadyToLeaveClassroom;
    this.btnMessage = btnMessage;
    this.btnMessageWrapper = btnMessageWrapper;
    this.btnPickupAddAdultCompleted = btnPickupAddAdultCompleted;
    this.btnPickupCompleted = btnPickupCompleted;
    this.childName = childName;
    this.imagebuttonZoomDriversLicense = imagebuttonZoomDriversLicense;
    this.imageviewDriversLicense = imageviewDriversLicense;
    this.licenseNumber = licenseNumber;
    this.parentImage = parentImage;
    this.parentName = parentName;
    this.phoneButton = phoneButton;
    this.pickupCompletedLayout = pickupCompletedLayout;
    this.rideshareLine = rideshareLine;
    this.tvRedDot = tvRedDot;
    this.vehicleColor = vehicleColor;
    this.vehicleImage = vehicleImage;
    this.vehicleInfo = vehicleInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPickupInfoPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result has no container layout params
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPickupInfoPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the panel's own root, which bind
    // requires. A given parent only supplies layout params.
    View root = inflater.inflate(R.layout.custom_pickup_info_panel, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPickupInfoPanelBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id and then searches under the root. A null result breaks out of this
    // block with id still naming that view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.add_adult_layout;
      RelativeLayout addAdultLayout = ViewBindings.findChildViewById(rootView, id);
      if (addAdultLayout == null) {
        break missingId;
      }

      id = R.id.arriving_time;
      TextView arrivingTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivingTime == null) {
        break missingId;
      }

      id = R.id.btn_child_ready;
      // If a view with this id exists but has a class other than the declared type, this
      // assignment fails with ClassCastException, not with the missing-view error.
      ImageButton btnChildReady = ViewBindings.findChildViewById(rootView, id);
      if (btnChildReady == null) {
        break missingId;
      }

      id = R.id.btn_child_ready_to_leave_classroom;
      ImageButton btnChildReadyToLeaveClassroom = ViewBindings.findChildViewById(rootView, id);
      if (btnChildReadyToLeaveClassroom == null) {
        break missingId;
      }

      id = R.id.btn_message;
      ImageButton btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btn_message_wrapper;
      RelativeLayout btnMessageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (btnMessageWrapper == null) {
        break missingId;
      }

      id = R.id.btn_pickup_add_adult_completed;
      ImageView btnPickupAddAdultCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupAddAdultCompleted == null) {
        break missingId;
      }

      id = R.id.btn_pickup_completed;
      ImageButton btnPickupCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupCompleted == null) {
        break missingId;
      }

      // child_name and parent_image are ids also used by other layouts bound in this package. Each
      // binding searches only under its own root, so the shared ids do not collide.
      id = R.id.child_name;
      TextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.imagebutton_zoom_drivers_license;
      ImageButton imagebuttonZoomDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (imagebuttonZoomDriversLicense == null) {
        break missingId;
      }

      id = R.id.imageview_drivers_license;
      ImageView imageviewDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDriversLicense == null) {
        break missingId;
      }

      id = R.id.license_number;
      TextView licenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (licenseNumber == null) {
        break missingId;
      }

      id = R.id.parent_image;
      ImageView parentImage = ViewBindings.findChildViewById(rootView, id);
      if (parentImage == null) {
        break missingId;
      }

      id = R.id.parent_name;
      TextView parentName = ViewBindings.findChildViewById(rootView, id);
      if (parentName == null) {
        break missingId;
      }

      id = R.id.phone_button;
      ImageButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.pickup_completed_layout;
      RelativeLayout pickupCompletedLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickupCompletedLayout == null) {
        break missingId;
      }

      id = R.id.rideshare_line;
      TextView rideshareLine = ViewBindings.findChildViewById(rootView, id);
      if (rideshareLine == null) {
        break missingId;
      }

      // Order matters for diagnosis. If both tv_red_dot and vehicle_info were absent, the search
      // would stop here and the error would name only tv_red_dot.
      id = R.id.tv_red_dot;
      TextView tvRedDot = ViewBindings.findChildViewById(rootView, id);
      if (tvRedDot == null) {
        break missingId;
      }

      id = R.id.vehicle_color;
      TextView vehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (vehicleColor == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.vehicle_info;
      TextView vehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfo == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. The root is cast rather than searched,
      // so a root that is not a RelativeLayout throws ClassCastException here.
      return new CustomPickupInfoPanelBinding((RelativeLayout) rootView, addAdultLayout,
          arrivingTime, btnChildReady, btnChildReadyToLeaveClassroom, btnMessage, btnMessageWrapper,
          btnPickupAddAdultCompleted, btnPickupCompleted, childName, imagebuttonZoomDriversLicense,
          imageviewDriversLicense, licenseNumber, parentImage, parentName, phoneButton,
          pickupCompletedLayout, rideshareLine, tvRedDot, vehicleColor, vehicleImage, vehicleInfo);
    }
    // getResourceName turns the remembered id into its full package:id/entry name, which is
    // appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
