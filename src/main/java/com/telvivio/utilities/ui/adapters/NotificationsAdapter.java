package com.telvivio.utilities.ui.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.DeleteNotificationEvent;
import com.telvivio.databinding.CustomNotificationItemViewBinding;
import com.telvivio.models.entity.Notification;
import com.telvivio.models.entity.User;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's notifications, one row each with the date as the server sends it, the message and the
 * sender's photo. The row's message view carries the notification's message id as its tag, which
 * the click listener reads to open the screen that id names. Removing a row asks the list screen,
 * through a DeleteNotificationEvent, to delete the notification on the server.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    private BaseActivity baseActivity;
    private List<Notification> notifications;
    private View.OnClickListener onClickListener;

    /**
     * The caller's list is kept, not copied, and removeItem removes from it.
     */
    public NotificationsAdapter(BaseActivity baseActivity, List<Notification> notifications) {
        this.baseActivity = baseActivity;
        this.notifications = notifications != null ? notifications : new ArrayList<Notification>();
    }

    /**
     * Set on each row's root view, so the listener receives the row and can wrap it in a new
     * NotificationViewHolder to read the message id.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CustomNotificationItemViewBinding binding = CustomNotificationItemViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NotificationViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        Notification notification = notifications.get(position);

        holder.notificationDate.setText(notification.getDateCreated());
        holder.notificationMsg.setText(notification.getMessage());
        // A notification without a message id gets "" so the click still opens a screen (the
        // notifications list) instead of failing on a null id.
        holder.notificationMsg.setTag(notification.getMessageId() != null ? notification.getMessageId() : "");

        // The sender's photo, with the sender's initials while loading and when there is no photo.
        User sender = notification.getUser();
        String senderName = sender != null ? sender.getUsername() : null;
        BitmapDrawable placeholder = InitialsDrawableGenerator.getDrawable(baseActivity, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(senderName));
        String photo = sender != null ? sender.getPhoto() : null;
        if (photo != null && !photo.isEmpty() && !photo.equals("null")) {
            String imageUrl = new StringBuilder(baseActivity.getTelviVioApplication().getParentImgURL()).append(photo).toString();
            Glide.with(baseActivity).load(imageUrl)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(new CircleTransform(40, false, false))
                    .into(holder.parentImage);
        } else {
            Glide.with(baseActivity).clear(holder.parentImage);
            holder.parentImage.setImageDrawable(placeholder);
        }

        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public Notification getItem(int position) {
        return notifications.get(position);
    }

    /**
     * Takes the swiped row out of the list and posts a DeleteNotificationEvent with its
     * notification id; the list screen deletes it on the server and reloads. A holder that is no
     * longer bound (position -1) only has its row redrawn.
     */
    public void removeItem(NotificationViewHolder viewHolder, int position) {
        if (position < 0 || position >= notifications.size()) {
            notifyDataSetChanged();
            return;
        }

        Notification notification = notifications.remove(position);
        notifyItemRemoved(position);

        EventBus.getDefault().post(new DeleteNotificationEvent(notification.getNotificationId()));
    }

    /**
     * Built from a row's root view, so it can also be made from the view a click arrives on.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        public final TextView notificationDate;
        public final TextView notificationMsg;
        public final ImageView parentImage;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            CustomNotificationItemViewBinding binding = CustomNotificationItemViewBinding.bind(itemView);
            notificationDate = binding.notificationDate;
            notificationMsg = binding.notificationMsg;
            parentImage = binding.parentImage;
        }
    }
}
