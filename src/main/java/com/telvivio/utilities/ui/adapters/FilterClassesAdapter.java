package com.telvivio.utilities.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvivio.databinding.SimpleListItemBinding;
import com.telvivio.models.entity.SchoolClass;

import java.util.List;

/**
 * The classes of the drop-off screen's class filter, one row each as "Grade - Class". Tapping a row hands its class to the OnItemClickListener.
 */
public class FilterClassesAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onClick(SchoolClass item);
    }

    private final Activity activity;
    private final List<SchoolClass> items;
    private OnItemClickListener onItemClickListener;

    public FilterClassesAdapter(Activity activity, List<SchoolClass> items) {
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
    public SchoolClass getItem(int position) {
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
        SchoolClass item = getItem(position);
        binding.itemTv.setText(item.getGradeName() + " - " + item.getClassName());
        binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
        return binding.getRoot();
    }
}
