/*
 * A month calendar widget that inflates its own layout, fills a 42-cell grid of dates and
 * decorates each day cell with schedule, event, exception and joint custody markers. The previous
 * and next buttons move the shared currentDate and call updateCalendar, which rebuilds the cell
 * list, installs a fresh CalendarAdapter and reports the new month. The public setters only store
 * data in fields and ask the adapter to redraw; CalendarAdapter.getView reads all of those fields
 * for every visible cell. getView also fills calendarScheduleModelMap, which the click and
 * long-press listeners read, so a day's model is only available after its cell has been drawn. One
 * of the constructors that takes an AttributeSet must run before any setter, because they call
 * notifyDataSetChanged on the adapter that updateCalendar creates.
 */
package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.common.constants.TelviVioConstants.ScheduleType;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.CalendarEventModel;
import com.telvivio.models.common.CalendarOneDayEventsModel;
import com.telvivio.models.common.CalendarScheduleModel;
import com.telvivio.models.entity.AspStudentSchedule;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The layout custom_calendar_view is merged into this LinearLayout, so the header, arrows, title
 * and grid are all children of this view.
 */
public class CalendarView extends LinearLayout {
	private static final String DATE_FORMAT = "MMMM yyyy";	
    /**
     * Six rows of seven days, enough to hold any month plus the days before its first
     * Sunday-started week and after its last day.
     */
    private static final int DAYS_COUNT = 42;
    private static final String TAG = "CalendarView";

    /**
     * Key format for calendarEventsMap; writers and readers must format dates identically
     * (yyyy-MM-dd with Locale.US) or lookups miss.
     */
    private final String HASHMAP_KEY_DATE_FORMAT = "yyyy-MM-dd";
    
    public interface OnDayClickListener { 
    	public void onDayClick(View view, Date date, CalendarScheduleModel scheduleModel);
    }
    
    public interface OnLongPressDayListener{
    	public void onLongPressDay(View view, Date date, CalendarScheduleModel scheduleModel);
	}

    /**
     * Stays null until setMonthChangeListener is called, so the updateCalendar run inside the
     * constructor never reports a month.
     */
    private OnMonthChangeListener monthChangeListener;
    public interface OnMonthChangeListener {
    	public void onMonthChange(Date selectedMonth);
    }

    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private GridView grid;	
    private LinearLayout header;
    
    private String dateFormat;	
    
    /**
     * Schedules for the displayed period; while null or empty, getView shows no schedule flags and
     * the remove methods return null.
     */
    private List<CalendarScheduleModel> calendarScheduleModelList =null;
    /**
     * Per-day exception and student schedules keyed by the yyyy-MM-dd string; entries build up
     * across setter calls until clearCalendarEventMap.
     */
    private Map<String, CalendarOneDayEventsModel> calendarEventsMap = new HashMap<String, CalendarOneDayEventsModel>();
    
    private CalendarEventModel calendarEventModel = null;
    
    /**
     * Captured once when the view is created, so "today" for navigation does not advance if the
     * view stays alive past midnight.
     */
    private final Calendar todayCalendar = Calendar.getInstance();
    
    private Calendar currentDate = Calendar.getInstance();
    
    /** The date that is currently selected on this calendar. */
    private Date selectedDate = currentDate.getTime();
    
    private CalendarAdapter calendarAdapter = null;
    
    /**
     * Filled by getView as cells render, keyed by the exact Date object of each cell, and read by
     * the click listeners to hand the day's model to callers.
     */
    private Map<Date, CalendarScheduleModel> calendarScheduleModelMap = new HashMap<Date, CalendarScheduleModel>();
    
    private Map<String, CalendarScheduleModel> jointCustodySchedules = null;
    
    private boolean hasJointCustody = true;
    
    
    /**
     * Removes the given exception schedule from its day and refreshes the cells.
     */
    public void removeExceptionSchedule(ExceptionSchedule exceptionSchedule) {
    	// The lookup only finds a day when getDateKey yields the same yyyy-MM-dd string that
    	// setExceptions used as the key; otherwise nothing is removed or redrawn.
    	String dt = exceptionSchedule.getDateKey();
    	CalendarOneDayEventsModel oneDayModel = calendarEventsMap.get(dt);
    	if(oneDayModel != null) {
    		oneDayModel.getExceptionSchedules().remove(exceptionSchedule);
    		calendarAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Stores a copy of the given date as the selected date; null clears the selection.
     */    
    public void setSelectedDate(Date date) {
        // Copying keeps later changes to the caller's Date from moving the selection; null means
        // no cell gets the selected highlight.
        this.selectedDate = (date == null) ? null : (Date) date.clone();
    }

	/**
	 * Does not call initControl, so no layout, grid or adapter exists and the setters and
	 * listeners below need one of the other constructors.
	 */
	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initControl(context, attrs);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initControl(context, attrs);
	}

	/**
	 * Order matters: the layout must be inflated before views are looked up, and the format and
	 * views must exist before updateCalendar draws the title and grid.
	 */
	private void initControl(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_calendar_view, this);
        loadDateFormat(attrs);
		assignUiElements();
		assignClickHandlers();		
		updateCalendar();
	}
    
    private void loadDateFormat(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);
          
        try {
              // Index 0 of the CalendarView styleable is read as the title format; without it the
              // title falls back to DATE_FORMAT, a full month name followed by a four-digit year.
              dateFormat = ta.getString(0);
              if (dateFormat == null) {
            	  dateFormat = DATE_FORMAT;
              }
          } finally {
              ta.recycle();
          }         
    }
    
	private void assignUiElements() {
	    header = (LinearLayout)findViewById(R.id.calendar_header);
		btnPrev = (ImageView)findViewById(R.id.calendar_prev_button);
		btnNext = (ImageView)findViewById(R.id.calendar_next_button);
		txtDate = (TextView)findViewById(R.id.calendar_date_display);
		grid = (GridView)findViewById(R.id.calendar_grid);
	}

	private void assignClickHandlers() {
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Adding a month keeps the day number where possible and clamps it otherwise, so
		        // the 31st becomes the last day of a 30-day month.
		        currentDate.add(Calendar.MONTH, 1);
		        
		        // Any month other than today's is shown from its first day; returning to today's
		        // month and year restores today's full date instead.
		        if (todayCalendar.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH) || todayCalendar.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR)) {
			        //move to the first day of the month and strip the time portion
			        currentDate.set(Calendar.DATE, 1);
					currentDate.clear(Calendar.HOUR_OF_DAY);
					currentDate.clear(Calendar.MINUTE);
					
					currentDate.clear(Calendar.MILLISECOND);
		        }
		        else{
		        	//reset to current date.
		        	currentDate = (Calendar)todayCalendar.clone();
		        }
		        
		        // Navigation drops the selection, so no cell is highlighted until setSelectedDate
		        // is called again.
		        setSelectedDate(null);
		        
		        updateCalendar();		        
			}
		});
		btnPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        currentDate.add(Calendar.MONTH, -1);
		        
		        if (todayCalendar.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH) || todayCalendar.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR)) {
			        //move to the first day of the month and strip the time portion
			        currentDate.set(Calendar.DATE, 1);
					currentDate.clear(Calendar.HOUR_OF_DAY);
					currentDate.clear(Calendar.MINUTE);
					currentDate.clear(Calendar.MILLISECOND);
		        } 
		        else{
		        	//reset to current date.
		        	currentDate = (Calendar)todayCalendar.clone();
		        }
		        
		        setSelectedDate(null);
		        updateCalendar();  		        
			}
		});
	}
	
	/**
	 * A copy, so callers cannot move the displayed month by changing the returned Calendar.
	 */
	public Calendar getCurrentMonth(){
		return (Calendar)currentDate.clone();
	}

	public void updateCalendar() {
		ArrayList<Date> cells = new ArrayList<Date>();
		Calendar calendar = (Calendar)currentDate.clone();

		// determine the cell for current month's beginning
		calendar.set(Calendar.DATE, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Sunday gets offset 0 and one
		// starting on Wednesday (4) gets 3 leading days from the previous month.
		int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// move calendar backwards to the beginning of the week
		calendar.add(Calendar.DATE, -monthBeginningCell);

		// fill cells
		while (cells.size() < DAYS_COUNT) {
			cells.add(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}
		
		// A new adapter replaces the old one on each call, so the setters' notifyDataSetChanged
		// calls always reach the adapter for the month on screen.
		calendarAdapter = new CalendarAdapter(getContext(), cells);
		grid.setAdapter(calendarAdapter);		
		txtDate.setText(CommonFunction.formatDate(currentDate.getTime(), dateFormat));		
		
		if (monthChangeListener != null)
			monthChangeListener.onMonthChange(currentDate.getTime());
	}

	/**
	 * Returns null when no schedules are loaded; otherwise the deletion and its result come from
	 * CommonFunction, and the grid is redrawn to drop the flags.
	 */
	public List<Schedule> removeCalendarEvent(Date date, int adultId){
		if(calendarScheduleModelList == null || calendarScheduleModelList.isEmpty()) return null;
		
		List<Schedule> scheduleList = CommonFunction.deleteCalendarEvent(calendarScheduleModelList, date, adultId);
		calendarAdapter.notifyDataSetChanged();
		
		return scheduleList;
	}
	
	// delete all schedules of the selected adult.
	public List<Schedule> removeAllDays(int adultId){
		if(calendarScheduleModelList == null || calendarScheduleModelList.isEmpty()) return null;
		
		List<Schedule> scheduleList = CommonFunction.deleteAllDays(calendarScheduleModelList, adultId);
		calendarAdapter.notifyDataSetChanged();
		
		return scheduleList;
	}
	
	// delete all recurring day schedules of the selected adult.
	public List<Schedule> removeRecurringDays(int adultId){
		if(calendarScheduleModelList == null || calendarScheduleModelList.isEmpty()) return null;
		
		List<Schedule> scheduleList = CommonFunction.deleteRecurringDays(calendarScheduleModelList, adultId);
		calendarAdapter.notifyDataSetChanged();

		return scheduleList;
	}
	
	public void setNoJointCusody() {
		this.hasJointCustody = false;
	}
	
	/**
	 * The map is keyed by yyyy-MM-dd strings, matching the keyDate that getView builds for each
	 * cell; passing null hides every joint custody indicator and red attention background.
	 */
	public void setJointCustodySchedules(Map<String, CalendarScheduleModel> jointCustodySchedules) {
		this.jointCustodySchedules = jointCustodySchedules;		
		calendarAdapter.notifyDataSetChanged();		
	}
	
	/**
     * This method will update the date cell with the model.
     * @param calnedarModelList
     */
	public void setCalendarScheduleList(List<CalendarScheduleModel> calnedarModelList){
		this.calendarScheduleModelList = calnedarModelList;
		calendarAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each schedule is merged into the entry for its day or starts a new entry, so several
	 * schedules on one date share one CalendarOneDayEventsModel.
	 */
	public void setAspStudentSchedules(List<AspStudentSchedule> aspStudentScheduleList) {
		for(AspStudentSchedule aspStudentSchedule : aspStudentScheduleList) {
			Date d = aspStudentSchedule.getScheduledDate();
			String dt = CommonFunction.formatDate(d, HASHMAP_KEY_DATE_FORMAT, Locale.US);
			if(calendarEventsMap.containsKey(dt)) {
				CalendarOneDayEventsModel oneDayEvents = calendarEventsMap.get(dt);
				oneDayEvents.addAspStudentSchedule(aspStudentSchedule);
			} else {
				calendarEventsMap.put(dt, new CalendarOneDayEventsModel(d, aspStudentSchedule));
			}
		}		
		calendarAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * Same merge as setAspStudentSchedules; a day holding both kinds later shows the half cyan,
	 * half red circle.
	 */
	public void setExceptions(List<ExceptionSchedule> exceptionScheduleList) {
		for(ExceptionSchedule exceptionSchedule : exceptionScheduleList) {
			Date d = exceptionSchedule.getScheduledDate();
			String dt = CommonFunction.formatDate(d, HASHMAP_KEY_DATE_FORMAT, Locale.US);
			if(calendarEventsMap.containsKey(dt)) {
				CalendarOneDayEventsModel oneDayEvents = calendarEventsMap.get(dt);
				oneDayEvents.addExceptionSchedule(exceptionSchedule);
			} else {
				calendarEventsMap.put(dt, new CalendarOneDayEventsModel(d, exceptionSchedule));
			}
		}
		calendarAdapter.notifyDataSetChanged();		
	}
	
	/**
     * This method clears the memory
     */
	public void clearCalendarEventMap(){
		// Does not redraw the grid, so cells keep their circles until the next
		// notifyDataSetChanged or updateCalendar.
		calendarEventsMap.clear();
	}
	
	/**
	 * Returns the live map; changes made through it show up in the next redraw.
	 */
	public Map<String, CalendarOneDayEventsModel> getCalendarEventsMap() {
		return calendarEventsMap;
	}

	/**
     * This method will mark the matching date cells in purple.
     * @param calendarEventModel
     */
	public void setCalendarEvent(CalendarEventModel calendarEventModel) {
		this.calendarEventModel = calendarEventModel;		
		calendarAdapter.notifyDataSetChanged();		
	}
	
    /**
     * Registers a listener that is called when a day cell is clicked.
     * @param onDayClickListener
     */
    public void setOnDayClickListener(final OnDayClickListener onDayClickListener) {
    	// Does nothing when the layout was never inflated, and a null listener leaves any listener
    	// set earlier in place.
    	if (onDayClickListener == null || grid == null)
    		return;
    			
    		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Date date = (Date) parent.getItemAtPosition(position);

					// Null when this cell has not been drawn yet, when no schedule list is loaded,
					// or when its day was ALL_DAYS, because getView only caches models in its
					// other branch.
					CalendarScheduleModel calendarScheduleModel = calendarScheduleModelMap.get(date);					

					onDayClickListener.onDayClick(view, date, calendarScheduleModel);					
				}
			});
    }
    
    /**
     * Registers a listener that is called when a day cell is long pressed.
     * @param onLongPressDayListener
     */
    public void setOnLongPressDayListener(final OnLongPressDayListener onLongPressDayListener) {
    	if (onLongPressDayListener == null || grid == null)
    		return;
    			
    		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    	
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {					
					Date date = (Date) parent.getItemAtPosition(position);
					
					CalendarScheduleModel calendarScheduleModel = calendarScheduleModelMap.get(date);					
					
					onLongPressDayListener.onLongPressDay(view, date, calendarScheduleModel);					
					
					// Returning true marks the long press as handled, so the AdapterView does not
					// also deliver a normal click for it.
					return true;
				}
			});        
    }
    
    public void setMonthChangeListener(final OnMonthChangeListener onMonthChangeListener){
    	monthChangeListener = onMonthChangeListener;
    }
    
	public void refreshUi() {	
		calendarAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each item is the Date of one grid cell; getView derives all styling from that date and the
	 * outer view's fields.
	 */
	private class CalendarAdapter extends ArrayAdapter<Date> {
		private LayoutInflater inflater;		
				
		public CalendarAdapter(Context context, ArrayList<Date> days) {
			super(context, R.layout.custom_calendar_day_cell, days);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {						
			Date date = getItem(position);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			// Today's date
			Date today = new Date();
			today.setSeconds(0);
			today.setHours(0);
			today.setMinutes(0);
			boolean isDateSelected = false;
			
			// Recycled cells keep the state of the date they showed before, which is why each
			// marker below is reset before it is set.
			if (view == null)
				view = inflater.inflate(R.layout.custom_calendar_day_cell, parent, false);
			
			view.findViewById(R.id.lbl_half_cyan_half_red_filled_circle).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.lbl_cyan_circle).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.lbl_red_circle).setVisibility(View.INVISIBLE);
			
			String stuSch_key = CommonFunction.formatDate(date, HASHMAP_KEY_DATE_FORMAT, Locale.US);
			if(calendarEventsMap != null && !calendarEventsMap.isEmpty()) {
				if(calendarEventsMap.containsKey(stuSch_key)) {
					CalendarOneDayEventsModel oneDayModel = calendarEventsMap.get(stuSch_key);
					boolean hasRegulars = !oneDayModel.getAspStudentSchedules().isEmpty();
					boolean hasExceptions = !oneDayModel.getExceptionSchedules().isEmpty();
					
					// Cyan circle means student schedules only, red circle means exceptions only,
					// and the split circle means both on the same day.
					if(hasRegulars && hasExceptions) {
						view.findViewById(R.id.lbl_half_cyan_half_red_filled_circle).setVisibility(View.VISIBLE);
					} else if(hasRegulars) {
						view.findViewById(R.id.lbl_cyan_circle).setVisibility(View.VISIBLE);
					} else if(hasExceptions) {
						view.findViewById(R.id.lbl_red_circle).setVisibility(View.VISIBLE);
					}					
				}
			}
			
			if(selectedDate == null)
				isDateSelected = false;
			else{
				// The selection matches on calendar day alone, so a selected date with any time of
				// day still highlights its cell.
				isDateSelected = (date.getDate() == selectedDate.getDate() &&
					   date.getYear() == selectedDate.getYear() &&
					   date.getMonth() == selectedDate.getMonth()) ?
					   true : false;
			}
			
			boolean isSchedulePresent = false;
			int scheduledByAdultId = 0;
			
			// Formatted without an explicit locale, unlike the calendarEventsMap key; this string
			// is used only for the jointCustodySchedules lookups.
			String keyDate = CommonFunction.formatDate(date, "yyyy-MM-dd");			
	        
			if (calendarScheduleModelList != null && !calendarScheduleModelList.isEmpty()){
				CalendarScheduleModel schmodel = CommonFunction.getCalendarEvent(calendarScheduleModelList, date);
				
				// An ALL_DAYS model marks the cell as scheduled but leaves scheduledByAdultId at 0
				// and is not cached in calendarScheduleModelMap.
				if(schmodel.getScheduleType() == ScheduleType.ALL_DAYS){
					isSchedulePresent = true;						
				}
				else{
					schmodel.setCalendarDate(date);
					
					// Caching here is what lets the click listeners return a model; the model's
					// calendar date is set to this cell's date first.
					calendarScheduleModelMap.put(date, schmodel);
							
					// A schedule counts as present when it has a non-empty schedule value or its
					// own type parses as ALL_DAYS; only then are the adult id and a JSON copy for
					// the view tag recorded.
					if( ((schmodel != null && schmodel.getSchedule() != null) && 
						(schmodel.getSchedule().getScheduleValue() != null && !schmodel.getSchedule().getScheduleValue().isEmpty())) ||
						(schmodel != null && schmodel.getSchedule() != null && CommonFunction.getScheduleType(schmodel.getSchedule().getSeduleType()) == ScheduleType.ALL_DAYS) ){
						isSchedulePresent = true;
						scheduledByAdultId = schmodel.getSchedule().getAdultId();  
						
						String display = CommonFunction.toJSON(schmodel);
						view.setTag(display);
					}   
				}
			}
			
			boolean isGreyColor = false;
			
			//dates matching the calendar event get highlighted
			if(calendarEventModel != null){
				if( calendarEventModel.getScheduleType() == ScheduleType.SPECIFIC_DAY  ){
					String datestr = CommonFunction.formatDate(date, "MM-dd-yyyy", Locale.US);
					// A plain substring test: the cell matches when its MM-dd-yyyy text appears
					// anywhere in the event's schedule value.
					isGreyColor = calendarEventModel.getScheduleValue().contains(datestr);
				}
				else if( calendarEventModel.getScheduleType() == ScheduleType.RECURRING_DAYS){
					String datestr = CommonFunction.formatDate(date, "EEEE",Locale.US);
					// The English weekday name, such as Monday, is searched for inside the
					// schedule value, so every matching weekday in the month is highlighted.
					isGreyColor = (calendarEventModel.getScheduleValue().contains(datestr)); 
				}
				else if( calendarEventModel.getScheduleType() == ScheduleType.ALL_DAYS ){
					isGreyColor = true;  
				}
			}
			else{
				isGreyColor = false;
			}	
			
			((TextView)view.findViewById(R.id.lbl_day)).setTypeface(null, Typeface.NORMAL);

			// Add text styles to this section.
			view.setVisibility(View.VISIBLE);
			// Leading and trailing cells from neighbouring months still hold a grid slot but are
			// not shown.
			if (month != currentDate.get(Calendar.MONTH) || year != currentDate.get(Calendar.YEAR)) {
				// if this day is outside current month, hide it
				view.setVisibility(View.INVISIBLE);
			}
			// The background steps below run in order and later ones win: white default, weekend
			// grey, selection purple, today border, event purple, then attention red.
			if(!isGreyColor){
				view.findViewById(R.id.lbl_day).setBackgroundColor(getResources().getColor(R.color.app_white));
				((TextView)view.findViewById(R.id.lbl_day)).setTextColor(getResources().getColor(R.color.app_black));
			}
			
			//To display the joint custody schedules
			view.findViewById(R.id.indicator_joint_custody).setVisibility(View.INVISIBLE);
			if ((jointCustodySchedules != null) && (jointCustodySchedules.containsKey(keyDate))) {
				CalendarScheduleModel jointCustodyCalendarScheduleModel = jointCustodySchedules.get(keyDate);
				
				// The indicator shows only for a positive user id, and its colour is the resource
				// id returned by getEventIndicator.
				if (jointCustodyCalendarScheduleModel.getJointCustodyModel().getUserId() > 0) {
					view.findViewById(R.id.indicator_joint_custody).setBackgroundColor(getResources().getColor(jointCustodyCalendarScheduleModel.getJointCustodyModel().getEventIndicator()));
					view.findViewById(R.id.indicator_joint_custody).setVisibility(View.VISIBLE);					
				}				
			}			
			
			if (CommonFunction.isWeekend(date)) {		 
				view.findViewById(R.id.lbl_day).setBackgroundColor(getResources().getColor(R.color.app_light_gray));
			}
			
			//Mark selected date 
			if (isDateSelected) {				
				view.findViewById(R.id.lbl_day).setBackgroundColor(getResources().getColor(R.color.app_purple));
				((TextView)view.findViewById(R.id.lbl_day)).setTextColor(getResources().getColor(R.color.app_white));
			}
			
			//Mark Today's date
			if (date.getDate() == today.getDate() &&
				date.getYear() == today.getYear() &&
				date.getMonth() == today.getMonth() ){
				// setBackground swaps in a drawable and replaces the colour from earlier steps, so
				// today keeps only the border unless an event or attention marker follows.
				view.findViewById(R.id.lbl_day).setBackground(getResources().getDrawable(R.drawable.border));						
				((TextView)view.findViewById(R.id.lbl_day)).setTextColor(getResources().getColor(R.color.app_black));
			}
			
			//Mark the calendar event dates with purple color.
			if(isGreyColor){
				view.findViewById(R.id.lbl_day).setBackgroundColor(getResources().getColor(R.color.app_purple));
				((TextView)view.findViewById(R.id.lbl_day)).setTextColor(getResources().getColor(R.color.app_white));
			}
			
			//Mark dates that require attention from parents
			if ((jointCustodySchedules != null) && (jointCustodySchedules.get(keyDate) != null && 
					jointCustodySchedules.get(keyDate).getJointCustodyModel() != null && 
					jointCustodySchedules.get(keyDate).getJointCustodyModel().getRequiresAttention())) {
				// Attention red is applied last among the backgrounds, so it wins over selection,
				// today and event highlights for that date.
				view.findViewById(R.id.lbl_day).setBackgroundColor(getResources().getColor(R.color.app_red));
				((TextView)view.findViewById(R.id.lbl_day)).setTextColor(getResources().getColor(R.color.app_white));
			}
			
			//Hide the purple and red schedule flags before choosing one
			view.findViewById(R.id.lbl_day_scheduled_flag_purple).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.lbl_day_scheduled_flag_red).setVisibility(View.INVISIBLE);
			
			TelviVioApplication applicationContext = (TelviVioApplication) getContext().getApplicationContext();
			
			// Falls back to 0 when the application has no profile or user, so the flag colour then
			// depends on whether scheduledByAdultId is also 0.
			int adultId = (applicationContext != null && applicationContext.getProfile() != null && applicationContext.getProfile().getUser() != null) ? 
							applicationContext.getProfile().getUser().getUserId() : 0;
			
			// red flag for days scheduled by the current user, purple for others
			View scheduledDay = (scheduledByAdultId != adultId) ? view.findViewById(R.id.lbl_day_scheduled_flag_purple) : view.findViewById(R.id.lbl_day_scheduled_flag_red);
			
			// Exactly one flag view is chosen by comparing the schedule's adult with the current
			// user, and it is shown only when a schedule was found above.
			scheduledDay.setVisibility(isSchedulePresent ? View.VISIBLE : View.INVISIBLE);
			
			((TextView)view.findViewById(R.id.lbl_day)).setText(String.valueOf(date.getDate()));									
			
			return view;
		}
		
	}

}
