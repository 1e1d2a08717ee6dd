/*
 * Binds the drawer_list_child_item row layout, a RelativeLayout holding an icon container, an icon
 * and two text views. inflate produces the row and calls bind, which looks up four children in
 * order and throws on the first missing one; the fifth field, drawerListItem, is the root itself.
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

public final class DrawerListChildItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout drawerIconContainer;

  /**
   * Same object as rootView and getRoot(), assigned by cast in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout drawerListItem;

  @NonNull
  public final ImageView iconDrawerItem;

  @NonNull
  public final TextView textDrawerItem;

  @NonNull
  public final TextView unreadMessageView;

  private DrawerListChildItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout drawerIconContainer, @NonNull RelativeLayout drawerListItem,
      @NonNull ImageView iconDrawerItem, @NonNull TextView textDrawerItem,
      @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.drawerIconContainer = drawerIconContainer;
    this.drawerListItem = drawerListItem;
    this.iconDrawerItem = iconDrawerItem;
    this.textDrawerItem = textDrawerItem;
    this.unreadMessageView = unreadMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerListChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerListChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the row's layout params be resolved for that
    // container; attaching, if asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_list_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerListChildItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Stops at the first missing view: if drawer_icon_container is present but icon_drawer_item is
    // not, id is R.id.icon_drawer_item and the two text views are not searched.
    missingId: {
      id = R.id.drawer_icon_container;
      RelativeLayout drawerIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerIconContainer == null) {
        break missingId;
      }

      // Taken from rootView by cast instead of by id lookup, since findChildViewById searches only
      // beneath the root; a root that is not a RelativeLayout throws ClassCastException here,
      // before the remaining lookups.
      RelativeLayout drawerListItem = (RelativeLayout) rootView;

      id = R.id.icon_drawer_item;
      ImageView iconDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (iconDrawerItem == null) {
        break missingId;
      }

      id = R.id.text_drawer_item;
      TextView textDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerItem == null) {
        break missingId;
      }

      id = R.id.unread_message_view;
      TextView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      return new DrawerListChildItemBinding((RelativeLayout) rootView, drawerIconContainer,
          drawerListItem, iconDrawerItem, textDrawerItem, unreadMessageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
