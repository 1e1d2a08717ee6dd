/*
 * Binds the school expandable group header layout: a LinearLayout root with a section text view
 * and an ImageView. inflate builds the tree and calls bind. bind resolves each child by id and
 * stops at the first one that is absent. Otherwise it wraps all of them in one holder whose fields
 * are final.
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

public final class SchoolExpandableGroupViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childListSection;

  @NonNull
  public final ImageView ivUp;

  private SchoolExpandableGroupViewBinding(@NonNull LinearLayout rootView,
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
  public static SchoolExpandableGroupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The result is detached, and the root tag's layout
    // params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchoolExpandableGroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.school_expandable_group_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchoolExpandableGroupViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and falls to the error path, with id
    // still holding the lookup that failed. When both views are present, the block returns and the
    // code below never runs.
    missingId: {
      id = R.id.child_list_section;
      TextView childListSection = ViewBindings.findChildViewById(rootView, id);
      if (childListSection == null) {
        break missingId;
      }

      id = R.id.ivUp;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      return new SchoolExpandableGroupViewBinding((LinearLayout) rootView, childListSection, ivUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
