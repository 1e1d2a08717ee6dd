/*
 * Binds the fragment_pickups_arriving_list layout under a RelativeLayout root. It exposes a
 * ListView of arriving parents, a no-data TextView, and the same panel of close button,
 * parent-details list, manual child list and signature component found in
 * FragmentPickupsArrivingBinding. inflate builds the tree and passes it to bind. bind checks eight
 * ids in order and constructs the binding only when all are present. Unlike the map binding, no
 * public field aliases the root, so getRoot is the only way to reach it.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.CustomManualPickupChildList;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;

public final class FragmentPickupsArrivingListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first in bind, so a missing arriving_parents is reported ahead of every other absent
   * view.
   */
  @NonNull
  public final ListView arrivingParents;

  @NonNull
  public final ImageButton btnClosePanel;

  @NonNull
  public final RelativeLayout btnClosePanelLayout;

  @NonNull
  public final CustomManualPickupChildList customManualPickupChildList;

  @NonNull
  public final CustomSignaturePanel customSignaturePanel;

  @NonNull
  public final ListView parentDetailsList;

  @NonNull
  public final RelativeLayout parentPanel;

  /**
   * Its id is the only one here written in camel case. bind checks it last, so it is reported only
   * when all seven earlier lookups succeeded.
   */
  @NonNull
  public final TextView tvNoDataFound;

  private FragmentPickupsArrivingListBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView arrivingParents, @NonNull ImageButton btnClosePanel,
      @NonNull RelativeLayout btnClosePanelLayout,
      @NonNull CustomManualPickupChildList customManualPickupChildList,
      @NonNull CustomSignaturePanel customSignaturePanel, @NonNull ListView parentDetailsList,
      @NonNull RelativeLayout parentPanel, @NonNull TextView tvNoDataFound) {
    this.rootView = rootView;
    this.arrivingParents = arrivingParents;
    this.btnClosePanel = btnClosePanel;
    this.btnClosePanelLayout = btnClosePanelLayout;
    this.customManualPickupChildList = customManualPickupChildList;
    this.customSignaturePanel = customSignaturePanel;
    this.parentDetailsList = parentDetailsList;
    this.parentPanel = parentPanel;
    this.tvNoDataFound = tvNoDataFound;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupsArrivingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupsArrivingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the addView below does. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pickups_arriving_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws with the root already placed in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPickupsArrivingListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves the failing id behind. For
    // example, if parent_panel is absent, id ends as R.id.parent_panel and tvNoDataFound is not
    // searched.
    missingId: {
      id = R.id.arriving_parents;
      ListView arrivingParents = ViewBindings.findChildViewById(rootView, id);
      if (arrivingParents == null) {
        break missingId;
      }

      id = R.id.btn_close_panel;
      ImageButton btnClosePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePanel == null) {
        break missingId;
      }

      id = R.id.btn_close_panel_layout;
      RelativeLayout btnClosePanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePanelLayout == null) {
        break missingId;
      }

      id = R.id.custom_manual_pickup_child_list;
      // As with the other project component below, a view of another class under this id makes the
      // generic lookup throw ClassCastException rather than return null.
      CustomManualPickupChildList customManualPickupChildList = ViewBindings.findChildViewById(rootView, id);
      if (customManualPickupChildList == null) {
        break missingId;
      }

      id = R.id.custom_signature_panel;
      CustomSignaturePanel customSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (customSignaturePanel == null) {
        break missingId;
      }

      id = R.id.parent_details_list;
      ListView parentDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (parentDetailsList == null) {
        break missingId;
      }

      id = R.id.parent_panel;
      RelativeLayout parentPanel = ViewBindings.findChildViewById(rootView, id);
      if (parentPanel == null) {
        break missingId;
      }

      id = R.id.tvNoDataFound;
      TextView tvNoDataFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataFound == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when all
      // eight children were found.
      return new FragmentPickupsArrivingListBinding((RelativeLayout) rootView, arrivingParents,
          btnClosePanel, btnClosePanelLayout, customManualPickupChildList, customSignaturePanel,
          parentDetailsList, parentPanel, tvNoDataFound);
    }
    // Reached only through a break. getResourceName maps the stored id to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
