/*
 * Inflates or wraps the change-email profile layout and exposes its ConstraintLayout root, one
 * EditText and three TextViews as non-null fields. The inflate overloads delegate to bind, which
 * resolves the four IDs in order. bind builds the binding only when all four are present;
 * otherwise it throws a NullPointerException naming the first missing one.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * A ViewBinding for the custom_my_profile_change_email_layout.xml layout.
 */
public final class CustomMyProfileChangeEmailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextNewEmail;

  @NonNull
  public final TextView tvCheckYourEmail;

  @NonNull
  public final TextView tvRegisteredEmail;

  @NonNull
  public final TextView tvRegisteredEmailValue;

  /**
   * Private; reached only from bind once every lookup has succeeded.
   */
  private CustomMyProfileChangeEmailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextNewEmail, @NonNull TextView tvCheckYourEmail,
      @NonNull TextView tvRegisteredEmail, @NonNull TextView tvRegisteredEmailValue) {
    this.rootView = rootView;
    this.editTextNewEmail = editTextNewEmail;
    this.tvCheckYourEmail = tvCheckYourEmail;
    this.tvRegisteredEmail = tvRegisteredEmail;
    this.tvRegisteredEmailValue = tvRegisteredEmailValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMyProfileChangeEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, then adds the view to the parent only when attachToParent is
   * true, which then requires a non-null parent.
   */
  @NonNull
  public static CustomMyProfileChangeEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_my_profile_change_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMyProfileChangeEmailLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it pointing at the missing view.
    // Example: if only tv_registered_email_value is absent, the first three lookups pass and the
    // message names tv_registered_email_value.
    missingId: {
      id = R.id.editText_new_email;
      EditText editTextNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewEmail == null) {
        break missingId;
      }

      id = R.id.tv_check_your_email;
      TextView tvCheckYourEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckYourEmail == null) {
        break missingId;
      }

      id = R.id.tv_registered_email;
      TextView tvRegisteredEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisteredEmail == null) {
        break missingId;
      }

      id = R.id.tv_registered_email_value;
      TextView tvRegisteredEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisteredEmailValue == null) {
        break missingId;
      }

      // The root must be an androidx ConstraintLayout; any other layout type throws
      // ClassCastException here.
      return new CustomMyProfileChangeEmailLayoutBinding((ConstraintLayout) rootView,
          editTextNewEmail, tvCheckYourEmail, tvRegisteredEmail, tvRegisteredEmailValue);
    }
    // getResourceName yields the full package:type/entry name that the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
