/*
 * Holds typed references to the views of the custom_rideshare layout: a LinearLayout root with
 * twenty-four required views below it, among them text fields, their labels, buttons, a scroll
 * view and spacers. inflate builds the layout and hands the root to bind; bind can also be called
 * on a tree that is already inflated. bind looks up every id in alphabetical order and passes them
 * all to the private constructor. If any id cannot be found, it throws a NullPointerException
 * naming the first one missing. The object only stores these references, in final fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * All twenty-four child fields are public and final, so callers can read and change the views
 * through them but cannot change which view a field refers to.
 */
public final class CustomRideshareBinding implements ViewBinding {
  /**
   * The top LinearLayout of the bound tree, returned by getRoot; every other field refers to a
   * view below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editDriverName;

  @NonNull
  public final EditText editLicenseNumber;

  @NonNull
  public final LinearLayout rideshareCarServices;

  @NonNull
  public final EditText rideshareDriverCellNumber;

  @NonNull
  public final TextView rideshareDriverCellNumberLabel;

  @NonNull
  public final LinearLayout rideshareDriverDetails;

  @NonNull
  public final TextView rideshareDriverNameLabel;

  @NonNull
  public final Button rideshareGrab;

  @NonNull
  public final TextView rideshareHeading;

  @NonNull
  public final TextView rideshareLicenseNumberLabel;

  @NonNull
  public final Button rideshareLyft;

  @NonNull
  public final Button rideshareNotifySchool;

  /**
   * Found by id like the others, so the lookup reaches views nested inside this scroll view or any
   * other container below the root, not only direct children of rootView.
   */
  @NonNull
  public final ScrollView rideshareScrollView;

  @NonNull
  public final Button rideshareTaxi;

  @NonNull
  public final Button rideshareUber;

  @NonNull
  public final EditText rideshareVehicleColor;

  @NonNull
  public final TextView rideshareVehicleColorLabel;

  @NonNull
  public final EditText rideshareVehicleMake;

  @NonNull
  public final TextView rideshareVehicleMakeLabel;

  /**
   * The Space fields are bound like any other view, so removing one of these spacers from the
   * layout makes bind fail just as removing an input field would.
   */
  @NonNull
  public final Space spaceRideshareFirst;

  @NonNull
  public final Space spaceRideshareGrab;

  @NonNull
  public final Space spaceRideshareLast;

  @NonNull
  public final Space spaceRideshareLyft;

  @NonNull
  public final Space spaceRideshareUber;

  /**
   * Private, so instances come only from bind, which passes each argument after its null check;
   * because many parameters share a type, the argument order in bind's return statement must match
   * this parameter order or views would land in the wrong fields.
   */
  private CustomRideshareBinding(@NonNull LinearLayout rootView, @NonNull EditText editDriverName,
      @NonNull EditText editLicenseNumber, @NonNull LinearLayout rideshareCarServices,
      @NonNull EditText rideshareDriverCellNumber,
      @NonNull TextView rideshareDriverCellNumberLabel,
      @NonNull LinearLayout rideshareDriverDetails, @NonNull TextView rideshareDriverNameLabel,
      @NonNull Button rideshareGrab, @NonNull TextView rideshareHeading,
      @NonNull TextView rideshareLicenseNumberLabel, @NonNull Button rideshareLyft,
      @NonNull Button rideshareNotifySchool, @NonNull ScrollView rideshareScrollView,
      @NonNull Button rideshareTaxi, @NonNull Button rideshareUber,
      @NonNull EditText rideshareVehicleColor, @NonNull TextView rideshareVehicleColorLabel,
      @NonNull EditText rideshareVehicleMake, @NonNull TextView rideshareVehicleMakeLabel,
      @NonNull Space spaceRideshareFirst, @NonNull Space spaceRideshareGrab,
      @NonNull Space spaceRideshareLast, @NonNull Space spaceRideshareLyft,
      @NonNull Space spaceRideshareUber) {
    this.rootView = rootView;
    this.editDriverName = editDriverName;
    this.editLicenseNumber = editLicenseNumber;
    this.rideshareCarServices = rideshareCarServices;
    this.rideshareDriverCellNumber = rideshareDriverCellNumber;
    this.rideshareDriverCellNumberLabel = rideshareDriverCellNumberLabel;
    this.rideshareDriverDetails = rideshareDriverDetails;
    this.rideshareDriverNameLabel = rideshareDriverNameLabel;
    this.rideshareGrab = rideshareGrab;
    this.rideshareHeading = rideshareHeading;
    this.rideshareLicenseNumberLabel = rideshareLicenseNumberLabel;
    this.rideshareLyft = rideshareLyft;
    this.rideshareNotifySchool = rideshareNotifySchool;
    this.rideshareScrollView = rideshareScrollView;
    this.rideshareTaxi = rideshareTaxi;
    this.rideshareUber = rideshareUber;
    this.rideshareVehicleColor = rideshareVehicleColor;
    this.rideshareVehicleColorLabel = rideshareVehicleColorLabel;
    this.rideshareVehicleMake = rideshareVehicleMake;
    this.rideshareVehicleMakeLabel = rideshareVehicleMakeLabel;
    this.spaceRideshareFirst = spaceRideshareFirst;
    this.spaceRideshareGrab = spaceRideshareGrab;
    this.spaceRideshareLast = spaceRideshareLast;
    this.spaceRideshareLyft = spaceRideshareLyft;
    this.spaceRideshareUber = spaceRideshareUber;
  }

  /**
   * Returns the same LinearLayout that bind received, for the caller to attach or display.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout attributes have no parent to build params from, and the
   * returned root stays detached.
   */
  @NonNull
  public static CustomRideshareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRideshareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout root instead of
    // parent, and that root is the view bind must search; a non-null parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.custom_rideshare, parent, false);
    // parent must be non-null here because it is used directly; adding the root after inflation
    // gives the same binding whether or not attaching was requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView and never rootView itself, so none of the twenty-four ids may sit on
   * the root; if an id occurs more than once, the first match among the root's children, in child
   * order, is the one bound.
   */
  @NonNull
  public static CustomRideshareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // No path leaves this block without a break or a return, and each break directly follows the
    // assignment of the id just tested, so the code after the block sees exactly the failing id.
    missingId: {
      id = R.id.edit_driver_name;
      EditText editDriverName = ViewBindings.findChildViewById(rootView, id);
      if (editDriverName == null) {
        break missingId;
      }

      id = R.id.edit_license_number;
      EditText editLicenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (editLicenseNumber == null) {
        break missingId;
      }

      id = R.id.rideshare_car_services;
      LinearLayout rideshareCarServices = ViewBindings.findChildViewById(rootView, id);
      if (rideshareCarServices == null) {
        break missingId;
      }

      id = R.id.rideshare_driver_cell_number;
      EditText rideshareDriverCellNumber = ViewBindings.findChildViewById(rootView, id);
      if (rideshareDriverCellNumber == null) {
        break missingId;
      }

      id = R.id.rideshare_driver_cell_number_label;
      TextView rideshareDriverCellNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (rideshareDriverCellNumberLabel == null) {
        break missingId;
      }

      id = R.id.rideshare_driver_details;
      LinearLayout rideshareDriverDetails = ViewBindings.findChildViewById(rootView, id);
      if (rideshareDriverDetails == null) {
        break missingId;
      }

      id = R.id.rideshare_driver_name_label;
      TextView rideshareDriverNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (rideshareDriverNameLabel == null) {
        break missingId;
      }

      // Each lookup is also checked by type: a view with this id that is not a Button throws
      // ClassCastException at this assignment instead of the missing-view exception.
      id = R.id.rideshare_grab;
      Button rideshareGrab = ViewBindings.findChildViewById(rootView, id);
      if (rideshareGrab == null) {
        break missingId;
      }

      id = R.id.rideshare_heading;
      TextView rideshareHeading = ViewBindings.findChildViewById(rootView, id);
      if (rideshareHeading == null) {
        break missingId;
      }

      id = R.id.rideshare_license_number_label;
      TextView rideshareLicenseNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (rideshareLicenseNumberLabel == null) {
        break missingId;
      }

      id = R.id.rideshare_lyft;
      Button rideshareLyft = ViewBindings.findChildViewById(rootView, id);
      if (rideshareLyft == null) {
        break missingId;
      }

      id = R.id.rideshare_notify_school;
      Button rideshareNotifySchool = ViewBindings.findChildViewById(rootView, id);
      if (rideshareNotifySchool == null) {
        break missingId;
      }

      id = R.id.rideshare_scroll_view;
      ScrollView rideshareScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rideshareScrollView == null) {
        break missingId;
      }

      id = R.id.rideshare_taxi;
      Button rideshareTaxi = ViewBindings.findChildViewById(rootView, id);
      if (rideshareTaxi == null) {
        break missingId;
      }

      id = R.id.rideshare_uber;
      Button rideshareUber = ViewBindings.findChildViewById(rootView, id);
      if (rideshareUber == null) {
        break missingId;
      }

      id = R.id.rideshare_vehicle_color;
      EditText rideshareVehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (rideshareVehicleColor == null) {
        break missingId;
      }

      id = R.id.rideshare_vehicle_color_label;
      TextView rideshareVehicleColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (rideshareVehicleColorLabel == null) {
        break missingId;
      }

      id = R.id.rideshare_vehicle_make;
      EditText rideshareVehicleMake = ViewBindings.findChildViewById(rootView, id);
      if (rideshareVehicleMake == null) {
        break missingId;
      }

      id = R.id.rideshare_vehicle_make_label;
      TextView rideshareVehicleMakeLabel = ViewBindings.findChildViewById(rootView, id);
      if (rideshareVehicleMakeLabel == null) {
        break missingId;
      }

      // Worked case: if every id through rideshare_vehicle_make_label is found and
      // space_rideshare_first is absent, id holds R.id.space_rideshare_first when the break runs,
      // and the four later space ids are never checked.
      id = R.id.space_rideshare_first;
      Space spaceRideshareFirst = ViewBindings.findChildViewById(rootView, id);
      if (spaceRideshareFirst == null) {
        break missingId;
      }

      id = R.id.space_rideshare_grab;
      Space spaceRideshareGrab = ViewBindings.findChildViewById(rootView, id);
      if (spaceRideshareGrab == null) {
        break missingId;
      }

      id = R.id.space_rideshare_last;
      Space spaceRideshareLast = ViewBindings.findChildViewById(rootView, id);
      if (spaceRideshareLast == null) {
        break missingId;
      }

      id = R.id.space_rideshare_lyft;
      Space spaceRideshareLyft = ViewBindings.findChildViewById(rootView, id);
      if (spaceRideshareLyft == null) {
        break missingId;
      }

      id = R.id.space_rideshare_uber;
      Space spaceRideshareUber = ViewBindings.findChildViewById(rootView, id);
      if (spaceRideshareUber == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, so a root that is not a LinearLayout
      // surfaces as ClassCastException only when no child id is missing.
      return new CustomRideshareBinding((LinearLayout) rootView, editDriverName, editLicenseNumber,
          rideshareCarServices, rideshareDriverCellNumber, rideshareDriverCellNumberLabel,
          rideshareDriverDetails, rideshareDriverNameLabel, rideshareGrab, rideshareHeading,
          rideshareLicenseNumberLabel, rideshareLyft, rideshareNotifySchool, rideshareScrollView,
          rideshareTaxi, rideshareUber, rideshareVehicleColor, rideshareVehicleColorLabel,
          rideshareVehicleMake, rideshareVehicleMakeLabel, spaceRideshareFirst, spaceRideshareGrab,
          spaceRideshareLast, spaceRideshareLyft, spaceRideshareUber);
    }
    // getResourceName gives the full name, such as "com.telvivio:id/rideshare_taxi", so the
    // message identifies the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding, so callers never see a null field; the
    // exception type is NullPointerException even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
