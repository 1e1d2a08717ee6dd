/*
 * Reads the child's name and an array of Pickup parcelables from the arguments and shows the
 * pickups in a ListView through an inline ArrayAdapter. If the arguments or the array are missing,
 * the name stays unset and the list is empty. Each row parses the pickup's start string once and
 * formats it twice, for the day and for the lowercase time.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.entity.Pickup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A child's rideshare pickup history, as ChildSchoolProfileFragment hands it over: the pickups
 * under "BUNDLE_PICKUPS" (newest first, as the server lists them) and the child's name under
 * "BUNDLE_CHILD_NAME". Each row shows the day and time the pickup started and who confirmed it.
 */
public class PickupHistoryList extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_pickup_history_list, container, false);
        List<Pickup> pickups = new ArrayList<>();
        Bundle bundle = getArguments();
        // With no arguments nothing is read, and the list shows no rows.
        if (bundle != null) {
            ((TextView) fragmentView.findViewById(R.id.lbl_child_name)).setText(bundle.getString("BUNDLE_CHILD_NAME"));
            Parcelable[] array = bundle.getParcelableArray("BUNDLE_PICKUPS");
            if (array != null) {
                for (Parcelable item : array) {
                    // Every element must be a Pickup; any other Parcelable makes this cast throw.
                    pickups.add((Pickup) item);
                }
            }
        }
        ((ListView) fragmentView.findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<Pickup>(requireContext(), R.layout.custom_rideshare_pickup_item, pickups) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses a recycled row when the ListView offers one and inflates a new row
                // otherwise.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.custom_rideshare_pickup_item, parent, false);
                Pickup pickup = getItem(position);
                // The start must be in yyyy-MM-dd HH:mm:ss form; both labels are formatted from
                // this one parsed Date.
                Date start = CommonFunction.getDate(pickup.getPickupStart(), "yyyy-MM-dd HH:mm:ss");
                ((TextView) row.findViewById(R.id.pickup_day)).setText(CommonFunction.formatDate(start, "EEE, MMM d"));
                ((TextView) row.findViewById(R.id.pickup_time)).setText(CommonFunction.formatDate(start, "h:mm a").toLowerCase());
                ((TextView) row.findViewById(R.id.school_staff_name)).setText(pickup.getSchoolStaffName());
                return row;
            }
        });
        return fragmentView;
    }

    @Override
    public void onPopBackStack() {
    }
}
