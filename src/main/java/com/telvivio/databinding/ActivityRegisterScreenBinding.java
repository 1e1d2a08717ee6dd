/*
 * Wraps the views of the activity_register_screen layout, whose root is a RelativeLayout, in one
 * object with a typed field for each child. Callers enter through either inflate overload, which
 * builds the view tree and hands it to bind, or they call bind directly on a tree built elsewhere.
 * bind checks twelve ids in a fixed order, including the included header, and throws on the first
 * one absent. The private constructor therefore receives a complete set only, so each public field
 * holds a view once an instance exists.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.hbb20.CountryCodePicker;

public final class ActivityRegisterScreenBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; rootLayout refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the binding of the included header rather than its raw View, built by
   * CustomNavigationHeaderGreenBinding.bind over the view found under action_bar.
   */
  @NonNull
  public final CustomNavigationHeaderGreenBinding actionBar;

  @NonNull
  public final TextView agreements;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final TextView buttonSignIn;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final EditText confirmPassowrd;

  @NonNull
  public final EditText email;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText mobile;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText pin;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityRegisterScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomNavigationHeaderGreenBinding actionBar, @NonNull TextView agreements,
      @NonNull Button buttonRegister, @NonNull TextView buttonSignIn,
      @NonNull CountryCodePicker ccp, @NonNull EditText confirmPassowrd, @NonNull EditText email,
      @NonNull LinearLayout linearLayout, @NonNull EditText mobile, @NonNull EditText name,
      @NonNull EditText password, @NonNull EditText pin, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.agreements = agreements;
    this.buttonRegister = buttonRegister;
    this.buttonSignIn = buttonSignIn;
    this.ccp = ccp;
    this.confirmPassowrd = confirmPassowrd;
    this.email = email;
    this.linearLayout = linearLayout;
    this.mobile = mobile;
    this.name = name;
    this.password = password;
    this.pin = pin;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater so the root's layout params resolve against it, but
   * attaching is left false so inflate returns the layout root itself and not the parent; addView
   * then attaches it only when asked.
   */
  @NonNull
  public static ActivityRegisterScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterScreenBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    // Labeled block: each failed lookup breaks out of it, and id still holds the id that failed.
    missingId: {
      // id is set before each lookup so the exception below names the view that was actually
      // missing, not the one checked before it.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The header's own bind checks its own children and can throw a missing-view exception of
      // its own here.
      CustomNavigationHeaderGreenBinding binding_actionBar = CustomNavigationHeaderGreenBinding.bind(actionBar);

      id = R.id.agreements;
      TextView agreements = ViewBindings.findChildViewById(rootView, id);
      if (agreements == null) {
        break missingId;
      }

      id = R.id.button_register;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.button_sign_in;
      TextView buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      id = R.id.ccp;
      CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, id);
      if (ccp == null) {
        break missingId;
      }

      id = R.id.confirm_passowrd;
      EditText confirmPassowrd = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassowrd == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.mobile;
      EditText mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.pin;
      EditText pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, not with the
      // missing-view message.
      RelativeLayout rootLayout2 = (RelativeLayout) rootView;

      return new ActivityRegisterScreenBinding((RelativeLayout) rootView, binding_actionBar,
          agreements, buttonRegister, buttonSignIn, ccp, confirmPassowrd, email, linearLayout,
          mobile, name, password, pin, rootLayout2);
    }
    // Example: if email is absent, the six lookups before it pass, the break leaves id =
    // R.id.email, and getResourceName gives a name of the form package:id/email for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
