/*
 * Holds typed references to the custom_list_heading_lable layout: a RelativeLayout root, also
 * exposed as listHeaderLayout, and a single title text view. inflate builds the tree and passes
 * its root to bind, which requires the title to be present.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomListHeadingLableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout listHeaderLayout;

  @NonNull
  public final TextView title;

  private CustomListHeadingLableBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listHeaderLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.listHeaderLayout = listHeaderLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListHeadingLableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListHeadingLableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root needs attachToRoot false. Attaching is done afterwards, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_list_heading_lable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomListHeadingLableBinding bind(@NonNull View rootView) {
    // listHeaderLayout is the root itself, cast before any lookup. A root of the wrong type
    // therefore fails with ClassCastException before the title is searched.
    RelativeLayout listHeaderLayout = (RelativeLayout) rootView;
    // id holds the first view that could not be found, for the error message
    int id;
    // With only one lookup, the exception can only name R.id.title.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CustomListHeadingLableBinding((RelativeLayout) rootView, listHeaderLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
