package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;

import java.util.List;

/**
 * Students as rows of the layout given to the constructor: the chat's row of student photos, or
 * the manual pickup list of names. A layout need not have every view; the holder fills the ones it
 * finds (ivPhoto, tvStudentName, pickup_progress).
 */
public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.ViewHolder> {

    /**
     * The caller's list is held directly, so refilling it and calling notifyDataSetChanged shows
     * the new rows.
     */
    private List<Student> students;
    private BaseActivity context;

    private int layoutId;

    public interface OnStudentClickListener {
        void onStudentClick(Student student);
    }

    private OnStudentClickListener studentClickListener;

    public StudentsAdapter(BaseActivity context, List<Student> list, int layoutID) {
        this.students = list;
        this.context = context;
        this.layoutId = layoutID;
    }

    /**
     * Does not redraw; callers call notifyDataSetChanged after it.
     */
    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public void setStudentClickListener(OnStudentClickListener studentClickListener) {
        this.studentClickListener = studentClickListener;
    }

    @NonNull
    @Override
    public StudentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new StudentsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentsAdapter.ViewHolder holder, int position) {
        Student student = students.get(position);
        holder.student = student;

        if (holder.tvStudentName != null) {
            holder.tvStudentName.setText(student.getFullName());
        }

        // Students who already have a pickup show the in-progress mark.
        if (holder.pickupProgress != null) {
            holder.pickupProgress.setImageResource(R.drawable.icon_pickup_in_progress);
            holder.pickupProgress.setVisibility(student.getPickup() != null ? View.VISIBLE : View.INVISIBLE);
        }

        if (holder.ivPhoto != null) {
            // Without a photo the URL stays empty, and the initials drawable is what shows.
            String photoURL = "";
            if (student.getPhoto() != null && !student.getPhoto().isEmpty()) {
                photoURL = context.getTelviVioApplication().getStudentImgURL() + student.getPhoto();
            }
            InitialsDrawableGenerator.loadPhoto(context, photoURL, student.getFullName(), holder.ivPhoto);
        }
    }

    @Override
    public int getItemCount() {
        return students == null ? 0 : students.size();
    }

    /**
     * Not static, so holders can reach the adapter's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        TextView tvStudentName;
        ImageView pickupProgress;

        Student student;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            pickupProgress = itemView.findViewById(R.id.pickup_progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (studentClickListener != null) {
                        studentClickListener.onStudentClick(student);
                    }
                }
            });
        }
    }
}
