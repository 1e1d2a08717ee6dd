/*
 * Shows grades as expandable groups, each with its classes as checkbox rows, and keeps a running
 * list of the classes the user has ticked. The adapter's fields are the shared state: `grades`
 * feeds the group and child counts and binding, while `selectedClasses` and each class's own
 * selected flag are updated together by the checkbox handler and by `setSelectedAll`. Call
 * `setGrades` first, because every count and bind reads from that list.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telvivio.databinding.ListItemClassBinding;
import com.telvivio.databinding.ListItemGradeBinding;
import com.telvivio.models.entity.Grade;
import com.telvivio.models.entity.SchoolClass;

import java.util.ArrayList;
import java.util.List;

import pokercc.android.expandablerecyclerview.ExpandableAdapter;

public class GradesAndClassesFilterAdapter extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {

    /**
     * Receives a call only when a class checkbox is unticked; ticking a box does not invoke it.
     */
    private OnClassCheckboxCheckedChangeListener mCallback;

    public interface OnClassCheckboxCheckedChangeListener {
        void OnClassCheckboxCheckedChange(boolean isChecked);
    }

    private List<Grade> grades = new ArrayList<>();
    private List<SchoolClass> selectedClasses = new ArrayList<>();

    public void setOnClassCheckboxCheckedChangeListener(OnClassCheckboxCheckedChangeListener listener) {
        mCallback = listener;
    }

    @Override
    protected void onGroupViewHolderExpandChange(ExpandableAdapter.ViewHolder groupViewHolder, int groupPosition, long animDuration, boolean toExpand) {

    }

    @Override
    protected ExpandableAdapter.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        ListItemGradeBinding binding = ListItemGradeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GradeViewHolder(binding);
    }

    @Override
    protected ExpandableAdapter.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        ListItemClassBinding binding = ListItemClassBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ClassViewHolder(binding);
    }

    @Override
    protected void onBindChildViewHolder(ExpandableAdapter.ViewHolder viewHolder, int groupPosition, int childPosition, List<?> payloads) {
        // The class is looked up by group, then by child index, so `getChildCount` must report the
        // size of that same classes list.
        final SchoolClass sc = grades.get(groupPosition).getClasses().get(childPosition);
        // A non-empty payload means a partial update, and nothing is rebound in that case.
        if (payloads.isEmpty()) {
            ClassViewHolder classViewHolder = (ClassViewHolder) viewHolder;
            classViewHolder.binding.tvClassName.setText(sc.getClassName());
            // The listener is detached before `setChecked` so that restoring the state on a
            // recycled row does not fire the handler left over from the class bound there before.
            classViewHolder.binding.cbClass.setOnCheckedChangeListener(null);
            classViewHolder.binding.cbClass.setChecked(sc.isSelected());
            // The handler captures this row's class, so a tick adds it to `selectedClasses` and an
            // untick removes it. The class's selected flag is then set to match in both cases.
            classViewHolder.binding.cbClass.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedClasses.add(sc);
                } else {
                    selectedClasses.remove(sc);
                    mCallback.OnClassCheckboxCheckedChange(isChecked);
                }
                sc.setSelected(isChecked);
            });
        }
    }

    @Override
    protected void onBindGroupViewHolder(ExpandableAdapter.ViewHolder groupViewHolder, int groupPosition, boolean isExpand, List<?> payloads) {
        if (payloads.isEmpty()) {
            GradeViewHolder gradeViewHolder = (GradeViewHolder) groupViewHolder;
            Grade grade = grades.get(groupPosition);
            gradeViewHolder.binding.tvGradeName.setText(grade.getStandardName());
        }
    }

    @Override
    public int getChildCount(int i) {
        return grades.get(i).getClasses().size();
    }

    @Override
    public int getGroupCount() {
        return grades.size();
    }

    /**
     * Only the first non-empty list takes effect: once `grades` holds items, later calls are
     * ignored. The list is kept as passed, not copied.
     */
    public void setGrades(List<Grade> grades) {
        if (this.grades.isEmpty()) {
            this.grades = grades;
            notifyDataSetChanged();
        }
    }

    public List<SchoolClass> getSelectedClasses() {
        return selectedClasses;
    }

    /**
     * With true, every class in every grade is marked selected and added, in grade order, to a
     * freshly cleared `selectedClasses`, and all groups are expanded. With false, every flag is
     * cleared and the expand state is reset. Either way the whole list is redrawn afterwards.
     */
    public void setSelectedAll(boolean all) {
        selectedClasses.clear();
        if (all) {
            for(Grade g: grades) {
                for(SchoolClass sc:g.getClasses()) {
                    sc.setSelected(true);
                    selectedClasses.add(sc);
                }
            }
            expandAllGroup();
        } else {
            for(Grade g: grades) {
                for(SchoolClass sc:g.getClasses()) {
                    sc.setSelected(false);
                }
            }
            clearExpandState();
        }
        notifyDataSetChanged();
    }

    private static class GradeViewHolder extends ExpandableAdapter.ViewHolder {
        private final ListItemGradeBinding binding;

        public GradeViewHolder(ListItemGradeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static class ClassViewHolder extends ExpandableAdapter.ViewHolder {
        private final ListItemClassBinding binding;

        public ClassViewHolder(ListItemClassBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
