/*
 * Binds the activity_main_screen layout: a RelativeLayout root with the standard header include
 * and the register and sign-in buttons. bind checks action_bar, then button_register, then
 * button_sign_in, and stops at the first one that is absent, reporting it by resource name.
 * inflate just creates the tree and delegates to bind.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ActivityMainScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A wrapper around the included header view, built in bind from the child with id action_bar.
   */
  @NonNull
  public final CustomNavigationHeaderBinding actionBar;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final Button buttonSignIn;

  /**
   * The same object as rootView, filled by casting the root rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityMainScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomNavigationHeaderBinding actionBar, @NonNull Button buttonRegister,
      @NonNull Button buttonSignIn, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.buttonRegister = buttonRegister;
    this.buttonSignIn = buttonSignIn;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only. Attaching happens separately below, so a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainScreenBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Built immediately from the found header view, before the buttons are checked.
      CustomNavigationHeaderBinding binding_actionBar = CustomNavigationHeaderBinding.bind(actionBar);

      id = R.id.button_register;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.button_sign_in;
      Button buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // The root is cast twice, once here for rootView and once earlier for rootLayout; both casts
      // need a RelativeLayout root.
      return new ActivityMainScreenBinding((RelativeLayout) rootView, binding_actionBar,
          buttonRegister, buttonSignIn, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
