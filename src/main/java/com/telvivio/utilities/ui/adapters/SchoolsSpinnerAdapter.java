package com.telvivio.utilities.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.databinding.SpinnerSchoolDropdownItemBinding;
import com.telvivio.databinding.SpinnerSchoolDropdownLabelBinding;
import com.telvivio.models.entity.School;

import java.util.ArrayList;
import java.util.List;

/**
 * The school spinner of the dashboard. Spinner position 0 is a one-line title and position n
 * shows school n - 1, so the spinner has one row more than there are schools. getItem takes a
 * school index, not a spinner position: the caller reads the school of spinner position p as
 * getItemAtPosition(p - 1).
 */
public class SchoolsSpinnerAdapter extends BaseAdapter {

    private BaseActivity baseActivity;
    private List<School> schools;

    /**
     * A null list gives a spinner with only the title row. The caller's list is kept, not copied.
     */
    public SchoolsSpinnerAdapter(BaseActivity baseActivity, List<School> schools) {
        this.baseActivity = baseActivity;
        this.schools = schools != null ? schools : new ArrayList<School>();
    }

    @Override
    public int getCount() {
        return schools.size() + 1;
    }

    /**
     * @param position the school's index in the list (spinner position minus the title row)
     * @return the school, or null past the last school
     */
    @Override
    public School getItem(int position) {
        if (position < 0 || position >= schools.size()) {
            return null;
        }
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The title row can't be picked from the drop-down.
     */
    @Override
    public boolean isEnabled(int position) {
        return position > 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The closed spinner: a "School" label over the chosen school's name, or over a prompt while
     * the title row is selected.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a label row, found by the binding in its tag.
        SpinnerSchoolDropdownLabelBinding binding;
        if (convertView != null && convertView.getTag() instanceof SpinnerSchoolDropdownLabelBinding) {
            binding = (SpinnerSchoolDropdownLabelBinding) convertView.getTag();
        } else {
            binding = SpinnerSchoolDropdownLabelBinding.inflate(LayoutInflater.from(baseActivity), parent, false);
            binding.getRoot().setTag(binding);
        }
        binding.spinnerSchoolLabel.setText(R.string.lbl_schools_spinner_label);
        if (position == 0) {
            binding.spinnerSchoolName.setText(R.string.lbl_schools_spinner_prompt);
        } else {
            binding.spinnerSchoolName.setText(schools.get(position - 1).getSchoolSelectorLabel());
        }
        return binding.getRoot();
    }

    /**
     * The open list: the title row first, then one row per school.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerSchoolDropdownItemBinding binding;
        if (convertView != null && convertView.getTag() instanceof SpinnerSchoolDropdownItemBinding) {
            binding = (SpinnerSchoolDropdownItemBinding) convertView.getTag();
        } else {
            binding = SpinnerSchoolDropdownItemBinding.inflate(LayoutInflater.from(baseActivity), parent, false);
            binding.getRoot().setTag(binding);
        }
        if (position == 0) {
            binding.spinnerItem.setText(R.string.lbl_schools_spinner_title);
        } else {
            binding.spinnerItem.setText(schools.get(position - 1).getSchoolSelectorLabel());
        }
        return binding.getRoot();
    }
}
