/*
 * Binds the pickup_exeptions_select_student_bottom_sheet_layout layout. Its ConstraintLayout root
 * holds a search panel with an AppCompat SearchView, a RecyclerView of students, title, type and
 * names text views, a type icon, back and close icons, and an action control of the app's
 * ExceptionLinearLayout type. inflate creates the tree and hands its root to bind, which finds ten
 * children in a fixed order and records the root itself as rootLayout. An instance exists only
 * after every lookup has succeeded, so all eleven public fields are non-null.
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
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.ExceptionLinearLayout;

public final class PickupExeptionsSelectStudentBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as ExceptionLinearLayout, so the view at btnAction must be that class or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final ExceptionLinearLayout btnAction;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final ImageView ivExceptionType;

  /**
   * Identical to rootView, exposed under the root's own id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvStudents;

  @NonNull
  public final LinearLayout searchPanel;

  /**
   * This is the androidx.appcompat SearchView. A layout that declares the framework
   * android.widget.SearchView at svStudents would fail the cast in bind.
   */
  @NonNull
  public final SearchView svStudents;

  @NonNull
  public final TextView tvExceptionTitle;

  @NonNull
  public final TextView tvExceptionType;

  @NonNull
  public final TextView tvStudentsNames;

  /**
   * Twelve arguments in field order. The three ImageView and three TextView parameters can be
   * swapped without a compile error, so the call in bind must keep matching positions.
   */
  private PickupExeptionsSelectStudentBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExceptionLinearLayout btnAction, @NonNull ImageView btnBack,
      @NonNull ImageView btnCloseDialog, @NonNull ImageView ivExceptionType,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvStudents,
      @NonNull LinearLayout searchPanel, @NonNull SearchView svStudents,
      @NonNull TextView tvExceptionTitle, @NonNull TextView tvExceptionType,
      @NonNull TextView tvStudentsNames) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnBack = btnBack;
    this.btnCloseDialog = btnCloseDialog;
    this.ivExceptionType = ivExceptionType;
    this.rootLayout = rootLayout;
    this.rvStudents = rvStudents;
    this.searchPanel = searchPanel;
    this.svStudents = svStudents;
    this.tvExceptionTitle = tvExceptionTitle;
    this.tvExceptionType = tvExceptionType;
    this.tvStudentsNames = tvStudentsNames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupExeptionsSelectStudentBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Detached inflate: the root has no parent, and the caller attaches it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickupExeptionsSelectStudentBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps the inflater from adding the view, so at most one addView
    // happens, and only when requested. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.pickup_exeptions_select_student_bottom_sheet_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupExeptionsSelectStudentBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order and each stores id first, so the exception names the
    // earliest missing view. For example, a layout lacking both svStudents and tvExceptionTitle
    // reports svStudents.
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

      // The root holds the rootLayout id, so it is cast rather than searched. A root that is not a
      // ConstraintLayout throws ClassCastException here, after four lookups and before the
      // remaining six.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rvStudents;
      RecyclerView rvStudents = ViewBindings.findChildViewById(rootView, id);
      if (rvStudents == null) {
        break missingId;
      }

      id = R.id.searchPanel;
      LinearLayout searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.svStudents;
      SearchView svStudents = ViewBindings.findChildViewById(rootView, id);
      if (svStudents == null) {
        break missingId;
      }

      id = R.id.tvExceptionTitle;
      TextView tvExceptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionTitle == null) {
        break missingId;
      }

      id = R.id.tvExceptionType;
      TextView tvExceptionType = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionType == null) {
        break missingId;
      }

      id = R.id.tvStudentsNames;
      TextView tvStudentsNames = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentsNames == null) {
        break missingId;
      }

      return new PickupExeptionsSelectStudentBottomSheetLayoutBinding((ConstraintLayout) rootView,
          btnAction, btnBack, btnCloseDialog, ivExceptionType, rootLayout, rvStudents, searchPanel,
          svStudents, tvExceptionTitle, tvExceptionType, tvStudentsNames);
    }
    // id still holds the value set just before the failed lookup, so getResourceName resolves that
    // exact view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
