/*
 * Shows a sectioned list with sticky headers. Each DetailsItem in the list becomes one section
 * headed by its title, and each of its RecordItems becomes a row. The section's title ID decides
 * how the header and rows look, and which callback the row's second button fires. Click listeners
 * registered on the adapter are handed to each row holder when the holder is created. Deleting a
 * row asks for confirmation and then posts a ListEvent on the default EventBus; the list itself is
 * not changed here.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.ListEvent;
import com.telvivio.models.entity.adult.DetailsItem;
import com.telvivio.models.entity.adult.RecordItem;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zakariya.stickyheaders.SectioningAdapter;

public class AdultAdapter extends SectioningAdapter {
    /**
     * One entry per section, kept as the same list object the caller passed in rather than a copy.
     */
    List<DetailsItem> adultList;
    private OnResendClickListener onResendClickListener;
    private OnAcceptClickListener onAcceptClickListener;
    private OnDialClickListener onDialClickListener;
    /**
     * Read on every row bind to decide whether the delete icon shows.
     */
    private boolean isEditEnable;
    /**
     * Supplies resources, the logged-in user, the image base URL and the dialog context.
     */
    private BaseActivity baseActivity;

    /**
     * Besides resend clicks, this listener also receives clicks on the whole row through
     * onItemClick, which gets no section index.
     */
    public interface OnResendClickListener {
        void onClick(int sectionIndex, int index, DetailsItem detailsItem);
        void onItemClick(int index,DetailsItem detailsItem);
    }

    public interface OnAcceptClickListener {
        void onClick(int sectionIndex, int index, DetailsItem detailsItem);
    }

    public interface OnDialClickListener {
        void onClick(int sectionIndex, int index, DetailsItem detailsItem);
    }


    public AdultAdapter(List<DetailsItem> adultList, BaseActivity baseActivity) {
        this.adultList = adultList;
        this.baseActivity = baseActivity;
    }

    /**
     * Holders capture the listener when they are created, so call these setters before the list
     * first lays out rows; later calls do not reach holders that already exist.
     */
    public void setOnResendItemClickListener(OnResendClickListener onResendClickListener) {
        this.onResendClickListener = onResendClickListener;
    }

    public void setOnAcceptItemClickListener(OnAcceptClickListener onAcceptClickListener) {
        this.onAcceptClickListener = onAcceptClickListener;
    }

    public void setOnDialClickListener(OnDialClickListener onDialClickListener) {
        this.onDialClickListener = onDialClickListener;
    }

    @Override
    public int getNumberOfSections() {
        // Counts every DetailsItem, including ones with no records; such a section shows only its
        // header.
        return adultList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Returns 0 when the list is null, the index is out of range, the entry is null or its
        // record list is null. For example, an entry with 3 records gives 3 rows.
        return adultList != null && adultList.size() > sectionIndex && adultList.get(sectionIndex) != null && adultList.get(sectionIndex).getRecord() != null
                ? adultList.get(sectionIndex).getRecord().size() : 0;
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header, even an empty one, and onBindHeaderViewHolder styles empty
        // headers differently.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // The edit flag is copied into each holder when it is created. Binding reads the adapter's
        // current flag.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adult_list_item, parent, false);
        return new ItemViewHolder(view, onDialClickListener, onAcceptClickListener, onResendClickListener,isEditEnable);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adult_list_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Only changes the flag; rows pick it up when they are next bound, and this method does not
     * trigger a refresh.
     */
    public void setEditEnable(boolean editEnable) {
        this.isEditEnable = editEnable;
    }

    public class HeaderViewHolder extends org.zakariya.stickyheaders.SectioningAdapter.HeaderViewHolder {
        LinearLayout llRoot;
        ImageView ivLogo;
        TextView tvTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.adult_list_header);
            ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvStudentName);
        }
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Passes the whole section's DetailsItem; the holder picks its own record by itemIndex.
        holder.setItem(adultList.get(sectionIndex), sectionIndex, itemIndex);
    }

    /**
     * Only opens the confirmation dialog for that row; nothing happens until the user confirms.
     */
    public void removeItem(ItemViewHolder viewHolder)
    {
        viewHolder.removeItem();
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

        // A missing or empty record list gives a transparent background with a dark centred title;
        // otherwise the header is cyan with a white, left-aligned title.
        if (adultList.get(sectionIndex).getRecord() == null || adultList.get(sectionIndex).getRecord().size() == 0) {
            headerViewHolder.llRoot.setBackgroundColor(this.baseActivity.getResources().getColor(R.color.white_transparent));
            headerViewHolder.tvTitle.setTextColor(this.baseActivity.getResources().getColor(R.color.app_black));
            headerViewHolder.tvTitle.setGravity(Gravity.CENTER);
        } else {
            headerViewHolder.llRoot.setBackgroundColor(this.baseActivity.getResources().getColor(R.color.app_cyan));
            headerViewHolder.tvTitle.setTextColor(this.baseActivity.getResources().getColor(android.R.color.white));
            headerViewHolder.tvTitle.setGravity(Gravity.LEFT);
        }

        // Only the "my_authorized_adult" header shows the logged-in user's avatar; every other
        // header hides the logo.
        if (adultList.get(sectionIndex).getTitleID().equals("my_authorized_adult")) {
            headerViewHolder.ivLogo.setVisibility(View.VISIBLE);

            // Stays empty when the user has no photo. The initials drawable is also set as the
            // error image, so a missing or failed photo still shows initials.
            String squareImage = "";

            if (this.baseActivity.getLoggedInUser().getPhoto() != null && !this.baseActivity.getLoggedInUser().getPhoto().isEmpty()) {

                // The parts are joined with no separator added, e.g. base "B" and photo "p.jpg"
                // give "Bthumb_50/p.jpg".
                StringBuilder parentImage = new StringBuilder(this.baseActivity.getTelviVioApplication().getParentImgURL()).append("thumb_50/").append(this.baseActivity.getLoggedInUser().getPhoto());
                Log.d("parentImage:::",""+parentImage.toString());
                squareImage = parentImage.toString();

            }
            BitmapDrawable placeholder = InitialsDrawableGenerator.getDrawable(this.baseActivity, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(this.baseActivity.getLoggedInUser().getUsername()));

            Glide.with(this.baseActivity).load(squareImage).placeholder(placeholder).error(placeholder).transform(new CircleTransform(40, false, false)).into(headerViewHolder.ivLogo);
        } else {
            ((HeaderViewHolder) viewHolder).ivLogo.setVisibility(View.GONE);
        }
        ((HeaderViewHolder) viewHolder).tvTitle.setText(adultList.get(sectionIndex).getTitle());
    }

    /**
     * Holds the section's DetailsItem and the indexes from the last setItem call. The click
     * handlers read these fields when a click happens, so they always act on whatever the holder
     * last displayed, even after it is recycled.
     */
    public class ItemViewHolder extends org.zakariya.stickyheaders.SectioningAdapter.ItemViewHolder {

        LinearLayout llRoot,llSubItem,deleteIcon;
        ImageView ivLogo, ivLogo2,ivDial;
        TextView tvTitle, tvAccept;
        OnDialClickListener onDialClickListener;
        OnAcceptClickListener onAcceptClickListener;
        OnResendClickListener onResendClickListener;
        DetailsItem detailsItem;
        boolean isItemEditEnable;

        int sectionIndex, itemIndex;

        public View getDeleteIcon()
        {
            return deleteIcon;
        }

        public ItemViewHolder(View itemView, final OnDialClickListener onDialClickListener, OnAcceptClickListener onAcceptClickListener, OnResendClickListener onResendClickListener,boolean isItemEditEnable) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.adult_list_item);
            llSubItem = (LinearLayout) itemView.findViewById(R.id.llSubItem);

            ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivLogo2 = (ImageView) itemView.findViewById(R.id.ivLogo2);
            ivDial = (ImageView) itemView.findViewById(R.id.ivDial);
            tvAccept = (TextView) itemView.findViewById(R.id.tvAccept);
            deleteIcon = (LinearLayout) itemView.findViewById(R.id.icon_action_delete);
            this.isItemEditEnable = isItemEditEnable;

            this.onDialClickListener = onDialClickListener;
            // Forwards the section index, item index and DetailsItem as they stand at click time,
            // not at construction.
            ivDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDialClickListener != null)
                        onDialClickListener.onClick(sectionIndex, itemIndex, detailsItem);
                }
            });

            this.onAcceptClickListener = onAcceptClickListener;
            this.onResendClickListener = onResendClickListener;


            ivLogo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An "authorized_adult_request" section routes this button to accept; every
                    // other title ID routes it to resend.
                    if (detailsItem.getTitleID().equals("authorized_adult_request")) {
                        if (onAcceptClickListener != null)
                            onAcceptClickListener.onClick(sectionIndex, itemIndex, detailsItem);
                    } else {
                        if (onResendClickListener != null)
                            onResendClickListener.onClick(sectionIndex, itemIndex, detailsItem);
                    }
                }
            });

            // Opens the confirmation dialog; nothing is removed until the user confirms.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    removeItem();
                }
            });

            // A tap on the whole row reports the item index and the section's DetailsItem, but not
            // the section index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onResendClickListener != null)
                        onResendClickListener.onItemClick(itemIndex, detailsItem);
                }
            });
        }

        /**
         * Must run before any click handler fires, since they all read detailsItem and the indexes
         * set here.
         */
        public void setItem(DetailsItem detailsItem, int sectionIndex, int itemIndex) {
            this.detailsItem = detailsItem;
            this.sectionIndex = sectionIndex;
            this.itemIndex = itemIndex;

            // The second button is hidden for "my_authorized_adult" and for any unlisted title
            // such as "i_am_adult_for". "authorized_adult_request" shows Accept, while
            // "authorized_adult_requests_sent" and "unregistered_mobilecsv" both show Resend.
            if (detailsItem.getTitleID().equals("my_authorized_adult"))
                llSubItem.setVisibility(View.GONE);
            else if (detailsItem.getTitleID().equals("authorized_adult_request")) {
                llSubItem.setVisibility(View.VISIBLE);
                ivLogo2.setImageResource(R.drawable.icon_accept_v2);
                tvAccept.setText(R.string.lbl_accept);
            } else if (detailsItem.getTitleID().equals("authorized_adult_requests_sent")) {
                llSubItem.setVisibility(View.VISIBLE);
                ivLogo2.setImageResource(R.drawable.icon_resend);
                tvAccept.setText(R.string.lbl_resend);
            }
            else if (detailsItem.getTitleID().equals("unregistered_mobilecsv")) {
                llSubItem.setVisibility(View.VISIBLE);
                ivLogo2.setImageResource(R.drawable.icon_resend);
                tvAccept.setText(R.string.lbl_resend);
            }  else
                llSubItem.setVisibility(View.GONE);

            // The icon is hidden first so a recycled holder does not keep a visible icon from an
            // earlier bind when editing is off.
            deleteIcon.setVisibility(View.GONE);
            if(AdultAdapter.this.isEditEnable)
                deleteIcon.setVisibility(View.VISIBLE);

            // Stores the item index on the view so code holding only the view can find the row.
            deleteIcon.setTag(itemIndex);

            String squareImage = "";
            // Uses the same URL rule as the header, but with this record's photo; with no photo
            // the string stays empty and the initials placeholder shows.
            if (detailsItem.getRecord().get(itemIndex).getPhoto() != null && !detailsItem.getRecord().get(itemIndex).getPhoto().isEmpty()) {
                squareImage = String.valueOf(new StringBuilder(AdultAdapter.this.baseActivity.getTelviVioApplication().getParentImgURL()).append("thumb_50/").append(detailsItem.getRecord().get(itemIndex).getPhoto()));
            }
            // Unregistered entries have no username, so fall back to the mobile number
            String ownerName = detailsItem.getRecord().get(itemIndex).getUsername();
            if(ownerName == null)
                ownerName = detailsItem.getRecord().get(itemIndex).getUserMobile();

            tvTitle.setText(ownerName);
            // For unregistered entries the initials are taken from the mobile number fallback.
            BitmapDrawable placeholder = InitialsDrawableGenerator.getDrawable(AdultAdapter.this.baseActivity, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(ownerName));

            Glide.with(AdultAdapter.this.baseActivity)
                .load(squareImage)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CircleTransform(40,false,false))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivLogo);
        }

        /**
         * The dialog cannot be dismissed by back or outside taps, so the user must pick Yes or No.
         */
        private void removeItem() {
            new AlertDialog.Builder(baseActivity)
                    .setTitle(AdultAdapter.this.baseActivity.getString(R.string.dialog_title_delete))
                    .setMessage(AdultAdapter.this.baseActivity.getString(R.string.msg_delete_confirmation))
                    .setCancelable(false)
                    .setNegativeButton(AdultAdapter.this.baseActivity.getString(R.string.dialog_button_label_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Choosing No refreshes every section, so all rows are bound again.
                            notifyAllSectionsDataSetChanged();
                        }
                    })
                    .setPositiveButton(AdultAdapter.this.baseActivity.getString(R.string.dialog_button_label_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String userID = null;
                            String userData = null;

                            // The record is looked up by the current itemIndex when Yes is
                            // pressed, not when the dialog opened.
                            RecordItem curItem = detailsItem.getRecord().get(itemIndex);

                            // The ID sent depends on the section. "unregistered_mobilecsv" sends
                            // the mobile number as the ID. "authorized_adult_requests_sent" also
                            // sends email and mobile joined by a pipe, e.g. "x|y". Any other title
                            // leaves userID null.
                            if (detailsItem.getTitleID().equals("my_authorized_adult")) {
                                userID = curItem.getUserID();
                            } else if (detailsItem.getTitleID().equals("i_am_adult_for")) {
                                userID = curItem.getUserID();
                            } else if (detailsItem.getTitleID().equals("authorized_adult_request")) {
                                userID = curItem.getUserID();
                            } else if (detailsItem.getTitleID().equals("authorized_adult_requests_sent")) {
                                userID = curItem.getUserID();
                                userData = String.valueOf(curItem.getEmail()+"|"+curItem.getUserMobile());
                            } else if (detailsItem.getTitleID().equals("unregistered_mobilecsv")) {
                                userID = curItem.getUserMobile();
                            }

                            // Carries the ID, row index, DELETE action, section title ID and
                            // optional extra data; neither adultList nor the adapter is updated
                            // here.
                            EventBus.getDefault().post(new ListEvent(userID, itemIndex, ListEvent.ActionType.DELETE, detailsItem.getTitleID(), userData));

                        }
                    })
                    .show();
        }
    }
}
