/*
 * Gives typed access to a student row: a progress icon, a separator, the name text and a photo,
 * under a RelativeLayout root. The inflate methods turn the layout into views and pass them to
 * bind. bind checks the four children in declaration order and throws on the first one it cannot
 * find. Once built, the binding holds the same view objects for its whole life, so callers update
 * the row through these fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomSearchStudentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as an ImageView, so the view with id pickup_progress in the layout must be an
   * ImageView or a subclass, or the lookup's generic assignment fails at runtime.
   */
  @NonNull
  public final ImageView pickupProgress;

  /**
   * Typed as a plain View, so any widget with the separator id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final ImageView studentPhoto;

  private CustomSearchStudentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pickupProgress, @NonNull View separator, @NonNull TextView studentName,
      @NonNull ImageView studentPhoto) {
    this.rootView = rootView;
    this.pickupProgress = pickupProgress;
    this.separator = separator;
    this.studentName = studentName;
    this.studentPhoto = studentPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSearchStudentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSearchStudentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only to produce layout params; a true attachToParent then calls addView on
    // that parent, which must be non-null for that call.
    View root = inflater.inflate(R.layout.custom_search_student_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSearchStudentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The order of the checks sets which id is reported when several views are absent. With both
    // separator and student_photo missing, the break after separator fires first and only
    // R.id.separator appears in the message.
    missingId: {
      id = R.id.pickup_progress;
      ImageView pickupProgress = ViewBindings.findChildViewById(rootView, id);
      if (pickupProgress == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = ViewBindings.findChildViewById(rootView, id);
      if (studentName == null) {
        break missingId;
      }

      id = R.id.student_photo;
      ImageView studentPhoto = ViewBindings.findChildViewById(rootView, id);
      if (studentPhoto == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null, which is what makes the NonNull
      // field annotations hold.
      return new CustomSearchStudentItemBinding((RelativeLayout) rootView, pickupProgress,
          separator, studentName, studentPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name, for example "Missing required view
    // with ID: " followed by the package-qualified name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
