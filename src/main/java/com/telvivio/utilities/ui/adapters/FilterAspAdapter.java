package com.telvivio.utilities.ui.adapters;

import android.app.Activity;

import com.telvivio.models.entity.Asp;

import java.util.List;

/**
 * The after-school programs of the drop-off screen's program filter, one row each with the program's name. Tapping a row hands it to the OnItemClickListener.
 */
public class FilterAspAdapter extends FilterItemsAdapter<Asp> {

    public interface OnItemClickListener extends OnClick<Asp> {
    }

    public FilterAspAdapter(Activity activity, List<Asp> items) {
        super(activity, items);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @Override
    protected String label(Asp item) {
        return item.getName();
    }
}
