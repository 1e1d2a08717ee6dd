package com.telvivio.utilities.ui.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.ListEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.common.StickyHeaderModel;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Lists students under sticky section headers, with one section per `StickyHeaderModel`, and each
 * section's items are JSON objects decoded into `Student` when bound. The `sections` list drives
 * all counts, view types and binding. Each row shows a name, a round photo with an initials
 * fallback, and a badge for pending approvals. Tapping a row posts a `CHILD_SCHEDULE` list event
 * on the default EventBus.
 */
public class ManageSchedulesAdapter extends SectioningAdapter {

    static final String TAG = "ManageSchedulesAdapter";
    /**
     * This is the only view type the create and bind switches accept. A section whose `getType()`
     * returns any other value throws `IllegalArgumentException` when its item or header views are
     * created.
     */
    static final int LIST_ITEM_TYPE_STUDENT = 0;
    private ArrayList<StickyHeaderModel> sections = new ArrayList<>();
    private BaseActivity baseActivity;

    public ManageSchedulesAdapter(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
    }

    /**
     * Sections are appended and no change notification is sent here, so new sections appear only
     * after the adapter is told to refresh. `clearSections` works the same way.
     */
    public void addSections(List<StickyHeaderModel> sections) {
        this.sections.addAll(sections);
    }

    public void addSection(StickyHeaderModel section) {
        this.sections.add(section);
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
    public int getSectionHeaderUserType(int section) {
        return sections.get(section).getType();
    }

    /**
     * Every item in a section takes the section's type, so a section cannot mix row layouts.
     */
    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return sections.get(sectionIndex).getType();
    }

    @Override
    public int getSectionFooterUserType(int sectionIndex) {
        return sections.get(sectionIndex).getType();
    }

    public void clearSections() {
            sections.clear();
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    /**
     * Every section has a header, and `doesSectionHaveFooter` returns false, so
     * `onCreateHeaderViewHolder` runs for each section type in use.
     */
    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (itemUserType) {
            case LIST_ITEM_TYPE_STUDENT:
                return new ChildItemViewHolder(inflater.inflate(R.layout.custom_child_list_item_manage_schedules, parent, false));
            default:
                throw new IllegalArgumentException("Unrecognized itemType: " + itemUserType);
        }
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (headerUserType) {
            case LIST_ITEM_TYPE_STUDENT:
                return new HeaderViewHolder(inflater.inflate(R.layout.custom_list_heading, parent, false));
            default:
                throw new IllegalArgumentException("Unrecognized headerType: " + headerUserType);
        }
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {

        StickyHeaderModel model = sections.get(sectionIndex);
        switch (itemUserType) {
            case LIST_ITEM_TYPE_STUDENT:
                // The item is decoded from JSON on every bind, not cached, so each scroll back
                // onto a row parses it again.
                JsonObject jsonObject = model.getDataArray().get(itemIndex).getAsJsonObject();
                Student student = CommonFunction.getObjectFromJSON(jsonObject, Student.class);
                ChildItemViewHolder studentViewHolder = (ChildItemViewHolder) viewHolder;
                // The display name is first name, a space, then last name, for example "Ann" and
                // "Lee" give "Ann Lee". The same string also feeds the initials placeholder.
                StringBuilder childName = new StringBuilder(student.getFirstName()).append(" ").append(student.getLastName());

                // The URL stays empty when there is no photo name. Otherwise it is the student
                // image base URL followed by the photo name, for example a photo of "a.jpg" gives
                // the base plus "a.jpg". With an empty URL, Glide falls back to the initials
                // drawable.
                String imageUrl = "";
                if (student.getPhoto() != null && !student.getPhoto().isEmpty()) {
                    imageUrl = new StringBuilder(baseActivity.getTelviVioApplication().getStudentImgURL()).append(student.getPhoto()).toString();
                }

                studentViewHolder.childName.setText(childName.toString());
                studentViewHolder.unreadCount.setText(String.valueOf(student.getApprovalsRequired()));

                // The badge shows only when the count is positive. With 3 it reads "3" and is
                // visible, and with 0 or less it is gone, so it takes no layout space.
                if (student.getApprovalsRequired() > 0) {
                    studentViewHolder.unreadCount.setVisibility(View.VISIBLE);
                } else {
                    studentViewHolder.unreadCount.setVisibility(View.GONE);
                }

                BitmapDrawable bitmapDrawable = InitialsDrawableGenerator.getDrawable(baseActivity, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(childName.toString()));

                Glide.with(baseActivity).load(imageUrl)
                        .placeholder(bitmapDrawable)
                        .error(bitmapDrawable)
                        .transform(new CircleTransform(40, false, false))
                        .into(studentViewHolder.childImage);

                // The event carries the decoded student under `Student.TAG`, and a new click
                // handler is attached on each bind, so the event always matches the row's current
                // student.
                Map<String, Object> data = new HashMap<>();
                data.put(Student.TAG, student);
                studentViewHolder.rlItemWrapper.setOnClickListener(new ChildPickClickHandler(
                        new ListEvent(data, ListEvent.ActionType.CHILD_SCHEDULE)));

                break;
            default:
                throw new IllegalArgumentException("Unrecognized itemType: " + itemUserType);
        }
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        StickyHeaderModel model = sections.get(sectionIndex);

        HeaderViewHolder vh = (HeaderViewHolder) viewHolder;
        // The title is set for every header type, but only the student type also loads the section
        // icon, as a circle with an initials placeholder built from the title.
        vh.title.setText(model.getTitle());

        switch (headerUserType) {
            case LIST_ITEM_TYPE_STUDENT:

                BitmapDrawable bitmapDrawable = InitialsDrawableGenerator.getDrawable(baseActivity, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(model.getTitle()));
                Glide.with(baseActivity).load(model.getIconURL())
                        .placeholder(bitmapDrawable)
                        .transform(new CircleTransform(40, false, false))
                        .error(bitmapDrawable).into(vh.image);

                break;
        }
    }

    /**
     * It holds the row views found once at creation, so binding does not search the layout again.
     */
    public class ChildItemViewHolder extends ItemViewHolder {
        private ImageView childImage;
        private TextView childName;
        private ImageView childSchedule;
        private TextView unreadCount;
        private RelativeLayout rlItemWrapper;

        public ChildItemViewHolder(View itemView) {
            super(itemView);
            childImage = itemView.findViewById(R.id.child_image);
            childName = itemView.findViewById(R.id.child_name);
            childSchedule = itemView.findViewById(R.id.icon_pickup_schedule);
            unreadCount = itemView.findViewById(R.id.unread_message_view);
            rlItemWrapper = itemView.findViewById(R.id.rl_item_wrapper);
        }
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView title;
        ImageView image;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * It wraps a prebuilt event and posts it unchanged to the default EventBus on each click.
     * Subscribers of `ListEvent` decide what to do with it.
     */
    private class ChildPickClickHandler implements View.OnClickListener {
        private ListEvent listEvent;

        public ChildPickClickHandler(ListEvent listEvent) {
            this.listEvent = listEvent;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(listEvent);
        }
    }
}
