/*
 * Binds the custom_school_chat_view_row layout: a rounded-corner image plus labels for message
 * date, message text and user name under a RelativeLayout root. inflate produces the view tree and
 * passes it to bind. bind looks up the four children by id in order and stops at the first missing
 * one with a NullPointerException naming it. A returned binding therefore holds four non-null
 * child references and the root.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;
import com.telvivio.utilities.ui.components.RoundedCornerImageView;

public final class CustomSchoolChatViewRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field is typed as RoundedCornerImageView, so the view with id image in this layout must be
   * of that class. A view of another class under that id makes the assignment in bind throw a
   * ClassCastException.
   */
  @NonNull
  public final RoundedCornerImageView image;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView userName;

  private CustomSchoolChatViewRowBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedCornerImageView image, @NonNull TextView messageDate,
      @NonNull TextView messageText, @NonNull TextView userName) {
    this.rootView = rootView;
    this.image = image;
    this.messageDate = messageDate;
    this.messageText = messageText;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSchoolChatViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSchoolChatViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment, if requested, happens by hand and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_school_chat_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSchoolChatViewRowBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.image;
      RoundedCornerImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a RelativeLayout fails here with a
      // ClassCastException even though every child was found.
      return new CustomSchoolChatViewRowBinding((RelativeLayout) rootView, image, messageDate,
          messageText, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
