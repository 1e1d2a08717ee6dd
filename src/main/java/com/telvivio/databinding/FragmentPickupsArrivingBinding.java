/*
 * Binds the fragment_pickups_arriving layout. It exposes a map view, a panel holding a close
 * button and a parent-details ListView, and two project components for a manual child list and a
 * signature. inflate creates the tree, and bind looks up seven children by id while also using the
 * RelativeLayout root as fragmentMap. The constructor runs only after every lookup succeeds;
 * otherwise bind throws a NullPointerException naming the first missing id.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.CustomManualPickupChildList;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;
import com.mapbox.maps.MapView;

public final class FragmentPickupsArrivingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClosePanel;

  @NonNull
  public final RelativeLayout btnClosePanelLayout;

  /**
   * These two fields are project view classes rather than framework widgets. findChildViewById is
   * generic, so if the id belongs to a view of another class, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CustomManualPickupChildList customManualPickupChildList;

  @NonNull
  public final CustomSignaturePanel customSignaturePanel;

  /**
   * The root view itself, not a child, so it and rootView point to the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout fragmentMap;

  /**
   * A Mapbox MapView, resolved by id like the plain widgets.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final ListView parentDetailsList;

  @NonNull
  public final RelativeLayout parentPanel;

  private FragmentPickupsArrivingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClosePanel, @NonNull RelativeLayout btnClosePanelLayout,
      @NonNull CustomManualPickupChildList customManualPickupChildList,
      @NonNull CustomSignaturePanel customSignaturePanel, @NonNull RelativeLayout fragmentMap,
      @NonNull MapView map, @NonNull ListView parentDetailsList,
      @NonNull RelativeLayout parentPanel) {
    this.rootView = rootView;
    this.btnClosePanel = btnClosePanel;
    this.btnClosePanelLayout = btnClosePanelLayout;
    this.customManualPickupChildList = customManualPickupChildList;
    this.customSignaturePanel = customSignaturePanel;
    this.fragmentMap = fragmentMap;
    this.map = map;
    this.parentDetailsList = parentDetailsList;
    this.parentPanel = parentPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupsArrivingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupsArrivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens in the addView below. A
    // true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pickups_arriving, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupsArrivingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order, and each assigns id first so that a break carries the
    // failing id out of the block.
    missingId: {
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
      CustomManualPickupChildList customManualPickupChildList = ViewBindings.findChildViewById(rootView, id);
      if (customManualPickupChildList == null) {
        break missingId;
      }

      id = R.id.custom_signature_panel;
      CustomSignaturePanel customSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (customSignaturePanel == null) {
        break missingId;
      }

      // This step sits between lookups but needs no id. Any failure after it still reports its own
      // id; for example, a missing map reports R.id.map, not the root.
      RelativeLayout fragmentMap = (RelativeLayout) rootView;

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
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

      // The cast of rootView repeats the one above and refers to the same object as fragmentMap.
      return new FragmentPickupsArrivingBinding((RelativeLayout) rootView, btnClosePanel,
          btnClosePanelLayout, customManualPickupChildList, customSignaturePanel, fragmentMap, map,
          parentDetailsList, parentPanel);
    }
    // getResourceName turns the stored integer id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
