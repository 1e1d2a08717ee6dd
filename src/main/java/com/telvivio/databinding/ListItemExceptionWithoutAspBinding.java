/*
 * Binds the list_item_exception_without_asp row: a LinearLayout root with two TextViews,
 * tvExceptionName and tvExceptionTime. Either inflate overload leads to bind, which finds both
 * TextViews under the root and throws if either is absent, so every instance holds both.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ListItemExceptionWithoutAspBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvExceptionName;

  @NonNull
  public final TextView tvExceptionTime;

  private ListItemExceptionWithoutAspBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvExceptionName, @NonNull TextView tvExceptionTime) {
    this.rootView = rootView;
    this.tvExceptionName = tvExceptionName;
    this.tvExceptionTime = tvExceptionTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemExceptionWithoutAspBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemExceptionWithoutAspBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent; the
    // addView below does the attaching, and a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_exception_without_asp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemExceptionWithoutAspBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tvExceptionName;
      TextView tvExceptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionName == null) {
        break missingId;
      }

      id = R.id.tvExceptionTime;
      TextView tvExceptionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ListItemExceptionWithoutAspBinding((LinearLayout) rootView, tvExceptionName,
          tvExceptionTime);
    }
    // tvExceptionName is checked first, so a row missing both views reports tvExceptionName, while
    // one missing only tvExceptionTime reports that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
