/*
 * Holds typed references to the views of the custom_navigation_header_green layout, whose root is
 * a Toolbar. Both inflate overloads end in bind. bind looks up each required child by id and
 * builds the instance only when all of them are found. Otherwise it throws a NullPointerException
 * that names the first missing id. The private constructor fills the final fields once.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomNavigationHeaderGreenBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as headerToolbar, because bind casts the root
   * instead of searching for a child toolbar.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView activityTitle;

  @NonNull
  public final TextView activityTitleNormal;

  @NonNull
  public final TextView activityTitleSecond;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final ImageView iconActionFirst;

  @NonNull
  public final ImageView iconActionLast;

  @NonNull
  public final ImageView iconBackArrow;

  @NonNull
  public final TextView lblActionFirst;

  @NonNull
  public final TextView lblActionLast;

  @NonNull
  public final TextView lblActionSave;

  private CustomNavigationHeaderGreenBinding(@NonNull Toolbar rootView,
      @NonNull TextView activityTitle, @NonNull TextView activityTitleNormal,
      @NonNull TextView activityTitleSecond, @NonNull Toolbar headerToolbar,
      @NonNull ImageView iconActionFirst, @NonNull ImageView iconActionLast,
      @NonNull ImageView iconBackArrow, @NonNull TextView lblActionFirst,
      @NonNull TextView lblActionLast, @NonNull TextView lblActionSave) {
    this.rootView = rootView;
    this.activityTitle = activityTitle;
    this.activityTitleNormal = activityTitleNormal;
    this.activityTitleSecond = activityTitleSecond;
    this.headerToolbar = headerToolbar;
    this.iconActionFirst = iconActionFirst;
    this.iconActionLast = iconActionLast;
    this.iconBackArrow = iconBackArrow;
    this.lblActionFirst = lblActionFirst;
    this.lblActionLast = lblActionLast;
    this.lblActionSave = lblActionSave;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNavigationHeaderGreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNavigationHeaderGreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call. A given parent only supplies layout params, and
    // attaching happens on the next lines. That way the returned view is the layout's own root
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.custom_navigation_header_green, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNavigationHeaderGreenBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. When a lookup returns null and breaks out of this
    // block, id names exactly the view that was not found, and the later lookups are skipped.
    missingId: {
      id = R.id.activity_title;
      TextView activityTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTitle == null) {
        break missingId;
      }

      id = R.id.activity_title_normal;
      TextView activityTitleNormal = ViewBindings.findChildViewById(rootView, id);
      if (activityTitleNormal == null) {
        break missingId;
      }

      id = R.id.activity_title_second;
      TextView activityTitleSecond = ViewBindings.findChildViewById(rootView, id);
      if (activityTitleSecond == null) {
        break missingId;
      }

      // This is not a search: the root itself serves as the toolbar. The cast throws
      // ClassCastException when the layout root is another view type, after the three title
      // lookups above have already passed.
      Toolbar headerToolbar = (Toolbar) rootView;

      id = R.id.icon_action_first;
      ImageView iconActionFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconActionFirst == null) {
        break missingId;
      }

      id = R.id.icon_action_last;
      ImageView iconActionLast = ViewBindings.findChildViewById(rootView, id);
      if (iconActionLast == null) {
        break missingId;
      }

      id = R.id.icon_back_arrow;
      ImageView iconBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconBackArrow == null) {
        break missingId;
      }

      id = R.id.lbl_action_first;
      TextView lblActionFirst = ViewBindings.findChildViewById(rootView, id);
      if (lblActionFirst == null) {
        break missingId;
      }

      id = R.id.lbl_action_last;
      TextView lblActionLast = ViewBindings.findChildViewById(rootView, id);
      if (lblActionLast == null) {
        break missingId;
      }

      id = R.id.lbl_action_save;
      TextView lblActionSave = ViewBindings.findChildViewById(rootView, id);
      if (lblActionSave == null) {
        break missingId;
      }

      return new CustomNavigationHeaderGreenBinding((Toolbar) rootView, activityTitle,
          activityTitleNormal, activityTitleSecond, headerToolbar, iconActionFirst, iconActionLast,
          iconBackArrow, lblActionFirst, lblActionLast, lblActionSave);
    }
    // Reached only through a break. For example, if the first six views are found but
    // icon_back_arrow is not, id still equals R.id.icon_back_arrow. The message then ends with its
    // full resource name in package:id/icon_back_arrow form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
