/*
 * Holds typed references to the views of the custom_pickup_list_item_panel layout, so callers
 * reach each child without their own lookups. Either inflate overload builds the view tree from
 * that layout and hands its root to bind; a caller can also pass an existing tree straight to
 * bind. bind looks up sixteen child ids in a fixed order and, once all are found, passes them with
 * the root to the private constructor. The first id it cannot find ends the call with a
 * NullPointerException naming that id. The resulting object only stores these references, in final
 * fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every public field is final and set once by the constructor, so a binding keeps pointing at the
 * views of the tree it was bound to.
 */
public final class CustomPickupListItemPanelBinding implements ViewBinding {
  /**
   * The top of the bound tree, exposed only through getRoot; it is the same object bind received,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView arrivalTime;

  @NonNull
  public final ImageView btnPickupCompleted;

  @NonNull
  public final FrameLayout btnPickupCompletedLayout;

  @NonNull
  public final ImageButton btnRideshare;

  @NonNull
  public final TextView childGradeAndClass;

  @NonNull
  public final TextView childName;

  @NonNull
  public final AppCompatImageView editIcon;

  @NonNull
  public final ImageButton imageButtonDriversLicense;

  @NonNull
  public final ImageView imgviewSendForPickup;

  @NonNull
  public final ImageView imgviewSignIcon;

  @NonNull
  public final LinearLayout llForImgviewSendForPickup;

  /**
   * A view with this id that is not a CircleImageView from the de.hdodenhof library makes bind
   * fail with a ClassCastException at its lookup.
   */
  @NonNull
  public final CircleImageView parentImage;

  @NonNull
  public final TextView parentName;

  @NonNull
  public final TextView rideshareServiceName;

  @NonNull
  public final TextView tvRedDot;

  @NonNull
  public final CircleImageView vehicleImage;

  private CustomPickupListItemPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView arrivalTime, @NonNull ImageView btnPickupCompleted,
      @NonNull FrameLayout btnPickupCompletedLayout, @NonNull ImageButton btnRideshare,
      @NonNull TextView childGradeAndClass, @NonNull TextView childName,
      @NonNull AppCompatImageView editIcon, @NonNull ImageButton imageButtonDriversLicense,
      @NonNull ImageView imgviewSendForPickup, @NonNull ImageView imgviewSignIcon,
      @NonNull LinearLayout llForImgviewSendForPickup, @NonNull CircleImageView parentImage,
      @NonNull TextView parentName, @NonNull TextView rideshareServiceName,
      @NonNull TextView tvRedDot, @NonNull CircleImageView vehicleImage) {
    this.rootView = rootView;
    this.arrivalTime = arrivalTime;
    this.btnPickupCompleted = btnPickupCompleted;
    this.btnPickupCompletedLayout = btnPickupCompletedLayout;
    this.btnRideshare = btnRideshare;
    this.childGradeAndClass = childGradeAndClass;
    this.childName = childName;
    this.editIcon = editIcon;
    this.imageButtonDriversLicense = imageButtonDriversLicense;
    this.imgviewSendForPickup = imgviewSendForPickup;
    this.imgviewSignIcon = imgviewSignIcon;
    this.llForImgviewSendForPickup = llForImgviewSendForPickup;
    this.parentImage = parentImage;
    this.parentName = parentName;
    this.rideshareServiceName = rideshareServiceName;
    this.tvRedDot = tvRedDot;
    this.vehicleImage = vehicleImage;
  }

  /**
   * Returns the root that bind received, which is what a caller attaches or shows; every child
   * field lies below it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a parent and stays detached until the caller adds it.
   */
  @NonNull
  public static CustomPickupListItemPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step; when attachToParent is true, parent must be
   * non-null, because the method calls parent.addView itself.
   */
  @NonNull
  public static CustomPickupListItemPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than parent, and that root is
    // the view bind must search; parent, when given, only supplies layout params for the root.
    View root = inflater.inflate(R.layout.custom_pickup_list_item_panel, parent, false);
    // Attaching is done by hand after inflation, so the returned binding is the same whichever way
    // attachToParent is set.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view below rootView, never rootView itself, and builds the binding only
   * when all sixteen exist; rootView must be a RelativeLayout or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static CustomPickupListItemPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every break sits right after an assignment to id, and the block's last statement returns, so
    // the code after the block is reached only by break and always reads the id that was just
    // found missing.
    missingId: {
      id = R.id.arrival_time;
      TextView arrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTime == null) {
        break missingId;
      }

      // Lookups run in this order and stop at the first gap: with arrival_time present and
      // btn_pickup_completed absent, id still holds R.id.btn_pickup_completed at the break, so
      // that id is reported and later ones such as btn_rideshare are never checked.
      id = R.id.btn_pickup_completed;
      ImageView btnPickupCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupCompleted == null) {
        break missingId;
      }

      id = R.id.btn_pickup_completed_layout;
      FrameLayout btnPickupCompletedLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupCompletedLayout == null) {
        break missingId;
      }

      id = R.id.btn_rideshare;
      ImageButton btnRideshare = ViewBindings.findChildViewById(rootView, id);
      if (btnRideshare == null) {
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

      id = R.id.edit_icon;
      AppCompatImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.image_button_drivers_license;
      ImageButton imageButtonDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDriversLicense == null) {
        break missingId;
      }

      id = R.id.imgview_send_for_pickup;
      ImageView imgviewSendForPickup = ViewBindings.findChildViewById(rootView, id);
      if (imgviewSendForPickup == null) {
        break missingId;
      }

      id = R.id.imgview_sign_icon;
      ImageView imgviewSignIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgviewSignIcon == null) {
        break missingId;
      }

      id = R.id.ll_for_imgview_send_for_pickup;
      LinearLayout llForImgviewSendForPickup = ViewBindings.findChildViewById(rootView, id);
      if (llForImgviewSendForPickup == null) {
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

      id = R.id.rideshare_service_name;
      TextView rideshareServiceName = ViewBindings.findChildViewById(rootView, id);
      if (rideshareServiceName == null) {
        break missingId;
      }

      id = R.id.tv_red_dot;
      TextView tvRedDot = ViewBindings.findChildViewById(rootView, id);
      if (tvRedDot == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      CircleImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      // The cast comes after all sixteen lookups, so a tree that lacks a child reports the missing
      // id even if its root is also not a RelativeLayout.
      return new CustomPickupListItemPanelBinding((RelativeLayout) rootView, arrivalTime,
          btnPickupCompleted, btnPickupCompletedLayout, btnRideshare, childGradeAndClass, childName,
          editIcon, imageButtonDriversLicense, imgviewSendForPickup, imgviewSignIcon,
          llForImgviewSendForPickup, parentImage, parentName, rideshareServiceName, tvRedDot,
          vehicleImage);
    }
    // Turns the numeric id into its full resource name, such as "com.telvivio:id/tv_red_dot", so
    // the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by leaving a field null, so no binding
    // with a null member is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
