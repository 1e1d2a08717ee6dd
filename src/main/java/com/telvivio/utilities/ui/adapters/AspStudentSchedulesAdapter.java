/*
 * Renders one day's WeekdayEventModel rows in two layouts: a row with an exception but no program
 * uses the exception-only layout, and every other row uses the schedule layout. The caller
 * supplies the day's list and a listener. Taps on the rows or buttons are passed back through that
 * listener and not handled here.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.databinding.ListItemExceptionWithoutAspBinding;
import com.telvivio.databinding.ListItemScheduleBinding;
import com.telvivio.models.common.WeekdayEventModel;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.AspSchedule;
import com.telvivio.models.entity.ExceptionSchedule;
import com.telvivio.models.entity.RegularGradeSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's day in the student schedule sheet: its exceptions (on a program, or on the
 * regular day alone), its programs and its regular grade schedule. An exception offers to be
 * cancelled; a program or the regular day offers an exception to be added.
 */
public class AspStudentSchedulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnScheduleClickListener {
        void onClickCancelException(ExceptionSchedule exceptionSchedule);

        /**
         * asp is null for an exception to the regular school day.
         */
        void onClickAddException(Asp asp);
    }

    private static final int VIEW_TYPE_SCHEDULE = 0;
    private static final int VIEW_TYPE_EXCEPTION_WITHOUT_ASP = 1;

    private final OnScheduleClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before the first call to setEventsForOneDayInSchedule.
     */
    private List<WeekdayEventModel> events = new ArrayList<>();

    public AspStudentSchedulesAdapter(OnScheduleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself and redraws every row. Later changes to that list only show
     * after another notify.
     */
    public void setEventsForOneDayInSchedule(List<WeekdayEventModel> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        WeekdayEventModel event = events.get(position);
        // Example: an exception with a null asp gives the exception layout. An exception with an
        // asp, or no exception at all, gives the schedule layout, which then shows any exception
        // inside the program view.
        return event.getException() != null && event.getAsp() == null ? VIEW_TYPE_EXCEPTION_WITHOUT_ASP : VIEW_TYPE_SCHEDULE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_EXCEPTION_WITHOUT_ASP) {
            return new ExceptionViewHolder(ListItemExceptionWithoutAspBinding.inflate(inflater, parent, false));
        }
        return new ScheduleViewHolder(ListItemScheduleBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WeekdayEventModel event = events.get(position);
        ExceptionSchedule exception = event.getException();
        // Here exception is non-null, since this holder type is only created for rows whose
        // exception is set.
        if (holder instanceof ExceptionViewHolder) {
            ListItemExceptionWithoutAspBinding binding = ((ExceptionViewHolder) holder).binding;
            binding.tvExceptionName.setText(exception.getName());
            binding.tvExceptionTime.setText(exception.getExceptionTime());
            // The time line is hidden when the exception's time is null or empty.
            binding.tvExceptionTime.setVisibility(notEmpty(exception.getExceptionTime()) ? View.VISIBLE : View.GONE);
            // This row has no button of its own: a tap on it offers the cancel.
            binding.getRoot().setOnClickListener(v -> listener.onClickCancelException(exception));
            return;
        }
        ListItemScheduleBinding binding = ((ScheduleViewHolder) holder).binding;
        Asp asp = event.getAsp();
        RegularGradeSchedule regularGrade = event.getRegularGrade();
        // When a row has both a program and a regular grade, only the program is shown.
        if (asp != null) {
            binding.aspView.setAspType(asp.getAspType());
            binding.aspView.setAspName(asp.getName());
            binding.aspView.clearPickupLocation();
            // Each AspSchedule's program time is passed to the view in list order; an empty
            // schedule list sets no time.
            for (AspSchedule aspSchedule : asp.getSchedule()) {
                binding.aspView.setAspTime(aspSchedule.getProgramTime());
            }
        } else if (regularGrade != null) {
            // The regular day reuses the program view, with the fixed type WITHOUT_ASP and the
            // grade and class name as its title.
            binding.aspView.setAspType("WITHOUT_ASP");
            binding.aspView.setAspName(regularGrade.getGradeAndClassName());
            // The pickup location is cleared when absent, because the view may be recycled from a
            // row that showed one.
            if (notEmpty(regularGrade.getLocationName())) {
                binding.aspView.setPickupFrom(regularGrade.getLocationName());
            } else {
                binding.aspView.clearPickupLocation();
            }
        }
        if (exception != null) {
            binding.aspView.setAttend(true);
            // A null exception time becomes an empty string before it reaches the view.
            binding.aspView.setException(exception.getName(), exception.getExceptionTime() == null ? "" : exception.getExceptionTime());
            binding.btnCancelException.setVisibility(View.VISIBLE);
            binding.btnAddException.setVisibility(View.GONE);
            binding.btnCancelException.setOnClickListener(v -> listener.onClickCancelException(exception));
        } else {
            // Each branch sets the visibility of both buttons, so a recycled row never keeps the
            // other state's button.
            binding.aspView.clearException();
            binding.btnCancelException.setVisibility(View.GONE);
            binding.btnAddException.setVisibility(View.VISIBLE);
            // Here asp may be null, which the listener treats as an exception to the regular day.
            binding.btnAddException.setOnClickListener(v -> listener.onClickAddException(asp));
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Returns true only for a non-null, non-empty string; a string of spaces counts as not empty.
     */
    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private final ListItemScheduleBinding binding;

        ScheduleViewHolder(ListItemScheduleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class ExceptionViewHolder extends RecyclerView.ViewHolder {
        private final ListItemExceptionWithoutAspBinding binding;

        ExceptionViewHolder(ListItemExceptionWithoutAspBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
