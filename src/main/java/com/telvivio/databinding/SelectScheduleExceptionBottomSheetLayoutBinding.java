/*
 * Binds the schedule-exception selection bottom sheet. Its ConstraintLayout root holds two image
 * buttons, two RecyclerViews and a text view. inflate builds the view tree and passes its root to
 * bind. bind looks the children up by id, stops at the first missing one with a
 * NullPointerException naming it, and otherwise returns a holder of final fields. The
 * pickup-method fragment binding uses the same rvPickupMethods and tvSelectException ids, but each
 * class searches only its own inflated tree.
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

public final class SelectScheduleExceptionBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Both RecyclerViews are required, so a layout holding just one of them cannot be bound.
   */
  @NonNull
  public final RecyclerView rvExceptions;

  @NonNull
  public final RecyclerView rvPickupMethods;

  @NonNull
  public final TextView tvSelectException;

  private SelectScheduleExceptionBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvExceptions,
      @NonNull RecyclerView rvPickupMethods, @NonNull TextView tvSelectException) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.rootLayout = rootLayout;
    this.rvExceptions = rvExceptions;
    this.rvPickupMethods = rvPickupMethods;
    this.tvSelectException = tvSelectException;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectScheduleExceptionBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The root is left detached and has no container to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectScheduleExceptionBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_schedule_exception_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectScheduleExceptionBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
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

      // rootLayout is the root itself: it is cast rather than found, and no id check is made for
      // it.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rvExceptions;
      RecyclerView rvExceptions = ViewBindings.findChildViewById(rootView, id);
      if (rvExceptions == null) {
        break missingId;
      }

      // Checked only after rvExceptions is found, so if both lists are missing the message names
      // rvExceptions.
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

      return new SelectScheduleExceptionBottomSheetLayoutBinding((ConstraintLayout) rootView,
          btnBack, btnCloseDialog, rootLayout, rvExceptions, rvPickupMethods, tvSelectException);
    }
    // getResourceName turns the int id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
