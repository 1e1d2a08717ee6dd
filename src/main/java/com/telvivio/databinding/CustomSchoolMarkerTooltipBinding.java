/*
 * Binds the custom_school_marker_tooltip layout: a phone button, and labels for phone number,
 * school address and school name inside a RelativeLayout root. inflate creates the tree and calls
 * bind. bind resolves each child by id in the order phone_button, phone_number, school_address,
 * school_name, and throws a NullPointerException naming the first absent id. So a binding is only
 * ever returned with all four children present.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomSchoolMarkerTooltipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton phoneButton;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView schoolAddress;

  @NonNull
  public final TextView schoolName;

  private CustomSchoolMarkerTooltipBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton phoneButton, @NonNull TextView phoneNumber,
      @NonNull TextView schoolAddress, @NonNull TextView schoolName) {
    this.rootView = rootView;
    this.phoneButton = phoneButton;
    this.phoneNumber = phoneNumber;
    this.schoolAddress = schoolAddress;
    this.schoolName = schoolName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSchoolMarkerTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached, without parent-derived layout params, for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolMarkerTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only provides layout params. addView below runs only
    // when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.custom_school_marker_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolMarkerTooltipBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.phone_button;
      ImageButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.school_address;
      TextView schoolAddress = ViewBindings.findChildViewById(rootView, id);
      if (schoolAddress == null) {
        break missingId;
      }

      id = R.id.school_name;
      TextView schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException after all
      // lookups succeed.
      return new CustomSchoolMarkerTooltipBinding((RelativeLayout) rootView, phoneButton,
          phoneNumber, schoolAddress, schoolName);
    }
    // Example: if school_address is missing, id is R.id.school_address at the break, and
    // school_name is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
