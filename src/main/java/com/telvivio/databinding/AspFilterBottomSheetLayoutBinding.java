/*
 * Binds the asp_filter_bottom_sheet_layout resource, whose root is a CoordinatorLayout, to typed
 * references for twelve child views. These are a RecyclerView, an ImageView, four MaterialButtons,
 * a CheckBox, two RelativeLayouts, a LinearLayout and two TextViews. The inflate overloads build
 * the view tree and pass its root to bind, which resolves every id in turn. bind constructs the
 * holder only when all twelve are found. Callers keep the returned instance and reach views
 * through its public final fields or getRoot, and the holder keeps no other state.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.google.android.material.button.MaterialButton;

/**
 * Instances are immutable: every field is final and set once in the private constructor, which
 * only bind calls.
 */
public final class AspFilterBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView aspListRv;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final MaterialButton btnSpecificDay;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialButton btnToday;

  @NonNull
  public final MaterialButton btnTomorrow;

  @NonNull
  public final CheckBox checkboxAllAsp;

  @NonNull
  public final RelativeLayout layoutAllAsp;

  @NonNull
  public final RelativeLayout layoutAsps;

  @NonNull
  public final LinearLayout layoutSelectors;

  @NonNull
  public final TextView noAspErrorTv;

  @NonNull
  public final TextView selectedSpecificDate;

  private AspFilterBottomSheetLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView aspListRv, @NonNull ImageView btnCloseDialog,
      @NonNull MaterialButton btnSpecificDay, @NonNull MaterialButton btnSubmit,
      @NonNull MaterialButton btnToday, @NonNull MaterialButton btnTomorrow,
      @NonNull CheckBox checkboxAllAsp, @NonNull RelativeLayout layoutAllAsp,
      @NonNull RelativeLayout layoutAsps, @NonNull LinearLayout layoutSelectors,
      @NonNull TextView noAspErrorTv, @NonNull TextView selectedSpecificDate) {
    this.rootView = rootView;
    this.aspListRv = aspListRv;
    this.btnCloseDialog = btnCloseDialog;
    this.btnSpecificDay = btnSpecificDay;
    this.btnSubmit = btnSubmit;
    this.btnToday = btnToday;
    this.btnTomorrow = btnTomorrow;
    this.checkboxAllAsp = checkboxAllAsp;
    this.layoutAllAsp = layoutAllAsp;
    this.layoutAsps = layoutAsps;
    this.layoutSelectors = layoutSelectors;
    this.noAspErrorTv = noAspErrorTv;
    this.selectedSpecificDate = selectedSpecificDate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AspFilterBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no LayoutParams from a container, and the caller sizes
    // and attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AspFilterBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only contributes LayoutParams. The root is attached by
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.asp_filter_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AspFilterBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and each stores its id first, so breaking out leaves id naming
    // the first absent view. If btnSubmit were missing, aspListRv, btnCloseDialog and
    // btnSpecificDay would be found, id would hold R.id.btnSubmit, and the remaining eight ids
    // would never be checked.
    missingId: {
      id = R.id.aspListRv;
      // findChildViewById searches beneath rootView and returns null rather than throwing when the
      // id is absent, which is what lets each step test for null.
      RecyclerView aspListRv = ViewBindings.findChildViewById(rootView, id);
      if (aspListRv == null) {
        break missingId;
      }

      id = R.id.btnCloseDialog;
      ImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btnSpecificDay;
      MaterialButton btnSpecificDay = ViewBindings.findChildViewById(rootView, id);
      if (btnSpecificDay == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btnToday;
      MaterialButton btnToday = ViewBindings.findChildViewById(rootView, id);
      if (btnToday == null) {
        break missingId;
      }

      id = R.id.btnTomorrow;
      MaterialButton btnTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (btnTomorrow == null) {
        break missingId;
      }

      id = R.id.checkboxAllAsp;
      CheckBox checkboxAllAsp = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAllAsp == null) {
        break missingId;
      }

      id = R.id.layoutAllAsp;
      RelativeLayout layoutAllAsp = ViewBindings.findChildViewById(rootView, id);
      if (layoutAllAsp == null) {
        break missingId;
      }

      id = R.id.layoutAsps;
      RelativeLayout layoutAsps = ViewBindings.findChildViewById(rootView, id);
      if (layoutAsps == null) {
        break missingId;
      }

      id = R.id.layoutSelectors;
      LinearLayout layoutSelectors = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectors == null) {
        break missingId;
      }

      id = R.id.noAspErrorTv;
      TextView noAspErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (noAspErrorTv == null) {
        break missingId;
      }

      id = R.id.selectedSpecificDate;
      TextView selectedSpecificDate = ViewBindings.findChildViewById(rootView, id);
      if (selectedSpecificDate == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout; a layout with any other root class would fail here
      // with ClassCastException.
      return new AspFilterBottomSheetLayoutBinding((CoordinatorLayout) rootView, aspListRv,
          btnCloseDialog, btnSpecificDay, btnSubmit, btnToday, btnTomorrow, checkboxAllAsp,
          layoutAllAsp, layoutAsps, layoutSelectors, noAspErrorTv, selectedSpecificDate);
    }
    // Reached only through a break. The id is turned into its resource name so the
    // NullPointerException says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
