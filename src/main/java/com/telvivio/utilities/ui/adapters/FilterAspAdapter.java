package com.telvivio.utilities.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvivio.databinding.SimpleListItemBinding;
import com.telvivio.models.entity.Asp;

import java.util.List;

/**
 * The after-school programs of the drop-off screen's program filter, one row each with the program's name. Tapping a row hands its program to the OnItemClickListener.
 */
public class FilterAspAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onClick(Asp item);
    }

    private final Activity activity;
    private final List<Asp> items;
    private OnItemClickListener onItemClickListener;

    public FilterAspAdapter(Activity activity, List<Asp> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Asp getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleListItemBinding binding = convertView == null
                ? SimpleListItemBinding.inflate(activity.getLayoutInflater(), parent, false)
                : SimpleListItemBinding.bind(convertView);
        Asp item = getItem(position);
        binding.itemTv.setText(item.getName());
        binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
        return binding.getRoot();
    }
}
