/*
 * Binds the fragment_pickup_calendar_schedule_list layout and exposes its ListView. The root
 * LinearLayout is exposed twice: privately through getRoot and publicly as rootLayout.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentPickupCalendarScheduleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout rootLayout;

  private FragmentPickupCalendarScheduleListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listView, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupCalendarScheduleListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as calling the other overload with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupCalendarScheduleListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is attached by the addView below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pickup_calendar_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupCalendarScheduleListBinding bind(@NonNull View rootView) {
    int id;
missingId: {
      // list_view is the only lookup, so it is the only id the error message can name.
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root doubles as rootLayout. The cast runs only after list_view was found, so a missing
      // list is reported before a wrong root type.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FragmentPickupCalendarScheduleListBinding((LinearLayout) rootView, listView,
              rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
