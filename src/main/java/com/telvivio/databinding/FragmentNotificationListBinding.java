/*
 * Holds typed references into the fragment_notification_list layout: the root LinearLayout, an
 * empty-state TextView and a RecyclerView. The inflate overloads build the tree and pass it to
 * bind. bind resolves the two children by id and throws a NullPointerException naming the first
 * one that is absent.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentNotificationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as the private root, because bind takes it from the root itself
   * rather than by id lookup.
   */
  @NonNull
  public final LinearLayout fragmentNotificationList;

  @NonNull
  public final TextView noNotificationsView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentNotificationListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentNotificationList, @NonNull TextView noNotificationsView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.fragmentNotificationList = fragmentNotificationList;
    this.noNotificationsView = noNotificationsView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below, not by the inflater, so parent must be
    // non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This step needs no lookup and cannot break out of the block. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout fragmentNotificationList = (LinearLayout) rootView;

      id = R.id.no_notifications_view;
      TextView noNotificationsView = ViewBindings.findChildViewById(rootView, id);
      if (noNotificationsView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentNotificationListBinding((LinearLayout) rootView,
          fragmentNotificationList, noNotificationsView, recyclerView);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
