package com.telvivio.utilities.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.databinding.ListItemWeekDayBinding;
import com.telvivio.databinding.WeekDaySelectorBinding;
import com.telvivio.utilities.ui.common.DateUtils;

import java.util.Calendar;

/**
 * One week, Sunday to Saturday, as a row of days to pick from, with buttons for the previous and
 * next week and the week's range as a title, for example "Mar 3 - Mar 9". Today starts selected.
 * Tapping a day, or moving a week, which keeps the weekday, selects that day and passes it to the
 * listener.
 */
public class WeekdaySelector extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;

    public interface OnSelectDayListener {
        void onSelectDay(Calendar selectedDay);
    }

    private WeekDaySelectorBinding binding;
    private final DaysAdapter daysAdapter = new DaysAdapter();
    private OnSelectDayListener onSelectDayListener;

    /**
     * Midnight of the selected day. The week shown is the one that holds it.
     */
    private Calendar selectedDay = Calendar.getInstance();

    public WeekdaySelector(Context context) {
        super(context);
        init(context);
    }

    public WeekdaySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekdaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        binding = WeekDaySelectorBinding.inflate(LayoutInflater.from(context), this, true);

        clearTime(selectedDay);

        binding.btnNextWeek.setImageResource(R.drawable.icon_next);
        // The same arrow turned around points back.
        binding.btnPrevWeek.setImageResource(R.drawable.icon_next);
        binding.btnPrevWeek.setRotation(180f);
        binding.btnNextWeek.setOnClickListener(view -> moveWeek(1));
        binding.btnPrevWeek.setOnClickListener(view -> moveWeek(-1));

        binding.rvDays.setLayoutManager(new GridLayoutManager(context, DAYS_IN_WEEK));
        binding.rvDays.setAdapter(daysAdapter);

        showWeek();
    }

    /**
     * Called with a copy of the picked day at midnight, so the listener may keep or change it.
     */
    public void setOnSelectDayListener(OnSelectDayListener onSelectDayListener) {
        this.onSelectDayListener = onSelectDayListener;
    }

    private void moveWeek(int weeks) {
        Calendar day = (Calendar) selectedDay.clone();
        day.add(Calendar.DATE, weeks * DAYS_IN_WEEK);
        selectDay(day);
    }

    private void selectDay(Calendar day) {
        selectedDay = day;
        showWeek();
        if (onSelectDayListener != null) {
            onSelectDayListener.onSelectDay((Calendar) selectedDay.clone());
        }
    }

    /**
     * The Sunday that starts the selected day's week.
     */
    private Calendar firstDayOfWeek() {
        Calendar first = (Calendar) selectedDay.clone();
        first.add(Calendar.DATE, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        return first;
    }

    private Calendar dayAt(int position) {
        Calendar day = firstDayOfWeek();
        day.add(Calendar.DATE, position);
        return day;
    }

    private void showWeek() {
        Calendar first = firstDayOfWeek();
        Calendar last = dayAt(DAYS_IN_WEEK - 1);
        binding.tvWeekRange.setText(DateUtils.formatDate(first.getTimeInMillis(), "MMM d")
                + " - " + DateUtils.formatDate(last.getTimeInMillis(), "MMM d"));
        daysAdapter.notifyDataSetChanged();
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The seven days of the shown week. The selected day is purple with white text.
     */
    private class DaysAdapter extends RecyclerView.Adapter<DayViewHolder> {

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayViewHolder(ListItemWeekDayBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            final Calendar day = dayAt(position);
            boolean selected = isSameDay(day, selectedDay);

            holder.binding.tvDayNumber.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Day names are English, like the rest of the schedule screens.
            holder.binding.tvDayOfWeek.setText(DateUtils.formatDate(day.getTimeInMillis(), "EEE"));

            if (selected) {
                holder.binding.layoutDayNumber.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_purple));
                holder.binding.getRoot().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_purple));
                holder.binding.tvDayNumber.setTextColor(Color.WHITE);
                holder.binding.tvDayOfWeek.setTextColor(Color.WHITE);
            } else {
                holder.binding.layoutDayNumber.setBackgroundColor(Color.TRANSPARENT);
                holder.binding.getRoot().setBackgroundColor(Color.TRANSPARENT);
                holder.binding.tvDayNumber.setTextColor(Color.BLACK);
                holder.binding.tvDayOfWeek.setTextColor(Color.BLACK);
            }

            holder.binding.getRoot().setOnClickListener(view -> selectDay(day));
        }

        @Override
        public int getItemCount() {
            return DAYS_IN_WEEK;
        }
    }

    private static class DayViewHolder extends RecyclerView.ViewHolder {

        final ListItemWeekDayBinding binding;

        DayViewHolder(ListItemWeekDayBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
