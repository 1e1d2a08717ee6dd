/*
 * Binds the select-pickup-method screen: two AppCompatImageView buttons, a RecyclerView, a text
 * view and the ConstraintLayout root. inflate creates the tree and delegates to bind. bind checks
 * each child id in turn and returns a holder only when all four are found. rootLayout and the
 * private root refer to the same object, because bind takes rootLayout from the root rather than
 * from a lookup.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class SelectPickupMethodFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvPickupMethods;

  @NonNull
  public final TextView tvSelectException;

  private SelectPickupMethodFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvPickupMethods,
      @NonNull TextView tvSelectException) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.rootLayout = rootLayout;
    this.rvPickupMethods = rvPickupMethods;
    this.tvSelectException = tvSelectException;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPickupMethodFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPickupMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params
    // without adding it. A true value would make the inflater return parent instead of the root.
    // addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.select_pickup_method_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectPickupMethodFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookup order is btnBack, btnCloseDialog, rvPickupMethods, tvSelectException. When several
    // are missing, the error names the earliest; for example, with both buttons absent it reports
    // btnBack.
    missingId: {
      id = R.id.btnBack;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCloseDialog;
      AppCompatImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      // Taken from the root because findChildViewById does not return the root itself. This cast
      // runs before rvPickupMethods is checked, so a root that is not a ConstraintLayout fails
      // with ClassCastException even if later views are missing.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rvPickupMethods;
      RecyclerView rvPickupMethods = ViewBindings.findChildViewById(rootView, id);
      if (rvPickupMethods == null) {
        break missingId;
      }

      id = R.id.tvSelectException;
      TextView tvSelectException = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectException == null) {
        break missingId;
      }

      return new SelectPickupMethodFragmentBinding((ConstraintLayout) rootView, btnBack,
          btnCloseDialog, rootLayout, rvPickupMethods, tvSelectException);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
