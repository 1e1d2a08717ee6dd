/*
 * Binds spinner_toolbar_dropdown_item, a layout whose root is a single CheckedTextView. Both
 * inflate overloads end in bind, which does no child lookup, so the binding's two references
 * always point at the same CheckedTextView.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telvivio.R;

public final class SpinnerToolbarDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView spinnerItem;

  private SpinnerToolbarDropdownItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView spinnerItem) {
    this.rootView = rootView;
    this.spinnerItem = spinnerItem;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerToolbarDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerToolbarDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the CheckedTextView itself; attaching happens by hand,
    // so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.spinner_toolbar_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerToolbarDropdownItemBinding bind(@NonNull View rootView) {
    // The casts below accept null, so this check is the only thing keeping a null root out of the
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CheckedTextView throws ClassCastException; spinnerItem and getRoot then
    // return the same object.
    CheckedTextView spinnerItem = (CheckedTextView) rootView;

    return new SpinnerToolbarDropdownItemBinding((CheckedTextView) rootView, spinnerItem);
  }
}
