/*
 * Feeds a sticky-header RecyclerView with sections that each hold either students or
 * notifications, and binds every row from its model. A section's type number picks both its header
 * and item layouts, so every section type has to be 0 or 1. Student rows build a fresh StateHolder
 * from the Student and the signed-in user's id, then use it to choose texts, colors, icons and
 * click handlers. Clicks are not handled here; they are posted as ListEvent objects on the default
 * EventBus. The adapter keeps its own list of students chosen for pickup, which
 * selectStudent/unselectStudent edit and the bind step reads, and the mutating helpers rebind only
 * the affected row.
 */
package com.telvivio.utilities.ui.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.ListEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.GenericStickyHeaderModel;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.Notification;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.zakariya.stickyheaders.SectioningAdapter;

public class DashboardAdapter extends SectioningAdapter {

    /**
     * Serves as the section type, header type and item type at once; student sections are those
     * whose getType() returns 0.
     */
    static final int LIST_ITEM_TYPE_STUDENT = 0;

    /**
     * Notification sections use type 1; both the header and the item layout switches key on this
     * value.
     */
    static final int LIST_ITEM_TYPE_NOTIFICATION = 1;

    static final String TAG = "DashboardAdapter";

    /**
     * Section indexes passed in by the base adapter are positions in this list. addSection,
     * addSections and clearSections change it without any notify call, so callers must trigger a
     * refresh themselves.
     */
    private ArrayList<GenericStickyHeaderModel> sections = new ArrayList<>();

    /**
     * Null until setSchool is called; while null, every student row is drawn faded and its buttons
     * are disabled.
     */
    private School school;

    private BaseActivity baseActivity;

    /**
     * Adapter-owned list of students chosen for pickup; rows are matched against it by student id,
     * not by object identity.
     */
    private List<Student> childSelectedForPickupList;


    public DashboardAdapter(BaseActivity context, List<Student> childSelectedForPickupList)
    {
        baseActivity = context;
        // The clone keeps selectStudent/unselectStudent from editing the caller's list, but it is
        // shallow, so the Student objects are still shared. The argument must really be an
        // ArrayList or the cast throws ClassCastException.
        this.childSelectedForPickupList = (ArrayList)(((ArrayList) childSelectedForPickupList).clone());
    }

    public void addSections(List<GenericStickyHeaderModel> listToAdd)
    {
        // Appends without notifying, so the list only redraws after the caller fires a notify
        // method.
        sections.addAll(listToAdd);
    }

    public void addSection(GenericStickyHeaderModel model)
    {
        sections.add(model);
    }

    @Override
    public int getNumberOfSections() { return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        GenericStickyHeaderModel section = sections.get(sectionIndex);
        return section.getDataArray().size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header row, so onCreateHeaderViewHolder runs for each section type
        // in use.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public int getSectionHeaderUserType(int sectionIndex) {
        GenericStickyHeaderModel section = sections.get(sectionIndex);

        // The header type is the section type, so 0 and 1 are the only values
        // onCreateHeaderViewHolder accepts.
        return section.getType();
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        GenericStickyHeaderModel section = sections.get(sectionIndex);

        // Every item gets its section's type, so the casts in onBindItemViewHolder assume every
        // data entry in a section is of the matching class.
        return section.getType();
    }

    @Override
    public int getSectionFooterUserType(int sectionIndex) {
        GenericStickyHeaderModel section = sections.get(sectionIndex);

        // Only matters if footers are enabled, and doesSectionHaveFooter always returns false.
        return section.getType();
    }

    public void clearSections()
    {
        // Drops all sections without notifying. The pickup list is kept, so re-added students with
        // the same ids still bind as selected.
        sections.clear();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // Only types 0 and 1 have layouts; any other section type fails fast here with
        // IllegalArgumentException.
        switch(itemType){
            case LIST_ITEM_TYPE_STUDENT:
                v = inflater.inflate(R.layout.custom_child_list_item_dashboard, parent, false);
                return new ChildItemViewHolder(v);
            case LIST_ITEM_TYPE_NOTIFICATION:
                v = inflater.inflate(R.layout.custom_notification_item_view, parent, false);
                return new MessageItemViewHolder(v);
            default:
                throw new IllegalArgumentException("Unrecognized itemType: " + itemType);
        }
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // Both header kinds use the same holder class; only the inflated layout differs.
        switch(headerType){
            case LIST_ITEM_TYPE_STUDENT:
                v = inflater.inflate(R.layout.custom_list_heading_2, parent, false);
                return new HeaderViewHolder(v);
            case LIST_ITEM_TYPE_NOTIFICATION:
                v = inflater.inflate(R.layout.custom_list_heading_notifications, parent, false);
                return new HeaderViewHolder(v);
            default:
                throw new IllegalArgumentException("Unrecognized headerType: " + headerType);
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final int sectionIndex, final int itemIndex, int itemType) {
        GenericStickyHeaderModel section = sections.get(sectionIndex);
        String imgURL = "";

        switch(itemType){
            case LIST_ITEM_TYPE_STUDENT: {
                Student student = (Student) section.getDataArray().get(itemIndex);
                ChildItemViewHolder holder = (ChildItemViewHolder) viewHolder;
                // Built fresh on every bind, it snapshots the student's flags so the branches
                // below and the view tag all read one consistent state.
                StateHolder stateHolder = new StateHolder();

                // Flags the student selected if its id is in the pickup list. This loop only ever
                // sets true, so deselection relies on unselectStudent removing the id before the
                // rebind.
                for (Student childSelectedForPickup : childSelectedForPickupList) {
                    if (childSelectedForPickup.getStudentId() == student.getStudentId()) {
                        student.setSelected(true);
                    }
                }

                stateHolder.selection = student.isSelected() ? "1" : "0";
                stateHolder.changeRequested = student.getChangeRequested() == 1;
                stateHolder.pickedup = student.getPickedup() > 0;
                stateHolder.customTime = student.getIsCustomPickupTime() == 1;
                // Compares the assigned user with the signed-in user's id; this choice drives red
                // versus purple coloring and icon variants below.
                stateHolder.assignedToMe = (student.getAssignedUser() == baseActivity.getFkUserId());
                stateHolder.rideshareEnabled = student.getRideshareEnabled();
                // On my team means the student's assignment id equals its active assignment id; a
                // null assignment id counts as not on the team.
                stateHolder.assignedToMyTeam = student.getAssignmentId() != null && student.getAssignmentId().equals(student.getActiveAssignmentID());
                stateHolder.isParent = student.getIsParent() == 1;
                // Any nonzero active pickup counts as in progress. rideshareStarted sets it to the
                // user id and rideshareCancelled resets it to 0.
                stateHolder.pickupInProgress = student.getActivePickup() != 0;

               // With no stored pickup time, the current clock time is shown; otherwise the stored
               // value is parsed and re-formatted with the same h:mm a pattern.
               stateHolder.pickupTime = (student.getPickupTime() == null || student.getPickupTime().isEmpty()) ? CommonFunction.formatDate(new Date(), "h:mm a") : CommonFunction.formatDate(CommonFunction.getDate(student.getPickupTime(), "h:mm a"), "h:mm a");
                // The last pickup time arrives as a yyyy-MM-dd HH:mm:ss timestamp and is cut down
                // to h:mm a. When it is absent it falls back to the pickup time just computed, so
                // this line must stay after the one above.
                stateHolder.lastPickupTime = (student.getLastPickupTime() == null || student.getLastPickupTime().isEmpty()) ? stateHolder.pickupTime : CommonFunction.formatDate(CommonFunction.getDate(student.getLastPickupTime(), "yyyy-MM-dd HH:mm:ss"), "h:mm a");

                stateHolder.hasJointCustody = student.hasJointCustody();
                stateHolder.isPrimaryParent = false;

                // Primary parent means the signed-in user is the parent in custody; under joint
                // custody this gates the rideshare button.
                if (student.getParentInCustodyId() == baseActivity.getFkUserId()) {
                    stateHolder.isPrimaryParent = true;
                }

                {
                    // The full name is first and last name joined by one space; it feeds both the
                    // name label and the initials drawable.
                    StringBuilder builder = new StringBuilder(student.getFirstName());
                    builder.append(" ");
                    builder.append(student.getLastName());

                    if (student.getPhoto() != null && !student.getPhoto().isEmpty()) {
                        // The photo URL is the application's student image base with the photo
                        // name appended directly, with no separator added.
                        imgURL = new StringBuilder(baseActivity.getTelviVioApplication().getStudentImgURL()).append(student.getPhoto()).toString();
                    }

                    holder.childName.setText(builder.toString());

                    // Only the last location in the student's list is shown.
                    if (student.getLocations().size() > 0) {
                        holder.locationName.setVisibility(View.VISIBLE);
                        Location location = student.getLocations().get(student.getLocations().size() - 1);

                        // Format the date the way we want it.
                        SimpleDateFormat defaultformat = new SimpleDateFormat("HH:mm");
                        // The location end time comes as 24-hour HH:mm and is shown in 12-hour
                        // form; for example, 15:30 becomes 3:30 PM in an English locale.
                        SimpleDateFormat desiredformat = new SimpleDateFormat("h:mm a");
                        Date d;
                        String desiredTime = "";

                        // If the end time does not parse, the stack trace is printed and the time
                        // slot in the label stays blank instead of the bind failing.
                        try {
                            d = defaultformat.parse(location.getEndTime());
                            desiredTime = desiredformat.format(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String pickup_location = "";

                        // A null location id picks the shorter template, which takes only the time
                        // and the asp name; otherwise the location name is passed as a third
                        // argument.
                        if (location.getLocationID() == null) {
                            pickup_location = String.format(baseActivity.getString(R.string.pickup_location_on_students_list_2), desiredTime, location.getAspName());
                        } else {
                            pickup_location = String.format(baseActivity.getString(R.string.pickup_location_on_students_list), desiredTime, location.getAspName(), location.getName());
                        }

                        holder.locationName.setText(pickup_location);
                        // When the student is assigned to me, the pickup time line is hidden and
                        // the location line is the only status text; otherwise both lines show.
                        if (stateHolder.assignedToMe) {
                            holder.pickupTime.setVisibility(View.GONE);
                        } else {
                            holder.pickupTime.setVisibility(View.VISIBLE);
                            holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_purple));
                        }
                    } else {
                        // Without locations, the location line is hidden and the pickup time line
                        // is always shown.
                        holder.locationName.setVisibility(View.GONE);
                        holder.pickupTime.setVisibility(View.VISIBLE);
                    }

                    // The initials drawable is both placeholder and error image, so a missing or
                    // failed photo still shows the child's initials.
                    BitmapDrawable drawable = InitialsDrawableGenerator.getDrawable(baseActivity, R.drawable.icon_42x42, InitialsDrawableGenerator.getInitials(builder.toString()));

                    Glide.with(baseActivity)
                            .load(imgURL)
                            .placeholder(drawable)
                            .error(drawable)
                            .transform(new CircleTransform(42, false, false))
                            .into(holder.childImage);
                }

                // Rows on my team or with a change request get status colors; all other rows get
                // light text. For example, custom time, not picked up and assigned to me gives
                // red; the same row assigned to someone else gives purple; a row without custom
                // time gives green.
                if (stateHolder.assignedToMyTeam || (stateHolder.changeRequested)) {
                    if (stateHolder.customTime) {
                        if (stateHolder.pickedup) {
                            // Once the student is picked up, red versus purple depends on who did
                            // the last pickup instead of who is assigned.
                            if (student.getLastPickup() == baseActivity.getFkUserId()) {
                                holder.pickupTime.setTextColor(baseActivity.getResources().getColor(R.color.app_red));
                                holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_red));
                            } else {
                                holder.pickupTime.setTextColor(baseActivity.getResources().getColor(R.color.app_purple));
                                holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_purple));
                            }
                        } else {
                            if (stateHolder.assignedToMe) {
                                holder.pickupTime.setTextColor(baseActivity.getResources().getColor(R.color.app_red));
                                holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_red));
                            } else {
                                holder.pickupTime.setTextColor(baseActivity.getResources().getColor(R.color.app_purple));
                                holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_purple));
                            }
                        }
                    } else {
                        holder.pickupTime.setTextColor(baseActivity.getResources().getColor(R.color.app_green));
                        holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_green));
                    }

                    // Status text is a cascade where the first match wins: pickup in progress with
                    // a named driver, then picked up, then assigned to another user, then in
                    // progress without a name, then my own pickup.
                    if (stateHolder.pickupInProgress && !CommonFunction.isEmptyOrNullString(student.getActivePickupName())) {
                        // Rideshare pickups show a fixed message with no driver name; other
                        // pickups put the active pickup name into the template.
                        if (student.getPickupType() == Arrival.PickupType.RIDESHARE) {
                            holder.pickupTime.setText(stateHolder.pickupTime + " " + String.format(baseActivity.getString(R.string.child_pickup_in_progress_rideshare)));
                        } else {
                            holder.pickupTime.setText(stateHolder.pickupTime + " " + String.format(baseActivity.getString(R.string.child_pickup_in_progress), student.getActivePickupName()));
                        }
                    } else if(stateHolder.pickedup) {
                        String pickupMessage = stateHolder.lastPickupTime + " ";

                        // Rideshare pickups never say "picked up by me", even when the last pickup
                        // id matches mine; they fall through to the name-based branches.
                        if(student.getPickupType() != Arrival.PickupType.RIDESHARE && student.getLastPickup() == baseActivity.getFkUserId()) {
                            pickupMessage += baseActivity.getString(R.string.child_picked_up_by_me);
                        } else if (CommonFunction.isEmptyOrNullString(student.getLastPickupName())) {
                            // With no last pickup name, the pickup mode picks the text: modes 1
                            // and 2 each append their own string, and any other mode leaves just
                            // the time and a trailing space.
                            switch (student.getPickupMode()) {
                                case 1:
                                    pickupMessage += baseActivity.getString(R.string.child_left_on_foot);
                                    break;
                                case 2:
                                    pickupMessage += baseActivity.getString(R.string.child_left_by_bus);
                                    break;
                            }
                        } else {
                            pickupMessage += String.format(baseActivity.getString(R.string.child_picked_up_by), student.getLastPickupName());
                        }

                        // Pickup state 3 appends the pickup_autocompleted string after whichever
                        // message was built above.
                        if(student.getPickupState() == 3) {
                            pickupMessage += " " + baseActivity.getString(R.string.pickup_autocompleted);
                        }

                        holder.pickupTime.setText(pickupMessage);
                    } else if(student.getAssignedUser() != baseActivity.getFkUserId()) {
                        // Another driver has been assigned to pickup this student.
                        String assigned = String.format(baseActivity.getString(R.string.child_pickup_by), student.getAssignedUserName());
                        holder.pickupTime.setText(stateHolder.pickupTime + " " + assigned);
                    } else if (student.getActivePickup() != 0) {
                        holder.pickupTime.setText(baseActivity.getString(R.string.child_manual_pickup_in_progress));
                    } else {
                        holder.pickupTime.setText(stateHolder.pickupTime + " " + baseActivity.getString(R.string.child_my_pickup));
                    }
                } else {
                    // Rows outside my team and without a change request show only the plain time
                    // in light text.
                    holder.pickupTime.setTextColor(baseActivity.getResources().getColor(R.color.app_text_light));
                    holder.pickupTime.setText(stateHolder.pickupTime);
                    holder.locationName.setTextColor(baseActivity.getResources().getColor(R.color.app_text_light));
                }

                // This event payload is shared by the row's rideshare and pickup click handlers;
                // IN_PROGRESS defaults to false and is set true only further down.
                Map<String, Object> map = new HashMap<>();
                map.put(Student.TAG, student);
                map.put("IN_PROGRESS", false);

                // A base selected or unselected icon is chosen first; for unselected students it
                // may then be replaced by an in-progress or picked-up icon. Custom time with
                // assigned to me uses red variants, custom time otherwise uses custom-time
                // variants, and everything else uses plain icons.
                if (stateHolder.assignedToMyTeam) {
                    if (student.isSelected()) {
                        if (stateHolder.customTime) {
                            if (stateHolder.assignedToMe) {
                                holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_selected_for_pickup_red);
                            } else {
                                holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_selected_for_pickup_custom_time);
                            }
                        } else {
                            holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_selected_for_pickup);
                        }
                    } else {
                        if (stateHolder.customTime) {
                            if (stateHolder.assignedToMe) {
                                holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_select_for_pickup_red);
                            } else {
                                holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_select_for_pickup_custom_time);
                            }
                        } else {
                            holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_select_for_pickup);
                        }
                    }

                    // Selected students keep the selected icon even when a pickup is in progress
                    // or already done.
                    if (!student.isSelected()) {
                        if (stateHolder.pickupInProgress) {
                            if (stateHolder.customTime) {
                                if (stateHolder.assignedToMe) {
                                    holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_pickup_in_progress_red);
                                } else {
                                    holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_pickup_in_progress_custom_time);
                                }
                            } else {
                                holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_pickup_in_progress);
                            }

                            // Tells the event receiver that this row's pickup is already under way
                            // when its button is clicked.
                            map.put("IN_PROGRESS", true);
                        } else if (stateHolder.pickedup) {
                            if (stateHolder.customTime) {
                                // The picked-up icon color follows who did the last pickup,
                                // matching the text color rule above.
                                if (student.getLastPickup() == baseActivity.getFkUserId()) {
                                    holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_pickedup_red);
                                } else {
                                    holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_pickedup_purple);
                                }
                            } else {
                                holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_pickedup_green);
                            }
                        }
                    }
                } else {
                    // Student is not assigned to your team.
                    holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_select_for_pickup_inactive);
                }

                // The rideshare button appears only on parent rows; non-parent rows always hide
                // it.
                if (stateHolder.isParent) {
                    holder.rideshare.setVisibility(View.VISIBLE);

                    // On my team, the button is clickable only when rideshare is enabled. Under
                    // joint custody it is clickable only for the primary parent; a non-primary
                    // parent sees a gray button with no listener.
                    if (stateHolder.assignedToMyTeam) {
                        if (stateHolder.hasJointCustody) {
                            if (stateHolder.rideshareEnabled) {
                                if (stateHolder.isPrimaryParent) {
                                    holder.rideshare.setOnClickListener(new RideshareHandler(new ListEvent(map, ListEvent.ActionType.RIDESHARE)));
                                    // The icon reflects a rideshare pickup that is running or
                                    // finished; a non-rideshare pickup leaves the default icon.
                                    if(stateHolder.pickupInProgress && student.getPickupType() == Arrival.PickupType.RIDESHARE) {
                                        holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_started);
                                    } else if(stateHolder.pickedup && student.getPickupType() == Arrival.PickupType.RIDESHARE) {
                                        holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_pickup_completed);
                                    } else {
                                        holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare);
                                    }
                                } else {
                                    holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_gray);
                                    holder.rideshare.setOnClickListener(null);
                                }
                            } else {
                                // With rideshare disabled the button is hidden, and the gray icon
                                // plus null listener make sure a recycled view keeps no earlier
                                // handler.
                                holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_gray);
                                holder.rideshare.setOnClickListener(null);
                                holder.rideshare.setVisibility(View.GONE);
                            }
                        } else {
                            if (stateHolder.rideshareEnabled) {
                                holder.rideshare.setOnClickListener(new RideshareHandler(new ListEvent(map, ListEvent.ActionType.RIDESHARE)));
                                if(stateHolder.pickupInProgress && student.getPickupType() == Arrival.PickupType.RIDESHARE) {
                                    holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_started);
                                } else if(stateHolder.pickedup && student.getPickupType() == Arrival.PickupType.RIDESHARE) {
                                    holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_pickup_completed);
                                } else {
                                    holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare);
                                }
                            } else {
                                holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_gray);
                                holder.rideshare.setOnClickListener(null);
                                holder.rideshare.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Off my team, the button stays visible but gray and unclickable when
                        // rideshare is enabled, and is hidden otherwise.
                        holder.rideshare.setBackgroundResource(R.drawable.icon_rideshare_gray);
                        holder.rideshare.setOnClickListener(null);

                        if (!stateHolder.rideshareEnabled) {
                            holder.rideshare.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.rideshare.setVisibility(View.GONE);
                }

                if (stateHolder.assignedToMyTeam) {
                    // No locations together with a null or empty class id forces the inactive
                    // icon, but the click handler is still attached just below.
                    if (student.getLocations().size() == 0 && ((student.getClassId() == null) || (student.getClassId().equals("")))) {
                        holder.childSelectForPickup.setBackgroundResource(R.drawable.icon_child_select_for_pickup_inactive);
                    }

                    // The StateHolder is stored in the view tag so code holding the view can read
                    // the row's state as last bound.
                    holder.childSelectForPickup.setOnClickListener(new ChildPickClickHandler(new ListEvent(map, ListEvent.ActionType.SELECT_CHILD_PICKUP)));
                    holder.childSelectForPickup.setTag(stateHolder);
                } else {
                    // The listener and tag are cleared so a recycled view that was a team row does
                    // not keep firing its old event.
                    holder.childSelectForPickup.setOnClickListener(null);
                    holder.childSelectForPickup.setTag(null);
                }

                boolean enabled = false;

                // Rows are active only for students of the school currently set; with no school
                // set, every row is faded.
                if (school != null && school.getSchoolID() == student.getSchoolId()) {
                    enabled = true;
                }

                // The student layout's root must be a RelativeLayout, or this cast throws.
                RelativeLayout layout = (RelativeLayout) viewHolder.itemView;

                // Inactive rows are drawn at 30% opacity.
                layout.setAlpha((enabled ? 1.00f : 0.30f));

                // Only the direct children of the button block are disabled; nested views are not
                // touched one by one.
                for (int i = 0; i < holder.buttonsBlock.getChildCount(); i++) {
                    View v = holder.buttonsBlock.getChildAt(i);

                    v.setEnabled(enabled);
                }
            }
            break;
            case LIST_ITEM_TYPE_NOTIFICATION: {
                Notification notification = (Notification) section.getDataArray().get(itemIndex);
                MessageItemViewHolder viewHolder1 = (MessageItemViewHolder) viewHolder;

                // A user photo name builds a URL from the parent image base, then thumb_50/, then
                // the photo name; without a photo name the URL stays empty.
                if (notification.getUser().getPhoto() == null || notification.getUser().getPhoto().isEmpty()) {
                    imgURL = "";
                } else {
                    imgURL = new StringBuilder(baseActivity.getTelviVioApplication().getParentImgURL()).append("thumb_50/").append(notification.getUser().getPhoto()).toString();
                }

                // The date text is shown exactly as received, with no reformatting.
                viewHolder1.notificationDate.setText(notification.getDateCreated());
                viewHolder1.notificationMsg.setText(notification.getMessage());

                // Initials here come from the user's username rather than from a first and last
                // name.
                BitmapDrawable drawable = InitialsDrawableGenerator.getDrawable(baseActivity, R.drawable.icon_42x42, InitialsDrawableGenerator.getInitials(notification.getUser().getUsername()));

                Glide.with(baseActivity)
                        .load(imgURL)
                        .placeholder(drawable)
                        .error(drawable)
                        .transform(new CircleTransform(42, false, false))
                        .into(viewHolder1.parentImage);
            }
            break;
            default:
                throw new IllegalArgumentException("Unrecognized itemType: " + itemType);
        }
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        GenericStickyHeaderModel section = sections.get(sectionIndex);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.title.setText(section.getTitle());

        // Only student headers (type 0) load an icon; notification headers show just the title.
        if (headerType == 0) {
            // Show the URI image provided
            BitmapDrawable drawable = InitialsDrawableGenerator.getDrawable(baseActivity, R.drawable.icon_42x42, InitialsDrawableGenerator.getInitials(section.getTitle()));

            Glide.with(baseActivity)
                    .load(section.getIconURL())
                    .placeholder(drawable)
                    .error(drawable)
                    .transform(new CircleTransform(42, false, false))
                    .into(headerViewHolder.image);
        }
    }

    public void setSchool(School school) {
        this.school = school;
        // Every row's enabled state depends on the school, so all sections are rebound.
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Adds the first student with this id to the pickup list, flags it selected and rebinds its
     * row. An id that is not in any student section changes nothing.
     */
    public void selectStudent(int studentID) {
        for (GenericStickyHeaderModel section : sections) {
            if (section.getType() == LIST_ITEM_TYPE_STUDENT) {// need to traverse each section;
                // Only student sections are scanned, so the Student cast here always matches the
                // data.
                for (int studentIndex = 0; studentIndex < section.getDataArray().size(); studentIndex++) {
                    Student student = (Student) section.getDataArray().get(studentIndex);

                    if (student.getStudentId() == studentID) {
                        childSelectedForPickupList.add(student);
                        student.setSelected(true);
                        notifyStudentChanged(studentID);
                        // Returns at the first match, so only one Student object per id is flagged
                        // and added.
                        return;
                    }
                }
            }
        }
    }

    public void unselectStudent(int studentID) {
        for (GenericStickyHeaderModel section : sections) {
            if (section.getType() == LIST_ITEM_TYPE_STUDENT) {// need to traverse each section;
                for (int studentIndex = 0; studentIndex < section.getDataArray().size(); studentIndex++) {
                    Student student = (Student) section.getDataArray().get(studentIndex);

                    if (student.getStudentId() == studentID) {
                        // The id is removed from the pickup list before the flag is cleared,
                        // because the bind step would otherwise set the student back to selected.
                        removeStudentFromSelected(studentID);
                        student.setSelected(false);
                        notifyStudentChanged(studentID);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns right after the remove, so the list is not iterated again after it changes and no
     * ConcurrentModificationException can arise. A false result means the id was not in the list.
     */
    private boolean removeStudentFromSelected(int studentID) {
        for(Student student: childSelectedForPickupList) {
            if (student.getStudentId() == studentID) {
                return childSelectedForPickupList.remove(student);
            }
        }

        return false;
    }

    /**
     * Scans every section and rebinds at most one item per section, so a student listed in several
     * sections is refreshed in each one.
     */
    public void notifyStudentChanged(int studentID) {
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            ArrayList sectionArrayList = sections.get(sectionIndex).getDataArray();

            for (int i = 0; i < sectionArrayList.size(); i++) {
                if (((Student) sectionArrayList.get(i)).getStudentId() == studentID) {
                    // Only update the matching item in this section.
                    notifySectionItemChanged(sectionIndex, i);
                    break;
                }
            }
        }
    }

    public void rideshareStarted(int studentID) {
        // Nothing happens without an activity, a matching student, and a stored user profile.
        if (baseActivity != null && getStudent(studentID) != null) {
            if (baseActivity.getUserPreferences().getUserProfile() != null) {
                Student student = getStudent(studentID);

                // The driver identity comes from the activity's profile user, not from the
                // preferences object checked just above.
                User user = baseActivity.getProfile().getUser();

                // Setting the active pickup to the user id makes pickupInProgress true on the next
                // bind, and the name lets the rideshare in-progress text branch apply.
                student.setActivePickup(user.getUserId());
                student.setActivePickupName(user.getUsername());
                student.setPickupType(Arrival.PickupType.RIDESHARE);

                notifyStudentChanged(studentID);
            }
        }
    }

    public void rideshareCancelled(int studentID) {
        if (getStudent(studentID) == null) {
            return;
        }

        Student std = getStudent(studentID);

        // A zero active pickup and an empty name turn off both in-progress checks; the pickup type
        // is left unchanged.
        std.setActivePickup(0);
        std.setActivePickupName("");

        notifyStudentChanged(studentID);
    }

    /**
     * Linear search over every section that returns the first match, or null if the id is not
     * found.
     */
    public Student getStudent(int studentID) {
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            ArrayList sectionArrayList = sections.get(sectionIndex).getDataArray();

            for (int i = 0; i < sectionArrayList.size(); i++) {
                if (((Student) sectionArrayList.get(i)).getStudentId() == studentID) {
                    return (Student) sectionArrayList.get(i);
                }
            }
        }

        return null;
    }

    /** The view holder for each student item. */
    public class ChildItemViewHolder extends ItemViewHolder {
        /**
         * Row widgets are looked up once per holder so that binding does not repeat findViewById
         * calls.
         */
        private TextView pickupTime;
        private ImageView childImage;
        private TextView childName;
        private TextView locationName;
        private LinearLayout buttonsBlock;
        private ImageView rideshare;
        private ImageView childSelectForPickup;

        public ChildItemViewHolder(View v) {
            super(v);
            pickupTime = (TextView) v.findViewById(R.id.pickup_time);
            childImage = (ImageView) v.findViewById(R.id.child_image);
            childName = (TextView) v.findViewById(R.id.child_name);
            locationName = (TextView) v.findViewById(R.id.tv_pickup_location);
            buttonsBlock = (LinearLayout) v.findViewById(R.id.buttons_block);
            rideshare = (ImageView) v.findViewById(R.id.icon_rideshare);
            childSelectForPickup = (ImageView) v.findViewById(R.id.icon_child_select_for_pickup);

            // Each new holder compares the stored selection date with today's yyyy-MM-dd. On a new
            // day it stores today's date and empties PREFERENCES_SELECTION_IDS, so saved
            // selections last only one calendar day.
            Date currentDate = new Date();
            String selectionDate = TelviVioPreferences.getInstance(baseActivity).getString("PREFERENCES_SELECTION_DATE");

            if (!CommonFunction.formatDate(currentDate, "yyyy-MM-dd").equals(selectionDate)) {
                TelviVioPreferences.getInstance(baseActivity).setString("PREFERENCES_SELECTION_DATE", CommonFunction.formatDate(currentDate, "yyyy-MM-dd"));
                TelviVioPreferences.getInstance(baseActivity).setString("PREFERENCES_SELECTION_IDS", "");
            }
        }
    }

    /** The view holder for each notification item. */
    public class MessageItemViewHolder extends ItemViewHolder {
        private TextView notificationMsg;
        private ImageView parentImage;
        private TextView notificationDate;

        public MessageItemViewHolder(View v) {
            super(v);
            notificationMsg = (TextView) v.findViewById(R.id.notification_msg);
            parentImage = (ImageView) v.findViewById(R.id.parent_image);
            notificationDate = (TextView) v.findViewById(R.id.notification_date);
        }
    }

    /** A class to hold the title heading for each section. */
    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        /**
         * Package-visible so onBindHeaderViewHolder can fill them; the image is loaded only for
         * student headers.
         */
        TextView title;
        ImageView image;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Maintains the current state of the dynamic buttons.
     */
    private class StateHolder {
        // 1 = selected for pickup
        public String selection;
        /**
         * Each flag is filled from the Student in onBindItemViewHolder before any branch reads it.
         */
        public boolean changeRequested;
        public boolean pickupInProgress;
        public boolean pickedup;
        public boolean customTime;
        public boolean assignedToMe;
        public boolean assignedToMyTeam;
        public boolean isParent;
        /**
         * Display strings already formatted as h:mm a, ready to be joined with status text.
         */
        public String pickupTime;
        public String lastPickupTime;
        public boolean rideshareEnabled;
        public boolean hasJointCustody;
        public boolean isPrimaryParent;
    }

    /** Class which handles the rideshare button clicks. */
    private class RideshareHandler implements View.OnClickListener {
        /**
         * The event is built at bind time, so a click posts the row state as it was when last
         * bound.
         */
        private ListEvent listEvent;

        public RideshareHandler(ListEvent listEvent) {
            this.listEvent = listEvent;
        }

        @Override
        public void onClick(View v) {
            // Posted on the default EventBus; any subscriber to ListEvent does the actual
            // rideshare work.
            EventBus.getDefault().post(listEvent);
        }
    }

    /** Class which handles the select for manual pickup button clicks. */
    private class ChildPickClickHandler implements View.OnClickListener {
        private ListEvent listEvent;

        ChildPickClickHandler(ListEvent listEvent) {
            this.listEvent = listEvent;
        }

        @Override
        public void onClick(View v) {
            // Puts the live pickup list into the shared map at click time, replacing any earlier
            // value, so the receiver sees selections made after the row was bound.
            listEvent.data.put("CHILD_PICKUP_LIST", childSelectedForPickupList);
            EventBus.getDefault().post(listEvent);
        }
    }
}
