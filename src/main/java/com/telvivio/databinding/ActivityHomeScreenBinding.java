/*
 * Binds the activity_home_screen layout, whose root is a DrawerLayout, to typed fields: the header
 * include, a custom signature panel, the fragment container, the ExpandableListView drawer and a
 * cover view. bind checks the children in a fixed order, starting with action_bar, and stops at
 * the first one that is absent, so the error names only that id. The included header gets its own
 * binding from CustomNavigationHeaderBinding.bind on the found view.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;

public final class ActivityHomeScreenBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CustomNavigationHeaderBinding actionBar;

  @NonNull
  public final CustomSignaturePanel customSignaturePanel;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ExpandableListView leftDrawer;

  @NonNull
  public final View navigationCover;

  /**
   * The same object as the root view, exposed under the layout's root name.
   */
  @NonNull
  public final DrawerLayout rootLayout;

  private ActivityHomeScreenBinding(@NonNull DrawerLayout rootView,
      @NonNull CustomNavigationHeaderBinding actionBar,
      @NonNull CustomSignaturePanel customSignaturePanel, @NonNull FrameLayout fragmentContainer,
      @NonNull ExpandableListView leftDrawer, @NonNull View navigationCover,
      @NonNull DrawerLayout rootLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.customSignaturePanel = customSignaturePanel;
    this.fragmentContainer = fragmentContainer;
    this.leftDrawer = leftDrawer;
    this.navigationCover = navigationCover;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attachToParent is true the root is added to parent below,
    // so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeScreenBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Wraps the found header view in its own binding before the next id is checked.
      CustomNavigationHeaderBinding binding_actionBar = CustomNavigationHeaderBinding.bind(actionBar);

      id = R.id.custom_signature_panel;
      CustomSignaturePanel customSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (customSignaturePanel == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      ExpandableListView leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.navigation_cover;
      View navigationCover = ViewBindings.findChildViewById(rootView, id);
      if (navigationCover == null) {
        break missingId;
      }

      // The root is not looked up but cast, so a root that is not a DrawerLayout throws
      // ClassCastException instead of the missing-view error.
      DrawerLayout rootLayout = (DrawerLayout) rootView;

      return new ActivityHomeScreenBinding((DrawerLayout) rootView, binding_actionBar,
          customSignaturePanel, fragmentContainer, leftDrawer, navigationCover, rootLayout);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
