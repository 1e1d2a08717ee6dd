/*
 * Turns a flat list of student items into display rows for a RecyclerView. buildRows walks the
 * items in order, applies the name filter and inserts a section header before the first kept
 * student of each section. setFilter only stores the text; filterItems later rebuilds the rows on
 * the main thread after a delay, and a new call cancels the one still waiting. Row objects decide
 * the view type, and onBindViewHolder fills header or student bindings according to that type.
 */
package com.telvivio.utilities.ui.adapters.asp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.databinding.ListItemAspHeaderBinding;
import com.telvivio.databinding.ListItemAspStudentBinding;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The student lists' rows: each section's header above its first student, then the students. A
 * name filter keeps the students whose name contains the text (any case), each visible section
 * still under its header.
 */
public class AspStudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called with the item of the student row whose schedule button was tapped.
     */
    public interface OnShowStudentScheduleClickListener {
        void onShowStudentScheduleClickListener(FlexibleAspStudentItem aspStudentItem);
    }

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_STUDENT = 1;

    private final Activity activity;
    private final OnShowStudentScheduleClickListener listener;
    /**
     * Bound to the main looper, so the delayed rebuild and notifyDataSetChanged run on the UI
     * thread as RecyclerView requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<FlexibleAspStudentItem> items;
    /**
     * The shown rows: a FlexibleAspStudentHeaderItem or a FlexibleAspStudentItem each.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Stored trimmed; the empty default keeps every student, since every name contains "".
     */
    private String filter = "";

    public AspStudentsAdapter(Activity activity, List<FlexibleAspStudentItem> items, OnShowStudentScheduleClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        // The rows have to exist before the RecyclerView first asks for the item count.
        buildRows();
    }

    /**
     * Replaces the students; the current filter applies to them at once.
     */
    public void updateDataSet(List<FlexibleAspStudentItem> items) {
        this.items = items;
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Trims and maps null to "" the same way setFilter does, so "  ann " is not new when "ann" is
     * stored.
     */
    public boolean hasNewFilter(String newFilter) {
        return !filter.equals(newFilter == null ? "" : newFilter.trim());
    }

    /**
     * Stores the text only; the rows change the next time buildRows runs, through filterItems or
     * updateDataSet.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter.trim();
    }

    /**
     * Applies the filter set last after the delay, in milliseconds; a later call replaces a
     * pending one.
     */
    public void filterItems(long delay) {
        // Drops every pending message on this handler, so with typing at short intervals only the
        // last call's rebuild runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            buildRows();
            notifyDataSetChanged();
        }, delay);
    }

    /**
     * Example: items "Ann Lee" under header H1, "Bo Day", "Cy Ray" under header H2 and "Dee Fox",
     * with filter "DAY", give the rows [H1, Bo Day]; H2 is left out because none of its students
     * match.
     */
    private void buildRows() {
        rows.clear();
        FlexibleAspStudentHeaderItem section = null;
        boolean sectionShown = false;
        for (FlexibleAspStudentItem item : items) {
            // The section changes even when the item that carries the header is filtered out, so
            // its later matching students still get that header.
            if (item.getHeader() != null) {
                section = item.getHeader();
                sectionShown = false;
            }
            // Both sides are lowercased, so a match ignores case.
            if (!item.getName().toLowerCase().contains(filter.toLowerCase())) {
                continue;
            }
            // The header is added only once, right before the first kept student of its section.
            if (section != null && !sectionShown) {
                rows.add(section);
                sectionShown = true;
            }
            rows.add(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows and student rows use separate view types, so a recycled holder always
        // matches its row's kind.
        return rows.get(position) instanceof FlexibleAspStudentHeaderItem ? VIEW_TYPE_HEADER : VIEW_TYPE_STUDENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(ListItemAspHeaderBinding.inflate(inflater, parent, false));
        }
        return new StudentViewHolder(ListItemAspStudentBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The holder type matches the row type because both come from getItemViewType for the same
        // position.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).binding.tvHeader.setText(((FlexibleAspStudentHeaderItem) row).getTitle());
            return;
        }
        FlexibleAspStudentItem item = (FlexibleAspStudentItem) row;
        ListItemAspStudentBinding binding = ((StudentViewHolder) holder).binding;
        binding.tvStudentName.setText(item.getName());

        // isCheckable carries showAspName and isSelected showGradeClassName.
        boolean showAsp = item.isCheckable() && notEmpty(item.getAspName());
        binding.tvAspName.setText(showAsp ? item.getAspName() : "");
        binding.tvAspName.setVisibility(showAsp ? View.VISIBLE : View.GONE);
        binding.aspNameLayout.setVisibility(showAsp ? View.VISIBLE : View.GONE);

        // A grade "3" and a class "B" give "3 • B"; with only a grade the text is "3", otherwise
        // it is the class id, which may be null and is then hidden.
        String gradeAndClass = notEmpty(item.getStandardId()) && notEmpty(item.getClassId())
                ? String.format("%s \u2022 %s", item.getStandardId(), item.getClassId())
                : notEmpty(item.getStandardId()) ? item.getStandardId() : item.getClassId();
        // Shown only when the caller's grade-and-class setting is on and there is some text.
        boolean showGradeAndClass = item.isSelected() && notEmpty(gradeAndClass);
        binding.tvGradeAndClass.setText(showGradeAndClass ? gradeAndClass : "");
        binding.tvGradeAndClass.setVisibility(showGradeAndClass ? View.VISIBLE : View.GONE);
        binding.gradeAndClassLayout.setVisibility(showGradeAndClass ? View.VISIBLE : View.GONE);

        // The change itself shows only on the rows of the schedule changes section.
        boolean showException = item instanceof FlexibleExceptionStudentItem && notEmpty(item.getPickupMethod());
        binding.tvException.setText(showException ? item.getPickupMethod() : "");
        binding.tvException.setVisibility(showException ? View.VISIBLE : View.GONE);

        // The location shows on any row that has one, whatever the caller's settings.
        boolean showLocation = notEmpty(item.getPickupLocation());
        binding.tvPickupLocation.setText(showLocation ? item.getPickupLocation() : "");
        binding.tvPickupLocation.setVisibility(showLocation ? View.VISIBLE : View.GONE);
        binding.locationLayout.setVisibility(showLocation ? View.VISIBLE : View.GONE);

        // An empty URL makes loadPhoto draw the name's initials instead of a photo.
        String photoURL = "";
        if (notEmpty(item.getPhoto())) {
            photoURL = ((BaseActivity) activity).getTelviVioApplication().getStudentImgURL() + item.getPhoto();
        }
        InitialsDrawableGenerator.loadPhoto(activity, photoURL, item.getName(), binding.ivPhoto);

        // Set again on each bind, so a recycled row opens the schedule of the student it now
        // shows.
        binding.btnShowStudentSchedule.setOnClickListener(v -> listener.onShowStudentScheduleClickListener(item));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Treats null and "" alike, for the optional fields of an item.
     */
    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ListItemAspHeaderBinding binding;

        HeaderViewHolder(ListItemAspHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class StudentViewHolder extends RecyclerView.ViewHolder {
        private final ListItemAspStudentBinding binding;

        StudentViewHolder(ListItemAspStudentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
