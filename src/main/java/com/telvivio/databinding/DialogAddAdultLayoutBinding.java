/*
 * Binds the add-adult dialog form: a title text, an email input and its label, all under a
 * ConstraintLayout root. The inflate methods build the tree and call bind. bind requires all three
 * children and throws naming the first one it cannot find. Callers read the entered email from
 * emailEditText and set text on the two labels through the public fields.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class DialogAddAdultLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addAdultFormTitle;

  /**
   * An EditText, so the layout view with the email_edit_text id must be an editable text widget
   * for the typed lookup to succeed.
   */
  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextView lblEmail;

  private DialogAddAdultLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addAdultFormTitle, @NonNull EditText emailEditText,
      @NonNull TextView lblEmail) {
    this.rootView = rootView;
    this.addAdultFormTitle = addAdultFormTitle;
    this.emailEditText = emailEditText;
    this.lblEmail = lblEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddAdultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root, as a dialog builder that sets its own content view would need.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddAdultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The container supplies layout params only. Attaching happens through addView when
    // attachToParent is true, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_adult_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddAdultLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The checks run title, then email field, then label. If the form lacks both email_edit_text
    // and lbl_email, the error names only email_edit_text because that check comes first.
    missingId: {
      id = R.id.add_adult_form_title;
      TextView addAdultFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (addAdultFormTitle == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.lbl_email;
      TextView lblEmail = ViewBindings.findChildViewById(rootView, id);
      if (lblEmail == null) {
        break missingId;
      }

      // Unlike the RelativeLayout-rooted bindings, this cast expects a ConstraintLayout root, and
      // a different root type throws ClassCastException.
      return new DialogAddAdultLayoutBinding((ConstraintLayout) rootView, addAdultFormTitle,
          emailEditText, lblEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
