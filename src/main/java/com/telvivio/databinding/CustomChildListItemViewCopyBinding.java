/*
 * Holds typed references to the views of custom_child_list_item_view_copy. It has the same four
 * children as the plain item binding, plus the root exposed again as background. inflate builds
 * the tree and passes its root to bind. bind looks up the children by id in a fixed order and
 * throws, naming the first one that is missing.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomChildListItemViewCopyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final TextView gardianName;

  @NonNull
  public final ImageView iconForwardArrow;

  private CustomChildListItemViewCopyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView childImage,
      @NonNull TextView childName, @NonNull TextView gardianName,
      @NonNull ImageView iconForwardArrow) {
    this.rootView = rootView;
    this.background = background;
    this.childImage = childImage;
    this.childName = childName;
    this.gardianName = gardianName;
    this.iconForwardArrow = iconForwardArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildListItemViewCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemViewCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which bind needs. The view
    // is added to the parent by hand afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_child_list_item_view_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemViewCopyBinding bind(@NonNull View rootView) {
    // background is the root view itself, not a child, so it needs no lookup and is cast before
    // the search. A root that is not a RelativeLayout fails here with ClassCastException.
    RelativeLayout background = (RelativeLayout) rootView;
    // id holds the first view that could not be found, for the error message
    int id;
    // A missing child breaks to the throw with id naming it. With child_image absent, nothing
    // after it is searched.
    missingId: {
      id = R.id.child_image;
      ImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.child_name;
      TextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.gardian_name;
      TextView gardianName = ViewBindings.findChildViewById(rootView, id);
      if (gardianName == null) {
        break missingId;
      }

      id = R.id.icon_forward_arrow;
      ImageView iconForwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconForwardArrow == null) {
        break missingId;
      }

      // rootView and background refer to the same RelativeLayout.
      return new CustomChildListItemViewCopyBinding((RelativeLayout) rootView, background,
          childImage, childName, gardianName, iconForwardArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
