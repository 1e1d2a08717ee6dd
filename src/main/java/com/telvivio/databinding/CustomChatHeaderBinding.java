/*
 * Holds typed references to the four child views of the chat header layout, whose root is a
 * RelativeLayout. Both inflate overloads end in bind, which resolves each child by ID and either
 * returns a filled holder or throws naming the first ID not found. As a result, no holder ever
 * exists with a child missing, and every public field is non-null for its lifetime.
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

public final class CustomChatHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconForwardArrow;

  @NonNull
  public final TextView lastMessageDate;

  @NonNull
  public final TextView parentNames;

  @NonNull
  public final TextView unreadMessageView;

  private CustomChatHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconForwardArrow, @NonNull TextView lastMessageDate,
      @NonNull TextView parentNames, @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.iconForwardArrow = iconForwardArrow;
    this.lastMessageDate = lastMessageDate;
    this.parentNames = parentNames;
    this.unreadMessageView = unreadMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChatHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the returned root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChatHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the header's own root; parent only shapes
    // layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_chat_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChatHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in order: icon, date, names, then unread count. If both the icon and the date are
    // absent, only icon_forward_arrow is reported.
    missingId: {
      id = R.id.icon_forward_arrow;
      ImageView iconForwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconForwardArrow == null) {
        break missingId;
      }

      id = R.id.last_message_date;
      TextView lastMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageDate == null) {
        break missingId;
      }

      id = R.id.parent_names;
      TextView parentNames = ViewBindings.findChildViewById(rootView, id);
      if (parentNames == null) {
        break missingId;
      }

      id = R.id.unread_message_view;
      // The unread view is typed TextView here. If the layout holds another view kind under this
      // ID, the assignment fails with ClassCastException before the null check runs.
      TextView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      return new CustomChatHeaderBinding((RelativeLayout) rootView, iconForwardArrow,
          lastMessageDate, parentNames, unreadMessageView);
    }
    // For example, a missing date view yields "Missing required view with ID:
    // com.telvivio:id/last_message_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
