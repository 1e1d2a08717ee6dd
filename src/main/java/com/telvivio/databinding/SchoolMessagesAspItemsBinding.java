/*
 * Wraps one ASP message group item. Its RelativeLayout root contains a nested RecyclerView, two
 * text views and an inner RelativeLayout. inflate turns the layout resource into views and passes
 * the root to bind. bind finds the four children by id in order and throws a NullPointerException
 * naming the first one missing. All five references are fixed at construction and exposed through
 * public fields and getRoot.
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

public final class SchoolMessagesAspItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView aspList;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final RelativeLayout itemNameBlock;

  @NonNull
  public final TextView unreadMessageView;

  private SchoolMessagesAspItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView aspList, @NonNull TextView itemName,
      @NonNull RelativeLayout itemNameBlock, @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.aspList = aspList;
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
  public static SchoolMessagesAspItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchoolMessagesAspItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. When attachToParent is true, it is then added to parent,
    // which must be non-null for that call.
    View root = inflater.inflate(R.layout.school_messages_asp_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchoolMessagesAspItemsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.asp_list;
      // aspList is a RecyclerView inside this item's own tree, so each bound item carries its own
      // list view.
      RecyclerView aspList = ViewBindings.findChildViewById(rootView, id);
      if (aspList == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_name_block;
      // item_name_block is searched from the root like the other ids, not from inside another
      // child, so where it sits in the layout does not change the lookup.
      RelativeLayout itemNameBlock = ViewBindings.findChildViewById(rootView, id);
      if (itemNameBlock == null) {
        break missingId;
      }

      id = R.id.unread_message_view;
      TextView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new SchoolMessagesAspItemsBinding((RelativeLayout) rootView, aspList, itemName,
          itemNameBlock, unreadMessageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
