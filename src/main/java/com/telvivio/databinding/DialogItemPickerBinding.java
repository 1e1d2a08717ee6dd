/*
 * Keeps typed references to the views of the dialog_item_picker layout so callers use fields
 * instead of repeated id lookups. Both inflate overloads build the view tree and pass it to bind,
 * which finds each required child in a fixed order and constructs the instance only when all are
 * present; bind also works on a tree inflated elsewhere.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class DialogItemPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cancelBtn;

  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final FrameLayout noInfoLayout;

  @NonNull
  public final TextView titleTv;

  private DialogItemPickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cancelBtn,
      @NonNull LinearLayout dialogLayout, @NonNull FrameLayout noInfoLayout,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.dialogLayout = dialogLayout;
    this.noInfoLayout = noInfoLayout;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogItemPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogItemPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the parent, when given, only supplies layout params, and
    // attaching happens below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_item_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogItemPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first missing view breaks out with id still set to it: if cancel_btn exists but
    // dialog_layout does not, id holds R.id.dialog_layout and titleTv is never searched.
    missingId: {
      id = R.id.cancel_btn;
      ImageView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.dialog_layout;
      LinearLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      id = R.id.no_info_layout;
      FrameLayout noInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (noInfoLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root cast runs only after every child is found, so a root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      return new DialogItemPickerBinding((ConstraintLayout) rootView, cancelBtn, dialogLayout,
          noInfoLayout, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
