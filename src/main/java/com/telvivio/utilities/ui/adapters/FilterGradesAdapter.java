package com.telvivio.utilities.ui.adapters;

import android.app.Activity;

import com.telvivio.models.entity.Grade;

import java.util.List;

/**
 * The grades of the drop-off screen's grade filter, one row each with the grade's name. Tapping a row hands it to the OnItemClickListener.
 */
public class FilterGradesAdapter extends FilterItemsAdapter<Grade> {

    public interface OnItemClickListener extends OnClick<Grade> {
    }

    public FilterGradesAdapter(Activity activity, List<Grade> items) {
        super(activity, items);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @Override
    protected String label(Grade item) {
        return item.getStandardName();
    }
}
