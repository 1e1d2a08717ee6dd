package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.entity.Message;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.util.List;

/**
 * Chat list using two row layouts chosen by getItemViewType: type 1 for the user's own messages
 * and type 0 for the rest.
 */
public class MessageAdapter  extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private List<Message> mMessages;
    private BaseActivity context;

    public MessageAdapter(BaseActivity context, List<Message> mMessages) {
        this.mMessages = mMessages;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        int layout = R.layout.custom_parent_chat_view_row;
        // View type 1 comes from isMine(), so the school row layout is used for the user's own
        // messages.
        if (viewType == 1) {
            layout = R.layout.custom_school_chat_view_row;
        }
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder holder, final int position) {

        // Get element from your dataset at this position
        // - replace the contents of the view with that element
        Message msg = mMessages.get(position);
        holder.setMessage(msg.getMessage());
        // The name is shown with ", " appended so it runs into the date text that follows.
        holder.setUser(msg.getUsername()+", ");
        // getMsgDate() is parsed with the pattern "yyyy-MM-dd HH:mm:ss" before it is formatted for
        // display.
        String date =  CommonFunction.getFormattedMessageDate(CommonFunction.getDate(msg.getMsgDate(), "yyyy-MM-dd HH:mm:ss"));
        holder.setMessageDate(date);

        // School message view
        if (msg.isMine()) {
            String imgUrl = "";

            // Check if user icon exists
            if (msg.getPhoto() != null && !msg.getPhoto().isEmpty()) {
                // image path
                imgUrl = context.getTelviVioApplication().getParentImgURL() + msg.getPhoto();
            }

            // Set Image
            holder.setImage(imgUrl, context, msg.getUsername());
        }
        // Parent message view
        else {
            String imgUrl = "";
            // Check if user icon exists
            if (msg.getPhoto() != null && !msg.getPhoto().isEmpty()) {
                // image path
                imgUrl = context.getTelviVioApplication().getParentImgURL() + msg.getPhoto();
            }
            // Other senders get a fixed avatar drawable as placeholder and error image instead of
            // their initials.
            holder.setImage(imgUrl, R.drawable.icon_chat_school_avatar);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (mMessages.get(position).isMine() ? 1 : 0);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView messageDate;
        private TextView message;
        private TextView user;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            messageDate = v.findViewById(R.id.message_date);
            message = v.findViewById(R.id.message_text);
            user = v.findViewById(R.id.user_name);
        }

        /**
         * Loads the avatar as a circle, with an initials drawable built from username as
         * placeholder and error image.
         */
        public void setImage(String path, Context context, String username) {

            BitmapDrawable bitmapDrawable = InitialsDrawableGenerator.getDrawable(context, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(username));

            Glide.with(context).load(path)
                    .placeholder(bitmapDrawable)
                    .error(bitmapDrawable)
                    .transform(new CircleTransform(40, false, false))
                    .into(image);
        }

        /**
         * This overload takes no Context and loads through the adapter's activity field, which it
         * can reach as an inner class.
         */
        public void setImage(String path, @DrawableRes int placeHolder) {
            Glide.with(context).load(path)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .transform(new CircleTransform(40, false, false))
                    .into(image);
        }

        public void setMessageDate(String mDate) {
            // findViewById gives null when the inflated row layout has no view with that id, so a
            // row lacking this view is skipped instead of throwing.
            if (messageDate == null) {
                return;
            }
            messageDate.setText(mDate);
        }

        public void setMessage(String msg) {
            if (message == null) {
                return;
            }
            message.setText(msg);
        }

        public void setUser(String username) {
            if (username == null) {
                return;
            }
            user.setText(username);
        }

    }

}
