/*
 * Binds the adult_profile layout, a LinearLayout root holding an edit-photo Button, name, email
 * and mobile EditText fields and a profile ImageView. inflate creates the tree and hands it to
 * bind. bind checks five ids in order and throws naming the first absent one; otherwise it passes
 * them to the private constructor.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

/**
 * Has no field for the root under an id of its own; the root is reached only through getRoot.
 */
public final class AdultProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonEditPhoto;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText mobile;

  @NonNull
  public final EditText name;

  @NonNull
  public final ImageView profilePic;

  private AdultProfileBinding(@NonNull LinearLayout rootView, @NonNull Button buttonEditPhoto,
      @NonNull EditText email, @NonNull EditText mobile, @NonNull EditText name,
      @NonNull ImageView profilePic) {
    this.rootView = rootView;
    this.buttonEditPhoto = buttonEditPhoto;
    this.email = email;
    this.mobile = mobile;
    this.name = name;
    this.profilePic = profilePic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdultProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach false keeps the returned view as the layout root; addView attaches it
   * afterwards only when attachToParent is true.
   */
  @NonNull
  public static AdultProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adult_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdultProfileBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    // A failed lookup breaks out of this block with id naming the view that was not found.
    missingId: {
      id = R.id.button_edit_photo;
      Button buttonEditPhoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditPhoto == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.mobile;
      EditText mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Last id checked; example: if only profile_pic is missing, the four lookups above pass and
      // the message names profile_pic.
      id = R.id.profile_pic;
      ImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      return new AdultProfileBinding((LinearLayout) rootView, buttonEditPhoto, email, mobile, name,
          profilePic);
    }
    // The message carries the resource name of the failing id, of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
