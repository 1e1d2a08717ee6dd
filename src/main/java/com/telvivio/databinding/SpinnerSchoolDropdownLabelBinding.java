/*
 * Binds the spinner_school_dropdown_label layout: a ConstraintLayout root with two TextViews,
 * spinner_school_label and spinner_school_name. Both inflate overloads inflate without attaching,
 * optionally add the root to parent, and call bind. bind looks up the two children in a fixed
 * order inside a labelled block; the first one missing breaks out to the error path, and an
 * instance is only built once both are found.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class SpinnerSchoolDropdownLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView spinnerSchoolLabel;

  @NonNull
  public final TextView spinnerSchoolName;

  private SpinnerSchoolDropdownLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView spinnerSchoolLabel, @NonNull TextView spinnerSchoolName) {
    this.rootView = rootView;
    this.spinnerSchoolLabel = spinnerSchoolLabel;
    this.spinnerSchoolName = spinnerSchoolName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerSchoolDropdownLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSchoolDropdownLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than parent; attachToParent true
    // therefore relies on a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.spinner_school_dropdown_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSchoolDropdownLabelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Breaking out of this block skips the constructor and jumps to the throw below, carrying
    // whatever id was last assigned.
    missingId: {
      id = R.id.spinner_school_label;
      TextView spinnerSchoolLabel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSchoolLabel == null) {
        break missingId;
      }

      // If the label was found but this lookup fails, id still holds spinner_school_name at the
      // break, so the error names the name view and not the label.
      id = R.id.spinner_school_name;
      TextView spinnerSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSchoolName == null) {
        break missingId;
      }

      return new SpinnerSchoolDropdownLabelBinding((ConstraintLayout) rootView, spinnerSchoolLabel,
          spinnerSchoolName);
    }
    // Only the first absent view is reported; when both are missing, the message names
    // spinner_school_label because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
