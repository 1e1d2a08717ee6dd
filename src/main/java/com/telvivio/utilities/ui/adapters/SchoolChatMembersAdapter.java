/*
 * Feeds a sticky-headers SectioningAdapter from a list of StickyHeaderModel sections, each giving
 * a title, a type and a JsonArray of rows. A section's type is used as the view type of all its
 * rows. The member type constant is also used as the index of the members section, so callers add
 * the students section first and the members section second. Rows are converted from JSON to User
 * or Student on each bind. removeMember and restoreMemberView find a member by UserID and act only
 * when it is found.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.common.StickyHeaderModel;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * The chat's members panel: a section of the chat's students (type 0) and one of its members
 * (type 1), each under a header with the section's title. Member rows name the member's part in
 * the chat (school staff, primary parent or authorized adult).
 */
public class SchoolChatMembersAdapter extends SectioningAdapter {

    /**
     * These values serve both as item view types and, for the members section, as a section index.
     */
    static final int LIST_ITEM_TYPE_STUDENT = 0;
    static final int LIST_ITEM_TYPE_MEMBER = 1;
    private ArrayList<StickyHeaderModel> sections = new ArrayList<>();
    private BaseActivity baseActivity;

    public SchoolChatMembersAdapter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Does not redraw; the caller calls notifyAllSectionsDataSetChanged after changing sections.
     */
    public void addSection(StickyHeaderModel section) {
        this.sections.add(section);
    }

    /**
     * Like addSection, this leaves the redraw to the caller.
     */
    public void clearSections() {
        sections.clear();
    }

    /**
     * Takes the member out of the members section, found by user id.
     */
    public void removeMember(User member) {
        int index = indexOfMember(member);
        if (index >= 0) {
            // The member's JSON entry is taken out of the section's own array, which is what
            // getNumberOfItemsInSection counts, before the sections are redrawn.
            sections.get(LIST_ITEM_TYPE_MEMBER).getDataArray().remove(index);
            notifyAllSectionsDataSetChanged();
        }
    }

    /**
     * Redraws the member's row, bringing back a row that was swiped away.
     */
    public void restoreMemberView(User member) {
        int index = indexOfMember(member);
        if (index >= 0) {
            // Nothing leaves the data; only the row at that index is rebound, so it is drawn again
            // in place.
            notifySectionItemChanged(LIST_ITEM_TYPE_MEMBER, index);
        }
    }

    private int indexOfMember(User member) {
        // With fewer than two sections there is no members section at index 1, so the lookup
        // reports not found.
        if (sections.size() <= LIST_ITEM_TYPE_MEMBER) {
            return -1;
        }
        JsonArray members = sections.get(LIST_ITEM_TYPE_MEMBER).getDataArray();
        for (int i = 0; i < members.size(); i++) {
            // Compares each entry's UserID with the user's id; the first match wins.
            if (members.get(i).getAsJsonObject().get("UserID").getAsInt() == member.getUserId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return sections.get(sectionIndex).getDataArray().size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section shows its title header, and none has a footer.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        // Every row of a section gets the section's type, so a section holds only students or only
        // members.
        return sections.get(sectionIndex).getType();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        // Both row kinds share one layout; the member holder only adds the bound User and the type
        // checks.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_child_list_item_view, parent, false);
        if (itemUserType == LIST_ITEM_TYPE_MEMBER) {
            return new MemberItemViewHolder(itemView);
        }
        return new StudentItemViewHolder(itemView);
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_heading_lable, parent, false));
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        StickyHeaderModel model = sections.get(sectionIndex);
        if (itemUserType == LIST_ITEM_TYPE_MEMBER) {
            User member = CommonFunction.getObjectFromJSON(model.getDataArray().get(itemIndex).getAsJsonObject(), User.class);
            MemberItemViewHolder holder = (MemberItemViewHolder) viewHolder;
            // The User is stored on the holder before getMemberType runs, because that method
            // reads it; swipe handling can later read it through getMember.
            holder.member = member;
            holder.name.setText(member.getUsername());
            holder.subtitle.setText(CommonFunction.getChatMemberTypeLabel(baseActivity, holder.getMemberType()));
            String imageUrl = "";
            // A null or empty photo leaves the URL empty; otherwise the parent image base URL is
            // put in front.
            if (member.getPhoto() != null && !member.getPhoto().isEmpty()) {
                imageUrl = baseActivity.getTelviVioApplication().getParentImgURL() + member.getPhoto();
            }
            holder.setImage(imageUrl, member.getUsername());
        } else {
            Student student = CommonFunction.getObjectFromJSON(model.getDataArray().get(itemIndex).getAsJsonObject(), Student.class);
            StudentItemViewHolder holder = (StudentItemViewHolder) viewHolder;
            String name = student.getFirstName() + " " + student.getLastName();
            holder.name.setText(name);
            // Student rows clear the subtitle, so only member rows show a part in the chat.
            holder.subtitle.setText("");
            String imageUrl = "";
            if (student.getPhoto() != null && !student.getPhoto().isEmpty()) {
                // Student photos use the student image base URL rather than the parent one.
                imageUrl = baseActivity.getTelviVioApplication().getStudentImgURL() + student.getPhoto();
            }
            holder.setImage(imageUrl, name);
        }
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        ((HeaderViewHolder) viewHolder).title.setText(sections.get(sectionIndex).getTitle());
    }

    public class StudentItemViewHolder extends ItemViewHolder {
        ImageView image;
        TextView name;
        TextView subtitle;

        public StudentItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.child_image);
            name = itemView.findViewById(R.id.child_name);
            subtitle = itemView.findViewById(R.id.gardian_name);
        }

        void setImage(String imageUrl, String name) {
            InitialsDrawableGenerator.loadPhoto(baseActivity, imageUrl, name, image);
        }
    }

    /**
     * A member's row; the chat screen lets a parent swipe away the rows of authorized adults.
     */
    public class MemberItemViewHolder extends StudentItemViewHolder {
        User member;

        public MemberItemViewHolder(View itemView) {
            super(itemView);
        }

        public User getMember() {
            return member;
        }

        /** The server names the adults of a parent's pick-up team by their AdultID. */
        public boolean isAdult() {
            return getMemberType() == TelviVioConstants.ChatMemberType.ADULT;
        }

        TelviVioConstants.ChatMemberType getMemberType() {
            // IsParent equal to 1 is checked first, so a parent with an AdultID is still shown as
            // a parent. For example, IsParent 0 with AdultID 7 gives ADULT, and IsParent 0 with
            // AdultID 0 gives SCHOOL.
            if (member.getIsParent() == 1) {
                return TelviVioConstants.ChatMemberType.PARENT;
            }
            return member.getAdultID() > 0 ? TelviVioConstants.ChatMemberType.ADULT : TelviVioConstants.ChatMemberType.SCHOOL;
        }
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
