/*
 * Gives typed access to a section-label row whose LinearLayout root holds a title text view and an
 * ImageView. bind looks both up by id, text first, and builds the holder only when both exist.
 * inflate is a front end that creates the tree first. The expandable group binding uses the same
 * two ids, but each class reads its own layout resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class SchoolChildLableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childListSection;

  @NonNull
  public final ImageView ivUp;

  private SchoolChildLableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childListSection, @NonNull ImageView ivUp) {
    this.rootView = rootView;
    this.childListSection = childListSection;
    this.ivUp = ivUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchoolChildLableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchoolChildLableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the view is added with addView after inflation, so parent must
    // not be null in that case.
    View root = inflater.inflate(R.layout.school_child_lable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchoolChildLableBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.child_list_section;
      TextView childListSection = ViewBindings.findChildViewById(rootView, id);
      if (childListSection == null) {
        break missingId;
      }

      // Reached only if child_list_section was found. A missing ivUp leaves id set to it, so the
      // error names ivUp.
      id = R.id.ivUp;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      return new SchoolChildLableBinding((LinearLayout) rootView, childListSection, ivUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
