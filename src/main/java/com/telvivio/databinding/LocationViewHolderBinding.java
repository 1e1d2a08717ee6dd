/*
 * Wraps the location_view_holder layout so callers reach its check icon, two text views and root
 * ConstraintLayout through typed final fields instead of repeated lookups. Both inflate overloads
 * end in bind, which finds each child by id once and stops at the first absent one. Because the
 * constructor is private, every instance comes out of bind with all fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class LocationViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aspNameTextView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView locationNameTextView;

  /**
   * Same object as rootView: the layout's root carries this id, so bind takes it by casting rather
   * than searching among the children.
   */
  @NonNull
  public final ConstraintLayout locationViewHolderLayout;

  private LocationViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aspNameTextView, @NonNull ImageView checkIcon,
      @NonNull TextView locationNameTextView,
      @NonNull ConstraintLayout locationViewHolderLayout) {
    this.rootView = rootView;
    this.aspNameTextView = aspNameTextView;
    this.checkIcon = checkIcon;
    this.locationNameTextView = locationNameTextView;
    this.locationViewHolderLayout = locationViewHolderLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; use the
    // three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params, and attaching is done by hand
    // below, so bind runs on the root either way. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.location_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so breaking out leaves id on the first missing
    // view in the order aspNameTextView, checkIcon, locationNameTextView.
    missingId: {
      id = R.id.asp_name_text_view;
      TextView aspNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (aspNameTextView == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.location_name_text_view;
      TextView locationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationNameTextView == null) {
        break missingId;
      }

      ConstraintLayout locationViewHolderLayout = (ConstraintLayout) rootView;

      return new LocationViewHolderBinding((ConstraintLayout) rootView, aspNameTextView, checkIcon,
          locationNameTextView, locationViewHolderLayout);
    }
    // getResourceName turns the int id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
