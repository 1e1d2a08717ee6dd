/*
 * Binds the list_item_asp_student row: a RelativeLayout root with three LinearLayouts, an
 * ImageFilterView, a CircleImageView and five TextViews, all exposed as public final fields.
 * Inflation produces the root, and bind resolves the ten children in a fixed order before calling
 * the private constructor, so any instance holds a reference for every one of them. Code that
 * fills the row works through these fields and getRoot.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListItemAspStudentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aspNameLayout;

  @NonNull
  public final ImageFilterView btnShowStudentSchedule;

  @NonNull
  public final LinearLayout gradeAndClassLayout;

  @NonNull
  public final CircleImageView ivPhoto;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final TextView tvAspName;

  @NonNull
  public final TextView tvException;

  @NonNull
  public final TextView tvGradeAndClass;

  @NonNull
  public final TextView tvPickupLocation;

  @NonNull
  public final TextView tvStudentName;

  /**
   * Private, so only bind can create an instance, and only after every lookup succeeds; the
   * constructor just stores the references it is given.
   */
  private ListItemAspStudentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aspNameLayout, @NonNull ImageFilterView btnShowStudentSchedule,
      @NonNull LinearLayout gradeAndClassLayout, @NonNull CircleImageView ivPhoto,
      @NonNull LinearLayout locationLayout, @NonNull TextView tvAspName,
      @NonNull TextView tvException, @NonNull TextView tvGradeAndClass,
      @NonNull TextView tvPickupLocation, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.aspNameLayout = aspNameLayout;
    this.btnShowStudentSchedule = btnShowStudentSchedule;
    this.gradeAndClassLayout = gradeAndClassLayout;
    this.ivPhoto = ivPhoto;
    this.locationLayout = locationLayout;
    this.tvAspName = tvAspName;
    this.tvException = tvException;
    this.tvGradeAndClass = tvGradeAndClass;
    this.tvPickupLocation = tvPickupLocation;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAspStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAspStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the layout params match the parent, while the
    // addView call is left to this method.
    View root = inflater.inflate(R.layout.list_item_asp_student, parent, false);
    // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAspStudentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The lookups run in field order and stop at the first absent view, so id always holds the ID
    // of the view that caused the break, never a later one.
    missingId: {
      id = R.id.aspNameLayout;
      LinearLayout aspNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspNameLayout == null) {
        break missingId;
      }

      id = R.id.btnShowStudentSchedule;
      ImageFilterView btnShowStudentSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnShowStudentSchedule == null) {
        break missingId;
      }

      id = R.id.gradeAndClassLayout;
      LinearLayout gradeAndClassLayout = ViewBindings.findChildViewById(rootView, id);
      if (gradeAndClassLayout == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      // The type comes from the local variable, so a view with this ID that is not a
      // CircleImageView fails with ClassCastException rather than the missing-view error.
      CircleImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      LinearLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.tvAspName;
      TextView tvAspName = ViewBindings.findChildViewById(rootView, id);
      if (tvAspName == null) {
        break missingId;
      }

      id = R.id.tvException;
      TextView tvException = ViewBindings.findChildViewById(rootView, id);
      if (tvException == null) {
        break missingId;
      }

      id = R.id.tvGradeAndClass;
      TextView tvGradeAndClass = ViewBindings.findChildViewById(rootView, id);
      if (tvGradeAndClass == null) {
        break missingId;
      }

      id = R.id.tvPickupLocation;
      TextView tvPickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupLocation == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, which matches getRoot's declared type.
      return new ListItemAspStudentBinding((RelativeLayout) rootView, aspNameLayout,
          btnShowStudentSchedule, gradeAndClassLayout, ivPhoto, locationLayout, tvAspName,
          tvException, tvGradeAndClass, tvPickupLocation, tvStudentName);
    }
    // For example, if aspNameLayout through tvException are found but tvGradeAndClass is not, id
    // is R.id.tvGradeAndClass and the thrown message ends in id/tvGradeAndClass.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
