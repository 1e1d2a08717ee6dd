/*
 * Holds the views of one student row in a selection list: a ConstraintLayout root with an
 * ImageButton, two ImageViews and a name text view. inflate creates the row, optionally adds it to
 * a parent, and calls bind. bind requires all four children and builds the holder in one step. The
 * holder keeps no state beyond these references, so binding the same row view again yields the
 * same views.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class SelectStudentsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageButton, so the view with this id must be an ImageButton or a subclass. Any other
   * type fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final ImageButton imageButtonDriversLicense;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivStudentSelected;

  @NonNull
  public final TextView tvStudentName;

  private SelectStudentsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imageButtonDriversLicense, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivStudentSelected, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.imageButtonDriversLicense = imageButtonDriversLicense;
    this.ivPhoto = ivPhoto;
    this.ivStudentSelected = ivStudentSelected;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectStudentsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectStudentsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the row itself. A true value would return
    // parent, and bind would then search the wrong tree. parent only supplies layout params, and
    // addView does the attaching.
    View root = inflater.inflate(R.layout.select_students_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectStudentsListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Views are checked in the order image_button_drivers_license, ivPhoto, ivStudentSelected,
    // tvStudentName. The first null ends the search, so each call reports only one missing id.
    missingId: {
      id = R.id.image_button_drivers_license;
      ImageButton imageButtonDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDriversLicense == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivStudentSelected;
      ImageView ivStudentSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivStudentSelected == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      return new SelectStudentsListItemBinding((ConstraintLayout) rootView,
          imageButtonDriversLicense, ivPhoto, ivStudentSelected, tvStudentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
