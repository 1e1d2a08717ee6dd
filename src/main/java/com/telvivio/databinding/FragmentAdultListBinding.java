/*
 * Binds the fragment_adult_list layout: a LinearLayout root that holds a RecyclerView. bind finds
 * the RecyclerView by id and reuses the root itself as rootLayout, so only one lookup can fail.
 * inflate builds the views and then delegates to bind.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentAdultListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Refers to the same LinearLayout object that rootView holds and getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private FragmentAdultListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdultListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; a true attachToParent adds the root by hand and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_adult_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdultListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The rootLayout role belongs to the root view itself, so it is taken by a cast instead of a
      // lookup, and no missing-id check applies to it.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The first and third arguments are the same object; a root that is not a LinearLayout has
      // already thrown ClassCastException at the cast above.
      return new FragmentAdultListBinding((LinearLayout) rootView, recyclerView, rootLayout);
    }
    // Only a missing recyclerView reaches this point, so the message always names
    // R.id.recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
