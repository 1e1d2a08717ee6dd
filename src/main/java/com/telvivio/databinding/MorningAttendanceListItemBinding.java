/*
 * Gives typed access to the morning_attendance_list_item layout: its root ConstraintLayout, the
 * arrival time, the child name and grade text, the parent name, the parent and vehicle
 * CircleImageViews and a drop-off confirmation button. Inflation and binding are split, so a view
 * inflated elsewhere can go straight to bind. Either way, bind is the one place that checks the
 * layout and builds the instance.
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

public final class MorningAttendanceListItemBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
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

  @NonNull
  public final CircleImageView parentImage;

  @NonNull
  public final TextView parentName;

  @NonNull
  public final CircleImageView vehicleImage;

  private MorningAttendanceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView arrivalTime, @NonNull Button btnConfirmDropoff,
      @NonNull TextView childGradeAndClass, @NonNull TextView childName,
      @NonNull CircleImageView parentImage, @NonNull TextView parentName,
      @NonNull CircleImageView vehicleImage) {
    this.rootView = rootView;
    this.arrivalTime = arrivalTime;
    this.btnConfirmDropoff = btnConfirmDropoff;
    this.childGradeAndClass = childGradeAndClass;
    this.childName = childName;
    this.parentImage = parentImage;
    this.parentName = parentName;
    this.vehicleImage = vehicleImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MorningAttendanceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MorningAttendanceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the code below decides. With
    // attachToParent true, the parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.morning_attendance_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MorningAttendanceListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes id first, so a break carries the id that failed. Lookups run
    // arrival_time, btn_confirm_dropoff, child_grade_and_class, child_name, parent_image,
    // parent_name, vehicle_image, and only the first absent one is reported.
    missingId: {
      id = R.id.arrival_time;
      TextView arrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTime == null) {
        break missingId;
      }

      id = R.id.btn_confirm_dropoff;
      // A view found under this id must be a Button or a subclass of it. Otherwise the assignment
      // throws ClassCastException instead of reaching the null check.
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

      id = R.id.vehicle_image;
      CircleImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      // All seven views are non-null here. The root cast succeeds only if the layout's root is a
      // ConstraintLayout.
      return new MorningAttendanceListItemBinding((ConstraintLayout) rootView, arrivalTime,
          btnConfirmDropoff, childGradeAndClass, childName, parentImage, parentName, vehicleImage);
    }
    // The thrown NullPointerException names the resource rather than the int, because
    // getResourceName resolves the id through the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
