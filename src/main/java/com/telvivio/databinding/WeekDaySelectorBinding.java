/*
 * Binds the week_day_selector layout: a LinearLayout root holding two ImageViews, a RecyclerView
 * and a TextView, all exposed as final fields. The inflate overloads inflate without attaching,
 * optionally add the root to parent and pass it to bind. bind looks the four children up one after
 * another and builds the instance only once all four are found, so callers never see a partly
 * filled binding.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class WeekDaySelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnNextWeek;

  @NonNull
  public final ImageView btnPrevWeek;

  @NonNull
  public final RecyclerView rvDays;

  @NonNull
  public final TextView tvWeekRange;

  private WeekDaySelectorBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnNextWeek,
      @NonNull ImageView btnPrevWeek, @NonNull RecyclerView rvDays,
      @NonNull TextView tvWeekRange) {
    this.rootView = rootView;
    this.btnNextWeek = btnNextWeek;
    this.btnPrevWeek = btnPrevWeek;
    this.rvDays = rvDays;
    this.tvWeekRange = tvWeekRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekDaySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekDaySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the LinearLayout root; with attachToParent true,
    // the addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.week_day_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekDaySelectorBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // The lookups run in the order btnNextWeek, btnPrevWeek, rvDays, tvWeekRange, and the first
    // null breaks out with id still set to that view's id.
    missingId: {
      id = R.id.btnNextWeek;
      ImageView btnNextWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnNextWeek == null) {
        break missingId;
      }

      id = R.id.btnPrevWeek;
      ImageView btnPrevWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevWeek == null) {
        break missingId;
      }

      // Found as a child with id rvDays; the binding only holds the reference and sets no adapter
      // or layout manager.
      id = R.id.rvDays;
      RecyclerView rvDays = ViewBindings.findChildViewById(rootView, id);
      if (rvDays == null) {
        break missingId;
      }

      id = R.id.tvWeekRange;
      TextView tvWeekRange = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekRange == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException after all four lookups succeed.
      return new WeekDaySelectorBinding((LinearLayout) rootView, btnNextWeek, btnPrevWeek, rvDays,
          tvWeekRange);
    }
    // Only one id is reported per failure: if both btnPrevWeek and tvWeekRange were absent, the
    // message names btnPrevWeek because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
