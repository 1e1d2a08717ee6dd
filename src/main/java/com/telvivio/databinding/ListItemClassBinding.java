/*
 * Binds the list_item_class row, a RelativeLayout root holding the CheckBox cbClass and the
 * TextView tvClassName. inflate builds the tree, and bind checks that both children exist before
 * it constructs the binding; callers then work on the row through the two fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ListItemClassBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbClass;

  @NonNull
  public final TextView tvClassName;

  private ListItemClassBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbClass,
      @NonNull TextView tvClassName) {
    this.rootView = rootView;
    this.cbClass = cbClass;
    this.tvClassName = tvClassName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below, only when
    // attachToParent is true, and that case needs parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemClassBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // cbClass is looked up first, so when both children are missing the error names cbClass.
    missingId: {
      id = R.id.cbClass;
      CheckBox cbClass = ViewBindings.findChildViewById(rootView, id);
      if (cbClass == null) {
        break missingId;
      }

      id = R.id.tvClassName;
      TextView tvClassName = ViewBindings.findChildViewById(rootView, id);
      if (tvClassName == null) {
        break missingId;
      }

      return new ListItemClassBinding((RelativeLayout) rootView, cbClass, tvClassName);
    }
    // getResourceName turns the stored numeric ID into its resource name; for example, the name
    // ends in id/tvClassName when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
