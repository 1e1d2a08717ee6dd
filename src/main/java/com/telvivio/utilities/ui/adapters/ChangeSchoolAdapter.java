package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.databinding.SimpleListItemBinding;
import com.telvivio.models.entity.School;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's schools, one row each with the school's full name. Tapping a row hands its school to
 * the OnSchoolClickListener.
 */
public class ChangeSchoolAdapter extends RecyclerView.Adapter<ChangeSchoolAdapter.SchoolViewHolder> {

    public interface OnSchoolClickListener {
        void onSchoolClick(School school);
    }

    private List<School> schools;
    private OnSchoolClickListener onSchoolClickListener;

    /**
     * A null list shows no rows. The caller's list is kept, not copied.
     */
    public ChangeSchoolAdapter(List<School> schools) {
        this.schools = schools != null ? schools : new ArrayList<School>();
    }

    public void setOnSchoolClickListener(OnSchoolClickListener onSchoolClickListener) {
        this.onSchoolClickListener = onSchoolClickListener;
    }

    @NonNull
    @Override
    public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleListItemBinding binding = SimpleListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SchoolViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolViewHolder holder, int position) {
        final School school = schools.get(position);
        holder.binding.itemTv.setText(school.getFullSchoolName());
        // The listener is looked up when the click arrives, so one set after binding is still
        // used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSchoolClickListener != null) {
                    onSchoolClickListener.onSchoolClick(school);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    public static class SchoolViewHolder extends RecyclerView.ViewHolder {
        private final SimpleListItemBinding binding;

        SchoolViewHolder(SimpleListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
