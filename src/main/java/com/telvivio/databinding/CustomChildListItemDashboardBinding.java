/*
 * Binds the eight child views of a dashboard child row, with a RelativeLayout root, into one
 * immutable holder. Callers either inflate the row through one of the inflate overloads, which
 * both end in bind, or pass an existing row view to bind. bind resolves the children in field
 * order: container, image, name, the three image buttons, then the two text views. It either
 * builds the holder or throws naming the first missing ID.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomChildListItemDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind does not check that the three buttons sit inside this container, only that each ID exists
   * somewhere below the root.
   */
  @NonNull
  public final LinearLayout buttonsBlock;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final ImageButton iconChildSelectForPickup;

  @NonNull
  public final ImageButton iconRideshare;

  @NonNull
  public final ImageButton iconSchoolCare;

  @NonNull
  public final TextView pickupTime;

  @NonNull
  public final TextView tvPickupLocation;

  private CustomChildListItemDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsBlock, @NonNull ImageView childImage,
      @NonNull TextView childName, @NonNull ImageButton iconChildSelectForPickup,
      @NonNull ImageButton iconRideshare, @NonNull ImageButton iconSchoolCare,
      @NonNull TextView pickupTime, @NonNull TextView tvPickupLocation) {
    this.rootView = rootView;
    this.buttonsBlock = buttonsBlock;
    this.childImage = childImage;
    this.childName = childName;
    this.iconChildSelectForPickup = iconChildSelectForPickup;
    this.iconRideshare = iconRideshare;
    this.iconSchoolCare = iconSchoolCare;
    this.pickupTime = pickupTime;
    this.tvPickupLocation = tvPickupLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildListItemDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no container layout params and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the row root, which bind needs; parent still
    // supplies layout params. A true attachToParent requires a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.custom_child_list_item_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Any failed check breaks to the code after this block with id still set to the failing ID, so
    // the constructor is reached only when all eight views were found.
    missingId: {
      id = R.id.buttons_block;
      LinearLayout buttonsBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonsBlock == null) {
        break missingId;
      }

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

      // The three button lookups are typed ImageButton. A plain ImageView carrying one of these
      // IDs would fail with ClassCastException at the assignment, not with the missing-ID error.
      id = R.id.icon_child_select_for_pickup;
      ImageButton iconChildSelectForPickup = ViewBindings.findChildViewById(rootView, id);
      if (iconChildSelectForPickup == null) {
        break missingId;
      }

      id = R.id.icon_rideshare;
      ImageButton iconRideshare = ViewBindings.findChildViewById(rootView, id);
      if (iconRideshare == null) {
        break missingId;
      }

      id = R.id.icon_school_care;
      ImageButton iconSchoolCare = ViewBindings.findChildViewById(rootView, id);
      if (iconSchoolCare == null) {
        break missingId;
      }

      id = R.id.pickup_time;
      TextView pickupTime = ViewBindings.findChildViewById(rootView, id);
      if (pickupTime == null) {
        break missingId;
      }

      id = R.id.tv_pickup_location;
      TextView tvPickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupLocation == null) {
        break missingId;
      }

      // This cast requires the root to be a RelativeLayout, so a different root type throws
      // ClassCastException even though every child was found.
      return new CustomChildListItemDashboardBinding((RelativeLayout) rootView, buttonsBlock,
          childImage, childName, iconChildSelectForPickup, iconRideshare, iconSchoolCare,
          pickupTime, tvPickupLocation);
    }
    // If both pickup_time and tv_pickup_location are absent, only the first is reported: "Missing
    // required view with ID: com.telvivio:id/pickup_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
