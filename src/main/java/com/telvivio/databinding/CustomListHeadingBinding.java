/*
 * Holds typed references to the custom_list_heading layout, which has the same shape as the
 * heading_2 binding: an image and a title in a RelativeLayout root that doubles as
 * listHeaderLayout. bind runs after inflation, or on an existing view, and returns a holder only
 * when both children are found.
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

public final class CustomListHeadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout listHeaderLayout;

  @NonNull
  public final TextView title;

  private CustomListHeadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull RelativeLayout listHeaderLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.listHeaderLayout = listHeaderLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListHeadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root. The attachment below needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.custom_list_heading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomListHeadingBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // A failing lookup breaks here with id naming its view, for example R.id.title when the title
    // is absent.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root itself fills listHeaderLayout. Because the cast sits after the image lookup, a
      // missing image is reported before a wrong root type.
      RelativeLayout listHeaderLayout = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CustomListHeadingBinding((RelativeLayout) rootView, image, listHeaderLayout,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
