/*
 * Inflates or wraps the map info window layout and exposes its LinearLayout root and four child
 * views as non-null public fields. The inflate overloads hand the new view to bind. bind resolves
 * the four IDs in order and throws on the first one it cannot find, naming it.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * A ViewBinding for the custom_map_info_window.xml layout.
 */
public final class CustomMapInfoWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonCalling;

  @NonNull
  public final TextView schoolAddress;

  @NonNull
  public final TextView schoolContactNumber;

  @NonNull
  public final TextView schoolName;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private CustomMapInfoWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView buttonCalling, @NonNull TextView schoolAddress,
      @NonNull TextView schoolContactNumber, @NonNull TextView schoolName) {
    this.rootView = rootView;
    this.buttonCalling = buttonCalling;
    this.schoolAddress = schoolAddress;
    this.schoolContactNumber = schoolContactNumber;
    this.schoolName = schoolName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMapInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is never attached during inflation. When attachToParent is true it is added by
   * addView afterwards, which needs a non-null parent.
   */
  @NonNull
  public static CustomMapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_map_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMapInfoWindowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that view's ID, so
    // the return is reached only when all four views are present.
    missingId: {
      id = R.id.button_calling;
      ImageView buttonCalling = ViewBindings.findChildViewById(rootView, id);
      if (buttonCalling == null) {
        break missingId;
      }

      id = R.id.school_address;
      TextView schoolAddress = ViewBindings.findChildViewById(rootView, id);
      if (schoolAddress == null) {
        break missingId;
      }

      id = R.id.school_contact_number;
      TextView schoolContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (schoolContactNumber == null) {
        break missingId;
      }

      id = R.id.school_name;
      TextView schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException
      // here.
      return new CustomMapInfoWindowBinding((LinearLayout) rootView, buttonCalling, schoolAddress,
          schoolContactNumber, schoolName);
    }
    // Example: if school_address is absent, the message is the fixed prefix followed by the full
    // resource name of school_address.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
