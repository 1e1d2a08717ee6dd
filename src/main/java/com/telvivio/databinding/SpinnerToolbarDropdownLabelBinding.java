/*
 * Binds spinner_toolbar_dropdown_label, whose root is a single TextView exposed as spinnerLabel.
 * Both inflate overloads lead to bind, which only checks for null and casts, so spinnerLabel and
 * getRoot refer to the same view.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telvivio.R;

public final class SpinnerToolbarDropdownLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView spinnerLabel;

  private SpinnerToolbarDropdownLabelBinding(@NonNull TextView rootView,
      @NonNull TextView spinnerLabel) {
    this.rootView = rootView;
    this.spinnerLabel = spinnerLabel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerToolbarDropdownLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerToolbarDropdownLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the TextView root rather than parent; a true
    // attachToParent then calls addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.spinner_toolbar_dropdown_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerToolbarDropdownLabelBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds silently and would store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The label is the root itself; any root other than a TextView throws ClassCastException here.
    TextView spinnerLabel = (TextView) rootView;

    return new SpinnerToolbarDropdownLabelBinding((TextView) rootView, spinnerLabel);
  }
}
