/*
 * Shows a searchable list of students split into three sections (schedule changes, after school,
 * no schedule changes), filled from responses returned by AspServiceHandler. When no cached data
 * exists, creating the view fetches grades and classes, then fetches students for every class for
 * today, and caches that answer as the unfiltered list. Two filter buttons open bottom-sheet
 * dialogs. Their results come back under fragment-result keys and trigger narrower fetches by ASP
 * or by class for a chosen date. Clearing or re-tapping the active filter shows the cached list
 * again, and EventBus delivers back-button events only between onResume and onPause.
 */
package com.telvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.databinding.FragmentAspStudentsListBinding;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Grade;
import com.telvivio.models.entity.SchoolClass;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.asp.ExceptionStudent;
import com.telvivio.models.entity.asp.RegularStudent;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AspServiceHandler;
import com.telvivio.utilities.ui.adapters.asp.AspStudentsAdapter;
import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentHeaderItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleAspStudentItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleExceptionStudentItem;
import com.telvivio.utilities.ui.adapters.asp.FlexibleRegularStudentItem;
import com.telvivio.utilities.ui.common.DateUtils;
import com.telvivio.utilities.ui.common.DisplayMetrics;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's schedule-click listener, so tapping a student row opens that student's
 * schedule dialog.
 */
public class StudentListsFragment extends BaseFragment implements
        AspStudentsAdapter.OnShowStudentScheduleClickListener {
    private FragmentAspStudentsListBinding binding;
    protected TelviVioApplication telviVioApplication;
    protected AspServiceHandler aspServiceHandler;
    /**
     * selectedButton is the filter button currently highlighted, or null when no filter button is
     * active; btnGrade and btnAsp are cached from the binding.
     */
    private MaterialButton btnGrade, btnAsp, selectedButton;
    public static final String TAG = StudentListsFragment.class.getName();
    /**
     * Delay in milliseconds passed to filterItems, so search filtering runs 300 ms after the text
     * changes.
     */
    public static int DELAY = 300;
    private AspStudentsAdapter aspStudentsAdapter;
    /**
     * These two flags are read in getStudents and passed to every item conversion, deciding
     * whether rows show the ASP name and the grade/class name.
     */
    private boolean showAspName = true;
    private boolean showGradeClassName = true;
    private List<Grade> grades;
    /**
     * Response for all classes on today's date; it stays null until the first successful load and
     * is reused whenever a filter is cleared.
     */
    private JsonObject studentsListForAllClassesJsonObject = null;
    private boolean aspEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetToolBar();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_student_lists);
        telviVioApplication = ((BaseActivity) getActivity()).getTelviVioApplication();
        // Read here because onCreateView uses it to decide whether the ASP filter button is shown
        // at all.
        aspEnabled = TelviVioPreferences.getInstance(telviVioApplication).getSchoolAspEnabled();
        aspServiceHandler = AspServiceHandler.getInstance(((BaseActivity) getActivity()).getTelviVioApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentAspStudentsListBinding.inflate(inflater);

        // The adapter starts empty; rows arrive later through updateAdapter once a server response
        // is parsed.
        aspStudentsAdapter = new AspStudentsAdapter(getActivity(), Collections.emptyList(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.rvCurriculars.setAdapter(aspStudentsAdapter);
        binding.rvCurriculars.setLayoutManager(manager);
        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getActivity()).withOffset(2);
        binding.rvCurriculars.addItemDecoration(itemDecoration);

        btnGrade = binding.btnGrade;
        btnAsp = binding.btnAsp;

        // Schools without the ASP feature get only the grade/class filter.
        if (aspEnabled) {
            btnAsp.setVisibility(View.VISIBLE);
        } else {
            btnAsp.setVisibility(View.GONE);
        }

        btnGrade.setOnClickListener(v -> {
            // The dialog opens only when this button isn't already active; tapping the active
            // button instead falls through to onButtonClicked, which cancels the filter.
            if (selectedButton != btnGrade) {
                new GradesAndClassesFilterBottomSheetDialogFragment().show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
            }
            onButtonClicked(btnGrade);
        });
        btnAsp.setOnClickListener(v -> {
            if (selectedButton != btnAsp) {
                new AspsFilterBottomSheetDialogFragment().show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
            }


            onButtonClicked(btnAsp);
        });
        // cancelButton copes with a null selectedButton because changeButtonBackground skips null
        // buttons.
        binding.clearFilterBtn.setOnClickListener(v -> {
            cancelButton(selectedButton);
        });
        binding.svStudents.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting reuses the change handler, so both paths apply the same filter logic.
                return onQueryTextChange(newText);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Skips refiltering when the text matches the adapter's current filter, avoiding
                // redundant work on repeated callbacks.
                if (aspStudentsAdapter.hasNewFilter(newText)) {
                    aspStudentsAdapter.setFilter(newText);
                    aspStudentsAdapter.filterItems(DELAY);
                }
                return true;
            }
        });
        ((BaseActivity) getActivity()).getSupportFragmentManager().setFragmentResultListener("select_asps_key", this, (requestKey, result) -> {

            List<String> names;
            names = result.getStringArrayList("selected_asps_names_key");
            if (names.size() > 0) {
                binding.gradesClassesLayout.setVisibility(View.VISIBLE);
                binding.filterDate.setVisibility(View.VISIBLE);
                String mTextString = names.get(0);
                StringBuilder stringBuilder = new StringBuilder(mTextString);
                for (int i = 1; i < names.size(); i++) {
                    stringBuilder.append(", ").append(names.get(i));
                }
                // A location is shown only when exactly one ASP is chosen, because one location
                // can't describe several ASPs.
                if (names.size() == 1) {
                    String selectedAspLocation = result.getString("selected_asp_location");
                    binding.aspLocationLayout.setVisibility(View.VISIBLE);
                    binding.tvAspLocation.setText(selectedAspLocation);
                } else {
                    binding.aspLocationLayout.setVisibility(View.GONE);
                    binding.tvAspLocation.setText("");
                }
                binding.tvSelectedClassesOrAsps.setText(stringBuilder.toString());

                List<Integer> selectedAspsIDs = result.getIntegerArrayList("selected_asps_ids_key");
                // The date arrives as epoch milliseconds and is formatted twice: "MMM dd, yyyy"
                // for the label and "yyyy-MM-dd" for the request.
                Long selectedDate = result.getLong("selected_date_key");

                String dateTime = CommonFunction.formatDate(new Date(selectedDate), "MMM dd, yyyy");
                binding.filterDate.setText(dateTime);
                // The ASP name column is needed only when students from more than one ASP are
                // mixed. The grade/class name is hidden for ASP results.
                showAspName = selectedAspsIDs.size() > 1;
                showGradeClassName = false;
                aspServiceHandler.getStudentsByAsps(telviVioApplication.getUserSession(), selectedAspsIDs, DateUtils.formatDate(selectedDate, "yyyy-MM-dd"), getStudentsListener);
            }
        });

        ((BaseActivity) getActivity()).getSupportFragmentManager().setFragmentResultListener("select_classes_key", this, (requestKey, result) -> {
            List<String> names;
            names = result.getStringArrayList("selected_classes_names_key");
            StringBuilder mTextString = new StringBuilder();

            if (names.size() > 0) {
                binding.gradesClassesLayout.setVisibility(View.VISIBLE);
                binding.filterDate.setVisibility(View.VISIBLE);

                mTextString.append(names.get(0));
                binding.aspLocationLayout.setVisibility(View.GONE);
                binding.tvAspLocation.setText("");
                for (int i = 1; i < names.size(); i++) {
                    mTextString.append(", ").append(names.get(i));
                }
                binding.tvSelectedClassesOrAsps.setText(mTextString.toString());

                ArrayList<Integer> selectedClassesIDs = result.getIntegerArrayList("selected_classes_ids_key");
                Long selectedDate = result.getLong("selected_date_key");

                String dateTime = CommonFunction.formatDate(new Date(selectedDate), "MMM dd, yyyy");
                binding.filterDate.setText(dateTime);
                showGradeClassName = selectedClassesIDs.size() > 1;
                showAspName = true;
                aspServiceHandler.getStudentsByClasses(telviVioApplication.getUserSession(), selectedClassesIDs, DateUtils.formatDate(selectedDate, "yyyy-MM-dd"), getStudentsListener);
            }

        });
        ((BaseActivity) getActivity()).getSupportFragmentManager().setFragmentResultListener("cancel_dialog_key", this, (requestKey, result) -> {
            unselectButton(selectedButton);
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache field outlives a recreated view while the fragment instance lives, so the full
        // load runs only until it has succeeded once.
        if (studentsListForAllClassesJsonObject == null) {
            loadAllStudents();
        }
    }

    @Override
    public void onPopBackStack() {

    }

    /**
     * Starts a two-step chain: grades and classes for the school saved in preferences, then
     * students for every class (see loadGradesAndClassesListener). The indicator is hidden by
     * whichever callback ends the chain.
     */
    private void loadAllStudents() {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        String selectedSchoolID = TelviVioPreferences.getInstance(telviVioApplication).getString("PREFERENCES_SELECTED_SCHOOL");
        aspServiceHandler.getGradesAndClasses(telviVioApplication.getUserSession(), selectedSchoolID, loadGradesAndClassesListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so back-button events are handled
        // only while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tapping the active button again cancels the filter. Tapping the other button clears the old
     * highlight first; unselectButton nulls selectedButton, so it is set again afterwards.
     */
    private void onButtonClicked(MaterialButton button) {
        if (selectedButton == button) {
            cancelButton(button);
        } else {
            unselectButton(selectedButton);
            selectedButton = button;
            selectButton(button);
        }
    }

    private void selectButton(MaterialButton button) {
        // Active style: purple fill, white text, no outline.
        changeButtonBackground(button, R.color.app_purple, R.color.app_white, 0);
        selectedButton = button;
    }

    private void unselectButton(MaterialButton button) {
        // Inactive style: white fill, purple text and a 2 dp outline. It also clears
        // selectedButton.
        changeButtonBackground(button, R.color.app_white, R.color.app_purple, 2);
        selectedButton = null;
    }

    /**
     * Resets both display flags to true and hides the filter summary, location and date. It then
     * redraws from the cache without a network call, or reloads if the first load never succeeded.
     */
    private void cancelButton(MaterialButton button) {
        unselectButton(button);
        showAspName = true;
        showGradeClassName = true;
        binding.tvSelectedClassesOrAsps.setText("");
        binding.aspLocationLayout.setVisibility(View.GONE);
        binding.tvAspLocation.setText("");
        binding.gradesClassesLayout.setVisibility(View.GONE);
        binding.filterDate.setVisibility(View.GONE);
        if (studentsListForAllClassesJsonObject != null) {
            getStudents(studentsListForAllClassesJsonObject);
        } else {
            loadAllStudents();
        }
    }

    private void changeButtonBackground(MaterialButton button, int bg, int tc, int sw) {
        // button may be null when no filter is active, for example after the clear button or the
        // cancel-dialog result.
        if (button != null) {

            // bg and tc are color resource IDs, and sw is a stroke width in dp converted to
            // pixels.
            button.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), bg));
            button.setTextColor(ContextCompat.getColor(getActivity(), tc));
            button.setStrokeWidth(DisplayMetrics.convertDpToPx(getActivity(), sw));
        }
    }


    private final ServerCallbackListener loadGradesAndClassesListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject dto) {
            // Flattens every class of every grade into one ID list; grade 1 with classes 10 and 11
            // plus grade 2 with class 12 yields [10, 11, 12]. Students are then requested for
            // today's date.
            grades = CommonFunction.getListFromJSONArray(dto.get("Grades").getAsJsonArray(), Grade.class);
            ArrayList<Integer> classesIDs = new ArrayList<>();
            for (Grade grade : grades) {
                for (SchoolClass schoolClass : grade.getClasses()) {
                    classesIDs.add(schoolClass.getClassId());
                }
            }
            showAspName = true;
            showGradeClassName = true;
            aspServiceHandler.getStudentsByClasses(telviVioApplication.getUserSession(), classesIDs, DateUtils.formatDate(new Date().getTime(), "yyyy-MM-dd"),
                    getStudentListForAllClassesListener);
        }

        @Override
        public void onFailure(String message) {
            // Failure ends the chain here, so the loading indicator is hidden and no student
            // request is made.
            hideLoading();
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Handles the filtered requests made from the two dialog-result listeners.
     */
    private final ServerCallbackListener getStudentsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject dto) {
            getStudents(dto);
            hideLoading();
        }

        @Override
        public void onFailure(String message) {
            // An empty list hides the RecyclerView, so results from a previous filter aren't left
            // on screen after a failed request.
            updateAdapter(new ArrayList<>());
            hideLoading();
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };

    private final ServerCallbackListener getStudentListForAllClassesListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject dto) {
            // The response is cached even when not shown. It is shown only when no filter summary
            // is visible, so a filter applied while this load was pending isn't overwritten.
            studentsListForAllClassesJsonObject = dto;
            if (binding.gradesClassesLayout.getVisibility() != View.VISIBLE) {
                getStudents(dto);
            }
            hideLoading();
        }

        @Override
        public void onFailure(String message) {
            updateAdapter(new ArrayList<>());
            hideLoading();
            showMessageBar(message, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Server callbacks can arrive after the fragment is detached; the guard avoids touching
     * context and views then.
     */
    private void getStudents(JsonObject dto) {
        if (isAdded() && !isRemoving()) {
            JsonArray exceptionStudentsListDTO = dto.getAsJsonArray("ExceptionStudents");
            JsonArray aspsStudentsListDTO = dto.getAsJsonArray("AspStudents");
            JsonArray regularStudentsListDTO = dto.getAsJsonArray("RegularStudents");
            List<FlexibleAspStudentItem> studentItems = new ArrayList<>();
            // Each of the three arrays becomes one section. Only the first item of a section
            // carries a header with a random UUID and the section label, and an empty array adds
            // neither header nor rows. With 2 exception, 0 ASP and 3 regular students there are 5
            // rows, with headers on rows 1 and 3.
            List<ExceptionStudent> exceptionStudents = CommonFunction.getListFromJSONArray(exceptionStudentsListDTO, ExceptionStudent.class);

            for (int i = 0; i < exceptionStudents.size(); i++) {
                FlexibleAspStudentItem exceptionStudent;
                if (i == 0) {
                    exceptionStudent = exceptionStudents.get(i).toFlexibleAspStudent(new FlexibleAspStudentHeaderItem(UUID.randomUUID().toString(),
                            requireContext().getString(R.string.schedule_changes_lbl)), showAspName, showGradeClassName);
                } else {
                    exceptionStudent = exceptionStudents.get(i).toFlexibleAspStudent(null, showAspName, showGradeClassName);
                }
                studentItems.add(exceptionStudent);
            }
            List<Student> aspsStudents = CommonFunction.getListFromJSONArray(aspsStudentsListDTO, Student.class);
            for (int i = 0; i < aspsStudents.size(); i++) {
                Student student = aspsStudents.get(i);
                FlexibleAspStudentItem aspStudent;
                if (i == 0) {
                    aspStudent = student.toFlexibleAspStudent(new FlexibleAspStudentHeaderItem(UUID.randomUUID().toString(),
                            getContext().getString(R.string.after_school_lbl)), showAspName, showGradeClassName);
                } else {
                    aspStudent = student.toFlexibleAspStudent(null, showAspName, showGradeClassName);
                }
                studentItems.add(aspStudent);
            }
            List<RegularStudent> regularStudents = CommonFunction.getListFromJSONArray(regularStudentsListDTO, RegularStudent.class);
            for (int i = 0; i < regularStudents.size(); i++) {
                FlexibleRegularStudentItem regularStudent;
                RegularStudent student = regularStudents.get(i);
                if (i == 0) {
                    regularStudent = student.toFlexibleAspStudent(new FlexibleAspStudentHeaderItem(UUID.randomUUID().toString(),
                            requireContext().getString(R.string.no_schedule_changes_lbl)), showAspName, showGradeClassName);
                } else {
                    regularStudent = student.toFlexibleAspStudent(null, showAspName, showGradeClassName);
                }
                studentItems.add(regularStudent);

            }

            // Section order is fixed: schedule changes, then after school, then no schedule
            // changes.
            updateAdapter(studentItems);

        }
    }

    private void updateAdapter(List<FlexibleAspStudentItem> students) {
        // Hides the RecyclerView when there are no rows; the adapter is still updated either way.
        if (students.isEmpty()) {
            binding.rvCurriculars.setVisibility(View.GONE);
        } else {
            binding.rvCurriculars.setVisibility(View.VISIBLE);
        }
        aspStudentsAdapter.updateDataSet(students);
    }

    @Override
    public void onShowStudentScheduleClickListener(FlexibleAspStudentItem aspStudentItem) {
        // The row's student ID, name (used as the dialog title) and school ID are passed to the
        // schedule dialog.
        int studentId = aspStudentItem.getStudentID();
        String title = aspStudentItem.getName();
        StudentScheduleFragment.newInstance(studentId, title, aspStudentItem.getSchoolID()).show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
    }

    /**
     * Runs on the main thread. A back-button event finishes the whole host activity instead of
     * popping this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event) {
        getActivity().finish();
    }

}
