/*
 * Holds typed references to the custom_list_dialog layout: a RelativeLayout root with a ListView
 * and two buttons, cancel and clear. inflate builds the tree, and bind checks that all three
 * children exist before any field is set, so a returned binding never holds a null view.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class CustomListDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dialogCancel;

  @NonNull
  public final Button dialogClear;

  @NonNull
  public final ListView listView;

  private CustomListDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button dialogCancel,
      @NonNull Button dialogClear, @NonNull ListView listView) {
    this.rootView = rootView;
    this.dialogCancel = dialogCancel;
    this.dialogClear = dialogClear;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The add happens below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.custom_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomListDialogBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message
    int id;
    // The buttons are searched before the list. A layout missing both dialog_clear and list_view
    // reports only dialog_clear.
    missingId: {
      id = R.id.dialog_cancel;
      Button dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_clear;
      Button dialogClear = ViewBindings.findChildViewById(rootView, id);
      if (dialogClear == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or the cast throws.
      return new CustomListDialogBinding((RelativeLayout) rootView, dialogCancel, dialogClear,
          listView);
    }
    // getResourceName turns the stored id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
