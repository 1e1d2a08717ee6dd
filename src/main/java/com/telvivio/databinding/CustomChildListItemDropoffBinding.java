/*
 * Binds the eight child views of a drop-off child row, whose root is an androidx ConstraintLayout,
 * into one holder with final, non-null fields. Both inflate overloads end in bind, which finds
 * each child by ID in field order. bind then either constructs the holder or throws a
 * NullPointerException naming the first ID not found. Callers can also pass an already inflated
 * row to bind directly.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomChildListItemDropoffBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget kind carrying bottom_line satisfies the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageButton btnChat;

  @NonNull
  public final TextView childGradeAndClass;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView childName;

  @NonNull
  public final TextView dropoffTime;

  @NonNull
  public final ImageButton imagebuttonConfirmDropoff;

  @NonNull
  public final TextView unreadMessage;

  private CustomChildListItemDropoffBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull ImageButton btnChat,
      @NonNull TextView childGradeAndClass, @NonNull ImageView childImage,
      @NonNull TextView childName, @NonNull TextView dropoffTime,
      @NonNull ImageButton imagebuttonConfirmDropoff, @NonNull TextView unreadMessage) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.btnChat = btnChat;
    this.childGradeAndClass = childGradeAndClass;
    this.childImage = childImage;
    this.childName = childName;
    this.dropoffTime = dropoffTime;
    this.imagebuttonConfirmDropoff = imagebuttonConfirmDropoff;
    this.unreadMessage = unreadMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChildListItemDropoffBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChildListItemDropoffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that bind receives the row root rather than the
    // parent. Attaching is then done with addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.custom_child_list_item_dropoff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChildListItemDropoffBinding bind(@NonNull View rootView) {
    int id;
    // The lookups below run in the same order as the fields, and the first miss ends the block
    // with id naming it.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      ImageButton btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.child_grade_and_class;
      TextView childGradeAndClass = ViewBindings.findChildViewById(rootView, id);
      if (childGradeAndClass == null) {
        break missingId;
      }

      id = R.id.child_image;
      ImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.child_name;
      TextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.dropoff_time;
      TextView dropoffTime = ViewBindings.findChildViewById(rootView, id);
      if (dropoffTime == null) {
        break missingId;
      }

      id = R.id.imagebutton_confirm_dropoff;
      ImageButton imagebuttonConfirmDropoff = ViewBindings.findChildViewById(rootView, id);
      if (imagebuttonConfirmDropoff == null) {
        break missingId;
      }

      id = R.id.unread_message;
      TextView unreadMessage = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessage == null) {
        break missingId;
      }

      // The root must be the androidx ConstraintLayout; a different root type throws
      // ClassCastException here after all eight lookups succeed.
      return new CustomChildListItemDropoffBinding((ConstraintLayout) rootView, bottomLine, btnChat,
          childGradeAndClass, childImage, childName, dropoffTime, imagebuttonConfirmDropoff,
          unreadMessage);
    }
    // For example, a row lacking the chat button reports "Missing required view with ID:
    // com.telvivio:id/btn_chat", even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
