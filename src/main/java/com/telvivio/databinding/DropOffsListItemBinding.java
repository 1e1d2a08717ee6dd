/*
 * Holds typed references to the drop_offs_list_item row: five TextViews, a confirm Button and two
 * CircleImageViews from the hdodenhof library. Rows are created by inflate, which delegates to
 * bind, or by calling bind on an existing tree; bind resolves the eight children in declaration
 * order and constructs the binding only when all are found. A missing child ends with a
 * NullPointerException naming it, so a constructed instance never has null fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DropOffsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView arrivalTime;

  @NonNull
  public final Button btnConfirmDropoff;

  @NonNull
  public final TextView childGradeAndClass;

  @NonNull
  public final TextView childName;

  /**
   * CircleImageView fields are looked up with that exact type, so a plain ImageView under the same
   * id fails with a ClassCastException in bind.
   */
  @NonNull
  public final CircleImageView parentImage;

  @NonNull
  public final TextView parentName;

  @NonNull
  public final TextView unreadMessage;

  @NonNull
  public final CircleImageView vehicleImage;

  private DropOffsListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView arrivalTime,
      @NonNull Button btnConfirmDropoff, @NonNull TextView childGradeAndClass,
      @NonNull TextView childName, @NonNull CircleImageView parentImage,
      @NonNull TextView parentName, @NonNull TextView unreadMessage,
      @NonNull CircleImageView vehicleImage) {
    this.rootView = rootView;
    this.arrivalTime = arrivalTime;
    this.btnConfirmDropoff = btnConfirmDropoff;
    this.childGradeAndClass = childGradeAndClass;
    this.childName = childName;
    this.parentImage = parentImage;
    this.parentName = parentName;
    this.unreadMessage = unreadMessage;
    this.vehicleImage = vehicleImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropOffsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row has no container-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropOffsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params during inflation; attaching is left to the addView
    // below, which requires parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.drop_offs_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropOffsListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and each null breaks out with id set to it; e.g. if the first
    // five views exist but parent_name does not, the error names parent_name and unread_message
    // and vehicle_image are skipped.
    missingId: {
      id = R.id.arrival_time;
      TextView arrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTime == null) {
        break missingId;
      }

      id = R.id.btn_confirm_dropoff;
      Button btnConfirmDropoff = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDropoff == null) {
        break missingId;
      }

      id = R.id.child_grade_and_class;
      TextView childGradeAndClass = ViewBindings.findChildViewById(rootView, id);
      if (childGradeAndClass == null) {
        break missingId;
      }

      id = R.id.child_name;
      TextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.parent_image;
      CircleImageView parentImage = ViewBindings.findChildViewById(rootView, id);
      if (parentImage == null) {
        break missingId;
      }

      id = R.id.parent_name;
      TextView parentName = ViewBindings.findChildViewById(rootView, id);
      if (parentName == null) {
        break missingId;
      }

      id = R.id.unread_message;
      TextView unreadMessage = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessage == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      CircleImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new DropOffsListItemBinding((ConstraintLayout) rootView, arrivalTime,
          btnConfirmDropoff, childGradeAndClass, childName, parentImage, parentName, unreadMessage,
          vehicleImage);
    }
    // id here always names the view that failed, converted to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
