/*
 * Gives typed access to the views of add_exception_bottom_sheet_layout, whose root is a
 * CoordinatorLayout: a close icon, four LinearLayout option rows and a TextView. inflate creates
 * the tree and passes it to bind, which checks six ids in order and throws on the first one
 * absent. On success the private constructor stores them together with the root, which is held
 * twice, as rootView and as rootLayout.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * A view binding class for the layout file {@code R.layout.add_exception_bottom_sheet_layout}.
 */
public final class AddExceptionBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final LinearLayout buttonConfirmPickup;

  @NonNull
  public final LinearLayout buttonLeaveByBus;

  @NonNull
  public final LinearLayout buttonLeaveOnFoot;

  @NonNull
  public final LinearLayout buttonSendForPickup;

  /**
   * Filled by casting the root in bind, so it is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TextView tvAddException;

  private AddExceptionBottomSheetLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnCloseDialog, @NonNull LinearLayout buttonConfirmPickup,
      @NonNull LinearLayout buttonLeaveByBus, @NonNull LinearLayout buttonLeaveOnFoot,
      @NonNull LinearLayout buttonSendForPickup, @NonNull CoordinatorLayout rootLayout,
      @NonNull TextView tvAddException) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.buttonConfirmPickup = buttonConfirmPickup;
    this.buttonLeaveByBus = buttonLeaveByBus;
    this.buttonLeaveOnFoot = buttonLeaveOnFoot;
    this.buttonSendForPickup = buttonSendForPickup;
    this.rootLayout = rootLayout;
    this.tvAddException = tvAddException;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddExceptionBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; the root is attached with addView
   * when attachToParent is true, so bind always receives the sheet's root.
   */
  @NonNull
  public static AddExceptionBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_exception_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddExceptionBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    // A failed lookup breaks out of this block with id holding the missing view's id.
    missingId: {
      id = R.id.btnCloseDialog;
      ImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.buttonConfirmPickup;
      LinearLayout buttonConfirmPickup = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirmPickup == null) {
        break missingId;
      }

      id = R.id.buttonLeaveByBus;
      LinearLayout buttonLeaveByBus = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeaveByBus == null) {
        break missingId;
      }

      id = R.id.buttonLeaveOnFoot;
      LinearLayout buttonLeaveOnFoot = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeaveOnFoot == null) {
        break missingId;
      }

      id = R.id.buttonSendForPickup;
      LinearLayout buttonSendForPickup = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendForPickup == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before tvAddException is ever checked.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      // Checked last; example: if only this view is missing, the five lookups above pass and the
      // message names tvAddException.
      id = R.id.tvAddException;
      TextView tvAddException = ViewBindings.findChildViewById(rootView, id);
      if (tvAddException == null) {
        break missingId;
      }

      return new AddExceptionBottomSheetLayoutBinding((CoordinatorLayout) rootView, btnCloseDialog,
          buttonConfirmPickup, buttonLeaveByBus, buttonLeaveOnFoot, buttonSendForPickup,
          rootLayout, tvAddException);
    }
    // getResourceName turns the failing numeric id into a readable name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
