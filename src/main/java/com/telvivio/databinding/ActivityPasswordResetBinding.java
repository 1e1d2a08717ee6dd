/*
 * Binds the activity_password_reset layout, whose RelativeLayout root holds the green header
 * include, an email field and a reset button. bind resolves action_bar, button_password_reset and
 * email in that order, wrapping the header in CustomNavigationHeaderGreenBinding. It exits the
 * labelled block at the first child not found, so the id reported is that child's. inflate
 * inflates without attaching, optionally adds the root to the parent, and delegates to bind.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ActivityPasswordResetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomNavigationHeaderGreenBinding actionBar;

  @NonNull
  public final Button buttonPasswordReset;

  @NonNull
  public final EditText email;

  /**
   * Exposes the root again under its layout name; it is the same instance as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityPasswordResetBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomNavigationHeaderGreenBinding actionBar,
      @NonNull Button buttonPasswordReset, @NonNull EditText email,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.buttonPasswordReset = buttonPasswordReset;
    this.email = email;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_password_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordResetBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      CustomNavigationHeaderGreenBinding binding_actionBar = CustomNavigationHeaderGreenBinding.bind(actionBar);

      id = R.id.button_password_reset;
      Button buttonPasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonPasswordReset == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // Cast rather than searched, so this step cannot break out with a missing id. A root of
      // another type throws ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ActivityPasswordResetBinding((RelativeLayout) rootView, binding_actionBar,
          buttonPasswordReset, email, rootLayout);
    }
    // Converts the stored id into its resource name so the message names the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
