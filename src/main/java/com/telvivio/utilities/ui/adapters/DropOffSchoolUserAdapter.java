/*
 * Builds the school user's morning attendance list as a ListView adapter with two row layouts, one
 * for rows still to confirm and one for confirmed rows. It keeps the full attendance list and a
 * shown list. Each filter setter and updateData stores its value, then runs the single Filter with
 * the caller's current search text. That rebuilds the shown list from the full one on a worker
 * thread, keeps the rows passing matches, sorts them with comparator and swaps them in on the main
 * thread. Rows are bound from each attendance's student, drop-off user, vehicle and start time,
 * and taps go to two optional listeners.
 */
package com.telvivio.utilities.ui.adapters;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.MorningAttendanceConfirmedListItemBinding;
import com.telvivio.databinding.MorningAttendanceListItemBinding;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.Grade;
import com.telvivio.models.entity.MorningAttendance;
import com.telvivio.models.entity.SchoolClass;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The morning's attendances of the school user's Attendance/Drop Offs screen, one row each: the
 * student, the adult and vehicle of a drop-off and its start time. A row still to confirm has a
 * confirm button; confirmed rows use their own layout. The shown rows are those matching the
 * search text and the grade, class, program and drop-offs-only filters, in the chosen order.
 */
public class DropOffSchoolUserAdapter extends BaseAdapter implements Filterable {

    public interface OnConfirmMorningAttendanceClickListener {
        void onClick(MorningAttendance morningAttendance);
    }

    public interface OnMorningAttendanceRowClickListener {
        void onClick(MorningAttendance morningAttendance);
    }

    /**
     * Returned by getItemViewType, so ListView hands back only convertViews of the same layout.
     * getViewTypeCount must stay equal to the number of such values.
     */
    private static final int VIEW_TYPE_TO_CONFIRM = 0;
    private static final int VIEW_TYPE_CONFIRMED = 1;

    private final Activity activity;
    /**
     * The full list that the filter reads, kept as passed.
     */
    private List<MorningAttendance> items;
    /**
     * Only ever replaced whole, never edited, so binding on the main thread never sees a partial
     * result.
     */
    private List<MorningAttendance> shownItems = new ArrayList<>();
    private OnConfirmMorningAttendanceClickListener onConfirmMorningAttendanceClickListener;
    private OnMorningAttendanceRowClickListener onMorningAttendanceRowClickListener;
    /**
     * False here, or a null grade, class or program below, leaves that criterion out of matches.
     */
    private boolean showDropOffsOnly = false;
    private Grade gradeFilter;
    private SchoolClass classFilter;
    private Asp aspFilter;
    /**
     * The order applied by the constructor until setSortType changes it.
     */
    private TelviVioConstants.DropOffSortType sortType = TelviVioConstants.DropOffSortType.SORT_BY_ASCENDING_TIME;
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
            List<MorningAttendance> matching = new ArrayList<>();
            // Reads the filter fields as they are when the worker runs, so a setter's new value is
            // already in effect for the filter call it triggers.
            for (MorningAttendance item : items) {
                if (matches(item, text)) {
                    matching.add(item);
                }
            }
            // Sorted here, off the main thread, so the list arrives already in display order.
            Collections.sort(matching, comparator());
            FilterResults results = new FilterResults();
            results.values = matching;
            results.count = matching.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering has finished.
            shownItems = (List<MorningAttendance>) results.values;
            notifyDataSetChanged();
        }
    };

    public DropOffSchoolUserAdapter(Activity activity, List<MorningAttendance> items) {
        this.activity = activity;
        this.items = items;
        // The first shown list is every attendance in the default order. The filters apply only
        // from the first filter call onward.
        this.shownItems = new ArrayList<>(items);
        Collections.sort(shownItems, comparator());
    }

    public void setOnConfirmMorningAttendanceClickListener(OnConfirmMorningAttendanceClickListener listener) {
        this.onConfirmMorningAttendanceClickListener = listener;
    }

    public void setOnMorningAttendanceRowClickListener(OnMorningAttendanceRowClickListener listener) {
        this.onMorningAttendanceRowClickListener = listener;
    }

    /**
     * Replaces the attendances, keeping the filters, and shows those matching the search text.
     */
    public void updateData(List<MorningAttendance> items, String searchText) {
        this.items = items;
        // Filtering is asynchronous: the rows change when publishResults runs, not when this
        // method returns.
        filter.filter(searchText);
    }

    public void setShowDropOffsOnlyFilter(boolean showDropOffsOnly, String searchText) {
        this.showDropOffsOnly = showDropOffsOnly;
        filter.filter(searchText);
    }

    public void setGradeFilter(Grade grade, String searchText) {
        this.gradeFilter = grade;
        filter.filter(searchText);
    }

    public void setClassFilter(SchoolClass schoolClass, String searchText) {
        this.classFilter = schoolClass;
        filter.filter(searchText);
    }

    public void setAspFilter(Asp asp, String searchText) {
        this.aspFilter = asp;
        filter.filter(searchText);
    }

    public void setSortType(TelviVioConstants.DropOffSortType sortType, String searchText) {
        setSortType(sortType, searchText, null);
    }

    /**
     * The listener, if given, is told once the re-sorted rows have been published.
     */
    public void setSortType(TelviVioConstants.DropOffSortType sortType, String searchText, Filter.FilterListener listener) {
        this.sortType = sortType;
        filter.filter(searchText, listener);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private boolean matches(MorningAttendance item, String text) {
        Student student = item.getStudent();
        // Example: the text "li" keeps "Olivia Park" but not "Noah Kim". Empty text skips the name
        // test.
        if (!text.isEmpty() && !student.getStudentFullName().toLowerCase().contains(text)) {
            return false;
        }
        // With drop-offs-only on, only attendances whose drop-off flag is exactly 1 remain.
        if (showDropOffsOnly && item.getDropOffUsed() != 1) {
            return false;
        }
        // The filter's grade is compared as text with the student's standard id. Example: grade 5
        // passes only students whose standard id is "5".
        if (gradeFilter != null && !String.valueOf(gradeFilter.getGrade()).equals(student.getStandardId())) {
            return false;
        }
        // The class id uses the same text comparison.
        if (classFilter != null && !String.valueOf(classFilter.getClassId()).equals(student.getClassId())) {
            return false;
        }
        // Programs match by name, not by identity. With no program filter, every item passes this
        // last test.
        return aspFilter == null || aspFilter.getName().equals(item.getAspName());
    }

    private Comparator<MorningAttendance> comparator() {
        // A to Z compares full names ignoring case, and the time rules below do not apply.
        if (sortType == TelviVioConstants.DropOffSortType.SORT_A_Z) {
            return (a, b) -> a.getStudent().getStudentFullName().compareToIgnoreCase(b.getStudent().getStudentFullName());
        }
        // Any sort type other than these two sorts by ascending time. Descending flips the sign of
        // the time comparison only.
        int direction = sortType == TelviVioConstants.DropOffSortType.SORT_BY_DESCENDING_TIME ? -1 : 1;
        // Attendances without a drop-off have no time and come last either way.
        return (a, b) -> {
            String timeA = startTime(a);
            String timeB = startTime(b);
            if (timeA.isEmpty() || timeB.isEmpty()) {
                // Boolean.compare puts false before true. So a timed item sorts before an untimed
                // one, and two untimed items tie.
                return Boolean.compare(timeA.isEmpty(), timeB.isEmpty());
            }
            // The fixed-width "yyyy-MM-dd HH:mm:ss" text sorts in time order as plain strings,
            // e.g. 07:45:00 before 08:10:00 on the same day, so no parsing is needed. Descending
            // returns -1 times that result.
            return direction * timeA.compareTo(timeB);
        };
    }

    /**
     * The drop-off's "yyyy-MM-dd HH:mm:ss" start time, or "" without one.
     */
    private static String startTime(MorningAttendance item) {
        if (item.getDropOff() == null || item.getDropOff().getDropOffStartTime() == null) {
            return "";
        }
        return item.getDropOff().getDropOffStartTime();
    }

    private static boolean isConfirmed(MorningAttendance item) {
        // When a drop-off is in use and present, its status decides, and any non-zero status
        // counts as confirmed. Otherwise the attendance's own confirmed flag must be 1.
        if (item.getDropOffUsed() == 1 && item.getDropOff() != null) {
            return item.getDropOff().getDropOffStatus() != 0;
        }
        return item.getConfirmed() == 1;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public MorningAttendance getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the attendance, so they follow the item rather than its position.
        return shownItems.get(position).getAttendanceID();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Decides both the layout used in getView and which convertView ListView may pass back for
        // this position.
        return isConfirmed(getItem(position)) ? VIEW_TYPE_CONFIRMED : VIEW_TYPE_TO_CONFIRM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MorningAttendance item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View row;
        RowViews views;
        if (getItemViewType(position) == VIEW_TYPE_CONFIRMED) {
            // A non-null convertView here comes from a row of the same view type, so bind matches
            // its layout.
            MorningAttendanceConfirmedListItemBinding binding = convertView == null
                    ? MorningAttendanceConfirmedListItemBinding.inflate(inflater, parent, false)
                    : MorningAttendanceConfirmedListItemBinding.bind(convertView);
            row = binding.getRoot();
            // Both layouts expose the same views. They are gathered into RowViews so that bind can
            // fill either one.
            views = new RowViews(binding.childName, binding.childGradeAndClass, binding.parentName, binding.arrivalTime, binding.parentImage, binding.vehicleImage, binding.btnConfirmDropoff);
            // A confirmed row offers no confirm.
            binding.btnConfirmDropoff.setVisibility(View.GONE);
        } else {
            MorningAttendanceListItemBinding binding = convertView == null
                    ? MorningAttendanceListItemBinding.inflate(inflater, parent, false)
                    : MorningAttendanceListItemBinding.bind(convertView);
            row = binding.getRoot();
            views = new RowViews(binding.childName, binding.childGradeAndClass, binding.parentName, binding.arrivalTime, binding.parentImage, binding.vehicleImage, binding.btnConfirmDropoff);
            // Set again on each bind, so the button confirms the attendance now shown, not one
            // from a recycled row.
            binding.btnConfirmDropoff.setOnClickListener(v -> {
                if (onConfirmMorningAttendanceClickListener != null) {
                    onConfirmMorningAttendanceClickListener.onClick(item);
                }
            });
        }
        bind(views, item);
        // Also reset per bind, so the tap reports this position's attendance. The listener is
        // looked up when the tap arrives.
        row.setOnClickListener(v -> {
            if (onMorningAttendanceRowClickListener != null) {
                onMorningAttendanceRowClickListener.onClick(item);
            }
        });
        return row;
    }

    private void bind(RowViews views, MorningAttendance item) {
        Student student = item.getStudent();
        views.childName.setText(student.getStudentFullName());
        // Example: standard "Grade 3" with program "Chess" gives "Grade 3 • Chess". A null
        // standard gives " • Chess".
        String gradeAndClass = student.getStandardName() == null ? "" : student.getStandardName();
        if (item.getAspName() != null && !item.getAspName().isEmpty()) {
            gradeAndClass += " \u2022 " + item.getAspName();
        }
        views.childGradeAndClass.setText(gradeAndClass);
        TelviVioApplication application = (TelviVioApplication) activity.getApplication();
        // The adult, the photo and the vehicle appear only for a used drop-off with a known user.
        // Otherwise all three are hidden, so a recycled row keeps none of a previous item's adult.
        if (item.getDropOffUsed() == 1 && item.getUser() != null) {
            views.parentName.setText(item.getUser().getUsername());
            views.parentName.setVisibility(View.VISIBLE);
            views.parentImage.setVisibility(View.VISIBLE);
            views.vehicleImage.setVisibility(View.VISIBLE);
            String photo = item.getUser().getPhoto();
            // Without a photo name the URL stays empty. The initials drawable is set both as
            // placeholder and as error image, so it shows while loading and if loading fails.
            String photoURL = photo == null || photo.isEmpty() ? "" : application.getParentImgURL() + photo;
            BitmapDrawable initials = InitialsDrawableGenerator.getDrawable(activity, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(item.getUser().getUsername()));
            Glide.with(activity).load(photoURL).placeholder(initials).error(initials).transform(new CircleTransform(80, false, false)).into(views.parentImage);
            // The car icon plays the same role for the vehicle photo. With no primary vehicle, the
            // URL is empty.
            String vehicleURL = item.getPrimaryVehicle() == null ? "" : application.getVehicleImgURL() + item.getPrimaryVehicle().getPhoto();
            Glide.with(activity).load(vehicleURL).placeholder(R.drawable.icon_car_round).error(R.drawable.icon_car_round).transform(new CircleTransform(80, false, false)).into(views.vehicleImage);
        } else {
            views.parentName.setVisibility(View.GONE);
            views.parentImage.setVisibility(View.GONE);
            views.vehicleImage.setVisibility(View.GONE);
        }
        views.arrivalTime.setText(arrivalTime(item));
    }

    /**
     * The drop-off's start time as "hh:mm am", or "" without one.
     */
    private static String arrivalTime(MorningAttendance item) {
        String start = startTime(item);
        if (start.isEmpty()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The stored time is read as UTC. Its display form then comes from
        // CommonFunction.formatDate.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(start);
            return CommonFunction.formatDate(date, "hh:mm a").toLowerCase();
        } catch (ParseException e) {
            return "";
        }
    }

    private static class RowViews {
        final android.widget.TextView childName, childGradeAndClass, parentName, arrivalTime;
        final android.widget.ImageView parentImage, vehicleImage;
        final android.widget.Button confirm;

        RowViews(android.widget.TextView childName, android.widget.TextView childGradeAndClass, android.widget.TextView parentName,
                 android.widget.TextView arrivalTime, android.widget.ImageView parentImage, android.widget.ImageView vehicleImage,
                 android.widget.Button confirm) {
            this.childName = childName;
            this.childGradeAndClass = childGradeAndClass;
            this.parentName = parentName;
            this.arrivalTime = arrivalTime;
            this.parentImage = parentImage;
            this.vehicleImage = vehicleImage;
            this.confirm = confirm;
        }
    }
}
