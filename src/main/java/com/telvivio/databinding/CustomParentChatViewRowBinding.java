/*
 * Gives typed access to the custom_parent_chat_view_row layout: a RoundedCornerImageView and three
 * TextViews inside a RelativeLayout root. Inflation goes through bind, which finds all four
 * children by id before the private constructor stores them. The first child not found ends the
 * search with a NullPointerException naming its id.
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
import com.telvivio.utilities.ui.components.RoundedCornerImageView;

public final class CustomParentChatViewRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedCornerImageView image;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView userName;

  private CustomParentChatViewRowBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedCornerImageView image, @NonNull TextView messageDate,
      @NonNull TextView messageText, @NonNull TextView userName) {
    this.rootView = rootView;
    this.image = image;
    this.messageDate = messageDate;
    this.messageText = messageText;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomParentChatViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomParentChatViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_parent_chat_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomParentChatViewRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      // The lookup is typed as RoundedCornerImageView. If a view with this id has another type,
      // the assignment fails with ClassCastException instead of the missing-view error.
      RoundedCornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root itself is cast, not searched, so a
      // root that is not a RelativeLayout throws ClassCastException.
      return new CustomParentChatViewRowBinding((RelativeLayout) rootView, image, messageDate,
          messageText, userName);
    }
    // For example, with image and message_date present but message_text absent, id still holds
    // R.id.message_text. The message names message_text, and user_name is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
