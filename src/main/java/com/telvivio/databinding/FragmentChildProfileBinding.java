/*
 * Holds typed references to the fifteen required views of the child profile layout: text fields
 * for names, class, grade and school, pictures, buttons, a scroll panel and the pickup and
 * schedule rows. inflate builds the tree and passes its root to bind. bind looks up each view by
 * id in a fixed order, stops at the first one missing, and throws an exception naming it. Only
 * when all are found does it call the private constructor, so every public field is non-null and
 * final for the life of the binding.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentChildProfileBinding implements ViewBinding {
  /**
   * bind casts the incoming root to RelativeLayout, so a layout whose top view is another type
   * fails with ClassCastException, not with the missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView RidesharePickupHistory;

  @NonNull
  public final ImageView changePhotoImage;

  @NonNull
  public final EditText childClass;

  @NonNull
  public final EditText childFirstName;

  @NonNull
  public final EditText childGrade;

  @NonNull
  public final EditText childLastName;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageButton imageButtonSchedule;

  /**
   * A ScrollView, so the views inside it may lie beyond the visible area.
   */
  @NonNull
  public final ScrollView mainPanel;

  @NonNull
  public final ImageView profilePic;

  @NonNull
  public final RelativeLayout ridesharePickup;

  /**
   * Typed as a plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View ridesharePickupHistoryDivider;

  @NonNull
  public final RelativeLayout rlStudentSchedule;

  @NonNull
  public final EditText schoolName;

  @NonNull
  public final TextView tvSchedule;

  /**
   * Private, so the only path to an instance is bind, after all fifteen lookups have succeeded.
   */
  private FragmentChildProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView RidesharePickupHistory, @NonNull ImageView changePhotoImage,
      @NonNull EditText childClass, @NonNull EditText childFirstName, @NonNull EditText childGrade,
      @NonNull EditText childLastName, @NonNull ImageButton imageButton,
      @NonNull ImageButton imageButtonSchedule, @NonNull ScrollView mainPanel,
      @NonNull ImageView profilePic, @NonNull RelativeLayout ridesharePickup,
      @NonNull View ridesharePickupHistoryDivider, @NonNull RelativeLayout rlStudentSchedule,
      @NonNull EditText schoolName, @NonNull TextView tvSchedule) {
    this.rootView = rootView;
    this.RidesharePickupHistory = RidesharePickupHistory;
    this.changePhotoImage = changePhotoImage;
    this.childClass = childClass;
    this.childFirstName = childFirstName;
    this.childGrade = childGrade;
    this.childLastName = childLastName;
    this.imageButton = imageButton;
    this.imageButtonSchedule = imageButtonSchedule;
    this.mainPanel = mainPanel;
    this.profilePic = profilePic;
    this.ridesharePickup = ridesharePickup;
    this.ridesharePickupHistoryDivider = ridesharePickupHistoryDivider;
    this.rlStudentSchedule = rlStudentSchedule;
    this.schoolName = schoolName;
    this.tvSchedule = tvSchedule;
  }

  /**
   * Returns the RelativeLayout given to bind, not mainPanel, so callers get the outermost view of
   * the tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent. The root is attached by hand below, so
    // bind always searches the layout's own tree.
    View root = inflater.inflate(R.layout.fragment_child_profile, parent, false);
    // A true value requires a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the same order as the fields, which is alphabetical by id with the capitalized
   * id first. The error names only the first absent view. For example, if child_grade and
   * school_name are both missing, the break happens at child_grade and school_name is never
   * checked.
   */
  @NonNull
  public static FragmentChildProfileBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The id and the field keep this capitalized spelling, so any rename must change both the
      // layout and these lines.
      id = R.id.Rideshare_pickup_history;
      TextView RidesharePickupHistory = ViewBindings.findChildViewById(rootView, id);
      if (RidesharePickupHistory == null) {
        break missingId;
      }

      id = R.id.change_photo_image;
      ImageView changePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoImage == null) {
        break missingId;
      }

      id = R.id.child_class;
      EditText childClass = ViewBindings.findChildViewById(rootView, id);
      if (childClass == null) {
        break missingId;
      }

      id = R.id.child_first_name;
      EditText childFirstName = ViewBindings.findChildViewById(rootView, id);
      if (childFirstName == null) {
        break missingId;
      }

      id = R.id.child_grade;
      EditText childGrade = ViewBindings.findChildViewById(rootView, id);
      if (childGrade == null) {
        break missingId;
      }

      id = R.id.child_last_name;
      EditText childLastName = ViewBindings.findChildViewById(rootView, id);
      if (childLastName == null) {
        break missingId;
      }

      id = R.id.image_button;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.image_button_schedule;
      ImageButton imageButtonSchedule = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSchedule == null) {
        break missingId;
      }

      // The lookup searches below the root, so the ScrollView is found wherever it sits in the
      // tree, not only as a direct child.
      id = R.id.main_panel;
      ScrollView mainPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      ImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.rideshare_pickup;
      RelativeLayout ridesharePickup = ViewBindings.findChildViewById(rootView, id);
      if (ridesharePickup == null) {
        break missingId;
      }

      id = R.id.rideshare_pickup_history_divider;
      View ridesharePickupHistoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (ridesharePickupHistoryDivider == null) {
        break missingId;
      }

      id = R.id.rl_student_schedule;
      RelativeLayout rlStudentSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rlStudentSchedule == null) {
        break missingId;
      }

      id = R.id.school_name;
      EditText schoolName = ViewBindings.findChildViewById(rootView, id);
      if (schoolName == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      TextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block, so every argument here is non-null.
      return new FragmentChildProfileBinding((RelativeLayout) rootView, RidesharePickupHistory,
          changePhotoImage, childClass, childFirstName, childGrade, childLastName, imageButton,
          imageButtonSchedule, mainPanel, profilePic, ridesharePickup,
          ridesharePickupHistoryDivider, rlStudentSchedule, schoolName, tvSchedule);
    }
    // id still holds the value assigned just before the failed check, and getResourceName turns it
    // into its package:type/name text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown here so a layout that lacks one of these ids fails when it is bound, not when a field
    // is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
