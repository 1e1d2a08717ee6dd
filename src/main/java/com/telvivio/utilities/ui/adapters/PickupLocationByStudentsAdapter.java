/*
 * setStudents flattens the students into two parallel lists, owners and locations, where the same
 * index gives a row's student and its place. It also resets the choice map with one null entry per
 * student. A tap stores the row's location for its student, redraws all rows so the check mark
 * moves, and passes getSelectedLocations to the listener. getSelectedLocations skips students
 * still mapped to null.
 */
package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every location of every student (location_view_holder: the student and after-school program, the
 * place), a student with a class having its school as a location too, where one location per
 * student is chosen. The listener hears the chosen locations after each tap, one per student
 * who has a choice, in the students' order.
 */
public class PickupLocationByStudentsAdapter extends RecyclerView.Adapter<PickupLocationByStudentsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(List<Location> selectedLocations);
    }

    private Context context;
    /**
     * This list runs parallel to locations: owners.get(i) is the student of locations.get(i).
     */
    private final List<Student> owners = new ArrayList<>();
    private final List<Location> locations = new ArrayList<>();
    /**
     * Student id to the chosen location, kept in the order of the students.
     */
    private final Map<Integer, Location> selected = new LinkedHashMap<>();
    private OnItemClickListener onItemClickListener;

    public PickupLocationByStudentsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setStudents(List<Student> students, School school) {
        owners.clear();
        locations.clear();
        selected.clear();
        for (Student student : students) {
            // Each student enters the map first with null, which fixes the student's place in the
            // map's order; later puts for the same id keep that place.
            selected.put(student.getStudentId(), null);
            // A non-empty class id adds the school, built by Location.atSchool, as the student's
            // first row, ahead of the student's own locations.
            if (student.getClassId() != null && !student.getClassId().isEmpty()) {
                owners.add(student);
                locations.add(Location.atSchool(student, school));
            }
            if (student.getLocations() != null) {
                for (Location location : student.getLocations()) {
                    owners.add(student);
                    locations.add(location);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Location> getSelectedLocations() {
        List<Location> list = new ArrayList<>();
        for (Location location : selected.values()) {
            if (location != null) {
                list.add(location);
            }
        }
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.location_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Student student = owners.get(position);
        Location location = locations.get(position);
        String aspName = location.getAspName();
        holder.aspName.setText(aspName == null || aspName.isEmpty() ? student.getFullName() : student.getFullName() + " - " + aspName);
        holder.locationName.setText(location.getName());
        holder.checkIcon.setImageResource(R.drawable.icon_confirm_pickup_active);
        // The check compares by reference, so only the very Location object stored at tap time
        // shows as chosen; setStudents resets the map anyway.
        holder.checkIcon.setVisibility(selected.get(student.getStudentId()) == location ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // For example, a student with a class and two own locations has three rows; tapping
            // the third replaces any earlier choice for that student only.
            selected.put(student.getStudentId(), location);
            // The whole list is redrawn because the student's previously checked row, wherever it
            // is, must lose its mark.
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getSelectedLocations());
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView aspName;
        ImageView checkIcon;
        TextView locationName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            aspName = itemView.findViewById(R.id.asp_name_text_view);
            checkIcon = itemView.findViewById(R.id.check_icon);
            locationName = itemView.findViewById(R.id.location_name_text_view);
        }
    }
}
