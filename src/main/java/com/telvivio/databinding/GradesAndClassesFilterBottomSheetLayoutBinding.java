/*
 * Binds the grades_and_classes_filter_bottom_sheet_layout layout to typed references under a
 * CoordinatorLayout root. The views are an ImageView, four MaterialButtons, a CheckBox, two
 * TextViews, a RelativeLayout, a LinearLayout and an ExpandableRecyclerView. Callers reach it
 * through inflate or bind, and bind resolves the eleven ids in declaration order. It builds the
 * binding only when every lookup succeeds and otherwise throws a NullPointerException naming the
 * first missing id. The binding adds no behavior of its own and keeps the eleven references and
 * the root for the lifetime of the instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.google.android.material.button.MaterialButton;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

/**
 * The container views layoutGrades and layoutSelectors are exposed alongside the controls, so
 * callers can act on whole groups, for example to change their visibility, without a separate
 * lookup.
 */
public final class GradesAndClassesFilterBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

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
  public final CheckBox cbSelectAll;

  @NonNull
  public final RelativeLayout layoutGrades;

  @NonNull
  public final LinearLayout layoutSelectors;

  @NonNull
  public final ExpandableRecyclerView rvGrades;

  @NonNull
  public final TextView selectedSpecificDate;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Private, so each instance comes from bind with all eleven views present. Four MaterialButton
   * and two TextView parameters sit next to each other, so the argument order in bind must be kept
   * in step.
   */
  private GradesAndClassesFilterBottomSheetLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnCloseDialog, @NonNull MaterialButton btnSpecificDay,
      @NonNull MaterialButton btnSubmit, @NonNull MaterialButton btnToday,
      @NonNull MaterialButton btnTomorrow, @NonNull CheckBox cbSelectAll,
      @NonNull RelativeLayout layoutGrades, @NonNull LinearLayout layoutSelectors,
      @NonNull ExpandableRecyclerView rvGrades, @NonNull TextView selectedSpecificDate,
      @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.btnSpecificDay = btnSpecificDay;
    this.btnSubmit = btnSubmit;
    this.btnToday = btnToday;
    this.btnTomorrow = btnTomorrow;
    this.cbSelectAll = cbSelectAll;
    this.layoutGrades = layoutGrades;
    this.layoutSelectors = layoutSelectors;
    this.rvGrades = rvGrades;
    this.selectedSpecificDate = selectedSpecificDate;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GradesAndClassesFilterBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the root has no parent-derived layout params; attaching it, for example
    // as bottom sheet content, is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GradesAndClassesFilterBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind casts. The
    // parent only shapes layout params, and attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.grades_and_classes_filter_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GradesAndClassesFilterBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    // Each lookup is independent of the others, so a bound view nested inside another bound
    // container, such as something inside layoutGrades, is still found by its own id.
    missingId: {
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

      id = R.id.cbSelectAll;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.layoutGrades;
      RelativeLayout layoutGrades = ViewBindings.findChildViewById(rootView, id);
      if (layoutGrades == null) {
        break missingId;
      }

      id = R.id.layoutSelectors;
      LinearLayout layoutSelectors = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectors == null) {
        break missingId;
      }

      id = R.id.rvGrades;
      ExpandableRecyclerView rvGrades = ViewBindings.findChildViewById(rootView, id);
      if (rvGrades == null) {
        break missingId;
      }

      id = R.id.selectedSpecificDate;
      TextView selectedSpecificDate = ViewBindings.findChildViewById(rootView, id);
      if (selectedSpecificDate == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; a root that is not a CoordinatorLayout
      // throws ClassCastException on this cast.
      return new GradesAndClassesFilterBottomSheetLayoutBinding((CoordinatorLayout) rootView,
          btnCloseDialog, btnSpecificDay, btnSubmit, btnToday, btnTomorrow, cbSelectAll,
          layoutGrades, layoutSelectors, rvGrades, selectedSpecificDate, tvSelectAll);
    }
    // Only a break reaches here. If, say, cbSelectAll is missing, the five views before it were
    // found, id equals R.id.cbSelectAll, and that id is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
