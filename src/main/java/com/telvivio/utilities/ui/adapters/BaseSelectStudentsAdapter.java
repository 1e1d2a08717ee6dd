/*
 * Shows students as rows with an initials avatar and a selection mark, and narrows them by a name
 * search. It holds the full list and a separate shown list. The filter always searches the full
 * list and replaces the shown one, while binding, counting and taps read the shown one. Subclasses
 * supply isSelected, which is read at bind time, and onStudentClick, after which every row is
 * redrawn so the marks follow the new state.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The students a pick-up exception can be recorded for, as rows of select_students_list_item,
 * filtered by name. Subclasses decide what a tap selects; a selected row shows its mark.
 */
public abstract class BaseSelectStudentsAdapter extends RecyclerView.Adapter<BaseSelectStudentsAdapter.ViewHolder> implements Filterable {

    public interface OnSelectStudentClickListener {
        void selectStudent(Student student);

        void unselectStudent(Student student, int selectedStudentsCount);
    }

    protected Context context;
    /**
     * The full list that the filter searches. It is kept as passed, not copied.
     */
    private List<Student> students;
    /**
     * What the rows show. It starts as a copy of all students and is replaced by each filter
     * result.
     */
    private List<Student> shownStudents;

    public BaseSelectStudentsAdapter(List<Student> students, Context context) {
        this.students = students;
        this.shownStudents = new ArrayList<>(students);
        this.context = context;
    }

    protected abstract boolean isSelected(Student student);

    /**
     * Called for a tapped row; the rows are redrawn after it.
     */
    protected abstract void onStudentClick(Student student);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_students_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Student student = shownStudents.get(position);
        holder.tvStudentName.setText(student.getFullName());
        // The avatar is drawn from the initials of the full name on the icon_40x40 background.
        holder.ivPhoto.setImageDrawable(InitialsDrawableGenerator.getDrawable(context, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(student.getFullName())));
        holder.ivStudentSelected.setImageResource(R.drawable.icon_confirm_pickup_active);
        // INVISIBLE, unlike GONE, keeps the mark's space, so the row's layout does not shift
        // between selected and unselected.
        holder.ivStudentSelected.setVisibility(isSelected(student) ? View.VISIBLE : View.INVISIBLE);
        // The licence button belongs to the shared row layout and is hidden for every student row.
        holder.btnDriversLicense.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            onStudentClick(student);
            // The whole list is redrawn, so any row whose isSelected answer changed through the
            // click updates its mark.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return shownStudents.size();
    }

    /**
     * Keeps the students whose full name contains the text, ignoring case; empty text keeps all.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Student> filtered = new ArrayList<>();
                // Example: "  ANN " becomes "ann", which matches "Joanne Smith". Null or blank
                // text keeps every student.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (Student student : students) {
                    if (text.isEmpty() || student.getFullName().toLowerCase().contains(text)) {
                        filtered.add(student);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. The reference is swapped rather than the list edited,
                // so binding never sees a half-built result.
                shownStudents = (List<Student>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /** A row of select_students_list_item; SelectAdultAdapter shows its adults in it too. */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View btnDriversLicense;
        ImageView ivPhoto;
        ImageView ivStudentSelected;
        TextView tvStudentName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            btnDriversLicense = itemView.findViewById(R.id.image_button_drivers_license);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            ivStudentSelected = itemView.findViewById(R.id.ivStudentSelected);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
        }
    }
}
