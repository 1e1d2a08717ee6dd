/*
 * Inflates or wraps the navigation header layout, whose root is an androidx Toolbar. It exposes
 * twenty-one public view fields: three title TextViews, a Spinner, the root Toolbar, eight
 * ImageViews, five label TextViews and three container layouts. Both inflate overloads pass the
 * new view to bind, which resolves twenty IDs beneath the root and constructs the binding only if
 * none is missing. headerToolbar is the root itself rather than a looked-up child. A missing ID
 * aborts the chain and surfaces as a NullPointerException naming that ID, so any instance handed
 * out has every field set.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * A ViewBinding for the custom_navigation_header.xml layout.
 */
public final class CustomNavigationHeaderBinding implements ViewBinding {
  /**
   * Shared with headerToolbar: both refer to the Toolbar passed to bind, and getRoot returns it.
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
  public final Spinner activityToolbarSpinner;

  /**
   * Taken from the root by cast, not found by ID, so it can never trigger the missing-view error.
   * Only a root that is not a Toolbar breaks it, with ClassCastException.
   */
  @NonNull
  public final Toolbar headerToolbar;

  /**
   * Each ImageView from here through iconBackArrow is resolved by its own ID. The fields ending in
   * 2 are separate views with distinct IDs, not aliases of the unsuffixed ones.
   */
  @NonNull
  public final ImageView iconActionFirst;

  @NonNull
  public final ImageView iconActionFirst2;

  @NonNull
  public final ImageView iconActionLast;

  @NonNull
  public final ImageView iconActionLast2;

  @NonNull
  public final ImageView iconActionMiddle;

  @NonNull
  public final ImageView iconActionMiddle2;

  @NonNull
  public final ImageView iconActionSave;

  @NonNull
  public final ImageView iconBackArrow;

  @NonNull
  public final TextView lblActionFirst;

  @NonNull
  public final TextView lblActionLast;

  @NonNull
  public final TextView lblActionMiddle;

  @NonNull
  public final TextView lblActionSave;

  @NonNull
  public final TextView lblActionSavePass;

  /**
   * Of the three container fields, two are RelativeLayouts and one is a LinearLayout, matching the
   * types bind assigns each lookup to.
   */
  @NonNull
  public final RelativeLayout llActionLast;

  @NonNull
  public final RelativeLayout llActionMiddle;

  @NonNull
  public final LinearLayout llActionSavePass;

  /**
   * Private; bind is the sole caller and passes the root twice, as rootView and as headerToolbar.
   */
  private CustomNavigationHeaderBinding(@NonNull Toolbar rootView, @NonNull TextView activityTitle,
      @NonNull TextView activityTitleNormal, @NonNull TextView activityTitleSecond,
      @NonNull Spinner activityToolbarSpinner, @NonNull Toolbar headerToolbar,
      @NonNull ImageView iconActionFirst, @NonNull ImageView iconActionFirst2,
      @NonNull ImageView iconActionLast, @NonNull ImageView iconActionLast2,
      @NonNull ImageView iconActionMiddle, @NonNull ImageView iconActionMiddle2,
      @NonNull ImageView iconActionSave, @NonNull ImageView iconBackArrow,
      @NonNull TextView lblActionFirst, @NonNull TextView lblActionLast,
      @NonNull TextView lblActionMiddle, @NonNull TextView lblActionSave,
      @NonNull TextView lblActionSavePass, @NonNull RelativeLayout llActionLast,
      @NonNull RelativeLayout llActionMiddle, @NonNull LinearLayout llActionSavePass) {
    this.rootView = rootView;
    this.activityTitle = activityTitle;
    this.activityTitleNormal = activityTitleNormal;
    this.activityTitleSecond = activityTitleSecond;
    this.activityToolbarSpinner = activityToolbarSpinner;
    this.headerToolbar = headerToolbar;
    this.iconActionFirst = iconActionFirst;
    this.iconActionFirst2 = iconActionFirst2;
    this.iconActionLast = iconActionLast;
    this.iconActionLast2 = iconActionLast2;
    this.iconActionMiddle = iconActionMiddle;
    this.iconActionMiddle2 = iconActionMiddle2;
    this.iconActionSave = iconActionSave;
    this.iconBackArrow = iconBackArrow;
    this.lblActionFirst = lblActionFirst;
    this.lblActionLast = lblActionLast;
    this.lblActionMiddle = lblActionMiddle;
    this.lblActionSave = lblActionSave;
    this.lblActionSavePass = lblActionSavePass;
    this.llActionLast = llActionLast;
    this.llActionMiddle = llActionMiddle;
    this.llActionSavePass = llActionSavePass;
  }

  /**
   * Declared to return Toolbar rather than View, so callers can use Toolbar methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNavigationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no parent-derived layout parameters are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNavigationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater never adds the view itself.
    View root = inflater.inflate(R.layout.custom_navigation_header, parent, false);
    // This addView is the only attaching step, and it needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNavigationHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being tried; after a break it is the ID the exception reports.
    int id;
    // Twenty lookups run in the order below, and the first that returns null breaks out and skips
    // the rest. Example: if activity_title exists but activity_title_normal does not, id stays at
    // R.id.activity_title_normal and the remaining eighteen lookups never run.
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

      id = R.id.activity_toolbar_spinner;
      // A view found under this ID that is not a Spinner fails with ClassCastException at this
      // assignment, not with the missing-view error.
      Spinner activityToolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarSpinner == null) {
        break missingId;
      }

      // The root toolbar itself is exposed as headerToolbar.
      Toolbar headerToolbar = (Toolbar) rootView;

      // The root cast above runs after the first four lookups, so a missing title or spinner ID is
      // reported before a wrong root type would be.
      id = R.id.icon_action_first;
      ImageView iconActionFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconActionFirst == null) {
        break missingId;
      }

      id = R.id.icon_action_first_2;
      ImageView iconActionFirst2 = ViewBindings.findChildViewById(rootView, id);
      if (iconActionFirst2 == null) {
        break missingId;
      }

      id = R.id.icon_action_last;
      ImageView iconActionLast = ViewBindings.findChildViewById(rootView, id);
      if (iconActionLast == null) {
        break missingId;
      }

      id = R.id.icon_action_last_2;
      ImageView iconActionLast2 = ViewBindings.findChildViewById(rootView, id);
      if (iconActionLast2 == null) {
        break missingId;
      }

      id = R.id.icon_action_middle;
      ImageView iconActionMiddle = ViewBindings.findChildViewById(rootView, id);
      if (iconActionMiddle == null) {
        break missingId;
      }

      id = R.id.icon_action_middle_2;
      ImageView iconActionMiddle2 = ViewBindings.findChildViewById(rootView, id);
      if (iconActionMiddle2 == null) {
        break missingId;
      }

      id = R.id.icon_action_save;
      ImageView iconActionSave = ViewBindings.findChildViewById(rootView, id);
      if (iconActionSave == null) {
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

      id = R.id.lbl_action_middle;
      TextView lblActionMiddle = ViewBindings.findChildViewById(rootView, id);
      if (lblActionMiddle == null) {
        break missingId;
      }

      id = R.id.lbl_action_save;
      TextView lblActionSave = ViewBindings.findChildViewById(rootView, id);
      if (lblActionSave == null) {
        break missingId;
      }

      id = R.id.lbl_action_save_pass;
      TextView lblActionSavePass = ViewBindings.findChildViewById(rootView, id);
      if (lblActionSavePass == null) {
        break missingId;
      }

      id = R.id.ll_action_last;
      RelativeLayout llActionLast = ViewBindings.findChildViewById(rootView, id);
      if (llActionLast == null) {
        break missingId;
      }

      id = R.id.ll_action_middle;
      RelativeLayout llActionMiddle = ViewBindings.findChildViewById(rootView, id);
      if (llActionMiddle == null) {
        break missingId;
      }

      // This is the last lookup; passing it means every required child exists.
      id = R.id.ll_action_save_pass;
      LinearLayout llActionSavePass = ViewBindings.findChildViewById(rootView, id);
      if (llActionSavePass == null) {
        break missingId;
      }

      // rootView is cast to Toolbar again here, giving the same instance already held by
      // headerToolbar.
      return new CustomNavigationHeaderBinding((Toolbar) rootView, activityTitle,
          activityTitleNormal, activityTitleSecond, activityToolbarSpinner, headerToolbar,
          iconActionFirst, iconActionFirst2, iconActionLast, iconActionLast2, iconActionMiddle,
          iconActionMiddle2, iconActionSave, iconBackArrow, lblActionFirst, lblActionLast,
          lblActionMiddle, lblActionSave, lblActionSavePass, llActionLast, llActionMiddle,
          llActionSavePass);
    }
    // Reached only via a break; getResourceName converts the numeric id into its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException whose message is the fixed prefix joined to that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
