/*
 * Binds the fragment_asp_students_list layout: a RelativeLayout root with twelve required
 * descendants, including two MaterialButtons, an AndroidX SearchView, a RecyclerView, several
 * layouts and text views, and an ImageView. inflate builds the view tree and hands the root to
 * bind. bind looks up the twelve views in a fixed order and builds the binding only when every one
 * is found. Callers reach the widgets through the public final fields and the root through
 * getRoot.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.google.android.material.button.MaterialButton;

/**
 * Every public field is set once in the private constructor and cannot be null, because bind calls
 * the constructor only after all twelve lookups succeed.
 */
public final class FragmentAspStudentsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aspLocationLayout;

  @NonNull
  public final MaterialButton btnAsp;

  @NonNull
  public final MaterialButton btnGrade;

  @NonNull
  public final ImageView clearFilterBtn;

  @NonNull
  public final TextView filterDate;

  @NonNull
  public final FrameLayout gradesClassesLayout;

  @NonNull
  public final LinearLayout layoutSelectors;

  @NonNull
  public final RecyclerView rvCurriculars;

  @NonNull
  public final LinearLayout searchPanel;

  /**
   * This is the appcompat SearchView, not android.widget.SearchView, so code using this field
   * works with the AndroidX type.
   */
  @NonNull
  public final SearchView svStudents;

  @NonNull
  public final TextView tvAspLocation;

  @NonNull
  public final TextView tvSelectedClassesOrAsps;

  /**
   * Arguments come in the same order in which bind finds them. Several share a type, such as the
   * two MaterialButtons, the three LinearLayouts and the three TextViews, so swapping two of them
   * would compile but attach views to the wrong fields.
   */
  private FragmentAspStudentsListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aspLocationLayout, @NonNull MaterialButton btnAsp,
      @NonNull MaterialButton btnGrade, @NonNull ImageView clearFilterBtn,
      @NonNull TextView filterDate, @NonNull FrameLayout gradesClassesLayout,
      @NonNull LinearLayout layoutSelectors, @NonNull RecyclerView rvCurriculars,
      @NonNull LinearLayout searchPanel, @NonNull SearchView svStudents,
      @NonNull TextView tvAspLocation, @NonNull TextView tvSelectedClassesOrAsps) {
    this.rootView = rootView;
    this.aspLocationLayout = aspLocationLayout;
    this.btnAsp = btnAsp;
    this.btnGrade = btnGrade;
    this.clearFilterBtn = clearFilterBtn;
    this.filterDate = filterDate;
    this.gradesClassesLayout = gradesClassesLayout;
    this.layoutSelectors = layoutSelectors;
    this.rvCurriculars = rvCurriculars;
    this.searchPanel = searchPanel;
    this.svStudents = svStudents;
    this.tvAspLocation = tvAspLocation;
    this.tvSelectedClassesOrAsps = tvSelectedClassesOrAsps;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAspStudentsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAspStudentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the RelativeLayout root; the attach happens by
    // hand below.
    View root = inflater.inflate(R.layout.fragment_asp_students_list, parent, false);
    // A true attachToParent requires a non-null parent, and bind then runs with the root already
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAspStudentsListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Worked case: if the first eight lookups succeed and R.id.searchPanel is not found, id holds
    // R.id.searchPanel at the break, and svStudents, tvAspLocation and tvSelectedClassesOrAsps are
    // never searched.
    missingId: {
      id = R.id.aspLocationLayout;
      LinearLayout aspLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspLocationLayout == null) {
        break missingId;
      }

      id = R.id.btnAsp;
      MaterialButton btnAsp = ViewBindings.findChildViewById(rootView, id);
      if (btnAsp == null) {
        break missingId;
      }

      id = R.id.btnGrade;
      MaterialButton btnGrade = ViewBindings.findChildViewById(rootView, id);
      if (btnGrade == null) {
        break missingId;
      }

      id = R.id.clearFilterBtn;
      ImageView clearFilterBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterBtn == null) {
        break missingId;
      }

      id = R.id.filterDate;
      TextView filterDate = ViewBindings.findChildViewById(rootView, id);
      if (filterDate == null) {
        break missingId;
      }

      id = R.id.gradesClassesLayout;
      FrameLayout gradesClassesLayout = ViewBindings.findChildViewById(rootView, id);
      if (gradesClassesLayout == null) {
        break missingId;
      }

      id = R.id.layoutSelectors;
      LinearLayout layoutSelectors = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectors == null) {
        break missingId;
      }

      id = R.id.rvCurriculars;
      RecyclerView rvCurriculars = ViewBindings.findChildViewById(rootView, id);
      if (rvCurriculars == null) {
        break missingId;
      }

      id = R.id.searchPanel;
      LinearLayout searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.svStudents;
      // The lookup is generic, so only this assignment fixes the expected type; a view with this
      // id that is not the appcompat SearchView fails here with ClassCastException rather than
      // returning null.
      SearchView svStudents = ViewBindings.findChildViewById(rootView, id);
      if (svStudents == null) {
        break missingId;
      }

      id = R.id.tvAspLocation;
      TextView tvAspLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvAspLocation == null) {
        break missingId;
      }

      id = R.id.tvSelectedClassesOrAsps;
      TextView tvSelectedClassesOrAsps = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedClassesOrAsps == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; this cast runs only after all twelve views have been
      // found.
      return new FragmentAspStudentsListBinding((RelativeLayout) rootView, aspLocationLayout, btnAsp,
          btnGrade, clearFilterBtn, filterDate, gradesClassesLayout, layoutSelectors, rvCurriculars,
          searchPanel, svStudents, tvAspLocation, tvSelectedClassesOrAsps);
    }
    // id still holds the last id tried, which is the first one in lookup order that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
