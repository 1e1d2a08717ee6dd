/*
 * Holds typed references to the four child views of the custom_pickup_schedule_list_item layout,
 * plus its RelativeLayout root. The inflate overloads build that layout and pass its root to bind,
 * which checks each required id in turn and throws a NullPointerException naming the first one
 * that is absent.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomPickupScheduleListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adultName;

  /**
   * Same object as rootView, exposed publicly under its own name; bind obtains it by cast rather
   * than by lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView scheduleDay;

  @NonNull
  public final TextView scheduleTime;

  @NonNull
  public final View separator;

  private CustomPickupScheduleListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adultName, @NonNull RelativeLayout rootLayout,
      @NonNull TextView scheduleDay, @NonNull TextView scheduleTime, @NonNull View separator) {
    this.rootView = rootView;
    this.adultName = adultName;
    this.rootLayout = rootLayout;
    this.scheduleDay = scheduleDay;
    this.scheduleTime = scheduleTime;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPickupScheduleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPickupScheduleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root that bind needs; parent, if given,
    // only supplies layout params, and it must be non-null when attachToParent is true because
    // addView is called on it.
    View root = inflater.inflate(R.layout.custom_pickup_schedule_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPickupScheduleListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.adult_name;
      TextView adultName = ViewBindings.findChildViewById(rootView, id);
      if (adultName == null) {
        break missingId;
      }

      // The root is obtained by cast because the child lookup skips rootView itself; since this
      // cast follows the adult_name check, a root that is not a RelativeLayout throws
      // ClassCastException before schedule_day, schedule_time or separator are looked up.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.schedule_day;
      TextView scheduleDay = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDay == null) {
        break missingId;
      }

      id = R.id.schedule_time;
      TextView scheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTime == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new CustomPickupScheduleListItemBinding((RelativeLayout) rootView, adultName,
          rootLayout, scheduleDay, scheduleTime, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With adult_name and schedule_day present but schedule_time absent, id was last set to
    // R.id.schedule_time, so that is the name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
