/*
 * Holds typed references to the views of the enter_pickup_driver_name_bottom_sheet_layout layout,
 * so callers do not have to look each one up by id. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up nine descendants by id and calls the private
 * constructor only when all nine are found. A caller that already has an inflated view can call
 * bind directly. getRoot returns the CoordinatorLayout at the top of the layout.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;

/**
 * Instances come only from bind, so every public field is non-null and, being final, keeps the
 * same view for the life of the binding.
 */
public final class EnterPickupDriverNameBottomSheetLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final ExceptionLinearLayout btnConfirmPickup;

  @NonNull
  public final EditText etEnterDriverName;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvChildName;

  /**
   * Private, so bind is the only way to create a binding; it stores each argument unchecked
   * because bind has already ruled out nulls.
   */
  private EnterPickupDriverNameBottomSheetLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnCloseDialog,
      @NonNull ExceptionLinearLayout btnConfirmPickup, @NonNull EditText etEnterDriverName,
      @NonNull ImageView ivConfirm, @NonNull RelativeLayout rlTitle,
      @NonNull RelativeLayout rootLayout, @NonNull TextView title, @NonNull TextView tvChildName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.btnConfirmPickup = btnConfirmPickup;
    this.etEnterDriverName = etEnterDriverName;
    this.ivConfirm = ivConfirm;
    this.rlTitle = rlTitle;
    this.rootLayout = rootLayout;
    this.title = title;
    this.tvChildName = tvChildName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterPickupDriverNameBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to turn the root's layout_ attributes into
    // LayoutParams, so those attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterPickupDriverNameBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // Attach is always false here, so the returned view is the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.enter_pickup_driver_name_bottom_sheet_layout, parent, false);
    // A true attachToParent requires a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required view is missing, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static EnterPickupDriverNameBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup writes its id into id first, so a break leaves id naming the view that failed.
    // For example, if btnBack and btnCloseDialog are found but btnConfirmPickup is not, the
    // message names R.id.btnConfirmPickup and the six later views are never searched.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCloseDialog;
      ImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btnConfirmPickup;
      ExceptionLinearLayout btnConfirmPickup = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPickup == null) {
        break missingId;
      }

      id = R.id.etEnterDriverName;
      EditText etEnterDriverName = ViewBindings.findChildViewById(rootView, id);
      if (etEnterDriverName == null) {
        break missingId;
      }

      id = R.id.ivConfirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvChildName;
      TextView tvChildName = ViewBindings.findChildViewById(rootView, id);
      if (tvChildName == null) {
        break missingId;
      }

      // The top view of the layout must be a CoordinatorLayout; any other root type fails here
      // with ClassCastException, after all nine lookups have succeeded.
      return new EnterPickupDriverNameBottomSheetLayoutBinding((CoordinatorLayout) rootView,
          btnBack, btnCloseDialog, btnConfirmPickup, etEnterDriverName, ivConfirm, rlTitle,
          rootLayout, title, tvChildName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
