/*
 * Binds a small name-only child row, whose RelativeLayout root doubles as the background field, so
 * only two children are looked up by ID. Both inflate overloads end in bind. bind then either
 * builds the holder or throws a NullPointerException naming the first missing ID.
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

public final class CustomChildListItemNameOnlyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root, so getRoot() and this field refer to one view.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView pickupProgress;

  @NonNull
  public final TextView tvStudentName;

  private CustomChildListItemNameOnlyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView pickupProgress,
      @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.background = background;
    this.pickupProgress = pickupProgress;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildListItemNameOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemNameOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the row root. A true attachToParent requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.custom_child_list_item_name_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemNameOnlyBinding bind(@NonNull View rootView) {
    // The background is the root layout itself
    RelativeLayout background = (RelativeLayout) rootView;

    // Because the background cast runs before this block, a root of the wrong type fails with
    // ClassCastException before any child lookup. Missing children fail below with
    // NullPointerException.
    int id;
    missingId: {
      id = R.id.pickup_progress;
      ImageView pickupProgress = ViewBindings.findChildViewById(rootView, id);
      if (pickupProgress == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      // Only pickup_progress and tvStudentName can trigger the error path.
      return new CustomChildListItemNameOnlyBinding((RelativeLayout) rootView, background,
          pickupProgress, tvStudentName);
    }
    // For example, a row lacking the name view reports "Missing required view with ID:
    // com.telvivio:id/tvStudentName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
