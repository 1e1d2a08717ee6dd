/*
 * Wraps the child list layout: a LinearLayout root, a nested heading binding and a RecyclerView.
 * inflate builds the tree and defers to bind. bind resolves the header and then the list by id,
 * wraps the header view in its own binding type, and throws an exception naming the first id it
 * cannot find.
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

public final class FragmentChildListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root itself here, so both fields point to
   * one LinearLayout.
   */
  @NonNull
  public final LinearLayout fragmentChildList;

  /**
   * Holds the header's binding object rather than the raw header view, so the header's children
   * are reached through it.
   */
  @NonNull
  public final CustomListHeadingBinding listHeader;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentChildListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentChildList, @NonNull CustomListHeadingBinding listHeader,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.fragmentChildList = fragmentChildList;
    this.listHeader = listHeader;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so bind gets the layout root; a non-null parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_child_list, parent, false);
    // A true value needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // No lookup is needed because the root is this view. The cast throws ClassCastException if
      // bind is handed something other than a LinearLayout.
      LinearLayout fragmentChildList = (LinearLayout) rootView;

      id = R.id.list_header;
      View listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always gets a real view. Any checks on
      // views inside the header are left to CustomListHeadingBinding.bind.
      CustomListHeadingBinding binding_listHeader = CustomListHeadingBinding.bind(listHeader);

      // This id is recycler_view, not the recyclerView id used in the chat layout, so each layout
      // must declare the spelling its own bind looks up.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentChildListBinding((LinearLayout) rootView, fragmentChildList,
          binding_listHeader, recyclerView);
    }
    // id holds whichever lookup failed, list_header or recycler_view, because each assignment
    // happens just before its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
