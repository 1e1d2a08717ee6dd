/*
 * Holds a RelativeLayout root with a single text line, and fails fast when the inflated or
 * supplied tree lacks that line.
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

public final class CustomSearchLineItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textLine;

  private CustomSearchLineItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textLine) {
    this.rootView = rootView;
    this.textLine = textLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSearchLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent layout params, which suits adapters or containers that
    // attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSearchLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params. When
    // attachToParent is true, the addView call after this needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_search_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSearchLineItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // text_line is the only required child, so a break here always reports R.id.text_line.
    missingId: {
      id = R.id.text_line;
      TextView textLine = ViewBindings.findChildViewById(rootView, id);
      if (textLine == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a RelativeLayout fails with
      // ClassCastException even when text_line exists.
      return new CustomSearchLineItemBinding((RelativeLayout) rootView, textLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
