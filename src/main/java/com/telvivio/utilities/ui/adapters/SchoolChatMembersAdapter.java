package com.telvivio.utilities.ui.adapters;

import android.view.View;

import com.telvivio.activities.BaseActivity;
import com.telvivio.models.common.StickyHeaderModel;
import com.telvivio.models.entity.User;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * TEMPORARY compile scaffold written by issue 11, NOT issue 13's adapter: only the members
 * ChatViewFragment names, so that the pick-up screens that open ChatViewFragment compile before
 * issue 13 lands. Delete this file when issue 13's SchoolChatMembersAdapter is merged.
 */
public class SchoolChatMembersAdapter extends SectioningAdapter {

    public SchoolChatMembersAdapter(BaseActivity activity) {
    }

    public void clearSections() {
    }

    public void addSection(StickyHeaderModel section) {
    }

    public void removeMember(User member) {
    }

    public void restoreMemberView(User member) {
    }

    public static class MemberItemViewHolder extends SectioningAdapter.ItemViewHolder {

        public MemberItemViewHolder(View itemView) {
            super(itemView);
        }

        public boolean isAdult() {
            return false;
        }

        public User getMember() {
            return null;
        }
    }
}
