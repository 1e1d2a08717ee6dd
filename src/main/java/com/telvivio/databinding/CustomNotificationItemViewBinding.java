/*
 * Wraps the custom_notification_item_view layout, a RelativeLayout holding two TextViews and an
 * ImageView, behind typed final fields. The inflate overloads create the view tree and pass its
 * root to bind. bind resolves the three children by id and throws NullPointerException naming the
 * first one it cannot find.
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

public final class CustomNotificationItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView notificationDate;

  @NonNull
  public final TextView notificationMsg;

  @NonNull
  public final ImageView parentImage;

  private CustomNotificationItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView notificationDate, @NonNull TextView notificationMsg,
      @NonNull ImageView parentImage) {
    this.rootView = rootView;
    this.notificationDate = notificationDate;
    this.notificationMsg = notificationMsg;
    this.parentImage = parentImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_notification_item_view, parent, false);
    // The inflation above never attaches, so the view is added here only on request. A true flag
    // with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationItemViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup. A break therefore leaves it holding the id that returned
    // null, which the code after the block turns into the error message.
    missingId: {
      id = R.id.notification_date;
      TextView notificationDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationDate == null) {
        break missingId;
      }

      id = R.id.notification_msg;
      TextView notificationMsg = ViewBindings.findChildViewById(rootView, id);
      if (notificationMsg == null) {
        break missingId;
      }

      id = R.id.parent_image;
      ImageView parentImage = ViewBindings.findChildViewById(rootView, id);
      if (parentImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout,
      // even when all three children were found.
      return new CustomNotificationItemViewBinding((RelativeLayout) rootView, notificationDate,
          notificationMsg, parentImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
