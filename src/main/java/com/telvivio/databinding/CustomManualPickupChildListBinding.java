/*
 * Inflates or wraps the pickup child list layout and gives typed, non-null references to its eight
 * named child views plus the RelativeLayout root. Both inflate overloads pass the new view to
 * bind, which looks up each ID below the root in a fixed order. It builds the binding only when
 * every lookup succeeds. The first absent ID ends the search and is reported by resource name in a
 * NullPointerException, so a returned instance has no null fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.CustomPickupAdultConfirmation;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;

public final class CustomManualPickupChildListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to RelativeLayout, so a root of any other type
   * fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomPickupAdultConfirmation customPickupAdult;

  @NonNull
  public final EditText editStudentName;

  @NonNull
  public final RecyclerView lvChildren;

  @NonNull
  public final CustomPickupInfoPanel pickupInfoPanel;

  @NonNull
  public final LinearLayout searchPanel;

  @NonNull
  public final View space3;

  @NonNull
  public final View space4;

  @NonNull
  public final TextView tvAaddPickup;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views already checked
   * for null.
   */
  private CustomManualPickupChildListBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomPickupAdultConfirmation customPickupAdult,
      @NonNull EditText editStudentName, @NonNull RecyclerView lvChildren,
      @NonNull CustomPickupInfoPanel pickupInfoPanel, @NonNull LinearLayout searchPanel,
      @NonNull View space3, @NonNull View space4, @NonNull TextView tvAaddPickup) {
    this.rootView = rootView;
    this.customPickupAdult = customPickupAdult;
    this.editStudentName = editStudentName;
    this.lvChildren = lvChildren;
    this.pickupInfoPanel = pickupInfoPanel;
    this.searchPanel = searchPanel;
    this.space3 = space3;
    this.space4 = space4;
    this.tvAaddPickup = tvAaddPickup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomManualPickupChildListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses attachToRoot false, so the parent only supplies layout parameters and attaching
   * is a separate addView step. When attachToParent is true the parent must be non-null, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static CustomManualPickupChildListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_manual_pickup_child_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomManualPickupChildListBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Example: if custom_pickup_adult is found but edit_student_name is not, id stays at
    // R.id.edit_student_name, the break skips the remaining six lookups, and the exception below
    // names that ID.
    missingId: {
      id = R.id.custom_pickup_adult;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // A view found under this ID but of another class fails the generic assignment with
      // ClassCastException.
      CustomPickupAdultConfirmation customPickupAdult = ViewBindings.findChildViewById(rootView, id);
      if (customPickupAdult == null) {
        break missingId;
      }

      id = R.id.edit_student_name;
      EditText editStudentName = ViewBindings.findChildViewById(rootView, id);
      if (editStudentName == null) {
        break missingId;
      }

      id = R.id.lvChildren;
      RecyclerView lvChildren = ViewBindings.findChildViewById(rootView, id);
      if (lvChildren == null) {
        break missingId;
      }

      id = R.id.pickup_info_panel;
      CustomPickupInfoPanel pickupInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (pickupInfoPanel == null) {
        break missingId;
      }

      id = R.id.search_panel;
      LinearLayout searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.space_3;
      View space3 = ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      id = R.id.space_4;
      View space4 = ViewBindings.findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = R.id.tvAaddPickup;
      TextView tvAaddPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvAaddPickup == null) {
        break missingId;
      }

      return new CustomManualPickupChildListBinding((RelativeLayout) rootView, customPickupAdult,
          editStudentName, lvChildren, pickupInfoPanel, searchPanel, space3, space4, tvAaddPickup);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
