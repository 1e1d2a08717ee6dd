/*
 * Lists after-school programs in a RecyclerView built with view binding on the list item layout.
 * Each bind writes the program name and attaches a click lambda that captures that program and
 * passes it to the listener.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.databinding.AspListItemBinding;
import com.telvivio.models.entity.Asp;

import java.util.List;

/**
 * One row per after-school program, showing its name; a tap reports the program to the listener.
 */
public class SelectAspAdapter extends RecyclerView.Adapter<SelectAspAdapter.AspViewHolder> {

    private List<Asp> asps;
    /**
     * May stay null; taps are then ignored.
     */
    private OnAspClickListener listener;

    public interface OnAspClickListener {
        void onAspClick(Asp asp);
    }

    public SelectAspAdapter(List<Asp> asps) {
        this.asps = asps;
    }

    public void setOnAspClickListener(OnAspClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AspViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AspViewHolder(AspListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(AspViewHolder holder, int position) {
        // The program is captured by the lambda below, so each bind replaces the previous click
        // handler of a recycled row.
        Asp asp = asps.get(position);
        holder.binding.tvAspName.setText(asp.getName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAspClick(asp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return asps.size();
    }

    /**
     * Keeps the binding so binds reach tvAspName without a view lookup.
     */
    static class AspViewHolder extends RecyclerView.ViewHolder {
        final AspListItemBinding binding;

        AspViewHolder(AspListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
