/*
 * Binds the pickup-location bottom sheet layout to typed fields. inflate turns the layout resource
 * into a view tree and hands its root to bind. bind looks up each required child by id and builds
 * one holder whose fields are all final. rootLayout and the private root are the same
 * ConstraintLayout object. A missing child stops binding with a NullPointerException that names
 * that view's resource.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;

public final class PickupLocationSelectBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExceptionLinearLayout btnAction;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final ImageView ivExceptionType;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvStudents;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvExceptionType;

  private PickupLocationSelectBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExceptionLinearLayout btnAction, @NonNull ImageView btnBack,
      @NonNull ImageView btnCloseDialog, @NonNull ImageView ivExceptionType,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvStudents,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvExceptionType) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.ivExceptionType = ivExceptionType;
    this.rootLayout = rootLayout;
    this.rvStudents = rvStudents;
    this.tvDialogTitle = tvDialogTitle;
    this.tvExceptionType = tvExceptionType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupLocationSelectBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root tag's layout params have no container to be built against, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickupLocationSelectBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because a true value would make the inflater return parent instead
    // of this layout's root, and bind would then search the wrong tree. parent only supplies
    // layout params here. If attachToParent is true, parent must be non-null, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.pickup_location_select_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupLocationSelectBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first missing view in this
    // order. For example, if btnAction is found but btnBack is absent, id holds R.id.btnBack and
    // the message names that resource.
    missingId: {
      id = R.id.btnAction;
      ExceptionLinearLayout btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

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

      id = R.id.ivExceptionType;
      ImageView ivExceptionType = ViewBindings.findChildViewById(rootView, id);
      if (ivExceptionType == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so rootLayout is taken by casting the root
      // itself. The cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rvStudents;
      RecyclerView rvStudents = ViewBindings.findChildViewById(rootView, id);
      if (rvStudents == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvExceptionType;
      TextView tvExceptionType = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionType == null) {
        break missingId;
      }

      return new PickupLocationSelectBottomSheetLayoutBinding((ConstraintLayout) rootView, btnAction,
          btnBack, btnCloseDialog, ivExceptionType, rootLayout, rvStudents, tvDialogTitle,
          tvExceptionType);
    }
    // Reached only through a break; it turns the numeric id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
