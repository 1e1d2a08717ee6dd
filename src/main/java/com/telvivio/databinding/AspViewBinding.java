/*
 * Binds the asp_view resource, whose contents are placed straight into a caller-supplied parent,
 * to seven typed TextView references. inflate attaches the inflated views to parent and then binds
 * parent itself, so getRoot returns that container rather than a view created here. bind resolves
 * the seven ids in order and throws, naming the first one absent.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class AspViewBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container was passed in, not a view of a
   * fixed class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvAspName;

  @NonNull
  public final TextView tvAspTime;

  @NonNull
  public final TextView tvException;

  @NonNull
  public final TextView tvLabelPickupFrom;

  @NonNull
  public final TextView tvLabelPickupMethod;

  @NonNull
  public final TextView tvPickupFrom;

  @NonNull
  public final TextView tvPickupMethod;

  private AspViewBinding(@NonNull View rootView, @NonNull TextView tvAspName,
      @NonNull TextView tvAspTime, @NonNull TextView tvException,
      @NonNull TextView tvLabelPickupFrom, @NonNull TextView tvLabelPickupMethod,
      @NonNull TextView tvPickupFrom, @NonNull TextView tvPickupMethod) {
    this.rootView = rootView;
    this.tvAspName = tvAspName;
    this.tvAspTime = tvAspTime;
    this.tvException = tvException;
    this.tvLabelPickupFrom = tvLabelPickupFrom;
    this.tvLabelPickupMethod = tvLabelPickupMethod;
    this.tvPickupFrom = tvPickupFrom;
    this.tvPickupMethod = tvPickupMethod;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AspViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the NonNull annotation alone does not stop a null at run time; a
    // null parent fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated children to parent. That is why no addView
    // follows and why bind receives parent rather than the inflater's return value.
    inflater.inflate(R.layout.asp_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AspViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is assigned before its lookup, so a break leaves the first missing one. If
    // tvException were absent, id would hold R.id.tvException and the four pickup views would go
    // unchecked.
    missingId: {
      id = R.id.tvAspName;
      TextView tvAspName = ViewBindings.findChildViewById(rootView, id);
      if (tvAspName == null) {
        break missingId;
      }

      id = R.id.tvAspTime;
      TextView tvAspTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAspTime == null) {
        break missingId;
      }

      id = R.id.tvException;
      TextView tvException = ViewBindings.findChildViewById(rootView, id);
      if (tvException == null) {
        break missingId;
      }

      id = R.id.tvLabelPickupFrom;
      TextView tvLabelPickupFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPickupFrom == null) {
        break missingId;
      }

      id = R.id.tvLabelPickupMethod;
      TextView tvLabelPickupMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPickupMethod == null) {
        break missingId;
      }

      id = R.id.tvPickupFrom;
      TextView tvPickupFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupFrom == null) {
        break missingId;
      }

      id = R.id.tvPickupMethod;
      TextView tvPickupMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupMethod == null) {
        break missingId;
      }

      // No cast is applied here, so any View passed to bind is accepted as the root.
      return new AspViewBinding(rootView, tvAspName, tvAspTime, tvException, tvLabelPickupFrom,
          tvLabelPickupMethod, tvPickupFrom, tvPickupMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
