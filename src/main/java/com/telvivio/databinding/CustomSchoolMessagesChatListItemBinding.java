/*
 * Binds the custom_school_messages_chat_list_item layout: a forward-arrow icon, a nested
 * RelativeLayout block, labels for last-message date, parent names and unread messages, and a
 * separator, all under a RelativeLayout root. inflate creates the tree and passes it to bind. bind
 * looks up the six children by id in a fixed order. It returns a binding only when all six are
 * found; otherwise it throws a NullPointerException naming the first missing id.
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

public final class CustomSchoolMessagesChatListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconForwardArrow;

  /**
   * This is a child RelativeLayout, separate from the root. Unlike rootLayout in
   * CustomRidesharePickupItemBinding, it is found by id under the root rather than taken as the
   * root itself.
   */
  @NonNull
  public final RelativeLayout itemNameBlock;

  @NonNull
  public final TextView lastMessageDate;

  @NonNull
  public final TextView parentNames;

  @NonNull
  public final View separator;

  /**
   * Here unread_message_view is a TextView, while CustomSchoolChatListItemViewBinding binds the
   * same id as an ImageView. Each binding is tied to its own layout, so the type only has to match
   * the view in this layout.
   */
  @NonNull
  public final TextView unreadMessageView;

  private CustomSchoolMessagesChatListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconForwardArrow, @NonNull RelativeLayout itemNameBlock,
      @NonNull TextView lastMessageDate, @NonNull TextView parentNames, @NonNull View separator,
      @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.iconForwardArrow = iconForwardArrow;
    this.itemNameBlock = itemNameBlock;
    this.lastMessageDate = lastMessageDate;
    this.parentNames = parentNames;
    this.separator = separator;
    this.unreadMessageView = unreadMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSchoolMessagesChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolMessagesChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, because the inflater is always told not to attach.
    // With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.custom_school_messages_chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolMessagesChatListItemBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.icon_forward_arrow;
      ImageView iconForwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconForwardArrow == null) {
        break missingId;
      }

      id = R.id.item_name_block;
      RelativeLayout itemNameBlock = ViewBindings.findChildViewById(rootView, id);
      if (itemNameBlock == null) {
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

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.unread_message_view;
      TextView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must be a RelativeLayout or this throws a
      // ClassCastException after all six lookups pass.
      return new CustomSchoolMessagesChatListItemBinding((RelativeLayout) rootView, iconForwardArrow,
          itemNameBlock, lastMessageDate, parentNames, separator, unreadMessageView);
    }
    // Example: if separator is missing, id holds R.id.separator at the break, and
    // unread_message_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
