/*
 * Binds a JSON array of students to rows, and each row builds its own inner list from the
 * student's ChatList array through a fresh ChatsAdapter. The inner adapter is a non-static member
 * class, so every chat row hands its tap to the outer adapter's single OnChatClickListener,
 * passing the chat's raw JsonObject. Dates on both levels go through lastMessageDate, which
 * SchoolChatsAdapter also calls for its chat rows. The arrays are held as given and read on every
 * bind; nothing here changes them.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.CustomChatHeaderBinding;
import com.telvivio.databinding.CustomChildListItemMessagesBinding;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The parent's School Chats: one row per student (custom_child_list_item_messages), marked while
 * its chats hold unread messages, with the student's chats listed inside it (custom_chat_header:
 * the other members, the last message's date and the unread count). A tap on a chat reports it.
 */
public class ParentChatsAdapter extends RecyclerView.Adapter<ParentChatsAdapter.StudentViewHolder> {

    /**
     * Receives the same JsonObject that sits in the student's ChatList array, so keys such as
     * MemberNames, UnreadCount and LastMessageDate are still there.
     */
    public interface OnChatClickListener {
        void onChatClick(JsonObject chat);
    }

    private JsonArray students;
    private BaseActivity context;
    private OnChatClickListener onChatClickListener;

    public ParentChatsAdapter(BaseActivity context, JsonArray students, OnChatClickListener onChatClickListener) {
        this.context = context;
        this.students = students;
        this.onChatClickListener = onChatClickListener;
    }

    /**
     * The date of a chat's or a student's last message as the chat screen shows dates; "" when
     * there is none.
     */
    static String lastMessageDate(JsonObject item) {
        // A missing key and a JSON null both give "", so a row without messages shows an empty
        // date instead of failing on getAsString.
        if (!item.has("LastMessageDate") || item.get("LastMessageDate").isJsonNull()) {
            return "";
        }
        // The stored string is parsed with the pattern yyyy-MM-dd HH:mm:ss, and the parsed value
        // is then handed to the display formatter.
        return CommonFunction.getFormattedMessageDate(CommonFunction.getDate(item.get("LastMessageDate").getAsString(), "yyyy-MM-dd HH:mm:ss"));
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentViewHolder(CustomChildListItemMessagesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, int position) {
        JsonObject student = students.get(position).getAsJsonObject();
        // The full name is FirstName, a space, then LastName, and it is also the name passed with
        // the photo below.
        String name = student.get("FirstName").getAsString() + " " + student.get("LastName").getAsString();
        holder.binding.childName.setText(name);
        holder.binding.createdDate.setText(lastMessageDate(student));
        // The row layout's progress bar is always hidden here.
        holder.binding.progressBar.setVisibility(View.GONE);
        holder.binding.unreadMessageView.setImageResource(R.drawable.icon_unread_messages);
        // The unread marker shows for an UnreadCount of 1 or more and is GONE at 0, so it takes no
        // space in the row.
        holder.binding.unreadMessageView.setVisibility(student.get("UnreadCount").getAsInt() > 0 ? View.VISIBLE : View.GONE);

        // An empty Photo leaves the URL empty; otherwise the student image base URL is put in
        // front, so a Photo of "a.jpg" becomes that base followed by a.jpg.
        String imageUrl = "";
        if (!student.get("Photo").getAsString().isEmpty()) {
            imageUrl = context.getTelviVioApplication().getStudentImgURL() + student.get("Photo").getAsString();
        }
        InitialsDrawableGenerator.loadPhoto(context, imageUrl, name, holder.binding.childImage);

        // Each bind gives the nested list a new layout manager and a new ChatsAdapter over this
        // student's ChatList, so a recycled row never keeps another student's chats.
        holder.binding.chatList.setLayoutManager(new LinearLayoutManager(context));
        holder.binding.chatList.setAdapter(new ChatsAdapter(student.getAsJsonArray("ChatList")));
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        CustomChildListItemMessagesBinding binding;

        public StudentViewHolder(CustomChildListItemMessagesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * One student's chats.
     */
    class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ChatViewHolder> {
        private JsonArray chats;

        ChatsAdapter(JsonArray chats) {
            this.chats = chats;
        }

        @NonNull
        @Override
        public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChatViewHolder(CustomChatHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
            final JsonObject chat = chats.get(position).getAsJsonObject();
            holder.binding.parentNames.setText(chat.get("MemberNames").getAsString());
            holder.binding.lastMessageDate.setText(lastMessageDate(chat));
            // The count is written as text even when it is 0, but the badge is hidden then.
            int unreadCount = chat.get("UnreadCount").getAsInt();
            holder.binding.unreadMessageView.setText(String.valueOf(unreadCount));
            holder.binding.unreadMessageView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            // The chat is captured as final so the tap reports the chat this row was bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatClickListener.onChatClick(chat);
                }
            });
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }

        class ChatViewHolder extends RecyclerView.ViewHolder {
            CustomChatHeaderBinding binding;

            ChatViewHolder(CustomChatHeaderBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
