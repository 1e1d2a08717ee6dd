/*
 * Wraps the pickup-method list row. inflate builds the row from its layout, and bind checks for
 * the single name text view. bind then returns a holder of that view and the ConstraintLayout
 * root. If the text view is absent, bind throws a NullPointerException naming its id rather than
 * returning a holder with a null field.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class PickupMethodListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPickupMethodName;

  private PickupMethodListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvPickupMethodName) {
    this.rootView = rootView;
    this.tvPickupMethodName = tvPickupMethodName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupMethodListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickupMethodListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params; attaching is done by addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.pickup_method_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupMethodListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_pickup_method_name;
      TextView tvPickupMethodName = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupMethodName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the row's top element is not a
      // ConstraintLayout.
      return new PickupMethodListItemBinding((ConstraintLayout) rootView, tvPickupMethodName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
