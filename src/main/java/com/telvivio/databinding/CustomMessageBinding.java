/*
 * Inflates or wraps the custom message layout and exposes eleven public view fields: five
 * RelativeLayouts and five ImageViews found by ID, plus the RelativeLayout root under a second
 * name. The inflate overloads pass the new view to bind, which resolves ten IDs one after another
 * below the root. bind builds the binding only when none is missing and otherwise throws a
 * NullPointerException naming the first absent ID. customMessagesLayout needs no lookup because it
 * is the root view itself.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomMessageBinding implements ViewBinding {
  /**
   * Same object as customMessagesLayout, so getRoot and that field return one instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout changeVehicle;

  @NonNull
  public final ImageView changeVehicleImg;

  /**
   * Not looked up by ID, so no missing-view check applies to it. Its cast in bind runs after the
   * first two lookups, so a missing change_vehicle is reported before a wrong root type would be.
   */
  @NonNull
  public final RelativeLayout customMessagesLayout;

  @NonNull
  public final RelativeLayout etaUnknown;

  @NonNull
  public final ImageView etaUnknownImg;

  @NonNull
  public final RelativeLayout fifteenMinute;

  @NonNull
  public final ImageView fifteenPic;

  @NonNull
  public final RelativeLayout oneHour;

  @NonNull
  public final ImageView oneHourImg;

  @NonNull
  public final ImageView thirtyMin;

  @NonNull
  public final RelativeLayout thirtyMinute;

  /**
   * Private; bind passes the root twice, once as rootView and once as customMessagesLayout.
   */
  private CustomMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout changeVehicle, @NonNull ImageView changeVehicleImg,
      @NonNull RelativeLayout customMessagesLayout, @NonNull RelativeLayout etaUnknown,
      @NonNull ImageView etaUnknownImg, @NonNull RelativeLayout fifteenMinute,
      @NonNull ImageView fifteenPic, @NonNull RelativeLayout oneHour,
      @NonNull ImageView oneHourImg, @NonNull ImageView thirtyMin,
      @NonNull RelativeLayout thirtyMinute) {
    this.rootView = rootView;
    this.changeVehicle = changeVehicle;
    this.changeVehicleImg = changeVehicleImg;
    this.customMessagesLayout = customMessagesLayout;
    this.etaUnknown = etaUnknown;
    this.etaUnknownImg = etaUnknownImg;
    this.fifteenMinute = fifteenMinute;
    this.fifteenPic = fifteenPic;
    this.oneHour = oneHour;
    this.oneHourImg = oneHourImg;
    this.thirtyMin = thirtyMin;
    this.thirtyMinute = thirtyMinute;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here. When attachToParent is true it must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.custom_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMessageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order shown, so when several IDs are absent only the first in this order
    // is named. Example: with both eta_unknown and one_hour missing, the exception names
    // eta_unknown.
    missingId: {
      id = R.id.change_vehicle;
      RelativeLayout changeVehicle = ViewBindings.findChildViewById(rootView, id);
      if (changeVehicle == null) {
        break missingId;
      }

      id = R.id.change_vehicle_img;
      ImageView changeVehicleImg = ViewBindings.findChildViewById(rootView, id);
      if (changeVehicleImg == null) {
        break missingId;
      }

      // The root layout itself is exposed as customMessagesLayout.
      RelativeLayout customMessagesLayout = (RelativeLayout) rootView;

      id = R.id.eta_unknown;
      RelativeLayout etaUnknown = ViewBindings.findChildViewById(rootView, id);
      if (etaUnknown == null) {
        break missingId;
      }

      id = R.id.eta_unknown_img;
      ImageView etaUnknownImg = ViewBindings.findChildViewById(rootView, id);
      if (etaUnknownImg == null) {
        break missingId;
      }

      id = R.id.fifteen_minute;
      RelativeLayout fifteenMinute = ViewBindings.findChildViewById(rootView, id);
      if (fifteenMinute == null) {
        break missingId;
      }

      id = R.id.fifteen_pic;
      ImageView fifteenPic = ViewBindings.findChildViewById(rootView, id);
      if (fifteenPic == null) {
        break missingId;
      }

      id = R.id.one_hour;
      RelativeLayout oneHour = ViewBindings.findChildViewById(rootView, id);
      if (oneHour == null) {
        break missingId;
      }

      id = R.id.one_hour_img;
      ImageView oneHourImg = ViewBindings.findChildViewById(rootView, id);
      if (oneHourImg == null) {
        break missingId;
      }

      // thirty_min is read as an ImageView while thirty_minute is read as a RelativeLayout. Each
      // declared type must match the layout's view class, or the assignment throws
      // ClassCastException.
      id = R.id.thirty_min;
      ImageView thirtyMin = ViewBindings.findChildViewById(rootView, id);
      if (thirtyMin == null) {
        break missingId;
      }

      id = R.id.thirty_minute;
      RelativeLayout thirtyMinute = ViewBindings.findChildViewById(rootView, id);
      if (thirtyMinute == null) {
        break missingId;
      }

      return new CustomMessageBinding((RelativeLayout) rootView, changeVehicle, changeVehicleImg,
          customMessagesLayout, etaUnknown, etaUnknownImg, fifteenMinute, fifteenPic, oneHour,
          oneHourImg, thirtyMin, thirtyMinute);
    }
    // Runs only after a break, with id still holding the failed lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
