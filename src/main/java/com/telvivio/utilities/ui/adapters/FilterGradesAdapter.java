package com.telvivio.utilities.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvivio.databinding.SimpleListItemBinding;
import com.telvivio.models.entity.Grade;

import java.util.List;

/**
 * The grades of the drop-off screen's grade filter, one row each with the grade's name. Tapping a row hands its grade to the OnItemClickListener.
 */
public class FilterGradesAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onClick(Grade item);
    }

    private final Activity activity;
    private final List<Grade> items;
    private OnItemClickListener onItemClickListener;

    public FilterGradesAdapter(Activity activity, List<Grade> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Grade getItem(int position) {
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
        Grade item = getItem(position);
        binding.itemTv.setText(item.getStandardName());
        binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
        return binding.getRoot();
    }
}
