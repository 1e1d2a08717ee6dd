/*
 * Binds the activity_splash_screen layout: a RelativeLayout root holding one included header,
 * which is exposed as its own binding. inflate builds the tree and passes it to bind, which looks
 * up only action_bar and throws if that id is absent.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomNavigationHeaderBinding actionBar;

  @NonNull
  public final RelativeLayout rootLayout;

  private ActivitySplashScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomNavigationHeaderBinding actionBar, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that bind receives the layout root, not the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The header binding checks its own children and may throw for one of them, even though
      // action_bar itself was found.
      CustomNavigationHeaderBinding binding_actionBar = CustomNavigationHeaderBinding.bind(actionBar);

      // Same object as rootView, cast rather than looked up; a non-RelativeLayout root fails here
      // with ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ActivitySplashScreenBinding((RelativeLayout) rootView, binding_actionBar,
          rootLayout);
    }
    // With action_bar as the only id checked here, this message can only name it, as a name of the
    // form package:id/action_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
