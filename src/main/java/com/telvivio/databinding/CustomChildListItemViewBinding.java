/*
 * Holds typed references to the views of the custom_child_list_item_view layout: a RelativeLayout
 * root with two images and two text views. Both inflate overloads build the tree and pass its root
 * to bind. bind looks up each child by id and builds the holder only once all four are found;
 * otherwise it throws.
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

public final class CustomChildListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final TextView gardianName;

  @NonNull
  public final ImageView iconForwardArrow;

  private CustomChildListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView childImage, @NonNull TextView childName,
      @NonNull TextView gardianName, @NonNull ImageView iconForwardArrow) {
    this.rootView = rootView;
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
  public static CustomChildListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root, not the parent, for bind.
    // The parent still supplies layout params. Attaching is done by hand below, so passing true
    // for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_child_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemViewBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // A null lookup breaks out to the throw below with id left on the missing view. For example,
    // if child_name is absent, the message names R.id.child_name.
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

      // Throws ClassCastException unless the layout root is a RelativeLayout.
      return new CustomChildListItemViewBinding((RelativeLayout) rootView, childImage, childName,
          gardianName, iconForwardArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
