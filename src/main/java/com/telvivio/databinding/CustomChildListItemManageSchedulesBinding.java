/*
 * Binds the child views of a schedule-management child row, whose root is a RelativeLayout, into
 * one holder. The item wrapper is not looked up but is taken from the root, so the holder exposes
 * the same object twice. Both inflate overloads end in bind. bind resolves the four ID-based
 * children, then either constructs the holder or throws naming the first missing ID.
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

public final class CustomChildListItemManageSchedulesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final ImageView iconPickupSchedule;

  /**
   * This is the same object that getRoot returns, so anything set through either reference applies
   * to both.
   */
  @NonNull
  public final RelativeLayout rlItemWrapper;

  @NonNull
  public final TextView unreadMessageView;

  private CustomChildListItemManageSchedulesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView childImage, @NonNull TextView childName,
      @NonNull ImageView iconPickupSchedule, @NonNull RelativeLayout rlItemWrapper,
      @NonNull TextView unreadMessageView) {
    this.rootView = rootView;
    this.childImage = childImage;
    this.childName = childName;
    this.iconPickupSchedule = iconPickupSchedule;
    this.rlItemWrapper = rlItemWrapper;
    this.unreadMessageView = unreadMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildListItemManageSchedulesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemManageSchedulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so that bind gets the row root; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.custom_child_list_item_manage_schedules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemManageSchedulesBinding bind(@NonNull View rootView) {
    int id;
    // Only four IDs are checked here. The wrapper cannot be missing, so it has no null check and
    // never appears in the error message.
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

      id = R.id.icon_pickup_schedule;
      ImageView iconPickupSchedule = ViewBindings.findChildViewById(rootView, id);
      if (iconPickupSchedule == null) {
        break missingId;
      }

      // The wrapper is the root layout itself
      RelativeLayout rlItemWrapper = (RelativeLayout) rootView;

      // Running after the wrapper assignment does not change reporting: a missing unread view is
      // still reported as unread_message_view.
      id = R.id.unread_message_view;
      TextView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      // The root is cast twice, here and for the wrapper. Both casts see the same object, so a
      // non-RelativeLayout root fails at the first one with ClassCastException.
      return new CustomChildListItemManageSchedulesBinding((RelativeLayout) rootView, childImage,
          childName, iconPickupSchedule, rlItemWrapper, unreadMessageView);
    }
    // For example, a missing schedule icon yields "Missing required view with ID:
    // com.telvivio:id/icon_pickup_schedule".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
