/*
 * Each instance shows one level of a JSON tree, chosen by the level given at construction. Every
 * non-chat row builds a new SchoolChatsAdapter for its children one level down: grade rows hold
 * classes, and class and after-school rows hold chats. Chat rows are the leaves, with a date and
 * no child list. The same OnChatClickListener is passed to every nested adapter, so a tap on a
 * chat at any depth reaches the top adapter's listener. The JSON arrays are held as given and read
 * at bind time.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.databinding.CustomSchoolMessagesChatListItemBinding;
import com.telvivio.databinding.CustomSchoolMessagesClassListItemBinding;
import com.telvivio.databinding.CustomSchoolMessagesGradeListItemBinding;
import com.telvivio.databinding.SchoolMessagesAspItemsBinding;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * One level of the school user's Chats by Student: grades (custom_school_messages_grade_list_item)
 * holding their classes (custom_school_messages_class_list_item), or after-school programs
 * (school_messages_asp_items); each class or program holds its students' chats
 * (custom_school_messages_chat_list_item). Every row shows its unread count; a tap on a chat
 * reports it.
 */
public class SchoolChatsAdapter extends RecyclerView.Adapter<SchoolChatsAdapter.ViewHolder> {

    /**
     * The level picks both the row layout and the JSON keys read; any value other than 0 to 2 is
     * treated as chats.
     */
    public static final int LEVEL_GRADE = 0;
    public static final int LEVEL_CLASS = 1;
    public static final int LEVEL_ASP = 2;
    public static final int LEVEL_CHAT = 3;

    private JsonArray items;
    private int level;
    private BaseActivity context;
    private ParentChatsAdapter.OnChatClickListener onChatClickListener;

    public SchoolChatsAdapter(BaseActivity context, JsonArray items, int level, ParentChatsAdapter.OnChatClickListener onChatClickListener) {
        this.context = context;
        this.items = items;
        this.level = level;
        this.onChatClickListener = onChatClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is not used: every row of one adapter has the same layout, taken from level.
        switch (level) {
            case LEVEL_GRADE:
                CustomSchoolMessagesGradeListItemBinding grade = CustomSchoolMessagesGradeListItemBinding.inflate(inflater, parent, false);
                return new ViewHolder(grade.getRoot(), grade.itemName, grade.unreadMessageView, grade.classList);
            case LEVEL_CLASS:
                CustomSchoolMessagesClassListItemBinding schoolClass = CustomSchoolMessagesClassListItemBinding.inflate(inflater, parent, false);
                return new ViewHolder(schoolClass.getRoot(), schoolClass.itemName, schoolClass.unreadMessageView, schoolClass.chatList);
            case LEVEL_ASP:
                SchoolMessagesAspItemsBinding asp = SchoolMessagesAspItemsBinding.inflate(inflater, parent, false);
                return new ViewHolder(asp.getRoot(), asp.itemName, asp.unreadMessageView, asp.aspList);
            default:
                CustomSchoolMessagesChatListItemBinding chat = CustomSchoolMessagesChatListItemBinding.inflate(inflater, parent, false);
                // Chat rows have no child list, so children is null here, and they are the only
                // holders that get a date view.
                ViewHolder holder = new ViewHolder(chat.getRoot(), chat.parentNames, chat.unreadMessageView, null);
                holder.date = chat.lastMessageDate;
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JsonObject item = items.get(position).getAsJsonObject();
        // Every level reads UnreadCount; the count text is set even at 0, and the badge is hidden
        // then.
        int unreadCount = item.get("UnreadCount").getAsInt();
        holder.unreadCount.setText(String.valueOf(unreadCount));
        holder.unreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        switch (level) {
            case LEVEL_GRADE:
                holder.name.setText(item.get("StandardName").getAsString());
                // A grade's Classes become a class-level list, whose rows in turn nest their Chats
                // at chat level.
                showChildren(holder, item.getAsJsonArray("Classes"), LEVEL_CLASS);
                break;
            case LEVEL_CLASS:
                holder.name.setText(item.get("ClassName").getAsString());
                showChildren(holder, item.getAsJsonArray("Chats"), LEVEL_CHAT);
                break;
            case LEVEL_ASP:
                holder.name.setText(item.get("AspName").getAsString());
                // After-school programs skip the class level and nest their chats directly.
                showChildren(holder, item.getAsJsonArray("Chats"), LEVEL_CHAT);
                break;
            default:
                // The chat row's label fills the template with StudentName and then ParentNames,
                // in that order.
                holder.name.setText(context.getString(R.string.template_chat_student_and_parents,
                        item.get("StudentName").getAsString(), item.get("ParentNames").getAsString()));
                holder.date.setText(ParentChatsAdapter.lastMessageDate(item));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the bound chat's JsonObject itself, captured when the row was
                        // bound.
                        onChatClickListener.onChatClick(item);
                    }
                });
        }
    }

    private void showChildren(ViewHolder holder, JsonArray children, int childLevel) {
        // Each bind replaces the child list's layout manager and adapter, so a recycled row shows
        // only the children of the item now bound to it.
        holder.children.setLayoutManager(new LinearLayoutManager(context));
        holder.children.setAdapter(new SchoolChatsAdapter(context, children, childLevel, onChatClickListener));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView unreadCount;
        TextView date;
        RecyclerView children;

        /**
         * date is left null here and is set afterwards only for chat rows.
         */
        ViewHolder(View itemView, TextView name, TextView unreadCount, RecyclerView children) {
            super(itemView);
            this.name = name;
            this.unreadCount = unreadCount;
            this.children = children;
        }
    }
}
