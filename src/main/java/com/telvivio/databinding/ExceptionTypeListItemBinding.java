/*
 * Gives typed access to the single TextView in the exception_type_list_item layout. inflate builds
 * the layout and passes the root to bind. bind finds R.id.tv_exception_type_name and wraps it
 * together with the ConstraintLayout root, which getRoot returns.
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

public final class ExceptionTypeListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvExceptionTypeName;

  private ExceptionTypeListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvExceptionTypeName) {
    this.rootView = rootView;
    this.tvExceptionTypeName = tvExceptionTypeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExceptionTypeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExceptionTypeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root; when attachToParent is true, the root is
    // added by hand below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.exception_type_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExceptionTypeListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.tv_exception_type_name;
      TextView tvExceptionTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionTypeName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ExceptionTypeListItemBinding((ConstraintLayout) rootView, tvExceptionTypeName);
    }
    // Reached only through the break, so id is always R.id.tv_exception_type_name here and the
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
