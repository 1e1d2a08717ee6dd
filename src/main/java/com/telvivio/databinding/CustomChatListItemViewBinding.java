/*
 * Binds the four child views of a chat list row, with a RelativeLayout root, into one holder so
 * that row code reads them without repeated lookups. Inflation goes through bind. bind checks the
 * children in field order and stops with a NullPointerException that names the first missing ID,
 * so a holder exists only when every child was found.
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

public final class CustomChatListItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final TextView gardianName;

  @NonNull
  public final ImageView groupIndicator;

  private CustomChatListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView childImage, @NonNull TextView childName, @NonNull TextView gardianName,
      @NonNull ImageView groupIndicator) {
    this.rootView = rootView;
    this.childImage = childImage;
    this.childName = childName;
    this.gardianName = gardianName;
    this.groupIndicator = groupIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChatListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation with no parent; the caller must place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChatListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would make the inflater return the parent instead of the row root, so
    // attaching is done afterwards with addView. That call needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.custom_chat_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChatListItemViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so the code after the block can report which lookup
    // failed.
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

      id = R.id.group_indicator;
      ImageView groupIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupIndicator == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all four lookups
      // have passed.
      return new CustomChatListItemViewBinding((RelativeLayout) rootView, childImage, childName,
          gardianName, groupIndicator);
    }
    // For example, a layout lacking group_indicator produces "Missing required view with ID:
    // com.telvivio:id/group_indicator".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
