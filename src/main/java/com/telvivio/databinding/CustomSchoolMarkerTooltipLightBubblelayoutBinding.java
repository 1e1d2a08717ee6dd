/*
 * Binds the custom_school_marker_tooltip_light_bubblelayout layout, which exposes only a
 * school-name label inside a CardView root. inflate builds the tree and calls bind. bind finds the
 * single label by id, or throws a NullPointerException naming it.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomSchoolMarkerTooltipLightBubblelayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView schoolName;

  private CustomSchoolMarkerTooltipLightBubblelayoutBinding(@NonNull CardView rootView,
      @NonNull TextView schoolName) {
    this.rootView = rootView;
    this.schoolName = schoolName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSchoolMarkerTooltipLightBubblelayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolMarkerTooltipLightBubblelayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_school_marker_tooltip_light_bubblelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolMarkerTooltipLightBubblelayoutBinding bind(@NonNull View rootView) {
    // With one required view, the check is done inline rather than with a labelled block. The
    // failure produces the same exception and message format as the bindings with several views.
    int id = R.id.school_name;
    TextView schoolName = ViewBindings.findChildViewById(rootView, id);
    if (schoolName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a CardView, or this cast throws a ClassCastException.
    return new CustomSchoolMarkerTooltipLightBubblelayoutBinding((CardView) rootView, schoolName);
  }
}
