/*
 * Binds the settings layout, a RelativeLayout root whose children include two switches, a
 * ConstraintLayout Group, three toHide views, nine TextViews and two WebViews. inflate creates
 * R.layout.fragment_settings, optionally attaches it, and passes it to bind. bind checks nineteen
 * child IDs in the listed order and throws with the resource name of the first one missing.
 * Otherwise it constructs the binding with rootLayout set to the root itself, so every public
 * field is non-null and rootLayout equals getRoot().
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is typed as RelativeLayout, so it exposes a container rather than a Button. Click
   * listeners set on it apply to the whole container.
   */
  @NonNull
  public final RelativeLayout buttonChangePassword;

  @NonNull
  public final SwitchCompat buttonSwitchSound;

  /**
   * A ConstraintLayout Group is a helper whose visibility is applied to the views it references,
   * so hiding it hides them all. Which views those are is defined in the layout.
   */
  @NonNull
  public final Group groupDropoffHelp;

  @NonNull
  public final LinearLayout mainPanel;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final SwitchCompat sbPickupsArrivingPushNotifications;

  @NonNull
  public final Space toHide1;

  /**
   * Unlike toHide1 and toHide3, this field is typed as plain View, so any view class at this ID is
   * accepted.
   */
  @NonNull
  public final View toHide2;

  @NonNull
  public final Space toHide3;

  @NonNull
  public final TextView tvAutoLogout;

  @NonNull
  public final TextView tvBuildNumber;

  @NonNull
  public final TextView tvDropoffHelp;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvNotifications;

  @NonNull
  public final TextView tvPickupSounds;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTermsOfUse;

  @NonNull
  public final TextView tvWhatsNew;

  /**
   * WebViews are bound like any other view; nothing here loads content into them.
   */
  @NonNull
  public final WebView webviewPrivacyPolicy;

  @NonNull
  public final WebView webviewTermsOfUse;

  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonChangePassword, @NonNull SwitchCompat buttonSwitchSound,
      @NonNull Group groupDropoffHelp, @NonNull LinearLayout mainPanel,
      @NonNull RelativeLayout rootLayout, @NonNull SwitchCompat sbPickupsArrivingPushNotifications,
      @NonNull Space toHide1, @NonNull View toHide2, @NonNull Space toHide3,
      @NonNull TextView tvAutoLogout, @NonNull TextView tvBuildNumber,
      @NonNull TextView tvDropoffHelp, @NonNull TextView tvHelp, @NonNull TextView tvNotifications,
      @NonNull TextView tvPickupSounds, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvTermsOfUse, @NonNull TextView tvWhatsNew,
      @NonNull WebView webviewPrivacyPolicy, @NonNull WebView webviewTermsOfUse) {
    this.rootView = rootView;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonSwitchSound = buttonSwitchSound;
    this.groupDropoffHelp = groupDropoffHelp;
    this.mainPanel = mainPanel;
    this.rootLayout = rootLayout;
    this.sbPickupsArrivingPushNotifications = sbPickupsArrivingPushNotifications;
    this.toHide1 = toHide1;
    this.toHide2 = toHide2;
    this.toHide3 = toHide3;
    this.tvAutoLogout = tvAutoLogout;
    this.tvBuildNumber = tvBuildNumber;
    this.tvDropoffHelp = tvDropoffHelp;
    this.tvHelp = tvHelp;
    this.tvNotifications = tvNotifications;
    this.tvPickupSounds = tvPickupSounds;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvWhatsNew = tvWhatsNew;
    this.webviewPrivacyPolicy = webviewPrivacyPolicy;
    this.webviewTermsOfUse = webviewTermsOfUse;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the same object as rootLayout, since bind passes the root for both.
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root rather than parent. The parent only
    // shapes the root's layout parameters, and the root is joined to it by hand next, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Lookups run top to bottom, and the first null breaks out with id holding that view's ID. Of
    // several missing views, only the earliest in this order is named, with button_change_password
    // checked first.
    missingId: {
      id = R.id.button_change_password;
      RelativeLayout buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.button_switch_sound;
      SwitchCompat buttonSwitchSound = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitchSound == null) {
        break missingId;
      }

      id = R.id.groupDropoffHelp;
      // The Group is itself a view in the hierarchy, so it is found and required like any child.
      Group groupDropoffHelp = ViewBindings.findChildViewById(rootView, id);
      if (groupDropoffHelp == null) {
        break missingId;
      }

      id = R.id.main_panel;
      LinearLayout mainPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
        break missingId;
      }

      // There is no lookup here: the root itself becomes rootLayout. id still holds main_panel's
      // ID at this point, which is harmless because the next step reassigns it before any break
      // can occur.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.sbPickupsArrivingPushNotifications;
      // Both switches are SwitchCompat. A platform Switch at this ID would pass the null check but
      // fail the typed assignment with ClassCastException.
      SwitchCompat sbPickupsArrivingPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (sbPickupsArrivingPushNotifications == null) {
        break missingId;
      }

      id = R.id.toHide1;
      Space toHide1 = ViewBindings.findChildViewById(rootView, id);
      if (toHide1 == null) {
        break missingId;
      }

      id = R.id.toHide2;
      View toHide2 = ViewBindings.findChildViewById(rootView, id);
      if (toHide2 == null) {
        break missingId;
      }

      id = R.id.toHide3;
      Space toHide3 = ViewBindings.findChildViewById(rootView, id);
      if (toHide3 == null) {
        break missingId;
      }

      id = R.id.tvAutoLogout;
      TextView tvAutoLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoLogout == null) {
        break missingId;
      }

      id = R.id.tvBuildNumber;
      TextView tvBuildNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBuildNumber == null) {
        break missingId;
      }

      id = R.id.tvDropoffHelp;
      TextView tvDropoffHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvDropoffHelp == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tvNotifications;
      TextView tvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifications == null) {
        break missingId;
      }

      id = R.id.tvPickupSounds;
      TextView tvPickupSounds = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupSounds == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvTermsOfUse;
      TextView tvTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tvWhatsNew;
      TextView tvWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatsNew == null) {
        break missingId;
      }

      id = R.id.webview_privacy_policy;
      WebView webviewPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (webviewPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.webview_terms_of_use;
      WebView webviewTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (webviewTermsOfUse == null) {
        break missingId;
      }

      // This is reached only after all nineteen lookups succeed. rootView goes in twice, once as
      // the root and once as rootLayout, and the cast fails with ClassCastException if the root is
      // not a RelativeLayout.
      return new FragmentSettingsBinding((RelativeLayout) rootView, buttonChangePassword,
          buttonSwitchSound, groupDropoffHelp, mainPanel, rootLayout,
          sbPickupsArrivingPushNotifications, toHide1, toHide2, toHide3, tvAutoLogout, tvBuildNumber,
          tvDropoffHelp, tvHelp, tvNotifications, tvPickupSounds, tvPrivacyPolicy, tvTermsOfUse,
          tvWhatsNew, webviewPrivacyPolicy, webviewTermsOfUse);
    }
    // Resolves the failing ID to its package:type/entry name, for example ...:id/tvWhatsNew, so
    // the message identifies the view without a lookup in R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
