/*
 * Ties the asp_available_days_layout resource to typed references for its six text views under a
 * ConstraintLayout root. Either inflate overload builds the view tree and passes its root to bind.
 * bind looks up every child by id and builds the immutable holder only when all six exist, so a
 * returned binding never holds a null field. Callers then reach the views through the public
 * fields or getRoot.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class AspAvailableDaysLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aspProgramLbl;

  @NonNull
  public final TextView aspProgramNameTv;

  @NonNull
  public final TextView aspScheduleTv;

  @NonNull
  public final TextView dayLeftLbl;

  @NonNull
  public final TextView daysUsedTv;

  @NonNull
  public final TextView scheduleLbl;

  private AspAvailableDaysLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aspProgramLbl, @NonNull TextView aspProgramNameTv,
      @NonNull TextView aspScheduleTv, @NonNull TextView dayLeftLbl, @NonNull TextView daysUsedTv,
      @NonNull TextView scheduleLbl) {
    this.rootView = rootView;
    this.aspProgramLbl = aspProgramLbl;
    this.aspProgramNameTv = aspProgramNameTv;
    this.aspScheduleTv = aspScheduleTv;
    this.dayLeftLbl = dayLeftLbl;
    this.daysUsedTv = daysUsedTv;
    this.scheduleLbl = scheduleLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AspAvailableDaysLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container-derived LayoutParams until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AspAvailableDaysLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply LayoutParams without attaching, because attaching is left
    // to the explicit addView below. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.asp_available_days_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AspAvailableDaysLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup writes its id to id before searching, so a break leaves id holding the first
    // missing view in the order listed, and later views go unchecked. For example, if
    // asp_schedule_tv is absent, the first two lookups succeed, id becomes R.id.asp_schedule_tv
    // and control jumps past the block.
    missingId: {
      id = R.id.asp_program_lbl;
      TextView aspProgramLbl = ViewBindings.findChildViewById(rootView, id);
      if (aspProgramLbl == null) {
        break missingId;
      }

      id = R.id.asp_program_name_tv;
      TextView aspProgramNameTv = ViewBindings.findChildViewById(rootView, id);
      if (aspProgramNameTv == null) {
        break missingId;
      }

      id = R.id.asp_schedule_tv;
      TextView aspScheduleTv = ViewBindings.findChildViewById(rootView, id);
      if (aspScheduleTv == null) {
        break missingId;
      }

      id = R.id.day_left_lbl;
      TextView dayLeftLbl = ViewBindings.findChildViewById(rootView, id);
      if (dayLeftLbl == null) {
        break missingId;
      }

      id = R.id.days_used_tv;
      TextView daysUsedTv = ViewBindings.findChildViewById(rootView, id);
      if (daysUsedTv == null) {
        break missingId;
      }

      id = R.id.schedule_lbl;
      TextView scheduleLbl = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLbl == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AspAvailableDaysLayoutBinding((ConstraintLayout) rootView, aspProgramLbl,
          aspProgramNameTv, aspScheduleTv, dayLeftLbl, daysUsedTv, scheduleLbl);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
