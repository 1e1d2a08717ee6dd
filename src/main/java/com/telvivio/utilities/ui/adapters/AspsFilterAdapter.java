/*
 * Keeps a checked subset of the shown programs beside the list itself and mirrors it in each row's
 * checkbox. setAspList, selectAll and unselectAllAsp change the subset and redraw every row. The
 * listener is reached only when a checkbox is toggled, either directly or by tapping its row. It
 * receives both lists and whether the row was checked.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.databinding.ListItemAspBinding;
import com.telvivio.models.entity.Asp;

import java.util.ArrayList;
import java.util.List;

/**
 * The after-school programs of the ASP filter, one row each with a checkbox, its name and its
 * location. Checking or unchecking a row is reported with the whole list and the checked ones.
 */
public class AspsFilterAdapter extends RecyclerView.Adapter<AspsFilterAdapter.AspViewHolder> {

    /**
     * Called after each toggle. The lists passed are the adapter's own fields, so later changes to
     * the selection show through them.
     */
    public interface OnAspCheckedChangeListener {
        void onAspCheckedChange(List<Asp> aspList, List<Asp> selectedAspList, boolean isAdded);
    }

    private List<Asp> aspList = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so it rests on Asp equality. selectAll fills
     * it with the same objects that aspList holds.
     */
    private final List<Asp> selectedAspList = new ArrayList<>();
    private final OnAspCheckedChangeListener listener;

    public AspsFilterAdapter(OnAspCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a new list; nothing of it is checked.
     */
    public void setAspList(List<Asp> aspList) {
        this.aspList = aspList;
        selectedAspList.clear();
        notifyDataSetChanged();
    }

    public List<Asp> getAspList() {
        return aspList;
    }

    public List<Asp> getSelectedAspList() {
        return selectedAspList;
    }

    /**
     * Redraws every row as checked. Rebinding sets each box while its listener is cleared, so the
     * listener hears nothing of this.
     */
    public void selectAll() {
        selectedAspList.clear();
        selectedAspList.addAll(aspList);
        notifyDataSetChanged();
    }

    public void unselectAllAsp() {
        selectedAspList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AspViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AspViewHolder(ListItemAspBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AspViewHolder holder, int position) {
        Asp asp = aspList.get(position);
        holder.binding.tvAspName.setText(asp.getName());
        holder.binding.tvLocationName.setText(asp.getLocationName());
        // Cleared first so that binding a recycled row does not report a change.
        holder.binding.checkbox.setOnCheckedChangeListener(null);
        holder.binding.checkbox.setChecked(selectedAspList.contains(asp));
        // A checkbox fires only on a real change. So add runs when a box goes from unchecked to
        // checked and remove runs for the reverse, and one row never adds itself twice.
        holder.binding.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedAspList.add(asp);
            } else {
                selectedAspList.remove(asp);
            }
            listener.onAspCheckedChange(aspList, selectedAspList, isChecked);
        });
        // A tap anywhere on the row goes through toggle, and so through the checkbox listener
        // above.
        holder.itemView.setOnClickListener(v -> holder.binding.checkbox.toggle());
    }

    @Override
    public int getItemCount() {
        return aspList.size();
    }

    static class AspViewHolder extends RecyclerView.ViewHolder {
        private final ListItemAspBinding binding;

        AspViewHolder(ListItemAspBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
