/*
 * Gives typed access to the fragment_support_request layout: one Button and four EditText fields
 * under a LinearLayout root. A caller gets an instance from either inflate overload or from bind
 * on a view that is already inflated. Every path goes through bind, which resolves the five ids in
 * turn and never builds a partial binding. The fields are final and set once in the private
 * constructor, so a binding stays tied to the views of a single inflation.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentSupportRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button supportRequestButtonSend;

  @NonNull
  public final EditText supportRequestEmail;

  @NonNull
  public final EditText supportRequestMessage;

  @NonNull
  public final EditText supportRequestName;

  @NonNull
  public final EditText supportRequestSubject;

  /**
   * Argument order must match the constructor call in bind; the four EditText parameters share a
   * type, so a swapped pair would still compile.
   */
  private FragmentSupportRequestBinding(@NonNull LinearLayout rootView,
      @NonNull Button supportRequestButtonSend, @NonNull EditText supportRequestEmail,
      @NonNull EditText supportRequestMessage, @NonNull EditText supportRequestName,
      @NonNull EditText supportRequestSubject) {
    this.rootView = rootView;
    this.supportRequestButtonSend = supportRequestButtonSend;
    this.supportRequestEmail = supportRequestEmail;
    this.supportRequestMessage = supportRequestMessage;
    this.supportRequestName = supportRequestName;
    this.supportRequestSubject = supportRequestSubject;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the returned root has no parent and no layout
    // params derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps the returned view the
    // layout's root, which bind casts to LinearLayout. Any parent given only shapes that root's
    // layout params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_support_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSupportRequestBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.support_request_button_send;
      Button supportRequestButtonSend = ViewBindings.findChildViewById(rootView, id);
      if (supportRequestButtonSend == null) {
        break missingId;
      }

      id = R.id.support_request_email;
      EditText supportRequestEmail = ViewBindings.findChildViewById(rootView, id);
      if (supportRequestEmail == null) {
        break missingId;
      }

      id = R.id.support_request_message;
      EditText supportRequestMessage = ViewBindings.findChildViewById(rootView, id);
      if (supportRequestMessage == null) {
        break missingId;
      }

      id = R.id.support_request_name;
      EditText supportRequestName = ViewBindings.findChildViewById(rootView, id);
      if (supportRequestName == null) {
        break missingId;
      }

      id = R.id.support_request_subject;
      EditText supportRequestSubject = ViewBindings.findChildViewById(rootView, id);
      if (supportRequestSubject == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException on this cast.
      return new FragmentSupportRequestBinding((LinearLayout) rootView, supportRequestButtonSend,
          supportRequestEmail, supportRequestMessage, supportRequestName, supportRequestSubject);
    }
    // Reached only through a break, with id left at the first lookup that returned null. For
    // example, if the button is found but support_request_email is not, the exception names
    // support_request_email, and the later three ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
