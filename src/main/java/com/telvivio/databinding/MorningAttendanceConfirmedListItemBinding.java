/*
 * Binds the morning_attendance_confirmed_list_item layout. inflate builds the view tree, and bind
 * resolves seven child views by id and keeps them in final fields beside the root
 * ConstraintLayout. Callers can then set the arrival time, the child and parent text, the two
 * CircleImageView images and the drop-off button without further lookups. The constructor is
 * private and bind throws on any absent id, so an instance never holds a null view.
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

public final class MorningAttendanceConfirmedListItemBinding implements ViewBinding {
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

  private MorningAttendanceConfirmedListItemBinding(@NonNull ConstraintLayout rootView,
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
  public static MorningAttendanceConfirmedListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, this returns a detached row whose root has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MorningAttendanceConfirmedListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes layout params here, and adding happens in the next step. An
    // attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.morning_attendance_confirmed_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MorningAttendanceConfirmedListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.arrival_time;
      // findChildViewById returns a generic type. A view with this id but of another class
      // therefore fails with ClassCastException at this assignment, before the null check is
      // reached.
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
      // The layout must hold a CircleImageView, or a subclass of it, at this id; a plain ImageView
      // would not pass the cast.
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

      // The root itself is cast to ConstraintLayout here. If the layout's root has a different
      // type, this throws ClassCastException rather than the missing-view error.
      return new MorningAttendanceConfirmedListItemBinding((ConstraintLayout) rootView, arrivalTime,
          btnConfirmDropoff, childGradeAndClass, childName, parentImage, parentName, vehicleImage);
    }
    // Only a break reaches this line, and id then holds the first of the seven ids, in the order
    // checked above, that had no view. For example, a layout lacking parent_image but nothing
    // checked before it reports parent_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
