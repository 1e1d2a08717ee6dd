/*
 * Shows chat members as rows with the member's name and a round photo, with an initials image used
 * when there is no photo. The caller's user list is kept by reference, so removeItem also changes
 * that list and notifies the removed row. Each holder stores the user that onBindViewHolder gives
 * it. Row taps go to one optional listener without saying which member was tapped. The caller
 * chooses the row layout, so the title and subtitle views are checked for null.
 */
package com.telvivio.utilities.ui.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.models.entity.User;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.util.List;

public class ChatMembersAdapter extends RecyclerView.Adapter<ChatMembersAdapter.ViewHolder> {
    public static String TAG = "com.telvivio.utilities.ui.adapters.ChatMembersAdapter";

    private List<User> mAdults;
    private BaseActivity context;

    /**
     * Resource id of the layout inflated for each row. Its views are looked up by fixed ids, and a
     * layout may lack the title, subtitle or photo view.
     */
    private int layoutId;

    public ChatMembersAdapter(BaseActivity context, List<User> list, int layoutID) {
        Log.i(TAG, "ChatMembersAdapter");
        mAdults = list;
        this.context = context;
        this.layoutId = layoutID;
    }

    public interface onMemberClickListener {
        public void onClick();
    }

    /**
     * Stays null until set, and row taps do nothing while it is null.
     */
    private onMemberClickListener onMemberClickListener;

    public void setOnMemberClickListener(ChatMembersAdapter.onMemberClickListener onClickListener) {
        this.onMemberClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ChatMembersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId,
                parent, false);

        return new ChatMembersAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMembersAdapter.ViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder");
        User adult = mAdults.get(position);
        holder.setUser(adult);
        if (holder.tvTitle != null) {
            holder.tvTitle.setText(adult.getUsername());
        }

        if (holder.tvSubTitle != null) {
            holder.tvSubTitle.setText("");
        }
        // A user without a photo leaves the URL empty, and setImage still shows the initials
        // image, which is set as both placeholder and error image.
        String photoURL = "";
        if (adult.getPhoto() != null && !adult.getPhoto().isEmpty()) {
            // The photo file name is appended to the parent image base URL held by the
            // application.
            photoURL = context.getTelviVioApplication().getParentImgURL() + adult.getPhoto();
        }
        holder.setImage(photoURL, adult.getUsername());
    }

    @Override
    public int getItemCount() {
        Log.i(TAG, "getItemCount");
        return mAdults.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llRoot;
        LinearLayout llSubItem;
        ImageView ivPhoto;
        TextView tvTitle;
        TextView tvSubTitle;

        User user;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            llRoot = itemView.findViewById(R.id.adult_list_item);
            llSubItem = itemView.findViewById(R.id.llSubItem);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);


            // Any tap on the row calls the listener, if one is set, without any row or user
            // information.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMemberClickListener != null) {
                        onMemberClickListener.onClick();
                    }
                }
            });
        }

        /**
         * True when the bound user's isParent flag equals 1. setUser must have run first, as it
         * does in onBindViewHolder.
         */
        public boolean isParent(){
            return user.getIsParent() == 1;
        }

        void setImage(String imageURL, String username) {
            if (ivPhoto != null) {
                int offset = 42;
                // Initials are shown while loading and when the photo cannot be loaded
                BitmapDrawable defaultDrawable = InitialsDrawableGenerator.getDrawable(context, R.drawable.icon_42x42, InitialsDrawableGenerator.getInitials(username));
                Glide
                        .with(context)
                        .load(imageURL)
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .transform(new CircleTransform(offset, false, false))
                        .into(ivPhoto);
            }
        }

        public void setUser(User user) {
            this.user = user;
        }
        public User getUser() {
            return user;
        }
    }

    /**
     * Removes the first user with the same user id from the shared list and notifies that
     * position. Nothing happens when no user id matches.
     */
    public void removeItem(User user) {

        for (int i = 0; i < mAdults.size(); i++) {
            if (mAdults.get(i).getUserId() == user.getUserId()) {
                mAdults.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

    }
}
