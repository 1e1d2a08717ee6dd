/*
 * Loads the parent's vehicles and shows them in a RecyclerView. onCreateView binds the list and
 * its adapter, shows the loading indicator and asks VehicleServiceHandler for the list. The
 * callback then refills the shared vehicles list in place and tells the adapter to redraw. The
 * adapter reads that same list for its count and its rows, so the list must be changed before
 * notifyDataSetChanged. The toolbar's last action is set up on resume, and again when a fragment
 * above this one is popped, so the add action comes back whenever this screen is shown again.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.databinding.CustomRecyclerViewBinding;
import com.telvivio.databinding.CustomVehicleListItemViewBinding;
import com.telvivio.models.entity.Vehicle;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.VehicleServiceHandler;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's vehicles, one row each with its photo, make and model and plate. A row opens
 * VehicleAddFragment with that vehicle; the add action opens it empty.
 */
public class VehicleListFragment extends BaseFragment {

    public static final String TAG = VehicleListFragment.class.getName();

    /**
     * Non-null only between onCreateView and onDestroyView; the callback tests it because the
     * answer can arrive after the view is gone.
     */
    private CustomRecyclerViewBinding binding;
    /**
     * Set in onCreate, which runs before onCreateView starts the request with it.
     */
    private VehicleServiceHandler vehicleServiceHandler;
    /**
     * Shared by the callback and the adapter and never replaced, so the adapter always reads the
     * instance that was just emptied and refilled.
     */
    private final List<Vehicle> vehicles = new ArrayList<>();

    /**
     * Fills the list from the answer's "Details".
     */
    private final ServerCallbackListener vehicleListCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            hideLoading();
            // The answer may come back after the fragment is detached, removed or its view
            // destroyed, and then nothing is drawn. The loading indicator is hidden before this
            // check in every case.
            if (!isAdded() || isRemoving() || binding == null) {
                return;
            }
            // Cleared before adding, so a repeated load replaces the rows instead of appending to
            // them: two loads of 3 vehicles give 3 rows, not 6.
            vehicles.clear();
            // A missing "Details" key gives null here, and the list stays empty.
            if (result.getAsJsonArray("Details") != null) {
                for (JsonElement element : result.getAsJsonArray("Details")) {
                    vehicles.add(new Gson().fromJson(element, Vehicle.class));
                }
            }
            // The whole list was replaced, so every row is redrawn rather than single positions.
            binding.listView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onFailure(String message) {
            // On failure the rows already shown stay as they were.
            hideLoading();
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Opens an empty vehicle form.
     */
    private final View.OnClickListener addVehicleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            replaceToNewFragment(new VehicleAddFragment(), R.string.title_vehicle);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler comes from the application object, which requires the host activity to be a
        // BaseActivity.
        vehicleServiceHandler = VehicleServiceHandler.getInstance(((BaseActivity) getActivity()).getTelviVioApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CustomRecyclerViewBinding.inflate(inflater, container, false);
        binding.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.listView.setAdapter(new VehicleAdapter());
        // Runs on every view creation, so a view that is rebuilt after coming back from the back
        // stack loads the list again.
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        vehicleServiceHandler.list(getSessionId(), vehicleListCallbackListener);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(R.string.title_vehicle_profiles);
        enableHomeButton();
        setupActionBar();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent call, so a late callback sees null and skips drawing.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onPopBackStack() {
        setupActionBar();
    }

    /**
     * The last toolbar action adds a vehicle; icon and label pass their clicks to the container.
     */
    private void setupActionBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        // Null while the fragment is not attached; then the toolbar is left untouched.
        if (activity == null) {
            return;
        }
        ImageView iconActionLast = activity.findViewById(R.id.icon_action_last);
        TextView lblActionLast = activity.findViewById(R.id.lbl_action_last);
        iconActionLast.setBackgroundResource(R.drawable.icon_add);
        iconActionLast.setVisibility(View.VISIBLE);
        iconActionLast.setOnClickListener(bubbleToParentClickListener);
        lblActionLast.setText(getString(R.string.lbl_add));
        lblActionLast.setVisibility(View.VISIBLE);
        lblActionLast.setOnClickListener(bubbleToParentClickListener);
        ((RelativeLayout) activity.findViewById(R.id.ll_action_last)).setOnClickListener(addVehicleClickListener);
    }

    /**
     * An inner, non-static class, so it can read the fragment's vehicles list and host activity
     * directly.
     */
    private class VehicleAdapter extends RecyclerView.Adapter<VehicleViewHolder> {

        @NonNull
        @Override
        public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VehicleViewHolder(CustomVehicleListItemViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
            // The position is always below vehicles.size(), because getItemCount reports that
            // size.
            final Vehicle vehicle = vehicles.get(position);
            holder.binding.vehicleName.setText(vehicle.getMake() + " " + vehicle.getModel());
            holder.binding.vehicleNamePlate.setText(vehicle.getNumber());
            holder.binding.iconVehicleStatus.setImageResource(R.drawable.icon_next);
            // A null or empty photo gives a null URL, which Glide shows as the car icon. Otherwise
            // the file name is appended to the base URL with no separator added.
            String photo = vehicle.getPhoto() == null || vehicle.getPhoto().isEmpty() ? null
                    : ((BaseActivity) getActivity()).getTelviVioApplication().getVehicleImgURL() + vehicle.getPhoto();
            // Tied to the fragment, so the load follows its lifecycle. The same car icon serves as
            // placeholder and error image, and the result is cropped to a circle.
            Glide.with(VehicleListFragment.this).load(photo).placeholder(R.drawable.icon_car_round)
                    .error(R.drawable.icon_car_round).transform(new CircleTransform(40, false, false))
                    .into(holder.binding.vehicleImage);
            // Set again on each bind because holders are recycled, so the click always carries the
            // vehicle now shown in the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VehicleAddFragment fragment = new VehicleAddFragment();
                    Bundle bundle = new Bundle();
                    // The vehicle goes to the form as a Serializable under "VEHICLE_DATA", and the
                    // form must read that same key.
                    bundle.putSerializable("VEHICLE_DATA", vehicle);
                    fragment.setArguments(bundle);
                    replaceToNewFragment(fragment, R.string.title_vehicle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return vehicles.size();
        }
    }

    /**
     * Keeps the item binding so binding a row needs no view lookups.
     */
    private static class VehicleViewHolder extends RecyclerView.ViewHolder {
        final CustomVehicleListItemViewBinding binding;

        VehicleViewHolder(CustomVehicleListItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
