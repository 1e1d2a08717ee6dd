/*
 * Binds the fragment_vehicle layout to typed references for sixteen views under a LinearLayout
 * root. The views are two ImageViews, five EditTexts each paired with a TextView, three Spinners
 * and one ProgressBar. Inflation and binding meet in bind, which checks all sixteen ids one after
 * another. It either returns a complete binding or throws a NullPointerException naming the first
 * missing view. The binding only holds references: nothing here fills the spinners, sets text or
 * attaches listeners.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * Every view reference is public and final, so callers read views straight off the binding instead
 * of calling findViewById; the root stays private behind getRoot.
 */
public final class FragmentVehicleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView changePhotoImage;

  @NonNull
  public final EditText licenseNumber;

  @NonNull
  public final TextView licenseNumberTextview;

  @NonNull
  public final EditText vehicleColor;

  @NonNull
  public final TextView vehicleColorTextview;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final EditText vehicleMake;

  @NonNull
  public final Spinner vehicleMakeSpinner;

  @NonNull
  public final TextView vehicleMakeTextview;

  @NonNull
  public final EditText vehicleModel;

  @NonNull
  public final ProgressBar vehicleModelProgressbar;

  @NonNull
  public final Spinner vehicleModelSpinner;

  @NonNull
  public final TextView vehicleModelTextview;

  @NonNull
  public final EditText vehicleYear;

  @NonNull
  public final Spinner vehicleYearSpinner;

  @NonNull
  public final TextView vehicleYearTextview;

  /**
   * Parameter order matches the field order and the constructor call in bind. Several parameters
   * share a type (five EditText, five TextView, three Spinner), so a swapped argument of the same
   * type would compile and bind a view to the wrong field.
   */
  private FragmentVehicleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView changePhotoImage, @NonNull EditText licenseNumber,
      @NonNull TextView licenseNumberTextview, @NonNull EditText vehicleColor,
      @NonNull TextView vehicleColorTextview, @NonNull ImageView vehicleImage,
      @NonNull EditText vehicleMake, @NonNull Spinner vehicleMakeSpinner,
      @NonNull TextView vehicleMakeTextview, @NonNull EditText vehicleModel,
      @NonNull ProgressBar vehicleModelProgressbar, @NonNull Spinner vehicleModelSpinner,
      @NonNull TextView vehicleModelTextview, @NonNull EditText vehicleYear,
      @NonNull Spinner vehicleYearSpinner, @NonNull TextView vehicleYearTextview) {
    this.rootView = rootView;
    this.changePhotoImage = changePhotoImage;
    this.licenseNumber = licenseNumber;
    this.licenseNumberTextview = licenseNumberTextview;
    this.vehicleColor = vehicleColor;
    this.vehicleColorTextview = vehicleColorTextview;
    this.vehicleImage = vehicleImage;
    this.vehicleMake = vehicleMake;
    this.vehicleMakeSpinner = vehicleMakeSpinner;
    this.vehicleMakeTextview = vehicleMakeTextview;
    this.vehicleModel = vehicleModel;
    this.vehicleModelProgressbar = vehicleModelProgressbar;
    this.vehicleModelSpinner = vehicleModelSpinner;
    this.vehicleModelTextview = vehicleModelTextview;
    this.vehicleYear = vehicleYear;
    this.vehicleYearSpinner = vehicleYearSpinner;
    this.vehicleYearTextview = vehicleYearTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The ViewBinding contract only promises a View, but this override returns the LinearLayout
    // itself, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the caller must add the returned root to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root rather than parent. The
    // manual addView then attaches it only when asked. A null parent with attachToParent true
    // fails at that addView.
    View root = inflater.inflate(R.layout.fragment_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the same order as the fields, so when several views are absent only the
   * earliest in that order is reported. Adding a view means adding a field, a constructor
   * parameter and assignment, a lookup block here, and an argument to the constructor call below.
   */
  @NonNull
  public static FragmentVehicleBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.change_photo_image;
      ImageView changePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoImage == null) {
        break missingId;
      }

      id = R.id.license_number;
      EditText licenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (licenseNumber == null) {
        break missingId;
      }

      id = R.id.license_number_textview;
      TextView licenseNumberTextview = ViewBindings.findChildViewById(rootView, id);
      if (licenseNumberTextview == null) {
        break missingId;
      }

      id = R.id.vehicle_color;
      EditText vehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (vehicleColor == null) {
        break missingId;
      }

      id = R.id.vehicle_color_textview;
      TextView vehicleColorTextview = ViewBindings.findChildViewById(rootView, id);
      if (vehicleColorTextview == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.vehicle_make;
      EditText vehicleMake = ViewBindings.findChildViewById(rootView, id);
      if (vehicleMake == null) {
        break missingId;
      }

      id = R.id.vehicle_make_spinner;
      Spinner vehicleMakeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (vehicleMakeSpinner == null) {
        break missingId;
      }

      id = R.id.vehicle_make_textview;
      TextView vehicleMakeTextview = ViewBindings.findChildViewById(rootView, id);
      if (vehicleMakeTextview == null) {
        break missingId;
      }

      id = R.id.vehicle_model;
      EditText vehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModel == null) {
        break missingId;
      }

      // The progress bar is required like every other view, so a layout variant without it cannot
      // be bound at all.
      id = R.id.vehicle_model_progressbar;
      ProgressBar vehicleModelProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModelProgressbar == null) {
        break missingId;
      }

      id = R.id.vehicle_model_spinner;
      Spinner vehicleModelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModelSpinner == null) {
        break missingId;
      }

      id = R.id.vehicle_model_textview;
      TextView vehicleModelTextview = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModelTextview == null) {
        break missingId;
      }

      id = R.id.vehicle_year;
      EditText vehicleYear = ViewBindings.findChildViewById(rootView, id);
      if (vehicleYear == null) {
        break missingId;
      }

      id = R.id.vehicle_year_spinner;
      Spinner vehicleYearSpinner = ViewBindings.findChildViewById(rootView, id);
      if (vehicleYearSpinner == null) {
        break missingId;
      }

      id = R.id.vehicle_year_textview;
      TextView vehicleYearTextview = ViewBindings.findChildViewById(rootView, id);
      if (vehicleYearTextview == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null; the cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentVehicleBinding((LinearLayout) rootView, changePhotoImage, licenseNumber,
          licenseNumberTextview, vehicleColor, vehicleColorTextview, vehicleImage, vehicleMake,
          vehicleMakeSpinner, vehicleMakeTextview, vehicleModel, vehicleModelProgressbar,
          vehicleModelSpinner, vehicleModelTextview, vehicleYear, vehicleYearSpinner,
          vehicleYearTextview);
    }
    // The target of every break above. For example, if vehicle_image is absent, the lookups for
    // change_photo_image through vehicle_color_textview have succeeded, id equals
    // R.id.vehicle_image, and the message names that id. The lookups after it are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
