/*
 * Binds the fragment_pickup_history_list layout under a RelativeLayout root. It exposes a
 * background LinearLayout, an image, a name label, a ListView, and the root again as rootLayout.
 * inflate builds the tree and bind resolves four children by id in order, stopping at the first
 * absent one with a NullPointerException that carries its resource name. No partial binding is
 * ever returned, because the constructor runs only after every lookup succeeds.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentPickupHistoryListBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns that type and bind casts the passed root to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout grownBackground;

  @NonNull
  public final ImageView grownImage;

  @NonNull
  public final TextView lblChildName;

  @NonNull
  public final ListView listView;

  /**
   * Same object as rootView, exposed publicly.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private FragmentPickupHistoryListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout grownBackground, @NonNull ImageView grownImage,
      @NonNull TextView lblChildName, @NonNull ListView listView,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.grownBackground = grownBackground;
    this.grownImage = grownImage;
    this.lblChildName = lblChildName;
    this.listView = listView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pickup_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupHistoryListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup. For example, if grown_image is absent, the block exits
    // with id equal to R.id.grown_image, and lbl_child_name and list_view are never searched.
    missingId: {
      id = R.id.grown_background;
      LinearLayout grownBackground = ViewBindings.findChildViewById(rootView, id);
      if (grownBackground == null) {
        break missingId;
      }

      id = R.id.grown_image;
      ImageView grownImage = ViewBindings.findChildViewById(rootView, id);
      if (grownImage == null) {
        break missingId;
      }

      id = R.id.lbl_child_name;
      TextView lblChildName = ViewBindings.findChildViewById(rootView, id);
      if (lblChildName == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it adds no id that could be reported
      // missing.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new FragmentPickupHistoryListBinding((RelativeLayout) rootView, grownBackground,
          grownImage, lblChildName, listView, rootLayout);
    }
    // Only a break reaches here, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
