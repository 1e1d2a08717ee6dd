/*
 * Shared base for the drop-off screen's filter lists. Subclasses supply only a label per item and
 * a typed listener setter. This class draws each item as a simple text row and routes taps to the
 * stored listener. Item ids are positions.
 */
package com.telvivio.utilities.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvivio.databinding.SimpleListItemBinding;

import java.util.List;

/**
 * The items of one of the drop-off screen's filters, one row each with the item's label. Tapping a
 * row hands its item to the listener.
 */
public abstract class FilterItemsAdapter<T> extends BaseAdapter {

    public interface OnClick<T> {
        void onClick(T item);
    }

    private final Activity activity;
    private final List<T> items;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnClick<T> listener;

    protected FilterItemsAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    protected void setListener(OnClick<T> listener) {
        this.listener = listener;
    }

    /** The row's text for the item. */
    protected abstract String label(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound instead of being inflated again.
        SimpleListItemBinding binding = convertView == null
                ? SimpleListItemBinding.inflate(activity.getLayoutInflater(), parent, false)
                : SimpleListItemBinding.bind(convertView);
        T item = getItem(position);
        binding.itemTv.setText(label(item));
        // Set on every bind, so a recycled row reports its current item. The listener is read when
        // the tap arrives, so one set after binding is still used.
        binding.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(item);
            }
        });
        return binding.getRoot();
    }
}
