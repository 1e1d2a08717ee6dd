/*
 * Binds the signature panel layout: clear, close and done buttons, a label, a close container, the
 * custom SignaturePad drawing view, and a spinner for early pickup reasons. The panel itself is
 * the RelativeLayout root. The inflate methods create the tree and pass it to bind. bind finds
 * seven of the eight views by id and takes the panel straight from the root, and it builds the
 * binding only when every required child exists. Callers reach the panel's controls through the
 * public final fields; getRoot and signaturePanel return the same view.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.SignaturePad;

public final class CustomSignaturePanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object stored in signaturePanel, because bind derives both
   * from the view it is given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClearSignaturePanel;

  @NonNull
  public final ImageButton btnCloseSignaturePanel;

  @NonNull
  public final Button btnSignatureDone;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final LinearLayout llCloseSignaturePanel;

  /**
   * Typed as the app's SignaturePad component, so the view with the signature_pad id must be that
   * class or a subclass.
   */
  @NonNull
  public final SignaturePad signaturePad;

  /**
   * Not looked up as a child; bind assigns the root itself here, so this field and getRoot refer
   * to one view.
   */
  @NonNull
  public final RelativeLayout signaturePanel;

  @NonNull
  public final Spinner spinnerEarlyPickupReason;

  private CustomSignaturePanelBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClearSignaturePanel, @NonNull ImageButton btnCloseSignaturePanel,
      @NonNull Button btnSignatureDone, @NonNull TextView labelText,
      @NonNull LinearLayout llCloseSignaturePanel, @NonNull SignaturePad signaturePad,
      @NonNull RelativeLayout signaturePanel, @NonNull Spinner spinnerEarlyPickupReason) {
    this.rootView = rootView;
    this.btnClearSignaturePanel = btnClearSignaturePanel;
    this.btnCloseSignaturePanel = btnCloseSignaturePanel;
    this.btnSignatureDone = btnSignatureDone;
    this.labelText = labelText;
    this.llCloseSignaturePanel = llCloseSignaturePanel;
    this.signaturePad = signaturePad;
    this.signaturePanel = signaturePanel;
    this.spinnerEarlyPickupReason = spinnerEarlyPickupReason;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSignaturePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent layout params; the caller must add the returned root to a
    // container to show the panel.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSignaturePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout params from that container. The
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.custom_signature_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSignaturePanelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The six lookups before the panel and the one after it run in field order. The first one that
    // returns null breaks out with id still set to that view's id, so only one missing view is
    // ever reported per call.
    missingId: {
      id = R.id.btn_clear_signature_panel;
      ImageButton btnClearSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSignaturePanel == null) {
        break missingId;
      }

      id = R.id.btn_close_signature_panel;
      ImageButton btnCloseSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSignaturePanel == null) {
        break missingId;
      }

      id = R.id.btn_signature_done;
      Button btnSignatureDone = ViewBindings.findChildViewById(rootView, id);
      if (btnSignatureDone == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.ll_close_signature_panel;
      LinearLayout llCloseSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (llCloseSignaturePanel == null) {
        break missingId;
      }

      id = R.id.signature_pad;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      // This needs no lookup and cannot fail as a missing view, but the cast throws
      // ClassCastException if the root is not a RelativeLayout. Because it happens before the
      // spinner lookup, a wrong root type is reported ahead of a missing spinner.
      RelativeLayout signaturePanel = (RelativeLayout) rootView;

      id = R.id.spinner_early_pickup_reason;
      Spinner spinnerEarlyPickupReason = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEarlyPickupReason == null) {
        break missingId;
      }

      // Every argument is non-null at this point, since each lookup that could return null has
      // already been checked.
      return new CustomSignaturePanelBinding((RelativeLayout) rootView, btnClearSignaturePanel,
          btnCloseSignaturePanel, btnSignatureDone, labelText, llCloseSignaturePanel, signaturePad,
          signaturePanel, spinnerEarlyPickupReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by resource name, for example the name of
    // spinner_early_pickup_reason when every other view is present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
