/*
 * Binds the custom_school_messages_class_list_item layout: a nested RecyclerView, an item-name
 * label inside a name block, and an unread-message label, all under a RelativeLayout root. inflate
 * builds the tree and passes it to bind. bind resolves the four children by id in order and throws
 * a NullPointerException naming the first one absent. A returned binding therefore has every field
 * non-null.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomSchoolMessagesClassListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only the RecyclerView reference is held here. This binding sets no adapter or layout manager
   * on it, so whoever uses the binding must do that.
   */
  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final RelativeLayout itemNameBlock;

  @NonNull
  public final TextView unreadMessageView;

  private CustomSchoolMessagesClassListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chatList, @NonNull TextView itemName,
      @NonNull RelativeLayout itemNameBlock, @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.chatList = chatList;
    this.itemName = itemName;
    this.itemNameBlock = itemNameBlock;
    this.unreadMessageView = unreadMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSchoolMessagesClassListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolMessagesClassListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the parent only shapes layout params. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.custom_school_messages_class_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolMessagesClassListItemBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_name_block;
      RelativeLayout itemNameBlock = ViewBindings.findChildViewById(rootView, id);
      if (itemNameBlock == null) {
        break missingId;
      }

      id = R.id.unread_message_view;
      TextView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      // This cast requires the layout root to be a RelativeLayout. Any other type throws a
      // ClassCastException here, even though every child lookup succeeded.
      return new CustomSchoolMessagesClassListItemBinding((RelativeLayout) rootView, chatList,
          itemName, itemNameBlock, unreadMessageView);
    }
    // Example: if item_name_block is absent, the break leaves id at R.id.item_name_block, so that
    // full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
