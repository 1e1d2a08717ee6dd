/*
 * Shows searched students in a RecyclerView with the layout id chosen by the caller.
 * onBindViewHolder fills each holder with the student's name, the in-progress mark and a photo or
 * initials, and stores the student in the holder. The holder's single click listener, set once
 * when the holder is built, reads that stored student, so the tap reports whatever the row shows
 * now. The listener can be set after the adapter is attached, because it is read at tap time.
 */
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
 * The students Search Students found, as rows of the given layout (student_name, student_photo,
 * pickup_progress). A student whose pick-up is under way (an active pickup adult) shows the
 * in-progress mark.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(Student student);
    }

    private BaseActivity context;
    private List<Student> students;
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    /**
     * The layout given here must contain student_name, student_photo and pickup_progress, because
     * the holder uses all three without null checks.
     */
    public SearchStudentAdapter(BaseActivity context, List<Student> students, int layoutId) {
        this.context = context;
        this.students = students;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Student student = students.get(position);
        // Must be set on every bind: the holder's click listener reads this field, so a recycled
        // holder would otherwise report the student it showed before.
        holder.student = student;
        holder.studentName.setText(student.getFullName());
        holder.pickupProgress.setImageResource(R.drawable.icon_pickup_in_progress);
        // Any nonzero active pickup counts; INVISIBLE rather than GONE keeps the row's layout the
        // same width whether or not the mark shows.
        holder.pickupProgress.setVisibility(student.getActivePickup() != 0 ? View.VISIBLE : View.INVISIBLE);

        // Without a photo the URL stays empty, and the initials drawable is what shows.
        String photoURL = "";
        if (student.getPhoto() != null && !student.getPhoto().isEmpty()) {
            // The application's student image base URL is joined directly to the photo file name,
            // so a photo "a.jpg" becomes that base followed by "a.jpg".
            photoURL = context.getTelviVioApplication().getStudentImgURL() + student.getPhoto();
        }
        InitialsDrawableGenerator.loadPhoto(context, photoURL, student.getFullName(), holder.studentPhoto);
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so the adapter can be built before the data arrives.
        return students == null ? 0 : students.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView studentName;
        ImageView studentPhoto;
        ImageView pickupProgress;
        Student student;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.student_name);
            studentPhoto = itemView.findViewById(R.id.student_photo);
            pickupProgress = itemView.findViewById(R.id.pickup_progress);
            // Attached once per holder; onBindViewHolder keeps the student field current, so no
            // per-bind listener is needed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(student);
                    }
                }
            });
        }
    }
}
