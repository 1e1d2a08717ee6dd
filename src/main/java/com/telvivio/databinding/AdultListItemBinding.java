/*
 * Binds the adult_list_item layout: a LinearLayout root containing a delete-action container, two
 * sub-item rows, three images and three text views. Callers get an instance from inflate or from
 * bind on an existing item view. bind checks nine ids in order and throws on the first one absent,
 * so a returned instance holds all of them.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class AdultListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root, not by id lookup.
   */
  @NonNull
  public final LinearLayout adultListItem;

  @NonNull
  public final LinearLayout iconActionDelete;

  @NonNull
  public final ImageView ivDial;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivLogo2;

  @NonNull
  public final LinearLayout llDialSubItem;

  @NonNull
  public final LinearLayout llSubItem;

  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvDial;

  @NonNull
  public final TextView tvTitle;

  private AdultListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adultListItem, @NonNull LinearLayout iconActionDelete,
      @NonNull ImageView ivDial, @NonNull ImageView ivLogo, @NonNull ImageView ivLogo2,
      @NonNull LinearLayout llDialSubItem, @NonNull LinearLayout llSubItem,
      @NonNull TextView tvAccept, @NonNull TextView tvDial, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adultListItem = adultListItem;
    this.iconActionDelete = iconActionDelete;
    this.ivDial = ivDial;
    this.ivLogo = ivLogo;
    this.ivLogo2 = ivLogo2;
    this.llDialSubItem = llDialSubItem;
    this.llSubItem = llSubItem;
    this.tvAccept = tvAccept;
    this.tvDial = tvDial;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdultListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added with addView only when
    // attachToParent is true, and bind always receives the item root.
    View root = inflater.inflate(R.layout.adult_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs no inflater, so it can wrap an item tree created elsewhere; it only reads the tree and
   * does not attach or detach anything.
   */
  @NonNull
  public static AdultListItemBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the exception below.
    int id;
    missingId: {
      // A root of the wrong type fails here with ClassCastException before any child is checked.
      LinearLayout adultListItem = (LinearLayout) rootView;

      // id is updated before every lookup so the exception names the view that failed.
      id = R.id.icon_action_delete;
      LinearLayout iconActionDelete = ViewBindings.findChildViewById(rootView, id);
      if (iconActionDelete == null) {
        break missingId;
      }

      id = R.id.ivDial;
      ImageView ivDial = ViewBindings.findChildViewById(rootView, id);
      if (ivDial == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // ivLogo2 has its own id and its own check, separate from ivLogo.
      id = R.id.ivLogo2;
      ImageView ivLogo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo2 == null) {
        break missingId;
      }

      id = R.id.llDialSubItem;
      LinearLayout llDialSubItem = ViewBindings.findChildViewById(rootView, id);
      if (llDialSubItem == null) {
        break missingId;
      }

      id = R.id.llSubItem;
      LinearLayout llSubItem = ViewBindings.findChildViewById(rootView, id);
      if (llSubItem == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      TextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tvDial;
      TextView tvDial = ViewBindings.findChildViewById(rootView, id);
      if (tvDial == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Example: if tvDial is the only missing view, the seven lookups before it pass and bind
      // throws naming tvDial, so tvTitle is never checked.
      return new AdultListItemBinding((LinearLayout) rootView, adultListItem, iconActionDelete,
          ivDial, ivLogo, ivLogo2, llDialSubItem, llSubItem, tvAccept, tvDial, tvTitle);
    }
    // getResourceName turns the failing numeric id into a name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
