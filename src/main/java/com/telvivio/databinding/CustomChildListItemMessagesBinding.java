/*
 * Binds the eight child views of a messages child row, whose root is a RelativeLayout, into a
 * holder with final, non-null fields. The row nests a RecyclerView, a progress bar and a name
 * block. Both inflate overloads end in bind, which resolves the children in field order. bind then
 * either constructs the holder or throws a NullPointerException naming the first missing ID.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomChildListItemMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind only finds this nested list. Nothing in this class sets an adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final TextView createdDate;

  @NonNull
  public final ImageView iconForwardArrow;

  @NonNull
  public final RelativeLayout itemNameBlock;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed ImageView in this layout, although another layout shown here binds the same ID name to a
   * TextView. A mismatch with this layout fails with ClassCastException at the lookup.
   */
  @NonNull
  public final ImageView unreadMessageView;

  private CustomChildListItemMessagesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chatList, @NonNull ImageView childImage, @NonNull TextView childName,
      @NonNull TextView createdDate, @NonNull ImageView iconForwardArrow,
      @NonNull RelativeLayout itemNameBlock, @NonNull ProgressBar progressBar,
      @NonNull ImageView unreadMessageView) {
    this.rootView = rootView;
    this.chatList = chatList;
    this.childImage = childImage;
    this.childName = childName;
    this.createdDate = createdDate;
    this.iconForwardArrow = iconForwardArrow;
    this.itemNameBlock = itemNameBlock;
    this.progressBar = progressBar;
    this.unreadMessageView = unreadMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildListItemMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that bind gets the row root and not the parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.custom_child_list_item_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemMessagesBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check jumps past the constructor with id left on the failing ID, so the message
    // names exactly one view.
    missingId: {
      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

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

      // This ID and progressBar below are camel case, unlike the rest, and must match the layout
      // spelling exactly.
      id = R.id.createdDate;
      TextView createdDate = ViewBindings.findChildViewById(rootView, id);
      if (createdDate == null) {
        break missingId;
      }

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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.unread_message_view;
      ImageView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups pass, so a wrong root type surfaces as
      // ClassCastException rather than as a missing ID.
      return new CustomChildListItemMessagesBinding((RelativeLayout) rootView, chatList, childImage,
          childName, createdDate, iconForwardArrow, itemNameBlock, progressBar, unreadMessageView);
    }
    // A row without its nested list reports "Missing required view with ID:
    // com.telvivio:id/chat_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
