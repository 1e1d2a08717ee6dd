/*
 * Gives typed access to the login screen layout: the green header include, email and password
 * fields, the login button, two text labels and a version number text view, all under a
 * RelativeLayout root. inflate builds the view tree and passes the root to bind, which looks up
 * each child by id in a fixed order and returns a binding only when every one is present. The
 * first absent id stops the search and is reported by name in a NullPointerException, so later
 * children are never checked.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class ActivityLoginScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomNavigationHeaderGreenBinding actionBar;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView lblForgotPassword;

  @NonNull
  public final TextView lblKeepMeLoggedIn;

  @NonNull
  public final EditText password;

  /**
   * Refers to the root view itself, the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView textviewVersionNumber;

  /**
   * Private because the constructor does no checks; bind is the only path, and it ensures every
   * argument is non-null.
   */
  private ActivityLoginScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomNavigationHeaderGreenBinding actionBar, @NonNull Button buttonLogin,
      @NonNull EditText email, @NonNull TextView lblForgotPassword,
      @NonNull TextView lblKeepMeLoggedIn, @NonNull EditText password,
      @NonNull RelativeLayout rootLayout, @NonNull TextView textviewVersionNumber) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.buttonLogin = buttonLogin;
    this.email = email;
    this.lblForgotPassword = lblForgotPassword;
    this.lblKeepMeLoggedIn = lblKeepMeLoggedIn;
    this.password = password;
    this.rootLayout = rootLayout;
    this.textviewVersionNumber = textviewVersionNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument overload passes a null parent and false. With attachToParent true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginScreenBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The header include gets its own binding, built from the found view before the remaining
      // children are looked up.
      CustomNavigationHeaderGreenBinding binding_actionBar = CustomNavigationHeaderGreenBinding.bind(actionBar);

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.lbl_forgot_password;
      TextView lblForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (lblForgotPassword == null) {
        break missingId;
      }

      id = R.id.lbl_keep_me_logged_in;
      TextView lblKeepMeLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (lblKeepMeLoggedIn == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a search, so it can never trigger the
      // missing-view error. A root that is not a RelativeLayout throws ClassCastException instead.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.textview_version_number;
      TextView textviewVersionNumber = ViewBindings.findChildViewById(rootView, id);
      if (textviewVersionNumber == null) {
        break missingId;
      }

      return new ActivityLoginScreenBinding((RelativeLayout) rootView, binding_actionBar,
          buttonLogin, email, lblForgotPassword, lblKeepMeLoggedIn, password, rootLayout,
          textviewVersionNumber);
    }
    // id holds the last id assigned before the break, which is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
