/*
 * Binds the list_item_schedule row: a RelativeLayout root holding an AspView from the app's UI
 * components, two TextViews named as buttons, and a FrameLayout, all exposed as public final
 * fields. inflate produces the tree, and bind resolves the four children in order before it
 * constructs the binding, so an instance exists only when all four were found. Callers work on the
 * row through these fields and getRoot.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.AspView;

public final class ListItemScheduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AspView aspView;

  @NonNull
  public final TextView btnAddException;

  @NonNull
  public final TextView btnCancelException;

  @NonNull
  public final FrameLayout layoutActions;

  private ListItemScheduleBinding(@NonNull RelativeLayout rootView, @NonNull AspView aspView,
      @NonNull TextView btnAddException, @NonNull TextView btnCancelException,
      @NonNull FrameLayout layoutActions) {
    this.rootView = rootView;
    this.aspView = aspView;
    this.btnAddException = btnAddException;
    this.btnCancelException = btnCancelException;
    this.layoutActions = layoutActions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the addView below controls attaching; parent here only
    // provides layout params, and a true flag needs it to be non-null.
    View root = inflater.inflate(R.layout.list_item_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScheduleBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The order is aspView, btnAddException, btnCancelException, layoutActions; the first absent
    // view ends the block with its ID left in id.
    missingId: {
      id = R.id.aspView;
      AspView aspView = ViewBindings.findChildViewById(rootView, id);
      if (aspView == null) {
        break missingId;
      }

      id = R.id.btnAddException;
      TextView btnAddException = ViewBindings.findChildViewById(rootView, id);
      if (btnAddException == null) {
        break missingId;
      }

      id = R.id.btnCancelException;
      TextView btnCancelException = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelException == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      FrameLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, which matches getRoot's type.
      return new ListItemScheduleBinding((RelativeLayout) rootView, aspView, btnAddException,
          btnCancelException, layoutActions);
    }
    // For example, with aspView and btnAddException found but btnCancelException absent, the
    // message ends in id/btnCancelException and layoutActions is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
