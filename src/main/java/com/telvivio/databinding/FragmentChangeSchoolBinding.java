/*
 * Binds the fragment_change_school layout: a ConstraintLayout root with an ImageView and a
 * RecyclerView. inflate builds the views and passes the root to bind. bind looks up
 * R.id.image_view_school_logo, then R.id.recyclerView, and throws NullPointerException with the
 * resource name of the first one absent.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentChangeSchoolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewSchoolLogo;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so bind is the only way to create a binding, and both view arguments are known to be
   * non-null when it runs.
   */
  private FragmentChangeSchoolBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewSchoolLogo, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageViewSchoolLogo = imageViewSchoolLogo;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; a true attachToParent adds the root by hand and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_change_school, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeSchoolBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.image_view_school_logo;
      ImageView imageViewSchoolLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSchoolLogo == null) {
        break missingId;
      }

      // FragmentAdultListBinding looks up this same R.id.recyclerView constant; each binding
      // searches only under its own root, so the shared id does not mix the two layouts.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after both lookups succeed.
      return new FragmentChangeSchoolBinding((ConstraintLayout) rootView, imageViewSchoolLogo,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
