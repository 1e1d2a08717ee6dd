/*
 * Maps the vehicle list item layout to typed views: a status icon, a vehicle image, the vehicle
 * name and a plate text, under a RelativeLayout root. The inflate methods inflate the layout and
 * delegate to bind. bind resolves the four children in order and throws naming the first absent
 * one. The binding keeps these references fixed, so rebinding a recycled row means setting new
 * content on the same views.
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

public final class CustomVehicleListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * iconVehicleStatus and vehicleImage are both ImageViews but come from distinct ids, so swapping
   * their ids in the layout would silently swap which image each field controls.
   */
  @NonNull
  public final ImageView iconVehicleStatus;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final TextView vehicleName;

  @NonNull
  public final TextView vehicleNamePlate;

  private CustomVehicleListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconVehicleStatus, @NonNull ImageView vehicleImage,
      @NonNull TextView vehicleName, @NonNull TextView vehicleNamePlate) {
    this.rootView = rootView;
    this.iconVehicleStatus = iconVehicleStatus;
    this.vehicleImage = vehicleImage;
    this.vehicleName = vehicleName;
    this.vehicleNamePlate = vehicleNamePlate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomVehicleListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the false branch below is the only one this
    // overload can reach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomVehicleListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout params come from parent when one is given. With attachToParent true, the
    // following addView requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_vehicle_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomVehicleListItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // A labelled block stands in for early returns. Every failed check breaks to the shared error
    // path with id holding the failing view's id; for example, a missing vehicle_name_plate leaves
    // id equal to R.id.vehicle_name_plate.
    missingId: {
      id = R.id.icon_vehicle_status;
      ImageView iconVehicleStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconVehicleStatus == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.vehicle_name;
      TextView vehicleName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleName == null) {
        break missingId;
      }

      id = R.id.vehicle_name_plate;
      TextView vehicleNamePlate = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNamePlate == null) {
        break missingId;
      }

      // Success path, reached only after all four lookups; the root cast throws ClassCastException
      // if the bound tree's root is not a RelativeLayout.
      return new CustomVehicleListItemViewBinding((RelativeLayout) rootView, iconVehicleStatus,
          vehicleImage, vehicleName, vehicleNamePlate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message text is built from the resource name of id, so it reads as a readable id name
    // rather than a number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
