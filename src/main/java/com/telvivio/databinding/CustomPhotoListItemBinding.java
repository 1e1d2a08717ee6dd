/*
 * Binds the custom_photo_list_item layout, a RelativeLayout root holding one ImageView, to typed
 * fields. inflate creates the tree, and bind checks that the ivPhoto child exists before building
 * the instance.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomPhotoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  private CustomPhotoListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPhoto) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPhotoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPhotoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching. A given parent only shapes the layout
    // params, and the next lines add the view when asked.
    View root = inflater.inflate(R.layout.custom_photo_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPhotoListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // Reached only when ivPhoto was found. If it was not, the code below reports R.id.ivPhoto by
      // resource name in a NullPointerException.
      return new CustomPhotoListItemBinding((RelativeLayout) rootView, ivPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
