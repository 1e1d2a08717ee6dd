/*
 * Binds the expandable_child_row layout. inflate builds it, and bind looks up two ImageViews and
 * two TextViews by id, then wraps them with the LinearLayout root. The lookups run in the order
 * ivAvtar, ivnext, name, parent, and that order decides which id is reported when more than one
 * view is missing. getRoot returns the row's LinearLayout.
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

public final class ExpandableChildRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvtar;

  @NonNull
  public final ImageView ivnext;

  @NonNull
  public final TextView name;

  /**
   * This TextView field has the same name as the ViewGroup parameter of inflate; the two are
   * unrelated.
   */
  @NonNull
  public final TextView parent;

  private ExpandableChildRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvtar,
      @NonNull ImageView ivnext, @NonNull TextView name, @NonNull TextView parent) {
    this.rootView = rootView;
    this.ivAvtar = ivAvtar;
    this.ivnext = ivnext;
    this.name = name;
    this.parent = parent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandableChildRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandableChildRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is the container argument, not the TextView field. It only supplies
    // LayoutParams, and the root is attached separately when attachToParent is true, which then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.expandable_child_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableChildRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.ivAvtar;
      ImageView ivAvtar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvtar == null) {
        break missingId;
      }

      // If ivAvtar is found but ivnext is not, id still holds R.id.ivnext at the break, so the
      // message names ivnext and name and parent are never searched.
      id = R.id.ivnext;
      ImageView ivnext = ViewBindings.findChildViewById(rootView, id);
      if (ivnext == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The local TextView found here is the one stored in the parent field.
      id = R.id.parent;
      TextView parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails with ClassCastException after all
      // four lookups succeed.
      return new ExpandableChildRowBinding((LinearLayout) rootView, ivAvtar, ivnext, name, parent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
