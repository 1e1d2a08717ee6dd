package com.telvivio.utilities.ui.adapters;

import android.app.Activity;

import com.telvivio.models.entity.SchoolClass;

import java.util.List;

/**
 * The classes of the drop-off screen's class filter, one row each as "Grade - Class". Tapping a row hands it to the OnItemClickListener.
 */
public class FilterClassesAdapter extends FilterItemsAdapter<SchoolClass> {

    public interface OnItemClickListener extends OnClick<SchoolClass> {
    }

    public FilterClassesAdapter(Activity activity, List<SchoolClass> items) {
        super(activity, items);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @Override
    protected String label(SchoolClass item) {
        return item.getGradeName() + " - " + item.getClassName();
    }
}
