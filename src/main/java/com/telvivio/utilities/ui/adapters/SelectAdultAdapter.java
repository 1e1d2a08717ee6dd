package com.telvivio.utilities.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.models.entity.User;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;

import java.util.List;

/**
 * The parents or adults of a student's pickup team as rows of select_students_list_item. In a
 * selectable list one row at a time is marked and reported to the listener by name and user id;
 * a list that is not selectable (the parent without custody today) only shows its rows. The
 * driver's licence button shows only when the school shows drivers' licences.
 */
public class SelectAdultAdapter<T extends User> extends RecyclerView.Adapter<BaseSelectStudentsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String adultName, int adultId);
    }

    private List<T> adults;
    private Context context;
    private boolean selectable;
    private boolean showDriversLicenseIcon;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private OnItemClickListener itemClickListener;

    public SelectAdultAdapter(List<T> adults, Context context, boolean selectable, boolean showDriversLicenseIcon) {
        this.adults = adults;
        this.context = context;
        this.selectable = selectable;
        this.showDriversLicenseIcon = showDriversLicenseIcon;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears the marked row, as when a row of another list was picked.
     */
    public void unselectItem() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseSelectStudentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseSelectStudentsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_students_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSelectStudentsAdapter.ViewHolder holder, int position) {
        T adult = adults.get(position);
        holder.tvStudentName.setText(adult.getUsername());
        holder.ivPhoto.setImageDrawable(InitialsDrawableGenerator.getDrawable(context, R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(adult.getUsername())));
        holder.ivStudentSelected.setImageResource(R.drawable.icon_confirm_pickup_active);
        holder.ivStudentSelected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.btnDriversLicense.setVisibility(showDriversLicenseIcon ? View.VISIBLE : View.GONE);
        holder.itemView.setEnabled(selectable);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adult.getUsername(), adult.getUserId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return adults == null ? 0 : adults.size();
    }
}
