/*
 * Adds class selection to the base date filter. onCreateDialog binds the layout and hands its day
 * views to the base fields. It then calls initUi and dateChanged, so today starts highlighted, and
 * last loads the grades. The grades request uses the school id saved in preferences and the
 * session from the application, and its answer fills the adapter behind the class checkboxes.
 * Submit packs the chosen date as epoch milliseconds together with parallel lists of class ids and
 * names.
 */
package com.telvivio.fragments;

import android.app.Dialog;
import android.os.Bundle;

import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.GradesAndClassesFilterBottomSheetLayoutBinding;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Grade;
import com.telvivio.models.entity.SchoolClass;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.utilities.ui.adapters.GradesAndClassesFilterAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for choosing a date and one or more classes, grouped by grade. The choice is
 * returned through cancelDialogWithResult under "select_classes_key".
 */
public class GradesAndClassesFilterBottomSheetDialogFragment extends FilterBottomSheetDialogFragment {

    private GradesAndClassesFilterBottomSheetLayoutBinding binding;
    /**
     * Created with the fragment, so the grades callback and the submit handler work on one shared
     * selection state.
     */
    private final GradesAndClassesFilterAdapter adapter = new GradesAndClassesFilterAdapter();
    /**
     * Passes this sheet as the duplicate-login handler; on success it parses the Grades array and
     * ends the loading started in loadGrades.
     */
    private final ServerCallbackListener loadGradesListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            List<Grade> grades = CommonFunction.getListFromJSONArray(result.getAsJsonArray("Grades"), Grade.class);
            adapter.setGrades(grades);
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            // Calls the base onFailure by name, because a plain onFailure here would resolve to
            // this listener's own method and call itself.
            GradesAndClassesFilterBottomSheetDialogFragment.super.onFailure(errorMessage);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        binding = GradesAndClassesFilterBottomSheetLayoutBinding.inflate(getLayoutInflater());
        // Set before initUi and the grades request so that onFailure has a view to show its
        // snackbar on.
        rootView = binding.getRoot();
        dialog.setContentView(rootView);

        btnToday = binding.btnToday;
        btnTomorrow = binding.btnTomorrow;
        btnSpecificDay = binding.btnSpecificDay;
        btnCloseDialog = binding.btnCloseDialog;
        selectedSpecificDate = binding.selectedSpecificDate;

        initUi(dialog);
        // Paints the initial selection; selectedDate is still today at this point.
        dateChanged(selectedDate.getTime());
        loadGrades();
        return dialog;
    }

    @Override
    protected void initUi(BottomSheetDialog dialog) {
        super.initUi(dialog);
        binding.rvGrades.setAdapter(adapter);
        // Unchecking one class clears "select all"; a tap on "select all" selects or clears
        // every class.
        adapter.setOnClassCheckboxCheckedChangeListener(isChecked -> binding.cbSelectAll.setChecked(false));
        binding.cbSelectAll.setOnClickListener(v -> adapter.setSelectedAll(binding.cbSelectAll.isChecked()));

        binding.btnSubmit.setOnClickListener(v -> {
            // ids and names stay aligned by index, entry i of each belonging to the same class; an
            // empty selection still submits two empty lists.
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            for (SchoolClass schoolClass : adapter.getSelectedClasses()) {
                ids.add(schoolClass.getClassId());
                names.add(schoolClass.getClassName());
            }
            Bundle bundle = new Bundle();
            // Sent as milliseconds since the epoch, carrying the chosen Calendar's time of day as
            // well as its date.
            bundle.putLong("selected_date_key", selectedDate.getTime().getTime());
            bundle.putIntegerArrayList("selected_classes_ids_key", ids);
            bundle.putStringArrayList("selected_classes_names_key", names);
            cancelDialogWithResult("select_classes_key", bundle);
        });
    }

    private void loadGrades() {
        showLoading();
        // The school is taken from the saved preference, not from the fragment's arguments.
        String schoolId = TelviVioPreferences.getInstance(telviVioApplication).getString("PREFERENCES_SELECTED_SCHOOL");
        aspServiceHandler.getGradesAndClasses(telviVioApplication.getUserSession(), schoolId, loadGradesListener);
    }
}
