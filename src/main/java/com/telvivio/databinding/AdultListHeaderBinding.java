/*
 * Binds the adult_list_header layout, a LinearLayout root with a logo ImageView and a name
 * TextView. inflate creates the tree and passes it to bind, which checks the two child ids and
 * throws naming the first one missing.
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

public final class AdultListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself under its own id, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout adultListHeader;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvStudentName;

  private AdultListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adultListHeader, @NonNull ImageView ivLogo,
      @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.adultListHeader = adultListHeader;
    this.ivLogo = ivLogo;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdultListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdultListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached with addView only when requested, so bind gets the header root rather
    // than the parent.
    View root = inflater.inflate(R.layout.adult_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdultListHeaderBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout raises
      // ClassCastException rather than the missing-view message.
      LinearLayout adultListHeader = (LinearLayout) rootView;

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      return new AdultListHeaderBinding((LinearLayout) rootView, adultListHeader, ivLogo,
          tvStudentName);
    }
    // Example: with ivLogo present and tvStudentName absent, id holds R.id.tvStudentName here and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
