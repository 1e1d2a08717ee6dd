/*
 * Binds the child schedule screen: a LinearLayout root holding a nested navigation header binding,
 * a TabLayout and a ViewPager. inflate builds the tree and defers to bind. bind resolves the three
 * ids in order, wraps the header in its own binding type, and throws an exception naming the first
 * id it cannot find.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.telvivio.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentChildScheduleTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the header's binding object rather than its view, so the header's children are reached
   * through it.
   */
  @NonNull
  public final CustomNavigationHeaderBinding actionBar;

  /**
   * bind only finds the tabs and the pager; nothing here links the two, so the caller must connect
   * them.
   */
  @NonNull
  public final TabLayout slidingTabs;

  @NonNull
  public final ViewPager viewPager;

  private FragmentChildScheduleTabsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomNavigationHeaderBinding actionBar, @NonNull TabLayout slidingTabs,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.slidingTabs = slidingTabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildScheduleTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildScheduleTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent, so bind always gets the layout root;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_child_schedule_tabs, parent, false);
    // A true value needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildScheduleTabsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind gets a real view; checks on views
      // inside the header are left to that class.
      CustomNavigationHeaderBinding binding_actionBar = CustomNavigationHeaderBinding.bind(actionBar);

      id = R.id.sliding_tabs;
      TabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout and throws ClassCastException otherwise, after
      // all three lookups have passed.
      return new FragmentChildScheduleTabsBinding((LinearLayout) rootView, binding_actionBar,
          slidingTabs, viewPager);
    }
    // id names the failed lookup: action_bar, sliding_tabs or view_pager, whichever came first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
