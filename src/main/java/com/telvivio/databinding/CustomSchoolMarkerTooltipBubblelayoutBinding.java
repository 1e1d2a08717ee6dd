/*
 * Binds the custom_school_marker_tooltip_bubblelayout layout. It has the same four children as
 * CustomSchoolMarkerTooltipBinding (phone button, phone number, school address, school name), but
 * the root is a CardView instead of a RelativeLayout. inflate builds the view tree and passes it
 * to bind. bind looks up the children in the same order and throws a NullPointerException naming
 * the first one absent.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomSchoolMarkerTooltipBubblelayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton phoneButton;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView schoolAddress;

  @NonNull
  public final TextView schoolName;

  private CustomSchoolMarkerTooltipBubblelayoutBinding(@NonNull CardView rootView,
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
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSchoolMarkerTooltipBubblelayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolMarkerTooltipBubblelayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached; the parent only supplies layout params. If
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.custom_school_marker_tooltip_bubblelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolMarkerTooltipBubblelayoutBinding bind(@NonNull View rootView) {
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

      // The cast requires the inflated root to be a CardView. Any other root type throws a
      // ClassCastException here, after all four children were found.
      return new CustomSchoolMarkerTooltipBubblelayoutBinding((CardView) rootView, phoneButton,
          phoneNumber, schoolAddress, schoolName);
    }
    // getResourceName gives the full name of whichever id was last assigned before the break. For
    // example, if phone_number is absent, that is the name of R.id.phone_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
