/*
 * Binds the pickup_exceptions_select_adult_bottom_sheet_layout layout. Its root RelativeLayout
 * holds a title bar, back and close icons, several RelativeLayout sections and RecyclerViews, two
 * linear layouts, an add-driver frame, a confirm icon and a confirm control of the app's
 * ExceptionLinearLayout type. bind looks up eighteen children by id in a fixed order and takes the
 * root itself as rootLayout. It stops at the first missing view with a NullPointerException that
 * names it. Both inflate overloads go through bind, and the private constructor leaves bind as the
 * only way to get an instance.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;

public final class PickupExceptionsSelectAdultBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Capitalised because it mirrors the id R.id.TitleLayout as written.
   */
  @NonNull
  public final RelativeLayout TitleLayout;

  @NonNull
  public final RecyclerView adultsListForPrimary1;

  @NonNull
  public final RecyclerView adultsListForPrimary2;

  @NonNull
  public final FrameLayout btnAddDriverName;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCloseDialog;

  /**
   * Typed as the app's ExceptionLinearLayout, so the layout must declare that class, or a
   * subclass, at btnConfirmPickup. A plain LinearLayout there would fail the cast in bind.
   */
  @NonNull
  public final ExceptionLinearLayout btnConfirmPickup;

  @NonNull
  public final LinearLayout custodyLayout;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final LinearLayout mainLinearLayout;

  @NonNull
  public final RelativeLayout rlAdult1;

  @NonNull
  public final RelativeLayout rlAdult2;

  @NonNull
  public final RelativeLayout rlPrimaryParent1;

  @NonNull
  public final RelativeLayout rlPrimaryParent2;

  /**
   * The same object as rootView, exposed publicly under the root's id; getRoot returns the
   * identical instance.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView rvPrimaryParent2Names;

  @NonNull
  public final RecyclerView rvPrimaryParentNames;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes twenty views in field order. Argument order must match the call at the end of bind,
   * because several neighbours share a type, such as rlAdult1 and rlAdult2, and a swap would still
   * compile.
   */
  private PickupExceptionsSelectAdultBottomSheetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout TitleLayout, @NonNull RecyclerView adultsListForPrimary1,
      @NonNull RecyclerView adultsListForPrimary2, @NonNull FrameLayout btnAddDriverName,
      @NonNull ImageView btnBack, @NonNull ImageView btnCloseDialog,
      @NonNull ExceptionLinearLayout btnConfirmPickup, @NonNull LinearLayout custodyLayout,
      @NonNull ImageView ivConfirm, @NonNull LinearLayout mainLinearLayout,
      @NonNull RelativeLayout rlAdult1, @NonNull RelativeLayout rlAdult2,
      @NonNull RelativeLayout rlPrimaryParent1, @NonNull RelativeLayout rlPrimaryParent2,
      @NonNull RelativeLayout rootLayout, @NonNull RecyclerView rvPrimaryParent2Names,
      @NonNull RecyclerView rvPrimaryParentNames, @NonNull TextView tvStudentName,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.TitleLayout = TitleLayout;
    this.adultsListForPrimary1 = adultsListForPrimary1;
    this.adultsListForPrimary2 = adultsListForPrimary2;
    this.btnAddDriverName = btnAddDriverName;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.btnConfirmPickup = btnConfirmPickup;
    this.custodyLayout = custodyLayout;
    this.ivConfirm = ivConfirm;
    this.mainLinearLayout = mainLinearLayout;
    this.rlAdult1 = rlAdult1;
    this.rlAdult2 = rlAdult2;
    this.rlPrimaryParent1 = rlPrimaryParent1;
    this.rlPrimaryParent2 = rlPrimaryParent2;
    this.rootLayout = rootLayout;
    this.rvPrimaryParent2Names = rvPrimaryParent2Names;
    this.rvPrimaryParentNames = rvPrimaryParentNames;
    this.tvStudentName = tvStudentName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupExceptionsSelectAdultBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickupExceptionsSelectAdultBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent, if any, only provides layout params. attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.pickup_exceptions_select_adult_bottom_sheet_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupExceptionsSelectAdultBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each block sets id before its lookup, so a break leaves the failing id for the message after
    // the block. The order of the blocks is the order in which absences are reported: a layout
    // missing both btnBack and tvTitle reports btnBack.
    missingId: {
      id = R.id.TitleLayout;
      RelativeLayout TitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (TitleLayout == null) {
        break missingId;
      }

      id = R.id.adultsListForPrimary1;
      RecyclerView adultsListForPrimary1 = ViewBindings.findChildViewById(rootView, id);
      if (adultsListForPrimary1 == null) {
        break missingId;
      }

      id = R.id.adultsListForPrimary2;
      RecyclerView adultsListForPrimary2 = ViewBindings.findChildViewById(rootView, id);
      if (adultsListForPrimary2 == null) {
        break missingId;
      }

      id = R.id.btnAddDriverName;
      FrameLayout btnAddDriverName = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDriverName == null) {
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

      id = R.id.btnConfirmPickup;
      // The returned view is cast to ExceptionLinearLayout at this assignment. A wrong type
      // therefore surfaces as a ClassCastException here, not as a missing-view error.
      ExceptionLinearLayout btnConfirmPickup = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPickup == null) {
        break missingId;
      }

      id = R.id.custodyLayout;
      LinearLayout custodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (custodyLayout == null) {
        break missingId;
      }

      id = R.id.ivConfirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.mainLinearLayout;
      LinearLayout mainLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLinearLayout == null) {
        break missingId;
      }

      id = R.id.rlAdult1;
      RelativeLayout rlAdult1 = ViewBindings.findChildViewById(rootView, id);
      if (rlAdult1 == null) {
        break missingId;
      }

      id = R.id.rlAdult2;
      RelativeLayout rlAdult2 = ViewBindings.findChildViewById(rootView, id);
      if (rlAdult2 == null) {
        break missingId;
      }

      id = R.id.rlPrimaryParent1;
      RelativeLayout rlPrimaryParent1 = ViewBindings.findChildViewById(rootView, id);
      if (rlPrimaryParent1 == null) {
        break missingId;
      }

      id = R.id.rlPrimaryParent2;
      RelativeLayout rlPrimaryParent2 = ViewBindings.findChildViewById(rootView, id);
      if (rlPrimaryParent2 == null) {
        break missingId;
      }

      // The root carries the rootLayout id, so it is taken by cast rather than looked up. This
      // cast sits between lookups: if the root is not a RelativeLayout, ClassCastException is
      // thrown here before the last four ids are checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rvPrimaryParent2Names;
      RecyclerView rvPrimaryParent2Names = ViewBindings.findChildViewById(rootView, id);
      if (rvPrimaryParent2Names == null) {
        break missingId;
      }

      id = R.id.rvPrimaryParentNames;
      RecyclerView rvPrimaryParentNames = ViewBindings.findChildViewById(rootView, id);
      if (rvPrimaryParentNames == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, so rootView and rootLayout end up pointing
      // at the same RelativeLayout.
      return new PickupExceptionsSelectAdultBottomSheetLayoutBinding((RelativeLayout) rootView,
          TitleLayout, adultsListForPrimary1, adultsListForPrimary2, btnAddDriverName, btnBack,
          btnCloseDialog, btnConfirmPickup, custodyLayout, ivConfirm, mainLinearLayout, rlAdult1,
          rlAdult2, rlPrimaryParent1, rlPrimaryParent2, rootLayout, rvPrimaryParent2Names,
          rvPrimaryParentNames, tvStudentName, tvTitle);
    }
    // Only a break reaches here. getResourceName turns the stored int into the resource's name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
