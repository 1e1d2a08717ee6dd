package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.AspFilterBottomSheetLayoutBinding;
import com.telvivio.models.entity.Asp;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.utilities.ui.adapters.AspsFilterAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.DateUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Bottom sheet for choosing a date and one or more ASPs. The choice is returned through
 * cancelDialogWithResult under "select_asps_key".
 */
public class AspsFilterBottomSheetDialogFragment extends FilterBottomSheetDialogFragment {

    private AspFilterBottomSheetLayoutBinding binding;
    private AspsFilterAdapter adapter;
    private boolean clearingAllFromRow;
    private final ServerCallbackListener loadAspsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            // Parses the "Asps" array of the response. The list replaces whatever was shown for
            // the previous date.
            List<Asp> aspList = CommonFunction.getListFromJSONArray(result.getAsJsonArray("Asps"),
                    Asp.class);
            showAsps(aspList);
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            // On failure the list is emptied so ASPs from an earlier date cannot stay selectable.
            // Error handling is then left to the superclass.
            showAsps(new ArrayList<>());
            AspsFilterBottomSheetDialogFragment.super.onFailure(errorMessage);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        binding = AspFilterBottomSheetLayoutBinding.inflate(getLayoutInflater());
        // The inherited date and close-button fields point at this layout's views before initUi,
        // which calls the superclass setup.
        rootView = binding.getRoot();
        dialog.setContentView(rootView);

        btnToday = binding.btnToday;
        btnTomorrow = binding.btnTomorrow;
        btnSpecificDay = binding.btnSpecificDay;
        btnCloseDialog = binding.btnCloseDialog;
        selectedSpecificDate = binding.selectedSpecificDate;

        initUi(dialog);

        // Runs after initUi because showAsps needs the adapter created there. This triggers the
        // first fetch for the preset date.
        dateChanged(selectedDate.getTime());

        return dialog;
    }

    @Override
    protected void initUi(BottomSheetDialog dialog) {
        super.initUi(dialog);

        // Keeps the "all" checkbox in step with the rows. Checking the last unchecked row ticks
        // it, and unchecking any row clears it.
        adapter = new AspsFilterAdapter((aspList, selectedAspList, isAdded) -> {
            // event received when chek or un-check Asps one by one
            if (isAdded) {
                // an item is checked
                if (aspList.size() == selectedAspList.size()) {
                    // all asps are checked
                    binding.checkboxAllAsp.setChecked(true);
                }
            } else {
                if (binding.checkboxAllAsp.isChecked()) {
                    clearingAllFromRow = true;
                    binding.checkboxAllAsp.setChecked(false);
                    clearingAllFromRow = false;
                }
            }
        });

        binding.aspListRv.setAdapter(adapter);
        binding.aspListRv.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL, false));
        binding.aspListRv.addItemDecoration(new DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL));

        binding.checkboxAllAsp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // check all chekbox for asps
                if (adapter.getAspList().size() != adapter.getSelectedAspList().size()) {
                    adapter.selectAll();
                }
            } else if (!clearingAllFromRow) {
                // deselect all asps checkbox
                adapter.unselectAllAsp();
            }

        });

        binding.btnSubmit.setOnClickListener(v -> {
            List<Integer> idsList;
            ArraySet<String> namesArraySet;

            if (binding.checkboxAllAsp.isChecked()) {
                // all asp checkbox is selected then send all asps ids and their names
                List<Asp> aspList = adapter.getAspList();
                // inititalizing id list and names set for the number of selected asps so that
                // it will have initial capacity
                idsList = new ArrayList<>(aspList.size());
                // Names go into a set, so two ASPs with the same name give one name but two ids.
                // The names list can therefore be shorter than the ids list.
                namesArraySet = new ArraySet<>(aspList.size());

                // Method to get list of ids and names for the asps from the asp list
                getIdsAndNamesListsFromAspList(aspList, (ArrayList<Integer>) idsList, namesArraySet);
            } else {
                // Without the "all" box, only the rows checked one by one are sent.
                List<Asp> aspList = adapter.getSelectedAspList();
                // inititalizing id list and names set for the number of selected asps so that
                // it will have initial capacity
                idsList = new ArrayList<>(aspList.size());
                namesArraySet = new ArraySet<>(aspList.size());

                // Method to get list of ids and names for the asps from the asp list
                getIdsAndNamesListsFromAspList(aspList, (ArrayList<Integer>) idsList, namesArraySet);
            }

            // if selected asps ids list size is zero then notify user to select asps
            if (idsList.size() == 0) {
                // An empty selection keeps the dialog open and sends no result.
                AlertBoxUtility.showAlertBox(requireActivity(),
                        requireContext().getString(R.string.msg_notify_to_select_asp),
                        null);
                return;
            }

            // Cancel the dialog with the command
            Bundle bundle = new Bundle();
            // If single asp is selected than send asp location to display
            if (idsList.size() == 1) {
                // A location is attached only when exactly one id is sent.
                bundle.putString("selected_asp_location",
                        adapter.getSelectedAspList().get(0).getLocationName());
            }
            // The date travels as epoch milliseconds.
            bundle.putLong("selected_date_key", selectedDate.getTime().getTime());
            bundle.putIntegerArrayList("selected_asps_ids_key", (ArrayList<Integer>) idsList);
            // Names follow the set's iteration order, so they need not line up with the ids by
            // index.
            bundle.putStringArrayList("selected_asps_names_key",
                    new ArrayList<>(namesArraySet));
            cancelDialogWithResult("select_asps_key", bundle);
        });

    }

    @Override
    public void dateChanged(Date selectedDate) {
        super.dateChanged(selectedDate);
        loadAsps(selectedDate.getTime());
    }

    private void loadAsps(Long selectedDate) {
        showLoading();
        aspServiceHandler.getAspList(telviVioApplication.getUserSession(),
                DateUtils.formatDate(selectedDate, "yyyy-MM-dd"),
                loadAspsListener);
    }

    private void showAsps(List<Asp> aspList) {
        adapter.setAspList(aspList);
        // If the box was ticked, clearing it fires its listener, and unselectAllAsp drops any
        // selection left from the previous list.
        binding.checkboxAllAsp.setChecked(false);
        if (aspList.isEmpty()) {
            binding.noAspErrorTv.setVisibility(View.VISIBLE);
            binding.layoutAsps.setVisibility(View.GONE);
        } else {
            binding.noAspErrorTv.setVisibility(View.GONE);
            binding.layoutAsps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to the given collections rather than replacing them. An empty list adds nothing.
     */
    private void getIdsAndNamesListsFromAspList(List<Asp> aspList,
                                                ArrayList<Integer> idsList,
                                                Set<String> namesArraySet) {
        for (int i = 0; i < aspList.size(); i++) {
            idsList.add(aspList.get(i).getAspId());
            namesArraySet.add(aspList.get(i).getName());
        }
    }
}
