/*
 * Lists exception types in a RecyclerView built with view binding. Each bind sets the type's name
 * and a new click lambda that captures that type and passes it to the listener when one is set.
 * The listener can be set after the adapter is attached, since it is read only when a row is
 * tapped.
 */
package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.databinding.ExceptionTypeListItemBinding;
import com.telvivio.models.entity.ExceptionType;

import java.util.List;

/**
 * One row per exception type, showing its name; a tap reports the type to the listener.
 */
public class SelectExceptionTypeAdapter extends RecyclerView.Adapter<SelectExceptionTypeAdapter.ExceptionTypeViewHolder> {

    private List<ExceptionType> exceptionTypes;
    /**
     * Null until setOnExceptionTypeClickListener is called; taps before that do nothing.
     */
    private OnExceptionTypeClickListener listener;

    public interface OnExceptionTypeClickListener {
        void onExceptionTypeClick(ExceptionType exceptionType);
    }

    public SelectExceptionTypeAdapter(List<ExceptionType> exceptionTypes) {
        this.exceptionTypes = exceptionTypes;
    }

    public void setOnExceptionTypeClickListener(OnExceptionTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ExceptionTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExceptionTypeViewHolder(ExceptionTypeListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ExceptionTypeViewHolder holder, int position) {
        ExceptionType exceptionType = exceptionTypes.get(position);
        holder.binding.tvExceptionTypeName.setText(exceptionType.getName());
        // Replaced on each bind, so a recycled row reports the exception type at its current
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onExceptionTypeClick(exceptionType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter may be created before the types are
        // loaded.
        return exceptionTypes == null ? 0 : exceptionTypes.size();
    }

    /**
     * Holds the binding so binds reach tvExceptionTypeName directly.
     */
    static class ExceptionTypeViewHolder extends RecyclerView.ViewHolder {
        final ExceptionTypeListItemBinding binding;

        ExceptionTypeViewHolder(ExceptionTypeListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
