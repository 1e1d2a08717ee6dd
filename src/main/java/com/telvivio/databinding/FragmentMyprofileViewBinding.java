/*
 * Wraps the view tree of the fragment_myprofile_view layout so callers get typed references to its
 * ten child views instead of repeated lookups. Both inflate overloads build the tree and hand its
 * root to bind. bind resolves every child by id and passes them, with the LinearLayout root, to
 * the private constructor. Callers that already have an inflated root can call bind directly. The
 * object holds only final references taken at bind time, so views added to or removed from the
 * tree later are not reflected.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.hbb20.CountryCodePicker;

public final class FragmentMyprofileViewBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as a LinearLayout because
   * bind casts the given root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final ImageView changeDriversLicenseImage;

  @NonNull
  public final ImageView changePhotoImage;

  @NonNull
  public final EditText email;

  @NonNull
  public final ImageButton imageButtonDriversLicense;

  @NonNull
  public final ImageView imageviewDriversLicense;

  @NonNull
  public final EditText mobile;

  @NonNull
  public final EditText name;

  @NonNull
  public final ImageView profilePic;

  @NonNull
  public final TextView textviewHintDriversLicense;

  private FragmentMyprofileViewBinding(@NonNull LinearLayout rootView, @NonNull CountryCodePicker ccp,
      @NonNull ImageView changeDriversLicenseImage, @NonNull ImageView changePhotoImage,
      @NonNull EditText email, @NonNull ImageButton imageButtonDriversLicense,
      @NonNull ImageView imageviewDriversLicense, @NonNull EditText mobile, @NonNull EditText name,
      @NonNull ImageView profilePic, @NonNull TextView textviewHintDriversLicense) {
    // Only bind calls this, and only after every lookup returned non-null, so none of these
    // references is null.
    this.rootView = rootView;
    this.ccp = ccp;
    this.changeDriversLicenseImage = changeDriversLicenseImage;
    this.changePhotoImage = changePhotoImage;
    this.email = email;
    this.imageButtonDriversLicense = imageButtonDriversLicense;
    this.imageviewDriversLicense = imageviewDriversLicense;
    this.mobile = mobile;
    this.name = name;
    this.profilePic = profilePic;
    this.textviewHintDriversLicense = textviewHintDriversLicense;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyprofileViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyprofileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is always left to the addView
    // below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_myprofile_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMyprofileViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before looking it up, so a break leaves id holding the id that
    // failed. The code after the block turns that id into the message. Lookups run in a fixed
    // order and the first absent view is the one reported. For example, if both email and name are
    // absent, the break happens at email and name is never searched.
    missingId: {
      id = R.id.ccp;
      CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, id);
      if (ccp == null) {
        break missingId;
      }

      id = R.id.change_drivers_license_image;
      ImageView changeDriversLicenseImage = ViewBindings.findChildViewById(rootView, id);
      if (changeDriversLicenseImage == null) {
        break missingId;
      }

      id = R.id.change_photo_image;
      ImageView changePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoImage == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.image_button_drivers_license;
      ImageButton imageButtonDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDriversLicense == null) {
        break missingId;
      }

      id = R.id.imageview_drivers_license;
      ImageView imageviewDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDriversLicense == null) {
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

      id = R.id.profile_pic;
      ImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.textview_hint_drivers_license;
      TextView textviewHintDriversLicense = ViewBindings.findChildViewById(rootView, id);
      if (textviewHintDriversLicense == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all ten
      // children were found.
      return new FragmentMyprofileViewBinding((LinearLayout) rootView, ccp,
          changeDriversLicenseImage, changePhotoImage, email, imageButtonDriversLicense,
          imageviewDriversLicense, mobile, name, profilePic, textviewHintDriversLicense);
    }
    // getResourceName gives the full resource name for the integer id, so the message names the
    // layout entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
