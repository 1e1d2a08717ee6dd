/*
 * Reads the student and the anchor coordinates from the arguments. It lists the student's own
 * locations, adds a built school location when allowed, and shows them in a RecyclerView. Tapping
 * a row either raises a conflict alert or makes that row chosenLocation, moves the check mark and
 * enables the two action buttons. Each action button posts chosenLocation and the student to the
 * parent fragment manager and dismisses; Cancel dismisses without a result.
 */
package com.telvivio.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.databinding.DialogSelectStudentPickUpBinding;
import com.telvivio.databinding.LocationViewHolderBinding;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.utilities.ui.common.AlertBoxUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the parent choose where one student is picked up: one of the student's locations, or the
 * school unless pickups are for after-school programs only. The chosen student and location go
 * back to DashboardFragment as a fragment result, under ADD_ANOTHER_STUDENT_RESULT (keep
 * choosing) or START_PICKUP_RESULT (go on to the map). A location must be at the place of the
 * students already chosen (the anchor); an anchor of (0, 0) accepts any place.
 */
public class ChoosePickupLocationDialogFragment extends DialogFragment {

    public static final String TAG = ChoosePickupLocationDialogFragment.class.getName();
    public static final String ADD_ANOTHER_STUDENT_RESULT = "ADD_ANOTHER_STUDENT_RESULT";
    public static final String START_PICKUP_RESULT = "START_PICKUP_RESULT";
    public static final String PICKUP_LOCATION_CHOSEN_KEY = "PICKUP_LOCATION_CHOSEN_KEY";
    public static final String PICKUP_STUDENT_CHOSEN_KEY = "PICKUP_STUDENT_CHOSEN_KEY";

    private static final String ARG_STUDENT = "ARG_STUDENT";
    private static final String ARG_LATITUDE = "ARG_LATITUDE";
    private static final String ARG_LONGITUDE = "ARG_LONGITUDE";
    private static final String ARG_ASP_ONLY = "ARG_ASP_ONLY";

    private DialogSelectStudentPickUpBinding binding;
    private Student student;
    private final List<Location> locations = new ArrayList<>();
    /**
     * Null until a row that passes isAtAnchor is tapped. While it is null both action buttons are
     * disabled, so a posted result always carries a location.
     */
    private Location chosenLocation = null;

    /**
     * The two coordinates become the anchor that isAtAnchor compares with; passing (0, 0) lets any
     * location be chosen. The student is stored with putSerializable and read back in
     * onCreateView.
     */
    public static ChoosePickupLocationDialogFragment newInstance(Student student, double schoolLatitude, double schoolLongitude, boolean isPickupForAspOnly) {
        ChoosePickupLocationDialogFragment fragment = new ChoosePickupLocationDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STUDENT, student);
        args.putDouble(ARG_LATITUDE, schoolLatitude);
        args.putDouble(ARG_LONGITUDE, schoolLongitude);
        args.putBoolean(ARG_ASP_ONLY, isPickupForAspOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogSelectStudentPickUpBinding.inflate(inflater, container, false);
        student = (Student) requireArguments().getSerializable(ARG_STUDENT);
        // Cleared first so that a recreated view on the same instance does not list the rows
        // twice.
        locations.clear();
        locations.addAll(student.getLocations());
        School school = student.getSchool();
        // The school row goes last, and only when pickups are not for after-school programs only
        // and the student has a school. It has no program id, program name or location id, and its
        // numbers are turned into text, for example a latitude of 40.7 becomes "40.7".
        if (!requireArguments().getBoolean(ARG_ASP_ONLY) && school != null) {
            locations.add(new Location(
                    String.valueOf(student.getStudentId()),
                    null,   //aspID
                    null,   //aspName
                    null,   //locationId
                    school.getSchoolName(),
                    String.valueOf(school.getLatitude()),
                    String.valueOf(school.getLongitude()),
                    String.valueOf(school.getSchoolID()),
                    String.valueOf(student.getSignatureRequested()),
                    String.valueOf(student.getPreK()),
                    String.valueOf(school.getArrivedAutocompleteTime()),
                    String.valueOf(school.getPickpuAutocompleteEnable()),
                    String.valueOf(school.getPickupArrivedDistance())
            ));
        }

        binding.titleTv.setText(student.getStudentFullName());
        binding.pickupsRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.pickupsRv.setAdapter(new LocationAdapter());
        binding.addAnotherStudentBtn.setOnClickListener(v -> sendResult(ADD_ANOTHER_STUDENT_RESULT));
        binding.startPickUpBtn.setOnClickListener(v -> sendResult(START_PICKUP_RESULT));
        binding.cancelButton.setOnClickListener(v -> dismiss());
        // Matches the buttons to chosenLocation, which is null on a fresh dialog, so both buttons
        // start disabled.
        updateButtons();
        return binding.getRoot();
    }

    private void updateButtons() {
        binding.addAnotherStudentBtn.setEnabled(chosenLocation != null);
        binding.startPickUpBtn.setEnabled(chosenLocation != null);
    }

    /**
     * Posts under the given key, ADD_ANOTHER_STUDENT_RESULT or START_PICKUP_RESULT, then closes
     * the dialog itself.
     */
    private void sendResult(String requestKey) {
        Bundle result = new Bundle();
        result.putSerializable(PICKUP_LOCATION_CHOSEN_KEY, chosenLocation);
        result.putSerializable(PICKUP_STUDENT_CHOSEN_KEY, student);
        getParentFragmentManager().setFragmentResult(requestKey, result);
        dismiss();
    }

    /**
     * Same rule as DashboardFragment.isTheSamePlace: a (0, 0) anchor accepts any place.
     */
    private boolean isAtAnchor(Location location) {
        double latitude = requireArguments().getDouble(ARG_LATITUDE);
        double longitude = requireArguments().getDouble(ARG_LONGITUDE);
        // && binds tighter than ||, so this reads as "anchor is (0, 0)" or "both coordinates
        // equal". The doubles must match exactly: an anchor of (40.7, -74.0) accepts only a
        // location at exactly 40.7 and -74.0.
        return latitude == 0 && longitude == 0
                || (latitude == location.getLatitude() && longitude == location.getLongitude());
    }

    private class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

        class LocationViewHolder extends RecyclerView.ViewHolder {
            final LocationViewHolderBinding row;

            LocationViewHolder(LocationViewHolderBinding row) {
                super(row.getRoot());
                this.row = row;
            }
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LocationViewHolder(LocationViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            Location location = locations.get(position);
            // The school has no after-school program name, so its row shows the school's name only.
            holder.row.aspNameTextView.setText(location.getAspName() != null ? location.getAspName() : location.getName());
            // A program row shows the location name on its second line; the school row, which has
            // no program name, leaves it empty.
            holder.row.locationNameTextView.setText(location.getAspName() != null ? location.getName() : "");
            holder.row.checkIcon.setImageResource(R.drawable.icon_child_selected_for_pickup);
            // Compared by object identity, which works because chosenLocation is always taken from
            // this same list.
            holder.row.checkIcon.setVisibility(location == chosenLocation ? View.VISIBLE : View.INVISIBLE);
            holder.row.locationViewHolderLayout.setOnClickListener(v -> {
                // A location away from the anchor shows the conflict alert and leaves the current
                // choice unchanged.
                if (!isAtAnchor(location)) {
                    AlertBoxUtility.showAlertBox(requireContext(), getString(R.string.msg_select_students_conflict_locations), null);
                    return;
                }
                chosenLocation = location;
                // Rebinds every row, so the old check mark hides and the new one shows.
                notifyDataSetChanged();
                updateButtons();
            });
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }
    }
}
