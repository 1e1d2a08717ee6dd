/*
 * Binds the views of a bottom-sheet layout that has a header, a star image, a close button, a
 * divider, four numbered change entries (a bullet, a title and a text each), version texts and a
 * thank-you text. The inflate methods turn the layout resource into a view tree and pass its root
 * to bind. bind looks up each required child by id and either builds the binding or throws, so a
 * binding only exists when every view was found. Callers then reach the views through the public
 * final fields and put the tree on screen through getRoot.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class WhatsNewSchooluserBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bullet1;

  @NonNull
  public final TextView bullet2;

  @NonNull
  public final TextView bullet3;

  @NonNull
  public final TextView bullet4;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivStar;

  /**
   * Not found by id: bind casts the root itself into this field, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvChangeTitle1;

  @NonNull
  public final TextView tvChangeTitle2;

  @NonNull
  public final TextView tvChangeTitle3;

  @NonNull
  public final TextView tvChangeTitle4;

  @NonNull
  public final TextView tvChangeTxt1;

  @NonNull
  public final TextView tvChangeTxt2;

  @NonNull
  public final TextView tvChangeTxt3;

  @NonNull
  public final TextView tvChangeTxt4;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvThankyou;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionIncludes;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * found.
   */
  private WhatsNewSchooluserBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bullet1, @NonNull TextView bullet2, @NonNull TextView bullet3,
      @NonNull TextView bullet4, @NonNull View horizontalLine, @NonNull ImageButton ibClose,
      @NonNull ImageView ivStar, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView tvChangeTitle1, @NonNull TextView tvChangeTitle2,
      @NonNull TextView tvChangeTitle3, @NonNull TextView tvChangeTitle4,
      @NonNull TextView tvChangeTxt1, @NonNull TextView tvChangeTxt2, @NonNull TextView tvChangeTxt3,
      @NonNull TextView tvChangeTxt4, @NonNull TextView tvHeader, @NonNull TextView tvThankyou,
      @NonNull TextView tvVersion, @NonNull TextView tvVersionIncludes) {
    this.rootView = rootView;
    this.bullet1 = bullet1;
    this.bullet2 = bullet2;
    this.bullet3 = bullet3;
    this.bullet4 = bullet4;
    this.horizontalLine = horizontalLine;
    this.ibClose = ibClose;
    this.ivStar = ivStar;
    this.rootLayout = rootLayout;
    this.tvChangeTitle1 = tvChangeTitle1;
    this.tvChangeTitle2 = tvChangeTitle2;
    this.tvChangeTitle3 = tvChangeTitle3;
    this.tvChangeTitle4 = tvChangeTitle4;
    this.tvChangeTxt1 = tvChangeTxt1;
    this.tvChangeTxt2 = tvChangeTxt2;
    this.tvChangeTxt3 = tvChangeTxt3;
    this.tvChangeTxt4 = tvChangeTxt4;
    this.tvHeader = tvHeader;
    this.tvThankyou = tvThankyou;
    this.tvVersion = tvVersion;
    this.tvVersionIncludes = tvVersionIncludes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhatsNewSchooluserBottomSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhatsNewSchooluserBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root rather than the
    // parent; the parent only supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.whats_new_schooluser_bottom_sheet_layout, parent, false);
    // With attachToParent true and a null parent, the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhatsNewSchooluserBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw at the end; falling off
    // the end is impossible because the block ends in a return.
    missingId: {
      id = R.id.bullet1;
      // findChildViewById returns null when no descendant carries the id, which is what each null
      // check catches.
      TextView bullet1 = ViewBindings.findChildViewById(rootView, id);
      if (bullet1 == null) {
        break missingId;
      }

      id = R.id.bullet2;
      TextView bullet2 = ViewBindings.findChildViewById(rootView, id);
      if (bullet2 == null) {
        break missingId;
      }

      id = R.id.bullet3;
      TextView bullet3 = ViewBindings.findChildViewById(rootView, id);
      if (bullet3 == null) {
        break missingId;
      }

      id = R.id.bullet4;
      TextView bullet4 = ViewBindings.findChildViewById(rootView, id);
      if (bullet4 == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      // Typed as plain View, so any kind of view with this id satisfies the binding.
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout; that happens
      // before the missing-id path can report anything about the later lookups.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_change_title_1;
      TextView tvChangeTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_change_title_2;
      TextView tvChangeTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_change_title_3;
      TextView tvChangeTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_change_title_4;
      TextView tvChangeTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle4 == null) {
        break missingId;
      }

      id = R.id.tv_change_txt_1;
      TextView tvChangeTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTxt1 == null) {
        break missingId;
      }

      id = R.id.tv_change_txt_2;
      TextView tvChangeTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTxt2 == null) {
        break missingId;
      }

      id = R.id.tv_change_txt_3;
      TextView tvChangeTxt3 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTxt3 == null) {
        break missingId;
      }

      id = R.id.tv_change_txt_4;
      TextView tvChangeTxt4 = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTxt4 == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_thankyou;
      TextView tvThankyou = ViewBindings.findChildViewById(rootView, id);
      if (tvThankyou == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_includes;
      TextView tvVersionIncludes = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionIncludes == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as rootLayout.
      return new WhatsNewSchooluserBottomSheetLayoutBinding((ConstraintLayout) rootView, bullet1,
          bullet2, bullet3, bullet4, horizontalLine, ibClose, ivStar, rootLayout, tvChangeTitle1,
          tvChangeTitle2, tvChangeTitle3, tvChangeTitle4, tvChangeTxt1, tvChangeTxt2, tvChangeTxt3,
          tvChangeTxt4, tvHeader, tvThankyou, tvVersion, tvVersionIncludes);
    }
    // Turns the numeric id into its full resource name, such as "com.telvivio:id/bullet3", so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so code that wants to recover from a
    // layout lacking a view has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
