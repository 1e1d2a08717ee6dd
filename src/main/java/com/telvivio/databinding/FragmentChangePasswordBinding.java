/*
 * Binds the fragment_change_password layout, giving typed access to its three EditText inputs
 * under a LinearLayout root. inflate creates the views and passes the root to bind. bind looks up
 * confirm_passowrd, new_password and old_password in that order and throws NullPointerException
 * naming the first one that is missing.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.confirm_passowrd; the lookup in bind uses that exact id, so the spelling must
   * match the layout's id.
   */
  @NonNull
  public final EditText confirmPassowrd;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText oldPassword;

  /**
   * All three arguments are EditTexts, so the order confirmPassowrd, newPassword, oldPassword must
   * match the call in bind, or the fields would point at the wrong inputs without any error.
   */
  private FragmentChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText confirmPassowrd, @NonNull EditText newPassword,
      @NonNull EditText oldPassword) {
    this.rootView = rootView;
    this.confirmPassowrd = confirmPassowrd;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; when attachToParent is true, the root is added below
    // and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Checked first, so if both confirm_passowrd and old_password are missing, the error names
      // confirm_passowrd and old_password is never searched.
      id = R.id.confirm_passowrd;
      EditText confirmPassowrd = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassowrd == null) {
        break missingId;
      }

      id = R.id.new_password;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.old_password;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all three
      // inputs are found.
      return new FragmentChangePasswordBinding((LinearLayout) rootView, confirmPassowrd,
          newPassword, oldPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
