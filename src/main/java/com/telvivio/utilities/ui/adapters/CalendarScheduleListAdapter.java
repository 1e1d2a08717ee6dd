/*
 * Shows a calendar as a list of day rows. Each row shows one day's after-school program (ASP),
 * schedule exception, or pickup assignment. The constructor keeps every day in a backing copy and
 * a visible list derived from it, and filter, showAll and hidePast rebuild the visible list from
 * that copy and refresh the view. onCreateViewHolder stores the parent's context, which every bind
 * and helper later reads, so binding relies on a holder being created first. onBindViewHolder
 * resets row styles by event type in adjustHolderViewsStyles, greys or restores colors by custody
 * day, and then fills the fields for that type using the ASP list and dismissal schedules passed
 * at construction.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.common.CalendarOneDayEventsModel;
import com.telvivio.models.common.CalendarScheduleModel;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.AspSchedule;
import com.telvivio.models.entity.AspStudentSchedule;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.Schedule;
import com.telvivio.models.entity.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Calendar Event List Adapter
 */

public class CalendarScheduleListAdapter extends RecyclerView.Adapter<CalendarScheduleListAdapter.CalendarScheduleEventViewHolder> {
    /**
     * Holds every day passed to the constructor, unfiltered, whatever showAll was. filter, showAll
     * and hidePast each rebuild the visible list from this copy.
     */
    private List<CalendarOneDayEventsModel> eventsListByDaysCopy;
    /**
     * Holds the days currently shown. getItemCount and onBindViewHolder index into this list, so
     * any change to it must be followed by a notify call.
     */
    private List<CalendarOneDayEventsModel> eventsListByDays;
    /**
     * Set in onCreateViewHolder from the parent view, not in the constructor, so it stays null
     * until the first holder is created.
     */
    private Context context;
    /**
     * Custody days keyed by yyyy-MM-dd date strings. It may be null, and then every day counts as
     * the logged-in user's.
     */
    private Map<String, CalendarScheduleModel> jointCustodySchedule;
    private List<Asp> aspsList;
    /**
     * Passed to CommonFunction.getDismissalTimeFromSchedules to find the dismissal time of each
     * bound day.
     */
    private Map<String, List<Schedule>> schoolDismissalSchedule;
    private List<CalendarScheduleModel> calendarScheduleModels;
    /**
     * Compared with the adult of a pickup assignment to choose the red marker for the logged-in
     * user's own pickups.
     */
    private int userId;

    /**
     * Both lists are new ArrayLists, so later clear calls never empty the caller's list. With
     * showAll false, only days that compare at zero or more against now are shown, which is the
     * same test hidePast uses. The backing copy always gets every day, so showAll can bring the
     * past days back later.
     */
    public CalendarScheduleListAdapter(
            List<CalendarOneDayEventsModel> eventsListByDays,
            List<Asp> aspsList,
            Map<String, List<Schedule>> schoolDismissalSchedule,
            List<CalendarScheduleModel> calendarScheduleModels,
            Map<String, CalendarScheduleModel> jointCustodySchedule,
            boolean showAll,
            int userId) {
        this.userId = userId;
        eventsListByDaysCopy = new ArrayList<>();
        this.eventsListByDays = new ArrayList<>();
        this.jointCustodySchedule = jointCustodySchedule;
        if(showAll){
            this.eventsListByDays.addAll(eventsListByDays);
        }
        else {
            Date currentDate = new Date();
            for (CalendarOneDayEventsModel event:eventsListByDays) {
                if(CommonFunction.compareFormattedDate(event.getCalendarDate(), currentDate)>=0){
                    this.eventsListByDays.add(event);
                }
            }
        }
        this.eventsListByDaysCopy.addAll(eventsListByDays);
        this.aspsList = aspsList;
        this.schoolDismissalSchedule = schoolDismissalSchedule;
        this.calendarScheduleModels=calendarScheduleModels;
    }

    /**
     * Replaces the custody map and rebinds every row, because the greyed or editable state of any
     * visible day may change.
     */
    public void setJointCustodySchedule(Map<String, CalendarScheduleModel> jointCustodySchedule) {
        this.jointCustodySchedule = jointCustodySchedule;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views once per inflated layout. greyableTexts and defaultTextColors are
     * parallel arrays: index i of the second holds the original colors of index i of the first.
     */
    public static class CalendarScheduleEventViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout parentLayout;
        public TextView tvDayOfMonth;
        public TextView tvDismissalTime;
        public LinearLayout llDismissalTime;
        public TextView tvPickupLocation;
        public ImageView btnEditDay;
        public LinearLayout llPickupLocation;
        public LinearLayout llAfterSchoolTime;
        public TextView tvAfterschoolTime;
        public ImageView icDismissalTime;
        public ImageView icPickupLocation;
        public ImageView icProgramTime;
        public TextView tvEventName;
        public TextView tvExceptionTitle;
        public TextView tvExceptionParam;
        public View llExceptionTitle;
        public View llEventRowsWrapper;
        public TextView tvChange;
        public TextView lblChange;
        public View vChangeIcon;
        public View pickupMethodLayout;
        public TextView pickupMethod;
        public TextView lblPickupType;
        public ConstraintLayout clEeventTitle;
        public View llChange;
        public LinearLayout llPickupTime;
        public TextView tvPickupTime;
        public ImageView icPickupTime;
        public TextView[] greyableTexts;
        public ColorStateList[] defaultTextColors;

        public CalendarScheduleEventViewHolder(View itemView) {
            super(itemView);
            this.lblPickupType = (TextView) itemView.findViewById(R.id.lbl_pickup_method_name);
            this.icDismissalTime = (ImageView) itemView.findViewById(R.id.ic_dismissal_time);
            this.icPickupLocation = (ImageView) itemView.findViewById(R.id.ic_pickup_location);
            this.icProgramTime = (ImageView) itemView.findViewById(R.id.ic_program_time);
            this.tvEventName = (TextView) itemView.findViewById(R.id.tv_event_name);
            this.tvExceptionTitle = (TextView) itemView.findViewById(R.id.tv_exception_title);
            this.tvExceptionParam = (TextView) itemView.findViewById(R.id.tv_exception_param);
            this.llExceptionTitle = itemView.findViewById(R.id.ll_exception_title);
            this.llEventRowsWrapper = itemView.findViewById(R.id.ll_event_rows_wrapper);
            this.parentLayout = (ConstraintLayout) itemView.findViewById(R.id.calendar_schedule_item_layout);
            this.tvDayOfMonth = (TextView) itemView.findViewById(R.id.tv_day_of_month);
            this.tvDismissalTime = (TextView) itemView.findViewById(R.id.tv_dismissal_time);
            this.llDismissalTime = (LinearLayout) itemView.findViewById(R.id.ll_dismissal_time);
            this.tvPickupLocation = (TextView) itemView.findViewById(R.id.tv_pickup_location);
            this.llPickupLocation = (LinearLayout) itemView.findViewById(R.id.ll_pickup_location);
            this.llAfterSchoolTime = (LinearLayout) itemView.findViewById(R.id.ll_afterschool_time);
            this.tvAfterschoolTime = (TextView) itemView.findViewById(R.id.tv_afterschool_time);
            this.tvChange = (TextView) itemView.findViewById(R.id.tv_change);
            this.lblChange = (TextView) itemView.findViewById(R.id.lbl_change);
            this.vChangeIcon = itemView.findViewById(R.id.ic_circle);
            this.btnEditDay = (ImageView) itemView.findViewById(R.id.btn_edit_day_schedule);
            this.pickupMethodLayout = itemView.findViewById(R.id.pickup_method_layout);
            this.pickupMethod = (TextView) itemView.findViewById(R.id.tv_pickup_method_name);
            this.clEeventTitle = (ConstraintLayout) itemView.findViewById(R.id.cl_event_title);
            this.llChange = itemView.findViewById(R.id.ll_change);
            this.llPickupTime = (LinearLayout) itemView.findViewById(R.id.ll_pickup_time);
            this.tvPickupTime = (TextView) itemView.findViewById(R.id.tv_pickup_time);
            this.icPickupTime = (ImageView) itemView.findViewById(R.id.ic_pickup_time);
            // These ten views are exactly the ones greyOutThisDay recolors. A text view added to
            // greying must also be added here, or restoreDayColors will leave it grey after the
            // holder is recycled.
            this.greyableTexts = new TextView[]{lblPickupType, tvExceptionTitle, tvEventName, tvExceptionParam, tvDayOfMonth, tvDismissalTime, tvPickupLocation, tvAfterschoolTime, tvChange, lblChange};
            this.defaultTextColors = new ColorStateList[greyableTexts.length];
            // Read before any binding, so these are the colors from the inflated layout and never
            // from a greyed state.
            for (int i = 0; i < greyableTexts.length; i++) {
                defaultTextColors[i] = greyableTexts[i].getTextColors();
            }
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public CalendarScheduleEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.calendar_schedule_list_item, parent, false);
        // Kept for the binding helpers, which load strings, drawables, colors and dimensions
        // through it.
        context = parent.getContext();
        // Return a new holder instance
        CalendarScheduleEventViewHolder viewHolder = new CalendarScheduleEventViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(CalendarScheduleEventViewHolder holder, int position) {

        CalendarOneDayEventsModel eventsByDay = eventsListByDays.get(position);
        CalendarOneDayEventsModel.EventType eventType = eventsByDay.getEventType();

        // Rows without an event type return here before any of their views are touched.
        if (eventType == null) {
            return;
        }

        // A day belongs to the logged-in user unless the custody map has an entry for it with a
        // positive user id. In that case the entry's isLoggedInUserDay flag decides. For example,
        // an entry with user id 0 is ignored and the day stays editable.
        boolean loggedInUserDay = true;
        if (jointCustodySchedule != null) {
            // The key is the date alone, so the time of day in the calendar date has no effect on
            // the lookup.
            String dayKey = new SimpleDateFormat("yyyy-MM-dd").format(eventsByDay.getCalendarDate());
            if (jointCustodySchedule.containsKey(dayKey) && jointCustodySchedule.get(dayKey).getJointCustodyModel().getUserId() > 0) {
                loggedInUserDay = jointCustodySchedule.get(dayKey).getJointCustodyModel().isLoggedInUserDay();
            }
        }

        // Inserting day of month
        SimpleDateFormat spdf1 = new SimpleDateFormat("d");
        // The pattern "d" gives the day without padding, so the 5th shows as 5, not 05.
        holder.tvDayOfMonth.setText(spdf1.format(eventsByDay.getCalendarDate()));

        // Finding Dismissal time for this day
        Schedule dismissalTimeOneDay = CommonFunction.getDismissalTimeFromSchedules(context.getString(R.string.default_text_school_time_not_set), eventsListByDays.get(position).getCalendarDate(), schoolDismissalSchedule);

        // Showing or hiding the edit button, or greying out days of the other custodian
        if (loggedInUserDay) {
            // A recycled holder may still carry grey colors from another day, so the colors are
            // reset first.
            restoreDayColors(holder);
            // Letting user to edit Event (Disabling Edit button for the days that in past)
            if (!isDateInPast(eventsByDay.getCalendarDate())) {
                // The click listener looks the day up by the bound position in the visible list
                // when the button is pressed.
                holder.btnEditDay.setVisibility(View.VISIBLE);
                // adding OnClick logic
                holder.btnEditDay.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.editClicked(eventsListByDays.get(position));
                    }
                });
            }
            // Disabling Edit button because our day in past
            else {
                // The listener is cleared as well, because the exception branch below shows the
                // button again whenever a listener is attached.
                holder.btnEditDay.setVisibility(View.GONE);
                holder.btnEditDay.setOnClickListener(null);
            }
        } else {
            // Greying also hides the edit button and drops its listener, so the exception branch
            // keeps the button hidden on these days.
            greyOutThisDay(holder);
        }

        // Adjusting fields visibility for ASP only, ASP + exception, and exception only
        adjustHolderViewsStyles(holder, eventType);

        // Filling holder fields for ASP
        if (eventType == CalendarOneDayEventsModel.EventType.ASP
                || eventType == CalendarOneDayEventsModel.EventType.ASP_WITH_EXCEPTION) {
            // The dismissal time is formatted like the other times, so "3:00 PM" becomes "3 pm".
            // An unparsable or empty time gives empty text.
            String dismissalTime = formatScheduleTime(dismissalTimeOneDay.getTime());
            // Dismissal time for ASP or ASP+Exception

            holder.llDismissalTime.setVisibility(View.VISIBLE);
            holder.tvDismissalTime.setText(dismissalTime);
            // getAspForThisDay reads the first ASP student schedule, so ASP days must carry at
            // least one.
            Asp asp = getAspForThisDay(eventsByDay);
            AspSchedule aspSchedule = getAspScheduleForThisDay(asp, eventsListByDays.get(position).getCalendarDate());

            if (asp != null && asp.getLocationName() != null && !asp.getLocationName().isEmpty()) {
                holder.llPickupLocation.setVisibility(View.VISIBLE);
                holder.tvPickupLocation.setText(asp.getLocationName());
            } else {
                holder.llPickupLocation.setVisibility(View.GONE);
            }

            // Editing is only allowed for generic ASP types
            if (asp != null && !asp.getAspType().equals("GENERIC")) {
                // Only this ASP branch hides the button for non-GENERIC programs. An
                // ASP_WITH_EXCEPTION day gets the button back in the exception branch when a
                // listener is attached.
                holder.btnEditDay.setVisibility(View.GONE);
            }

            // ASP name
            if (asp != null) {
                holder.tvEventName.setText(asp.getName());
            } else {
                holder.tvEventName.setText("");
            }

            // ASP Afterschool Time
            if (aspSchedule != null) {
                holder.llAfterSchoolTime.setVisibility(View.VISIBLE);

                // Filling information
                String programTime = aspSchedule.getProgramTime();
                holder.tvAfterschoolTime.setText(programTime);
            } else {
                holder.llAfterSchoolTime.setVisibility(View.GONE);
            }
        }

        // Only exception, or ASP + exception
        if (eventType == CalendarOneDayEventsModel.EventType.ASP_WITH_EXCEPTION ||
                eventType == CalendarOneDayEventsModel.EventType.EXCEPTION) {
            // Only the first exception schedule of the day is shown, so the list must not be empty
            // for these event types.
            ExceptionSchedule exceptionSchedule = eventsListByDays.get(position).getExceptionSchedules().get(0);
            String exceptionTime = formatScheduleTime(exceptionSchedule.getExceptionTime());

            // The button comes back only where the edit listener was attached above, that is, on
            // the user's own days that are not in the past.
            if (holder.btnEditDay.hasOnClickListeners()) {
                holder.btnEditDay.setVisibility(View.VISIBLE);
            }

            // ASP + Exception
            if (eventType == CalendarOneDayEventsModel.EventType.ASP_WITH_EXCEPTION) {
                // Exception type 4 shows its pickup method as the change text. Any other type
                // shows the name and the formatted time side by side through two_items_in_row.
                if (exceptionSchedule.getExceptionTypeID() == 4) {
                    holder.lblChange.setText(R.string.exception_pickup_method_changed_lbl);
                    holder.tvChange.setText(exceptionSchedule.getPickupMethodName());
                } else {
                    holder.lblChange.setText(R.string.lbl_change);
                    holder.tvChange.setText(context.getString(R.string.two_items_in_row, exceptionSchedule.getName(), exceptionTime));
                }

                // The separate pickup method row stays hidden for type 4, whose method is already
                // in the change text, because adjustHolderViewsStyles hid the row before this
                // point.
                if (exceptionSchedule.getPickupMethodName() != null && !exceptionSchedule.getPickupMethodName().isEmpty() && exceptionSchedule.getExceptionTypeID() != 4) {
                    holder.pickupMethodLayout.setVisibility(View.VISIBLE);
                    String pickupMethodName = exceptionSchedule.getPickupMethodName();
                    holder.pickupMethod.setText(pickupMethodName);
                }
            }
            // Exception only
            if (eventType == CalendarOneDayEventsModel.EventType.EXCEPTION) {

                // A non-default exception shows no title. Its name and raw, unformatted time go
                // into one comma-joined parameter, or the name alone when the time is empty.
                if (!exceptionSchedule.isDefault()) {
                    holder.tvExceptionTitle.setText("");
                    if (exceptionSchedule.getExceptionTime() != null && !exceptionSchedule.getExceptionTime().isEmpty()) {
                        holder.tvExceptionParam.setText(context.getString(R.string.two_items_with_comma, exceptionSchedule.getName(), exceptionSchedule.getExceptionTime()));
                    } else {
                        holder.tvExceptionParam.setText(exceptionSchedule.getName());
                    }
                } else {
                    // Default exceptions choose their layout by type. Type 4 shows the pickup
                    // method label and value, type 3 shows only the name, and any other type shows
                    // "name:" followed by the formatted time, or a not-specified text when
                    // formatting gave an empty string.
                    if (exceptionSchedule.getExceptionTypeID() == 4) {
                        holder.pickupMethodLayout.setVisibility(View.GONE);
                        holder.tvExceptionTitle.setText(R.string.exception_pickup_method_changed_lbl);
                        holder.tvExceptionParam.setText(exceptionSchedule.getPickupMethodName());
                    } else if (exceptionSchedule.getExceptionTypeID() == 3) {
                        holder.tvExceptionTitle.setText(exceptionSchedule.getName());
                        holder.tvExceptionParam.setText("");
                    } else {
                        holder.tvExceptionTitle.setText(exceptionSchedule.getName() + ":");
                        holder.tvExceptionParam.setText(exceptionTime.isEmpty() ? context.getString(R.string.time_not_specified_lbl) : exceptionTime);
                    }
                }
            }
        }

        // Pickup assign event
        if (eventType == CalendarOneDayEventsModel.EventType.PICKUP_ASSIGN) {
            // Pickup days need a schedule with an adult. The adult's username goes into the
            // parameter field under the pickup-by title set by adjustHolderViewsStyles.
            User adult = eventsByDay.getSchedule().getAdult();
            holder.tvExceptionParam.setText(adult.getUsername());
            // The red triangle marks pickups assigned to the logged-in user and other pickups get
            // the plain triangle. Either one replaces the circle marker that
            // adjustHolderViewsStyles set.
            if (adult.getUserId() == userId) {
                holder.vChangeIcon.setBackground(context.getResources().getDrawable(R.drawable.calendar_triangle_view_red));
            } else {
                holder.vChangeIcon.setBackground(context.getResources().getDrawable(R.drawable.calendar_triangle_view));
            }
            // Time
            holder.tvPickupTime.setText(formatScheduleTime(eventsByDay.getSchedule().getTime()));

        }

    }

    /**
     * Returns an empty string for null, empty or unparsable input. Whole hours lose their minutes
     * and the result is lowercased, so "3:00 PM" gives "3 pm" and "3:45 PM" gives "3:45 pm".
     * Parsing uses the default locale, so the AM/PM marker in the input must match that locale.
     */
    private String formatScheduleTime(String timeParam) {
        if (timeParam != null && !timeParam.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            try {
                SimpleDateFormat spdf1 = new SimpleDateFormat("h:mm a");
                SimpleDateFormat spdf2 = new SimpleDateFormat("h a");
                Date dateBeforeFormat = sdf.parse(timeParam);
                int minutes = dateBeforeFormat.getMinutes();
                String time = "";

                // Whole hours are shown without minutes
                if (minutes == 0) {
                    time = spdf2.format(dateBeforeFormat);
                } else {
                    time = spdf1.format(dateBeforeFormat);
                }

                return time.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns the program's first schedule entry whose weekday equals the day's three-letter name,
     * so a Tuesday matches "Tue". Returns null when the ASP is null or no entry matches.
     */
    private AspSchedule getAspScheduleForThisDay(Asp aspForThisDay, Date eventDay) {
        if (aspForThisDay == null) {
            return null;
        }
        String weekDayName = getWeekdayShortString(eventDay);
        AspSchedule aspSchedule = null;
        for (AspSchedule localAspSchedule : aspForThisDay.getSchedule()) {
            if (weekDayName.equals(localAspSchedule.getWeekDay())) {
                aspSchedule = localAspSchedule;
                break;
            }
        }
        return aspSchedule;
    }

    /**
     * Finds the ASP in aspsList by the id on the day's first student schedule, and returns null
     * when no ASP in the list has that id.
     */
    private Asp getAspForThisDay(CalendarOneDayEventsModel eventsOneDay) {
        int aspId = eventsOneDay.getAspStudentSchedules().get(0).getAsp().getAspId();
        for (Asp asp : aspsList) {
            if (aspId == asp.getAspId()) {
                return asp;
            }
        }
        return null;
    }

    /**
     * Sets the visibility and markers that depend only on the event type. It runs on every bind so
     * a recycled holder does not keep rows that were shown for another type.
     */
    private void adjustHolderViewsStyles(CalendarScheduleEventViewHolder holder, CalendarOneDayEventsModel.EventType eventType) {
        // The pickup time row is hidden here and shown again only for PICKUP_ASSIGN.
        holder.llPickupTime.setVisibility(View.GONE);
        // Only a day whose exception names a pickup method shows this row.
        holder.pickupMethodLayout.setVisibility(View.GONE);

        // Adjusting styles for ASP Only event
        if (eventType == CalendarOneDayEventsModel.EventType.ASP) {
            holder.llExceptionTitle.setVisibility(View.GONE);
            holder.tvEventName.setVisibility(View.VISIBLE);
            holder.llChange.setVisibility(View.GONE);
            holder.llEventRowsWrapper.setVisibility(View.VISIBLE);
            holder.llAfterSchoolTime.setVisibility(View.VISIBLE);
            // The circle marker tells the types apart: cyan for ASP, half cyan and half red for
            // ASP with exception, and red for exception only.
            holder.vChangeIcon.setBackground(context.getResources().getDrawable(R.drawable.cyan_filled_circle));
        }

        // Adjusting styles for ASP + exception event
        if (eventType == CalendarOneDayEventsModel.EventType.ASP_WITH_EXCEPTION) {
            holder.llExceptionTitle.setVisibility(View.GONE);
            holder.tvEventName.setVisibility(View.VISIBLE);
            holder.llChange.setVisibility(View.VISIBLE);
            holder.llEventRowsWrapper.setVisibility(View.VISIBLE);
            holder.lblChange.setVisibility(View.VISIBLE);
            holder.tvChange.setVisibility(View.VISIBLE);
            holder.vChangeIcon.setBackground(context.getResources().getDrawable(R.drawable.half_cyan_half_red_filled_circle));
        }

        // Adjusting styles for Exception only event
        if (eventType == CalendarOneDayEventsModel.EventType.EXCEPTION) {
            holder.tvEventName.setVisibility(View.GONE);
            holder.llExceptionTitle.setVisibility(View.VISIBLE);
            holder.llEventRowsWrapper.setVisibility(View.GONE);
            holder.vChangeIcon.setBackground(context.getResources().getDrawable(R.drawable.red_filled_circle));
            holder.tvChange.setVisibility(View.VISIBLE);
            // Exception-only rows make the change label bold and set both change texts to the
            // txt_size_x dimension, converted as pixels.
            holder.lblChange.setTypeface(Typeface.DEFAULT_BOLD);
            holder.lblChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_size_x));
            holder.tvChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_size_x));
        }

        if (eventType == CalendarOneDayEventsModel.EventType.PICKUP_ASSIGN) {
            // Hiding non-usable fields for this state
            holder.llPickupLocation.setVisibility(View.GONE);
            holder.llDismissalTime.setVisibility(View.GONE);

            holder.llEventRowsWrapper.setVisibility(View.VISIBLE);
            holder.tvEventName.setVisibility(View.GONE);
            holder.llExceptionTitle.setVisibility(View.VISIBLE);

            // Showing the pickup time row
            holder.llPickupTime.setVisibility(View.VISIBLE);
            // The exception title row is reused as the pickup-by label, and binding puts the
            // adult's name in tvExceptionParam.
            holder.tvExceptionTitle.setText(R.string.lbl_pickup_by);
        }

    }

    /**
     * Greys the colors and hides the edit button. restoreDayColors resets the colors for a later,
     * non-greyed day.
     */
    private void greyOutThisDay(CalendarScheduleEventViewHolder holder) {
        holder.lblPickupType.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvExceptionTitle.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvEventName.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvExceptionParam.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvDayOfMonth.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        // Hiding the button and dropping its listener together stop the exception branch in
        // onBindViewHolder from showing it again.
        holder.btnEditDay.setVisibility(View.GONE);
        holder.btnEditDay.setOnClickListener(null);
        holder.tvDismissalTime.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvPickupLocation.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvAfterschoolTime.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.tvChange.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
        holder.lblChange.setTextColor(context.getResources().getColor(R.color.calendar_greyed_out));
    }

    /**
     * Puts back the colors each view had when the holder was created, which undoes greyOutThisDay
     * on a recycled holder.
     */
    private void restoreDayColors(CalendarScheduleEventViewHolder holder) {
        for (int i = 0; i < holder.greyableTexts.length; i++) {
            holder.greyableTexts[i].setTextColor(holder.defaultTextColors[i]);
        }
    }

    /**
     * Called with the tapped day's model when that day's edit button is pressed.
     */
    public interface OnScheduleListener {
        void editClicked(CalendarOneDayEventsModel currentDayEvent);
    }

    /**
     * Stays null until setListener is called, and edit clicks do nothing while it is null.
     */
    private OnScheduleListener listener = null;

    public void setListener(OnScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to an English three-letter name in the default time zone, so a
     * Friday gives "Fri". The result is compared with AspSchedule weekday strings. Each of the
     * seven day constants has a case, so the empty default is not returned.
     */
    private String getWeekdayShortString(Date dateParam) {
        String result = "";
        Calendar c = Calendar.getInstance();
        c.setTime(dateParam);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                result = "Sun";
                break;
            case Calendar.MONDAY:
                result = "Mon";
                break;
            case Calendar.TUESDAY:
                result = "Tue";
                break;
            case Calendar.WEDNESDAY:
                result = "Wed";
                break;
            case Calendar.THURSDAY:
                result = "Thu";
                break;
            case Calendar.FRIDAY:
                result = "Fri";
                break;
            case Calendar.SATURDAY:
                result = "Sat";
                break;
        }
        return result;
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return eventsListByDays.size();
    }

    /**
     * Shows only the days whose yyyy-MM-dd string equals that of eventDate, so the time of day is
     * ignored. A null date shows all days, past ones included, because the past-day test is not
     * applied here.
     */
    public void filter(Date eventDate) {
        eventsListByDays.clear();

        if (eventDate == null) {
            eventsListByDays.addAll(eventsListByDaysCopy);
        } else {
            for (CalendarOneDayEventsModel event : eventsListByDaysCopy) {
                Date dateForEvent = event.getCalendarDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (sdf.format(dateForEvent).equals(sdf.format(eventDate))) {
                    eventsListByDays.add(event);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void showAll() {
        eventsListByDays.clear();
        eventsListByDays.addAll(eventsListByDaysCopy);
        notifyDataSetChanged();
    }

    /**
     * Keeps only the days that compare at zero or more against now, the same test the constructor
     * uses when showAll is false.
     */
    public void hidePast() {

        Date currentDate = new Date();
        eventsListByDays.clear();
        for (CalendarOneDayEventsModel event : eventsListByDaysCopy) {
            if(CommonFunction.compareFormattedDate(event.getCalendarDate(), currentDate)>=0){
                eventsListByDays.add(event);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * A day counts as past when CommonFunction.compareFormattedDate returns a negative result
     * against the current moment.
     */
    private boolean isDateInPast(Date calendarDay) {
        // False if not in past, True if in past
        Date currentDate = new Date();
       if(CommonFunction.compareFormattedDate(calendarDay, currentDate)<0){
           return true;
       }
       else {
           return false;
       }
    }
}
