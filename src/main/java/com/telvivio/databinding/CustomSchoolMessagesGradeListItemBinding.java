/*
 * Wraps the grade list item layout in typed references: a RecyclerView of classes, a name text,
 * the block that holds that name, and an unread-message text, all under a RelativeLayout root.
 * Both inflate methods build the view tree from the layout and hand it to bind. bind looks up each
 * child by id in a fixed order and creates the binding only when every lookup succeeds. The fields
 * are final and set once in the private constructor, so a binding always points at the views of
 * one inflated tree.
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

public final class CustomSchoolMessagesGradeListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView classList;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final RelativeLayout itemNameBlock;

  @NonNull
  public final TextView unreadMessageView;

  private CustomSchoolMessagesGradeListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView classList, @NonNull TextView itemName,
      @NonNull RelativeLayout itemNameBlock, @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.classList = classList;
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
  public static CustomSchoolMessagesGradeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolMessagesGradeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it. Attaching is left to
    // the explicit addView below, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.custom_school_messages_grade_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolMessagesGradeListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that failed.
    // For example, if class_list is found but item_name is not, id holds R.id.item_name and the
    // exception names that resource.
    missingId: {
      id = R.id.class_list;
      RecyclerView classList = ViewBindings.findChildViewById(rootView, id);
      if (classList == null) {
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

      // The cast requires the root of the bound tree to be a RelativeLayout; any other root type
      // throws ClassCastException here rather than a missing-view error.
      return new CustomSchoolMessagesGradeListItemBinding((RelativeLayout) rootView, classList,
          itemName, itemNameBlock, unreadMessageView);
    }
    // This is reached only through a break, so id is always the first required view that was not
    // found, and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
