/*
 * Binds the school child list layout, whose LinearLayout root holds one required
 * ExpandableListView. inflate creates R.layout.fragment_school_child_list, optionally adds it to
 * parent, and passes it to bind. bind throws, naming expandableList's ID, if the list is absent,
 * and otherwise builds the binding.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentSchoolChildListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView expandableList;

  @NonNull
  public final LinearLayout rootLayout;

  private FragmentSchoolChildListBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView expandableList, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.expandableList = expandableList;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchoolChildListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchoolChildListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root rather than parent. Attaching, if
    // requested, is done by hand next.
    View root = inflater.inflate(R.layout.fragment_school_child_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchoolChildListBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.expandableList;
      ExpandableListView expandableList = ViewBindings.findChildViewById(rootView, id);
      if (expandableList == null) {
        break missingId;
      }

      // There is no lookup here: the root itself becomes rootLayout, so rootLayout and getRoot()
      // are the same object. findChildViewById only searches below the root, so it could not have
      // found the root.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FragmentSchoolChildListBinding((LinearLayout) rootView, expandableList,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
