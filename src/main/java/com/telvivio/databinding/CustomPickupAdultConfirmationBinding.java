/*
 * Binds the custom_pickup_adult_confirmation layout, whose RelativeLayout root holds a Button, two
 * TextViews, a LinearLayout and an EditText. Both inflate overloads finish in bind. bind resolves
 * the five children by id in a fixed order and passes them to the private constructor only when
 * every one exists.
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

public final class CustomPickupAdultConfirmationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirmPickup;

  @NonNull
  public final TextView childName;

  @NonNull
  public final LinearLayout confirmationBlock;

  @NonNull
  public final EditText etEnterDriverName;

  @NonNull
  public final TextView tvConfirmPickup;

  private CustomPickupAdultConfirmationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnConfirmPickup, @NonNull TextView childName,
      @NonNull LinearLayout confirmationBlock, @NonNull EditText etEnterDriverName,
      @NonNull TextView tvConfirmPickup) {
    this.rootView = rootView;
    this.btnConfirmPickup = btnConfirmPickup;
    this.childName = childName;
    this.confirmationBlock = confirmationBlock;
    this.etEnterDriverName = etEnterDriverName;
    this.tvConfirmPickup = tvConfirmPickup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPickupAdultConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPickupAdultConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_pickup_adult_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPickupAdultConfirmationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this order and stop at the first null, so when several views are absent
      // only the earliest one here is reported. For instance, missing both child_name and
      // tvConfirmPickup yields an error naming child_name.
      id = R.id.btnConfirmPickup;
      Button btnConfirmPickup = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPickup == null) {
        break missingId;
      }

      id = R.id.child_name;
      TextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.confirmation_block;
      LinearLayout confirmationBlock = ViewBindings.findChildViewById(rootView, id);
      if (confirmationBlock == null) {
        break missingId;
      }

      id = R.id.etEnterDriverName;
      EditText etEnterDriverName = ViewBindings.findChildViewById(rootView, id);
      if (etEnterDriverName == null) {
        break missingId;
      }

      id = R.id.tvConfirmPickup;
      TextView tvConfirmPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmPickup == null) {
        break missingId;
      }

      // The root is cast rather than searched. A root that is not a RelativeLayout throws
      // ClassCastException here, after all five lookups succeed.
      return new CustomPickupAdultConfirmationBinding((RelativeLayout) rootView, btnConfirmPickup,
          childName, confirmationBlock, etEnterDriverName, tvConfirmPickup);
    }
    // id was last assigned just before the lookup that broke out, so getResourceName resolves the
    // missing view's name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
