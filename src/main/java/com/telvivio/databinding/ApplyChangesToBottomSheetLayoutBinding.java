/*
 * Wraps apply_changes_to_bottom_sheet_layout, a ConstraintLayout root with back and close icons, a
 * RecyclerView of options and three TextViews. inflate creates the tree and passes it to bind,
 * which checks six ids in order and throws naming the first missing one. The root is stored twice,
 * as rootView and as rootLayout.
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

/**
 * A view binding class for the layout file {@code R.layout.apply_changes_to_bottom_sheet_layout}.
 */
public final class ApplyChangesToBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCloseDialog;

  /**
   * Filled by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * bind sets no adapter on this list, so it shows no items until the caller supplies one.
   */
  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final TextView tvAddException;

  @NonNull
  public final TextView tvAllClases;

  @NonNull
  public final TextView tvStudentsClassName;

  private ApplyChangesToBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnCloseDialog,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvOptions,
      @NonNull TextView tvAddException, @NonNull TextView tvAllClases,
      @NonNull TextView tvStudentsClassName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.rootLayout = rootLayout;
    this.rvOptions = rvOptions;
    this.tvAddException = tvAddException;
    this.tvAllClases = tvAllClases;
    this.tvStudentsClassName = tvStudentsClassName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyChangesToBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation; attaching is done with addView
   * when attachToParent is true, so bind gets the sheet root.
   */
  @NonNull
  public static ApplyChangesToBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apply_changes_to_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyChangesToBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    // A failed lookup breaks out of this block with id holding the missing view's id.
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

      // The cast sits between lookups, so a root that is not a ConstraintLayout fails with
      // ClassCastException before rv_options is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv_options;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.tvAddException;
      TextView tvAddException = ViewBindings.findChildViewById(rootView, id);
      if (tvAddException == null) {
        break missingId;
      }

      id = R.id.tv_all_clases;
      TextView tvAllClases = ViewBindings.findChildViewById(rootView, id);
      if (tvAllClases == null) {
        break missingId;
      }

      id = R.id.tv_students_class_name;
      TextView tvStudentsClassName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentsClassName == null) {
        break missingId;
      }

      // Example: if tv_all_clases is absent, the four lookups before it pass and bind throws
      // naming it, and tv_students_class_name is never checked.
      return new ApplyChangesToBottomSheetLayoutBinding((ConstraintLayout) rootView, btnBack,
          btnCloseDialog, rootLayout, rvOptions, tvAddException, tvAllClases, tvStudentsClassName);
    }
    // getResourceName turns the failing numeric id into a name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
