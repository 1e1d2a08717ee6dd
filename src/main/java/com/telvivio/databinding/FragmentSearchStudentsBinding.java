/*
 * Binds the student search layout, a RelativeLayout root with eighteen required child views: five
 * Button views, an ImageButton, a search box, a ListView, a RecyclerView, two custom panels and
 * several containers. inflate creates R.layout.fragment_search_students, optionally attaches it,
 * and hands it to bind. bind looks up each ID in the listed order, stops at the first one not
 * found and throws with that ID's resource name. Only when all eighteen are present does it call
 * the private constructor, so every public field is non-null.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;

public final class FragmentSearchStudentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBus;

  @NonNull
  public final Button btnClase;

  @NonNull
  public final ImageButton btnClosePanel;

  @NonNull
  public final RelativeLayout btnClosePanelLayout;

  @NonNull
  public final Button btnDrive;

  @NonNull
  public final Button btnGrade;

  @NonNull
  public final Button btnWalk;

  @NonNull
  public final LinearLayout buttonsPanel;

  /**
   * This field is typed as TextView, so any TextView subclass at this ID, Button included,
   * satisfies bind.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final CustomSignaturePanel customSignaturePanel;

  @NonNull
  public final TextView gradeClass;

  @NonNull
  public final ListView itemList;

  @NonNull
  public final RelativeLayout overlayPanel;

  @NonNull
  public final CustomPickupInfoPanel parentDetails;

  @NonNull
  public final EditText searchBox;

  /**
   * This field is typed as plain View, so whatever class the layout uses for this ID is accepted.
   */
  @NonNull
  public final View separator;

  /**
   * itemList is a ListView and studentList is a RecyclerView. Both are required, so both must
   * exist in the layout for bind to succeed.
   */
  @NonNull
  public final RecyclerView studentList;

  @NonNull
  public final RelativeLayout topPanel;

  private FragmentSearchStudentsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBus,
      @NonNull Button btnClase, @NonNull ImageButton btnClosePanel,
      @NonNull RelativeLayout btnClosePanelLayout, @NonNull Button btnDrive,
      @NonNull Button btnGrade, @NonNull Button btnWalk, @NonNull LinearLayout buttonsPanel,
      @NonNull TextView cancelButton, @NonNull CustomSignaturePanel customSignaturePanel,
      @NonNull TextView gradeClass, @NonNull ListView itemList,
      @NonNull RelativeLayout overlayPanel, @NonNull CustomPickupInfoPanel parentDetails,
      @NonNull EditText searchBox, @NonNull View separator, @NonNull RecyclerView studentList,
      @NonNull RelativeLayout topPanel) {
    this.rootView = rootView;
    this.btnBus = btnBus;
    this.btnClase = btnClase;
    this.btnClosePanel = btnClosePanel;
    this.btnClosePanelLayout = btnClosePanelLayout;
    this.btnDrive = btnDrive;
    this.btnGrade = btnGrade;
    this.btnWalk = btnWalk;
    this.buttonsPanel = buttonsPanel;
    this.cancelButton = cancelButton;
    this.customSignaturePanel = customSignaturePanel;
    this.gradeClass = gradeClass;
    this.itemList = itemList;
    this.overlayPanel = overlayPanel;
    this.parentDetails = parentDetails;
    this.searchBox = searchBox;
    this.separator = separator;
    this.studentList = studentList;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that bind received, now typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentSearchStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets default layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new RelativeLayout rather than parent. The
    // parent still determines the root's layout parameters, and the root is attached by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_search_students, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchStudentsBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id holding that view's ID. Since btn_bus is checked first
    // and top_panel last, a layout missing both reports btn_bus.
    missingId: {
      id = R.id.btn_bus;
      Button btnBus = ViewBindings.findChildViewById(rootView, id);
      if (btnBus == null) {
        break missingId;
      }

      id = R.id.btn_clase;
      Button btnClase = ViewBindings.findChildViewById(rootView, id);
      if (btnClase == null) {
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

      id = R.id.btn_drive;
      Button btnDrive = ViewBindings.findChildViewById(rootView, id);
      if (btnDrive == null) {
        break missingId;
      }

      id = R.id.btn_grade;
      Button btnGrade = ViewBindings.findChildViewById(rootView, id);
      if (btnGrade == null) {
        break missingId;
      }

      id = R.id.btn_walk;
      Button btnWalk = ViewBindings.findChildViewById(rootView, id);
      if (btnWalk == null) {
        break missingId;
      }

      id = R.id.buttons_panel;
      LinearLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.custom_signature_panel;
      // The lookup result is cast to these custom component classes from the utilities package.
      // The layout must therefore declare these exact classes or their subclasses at these IDs, or
      // a ClassCastException is thrown.
      CustomSignaturePanel customSignaturePanel = ViewBindings.findChildViewById(rootView, id);
      if (customSignaturePanel == null) {
        break missingId;
      }

      id = R.id.grade_class;
      TextView gradeClass = ViewBindings.findChildViewById(rootView, id);
      if (gradeClass == null) {
        break missingId;
      }

      id = R.id.item_list;
      ListView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.overlay_panel;
      RelativeLayout overlayPanel = ViewBindings.findChildViewById(rootView, id);
      if (overlayPanel == null) {
        break missingId;
      }

      id = R.id.parent_details;
      CustomPickupInfoPanel parentDetails = ViewBindings.findChildViewById(rootView, id);
      if (parentDetails == null) {
        break missingId;
      }

      id = R.id.search_box;
      // The EditText is found like any other child. Nothing here sets listeners, so input handling
      // belongs to the caller.
      EditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.student_list;
      RecyclerView studentList = ViewBindings.findChildViewById(rootView, id);
      if (studentList == null) {
        break missingId;
      }

      id = R.id.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // This is reached only after all eighteen lookups returned non-null. The root cast fails
      // with ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentSearchStudentsBinding((RelativeLayout) rootView, btnBus, btnClase,
          btnClosePanel, btnClosePanelLayout, btnDrive, btnGrade, btnWalk, buttonsPanel,
          cancelButton, customSignaturePanel, gradeClass, itemList, overlayPanel, parentDetails,
          searchBox, separator, studentList, topPanel);
    }
    // Converts the failing numeric ID to its package:type/entry name, for example
    // ...:id/top_panel, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
