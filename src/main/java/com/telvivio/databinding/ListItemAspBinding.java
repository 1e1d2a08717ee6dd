/*
 * Binds the list_item_asp row layout: a RelativeLayout root holding a CheckBox, two LinearLayouts
 * and two TextViews, each exposed as a public final field. Both inflate overloads build the view
 * tree and hand its root to bind, which looks up every child by ID before it constructs the
 * binding, so an instance never exists with a child missing. Callers read the fields to fill the
 * row and pass getRoot to whatever hosts it.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ListItemAspBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout layoutAspName;

  @NonNull
  public final LinearLayout layoutPickupLocation;

  @NonNull
  public final TextView tvAspName;

  @NonNull
  public final TextView tvLocationName;

  private ListItemAspBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull LinearLayout layoutAspName, @NonNull LinearLayout layoutPickupLocation,
      @NonNull TextView tvAspName, @NonNull TextView tvLocationName) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.layoutAspName = layoutAspName;
    this.layoutPickupLocation = layoutPickupLocation;
    this.tvAspName = tvAspName;
    this.tvLocationName = tvLocationName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAspBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAspBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attachToRoot false lets it create layout params that
    // match the parent's type, while attaching waits for the flag check below.
    View root = inflater.inflate(R.layout.list_item_asp, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAspBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks to the throw after this block, with id naming the view that was not
    // found; reaching the return means all five were found.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.layoutAspName;
      LinearLayout layoutAspName = ViewBindings.findChildViewById(rootView, id);
      if (layoutAspName == null) {
        break missingId;
      }

      id = R.id.layoutPickupLocation;
      LinearLayout layoutPickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutPickupLocation == null) {
        break missingId;
      }

      id = R.id.tvAspName;
      TextView tvAspName = ViewBindings.findChildViewById(rootView, id);
      if (tvAspName == null) {
        break missingId;
      }

      id = R.id.tvLocationName;
      TextView tvLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationName == null) {
        break missingId;
      }

      return new ListItemAspBinding((RelativeLayout) rootView, checkbox, layoutAspName,
          layoutPickupLocation, tvAspName, tvLocationName);
    }
    // For example, if only tvAspName is absent, the block exits with id equal to R.id.tvAspName
    // and the message ends in id/tvAspName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
