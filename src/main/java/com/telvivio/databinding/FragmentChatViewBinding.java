/*
 * Holds typed references to the thirteen required views of the chat fragment layout, so callers
 * read fields instead of repeating id lookups. Instances come only from the static factories.
 * inflate builds the view tree and passes its root to bind. bind finds each child by id, throws if
 * one is absent, and otherwise fills every final field once, so a binding always reflects the tree
 * it was built from.
 */
package com.telvivio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivio.R;

public final class FragmentChatViewBinding implements ViewBinding {
  /**
   * Top of the tree. bind casts whatever view it receives to RelativeLayout, so a root of another
   * type fails with ClassCastException before any field is built.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final RelativeLayout chatForm;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final RelativeLayout membersListForm;

  @NonNull
  public final RecyclerView parentPhotos;

  @NonNull
  public final LinearLayout parentPhotosLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final ImageButton showMembers;

  @NonNull
  public final RecyclerView studentPhotos;

  @NonNull
  public final RelativeLayout studentPhotosLayout;

  @NonNull
  public final EditText textMessageBox;

  @NonNull
  public final TextView tvChatView;

  /**
   * Private, so every instance comes through bind, which has already rejected any null argument
   * before calling it.
   */
  private FragmentChatViewBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonSend,
      @NonNull RelativeLayout chatForm, @NonNull RecyclerView membersList,
      @NonNull RelativeLayout membersListForm, @NonNull RecyclerView parentPhotos,
      @NonNull LinearLayout parentPhotosLayout, @NonNull RecyclerView recyclerView,
      @NonNull View separator, @NonNull ImageButton showMembers,
      @NonNull RecyclerView studentPhotos, @NonNull RelativeLayout studentPhotosLayout,
      @NonNull EditText textMessageBox, @NonNull TextView tvChatView) {
    this.rootView = rootView;
    this.buttonSend = buttonSend;
    this.chatForm = chatForm;
    this.membersList = membersList;
    this.membersListForm = membersListForm;
    this.parentPhotos = parentPhotos;
    this.parentPhotosLayout = parentPhotosLayout;
    this.recyclerView = recyclerView;
    this.separator = separator;
    this.showMembers = showMembers;
    this.studentPhotos = studentPhotos;
    this.studentPhotosLayout = studentPhotosLayout;
    this.textMessageBox = textMessageBox;
    this.tvChatView = tvChatView;
  }

  /**
   * Returns the same RelativeLayout that bind received, with the ViewBinding return type narrowed
   * so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no container layout params and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static FragmentChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root. A non-null parent still lets it build the
    // root's layout params. Attaching is done by hand below, because with true the inflater would
    // return the parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_chat_view, parent, false);
    // A true value needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in a fixed order and stops at the first one missing, so only that id is
   * reported even when several are absent. For example, if button_send exists but chat_form does
   * not, id still holds R.id.chat_form at the break, and the message names that resource.
   */
  @NonNull
  public static FragmentChatViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.button_send;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.chat_form;
      RelativeLayout chatForm = ViewBindings.findChildViewById(rootView, id);
      if (chatForm == null) {
        break missingId;
      }

      id = R.id.members_list;
      RecyclerView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      id = R.id.members_list_form;
      RelativeLayout membersListForm = ViewBindings.findChildViewById(rootView, id);
      if (membersListForm == null) {
        break missingId;
      }

      id = R.id.parent_photos;
      RecyclerView parentPhotos = ViewBindings.findChildViewById(rootView, id);
      if (parentPhotos == null) {
        break missingId;
      }

      id = R.id.parent_photos_layout;
      LinearLayout parentPhotosLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentPhotosLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.show_members;
      ImageButton showMembers = ViewBindings.findChildViewById(rootView, id);
      if (showMembers == null) {
        break missingId;
      }

      id = R.id.student_photos;
      RecyclerView studentPhotos = ViewBindings.findChildViewById(rootView, id);
      if (studentPhotos == null) {
        break missingId;
      }

      id = R.id.student_photos_layout;
      RelativeLayout studentPhotosLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentPhotosLayout == null) {
        break missingId;
      }

      id = R.id.text_message_box;
      EditText textMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (textMessageBox == null) {
        break missingId;
      }

      id = R.id.tv_chat_view;
      TextView tvChatView = ViewBindings.findChildViewById(rootView, id);
      if (tvChatView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new FragmentChatViewBinding((RelativeLayout) rootView, buttonSend, chatForm,
          membersList, membersListForm, parentPhotos, parentPhotosLayout, recyclerView, separator,
          showMembers, studentPhotos, studentPhotosLayout, textMessageBox, tvChatView);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // resource rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so a layout that lacks a required view is caught here and not later at
    // the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
