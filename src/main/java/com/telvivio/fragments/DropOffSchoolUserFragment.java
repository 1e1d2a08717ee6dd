/*
 * Shows a school user a live list of morning drop-off records that they can filter by grade, class
 * or ASP, search, sort and confirm. onCreate asks the server for the school's grades and classes
 * and for today's ASP list. While the fragment is resumed, a Timer calls updateData every 10
 * seconds, and a busy flag keeps only one list request outstanding. The first list result builds
 * the adapter and reapplies any stored filters; later results push new items into that adapter
 * along with the current search text. Tapping a row fills an inline panel with parent and vehicle
 * details. Confirming opens a dialog whose result returns through a fragment result listener,
 * which calls the confirm service and refreshes the list.
 */
package com.telvivio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.dialogs.ConfirmAttendanceDialogFragment;
import com.telvivio.dialogs.ConfirmDropOffDialogFragment;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Asp;
import com.telvivio.models.entity.ChatInfo;
import com.telvivio.models.entity.Grade;
import com.telvivio.models.entity.MorningAttendance;
import com.telvivio.models.entity.SchoolClass;
import com.telvivio.models.view_state.AttendanceViewState;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.AspServiceHandler;
import com.telvivio.services.webservice.handlers.MorningAttendanceServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.adapters.DropOffSchoolUserAdapter;
import com.telvivio.utilities.ui.adapters.FilterAspAdapter;
import com.telvivio.utilities.ui.adapters.FilterClassesAdapter;
import com.telvivio.utilities.ui.adapters.FilterGradesAdapter;
import com.telvivio.utilities.ui.common.DateUtils;
import com.telvivio.utilities.ui.common.InitialsDrawableGenerator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Filter choices live in searchMode and the selected grade, class and ASP fields, which both the
 * filter buttons and the selector callbacks read and write.
 */
public class DropOffSchoolUserFragment extends BaseFragment {
    private TelviVioApplication telviVioApplication;
    /**
     * The three service handlers are singletons fetched in onCreate, so they are null until then.
     */
    private MorningAttendanceServiceHandler morningAttendanceServiceHandler = null;
    private UserServiceHandler userServiceHandler = null;
    private AspServiceHandler aspServiceHandler = null;
    private ProgressBar progressBar;

    /**
     * Holds the drop-off rows; its wrapper is hidden while the grade, class or ASP selector list
     * is shown in the same area.
     */
    private ListView dropOffListView = null;
    private ConstraintLayout dropOffListViewWrapper = null;
    private ListView gradeClassAspListView = null;
    private TextView gradeClassAspTextView;
    private PopupMenu popupDropoffSortOptions;
    /**
     * Kept outside the adapter so the chosen sort can be applied again when the adapter is rebuilt
     * after a pause.
     */
    private TelviVioConstants.DropOffSortType dropOffSortType = TelviVioConstants.DropOffSortType.SORT_BY_ASCENDING_TIME;
    private Button gradeButton;
    private Button classButton;
    private Button aspBtn;
    private CheckBox dropOffsOnlyCheckBox;
    private EditText searchBox;
    private TextView clearSearchButton;
    /**
     * Inline detail panel for a tapped row; the row click handler also reads its visibility to
     * avoid refilling it while it is open.
     */
    private ConstraintLayout confirmDropOffPopUp;
    private ImageButton closePanelButton;

    /**
     * Read from preferences in onCreate; the ASP button is shown only if this is true and, once
     * the ASP list arrives, that list is non-empty.
     */
    private boolean aspEnabled = false;
    private DropOffSchoolUserAdapter dropOffsAdapter;

    private TextView emptyTextView;

    /**
     * Which selector list is open; NONE means the drop-off list is showing and no filter button is
     * highlighted.
     */
    private enum SearchMode {NONE, GRADE, CLASS, ASP}
    /**
     * These lists start empty in the constructor, so a selector opened before the server replies
     * shows an empty list instead of failing on null.
     */
    private List<Grade> grades;
    private List<Asp> aspList;
    private List<SchoolClass> classes;
    private Grade selectedGrade;
    private SchoolClass selectedClass;
    private Asp selectedAsp;

    /**
     * Volatile because the timer thread sets it through updateData, and the list callback clears
     * it.
     */
    private volatile boolean isDataUpdating;
    /**
     * Created in onResume through startTimer and cancelled and nulled in onPause.
     */
    private Timer timer = null;
    /**
     * False until the first list result builds the adapter; onPause resets it, so the next result
     * builds a fresh adapter. The filter buttons and the checkbox do nothing while it is false.
     */
    private boolean isDropOffAdapterInitiated;
    private boolean showDropOffsOnly;

    private SearchMode searchMode = SearchMode.NONE;

    /**
     * Sets up the initial state: no adapter yet, no request in flight, and empty lists for the
     * selector adapters.
     */
    public DropOffSchoolUserFragment(){
        isDropOffAdapterInitiated = false;
        isDataUpdating = false;
        showDropOffsOnly = false;
        grades = new ArrayList<>();
        aspList = new ArrayList<>();
        classes = new ArrayList<>();
    }

    /**
     * Requests the grades and classes of the selected school and today's ASP list.
     *
     * @param savedInstanceState A mapping from String keys to various Parcelable values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telviVioApplication = (TelviVioApplication) getActivity()
                .getApplication();
        // Read before onCreateView runs, so the first ASP button visibility there already reflects
        // the preference.
        aspEnabled = TelviVioPreferences.getInstance(telviVioApplication).getSchoolAspEnabled();
        morningAttendanceServiceHandler = MorningAttendanceServiceHandler.getInstance(telviVioApplication);
        userServiceHandler = UserServiceHandler.getInstance(telviVioApplication);
        aspServiceHandler = AspServiceHandler.getInstance(telviVioApplication);
        // The selected school id comes from preferences and scopes the grades and classes request.
        String schoolId = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SELECTED_SCHOOL");
        userServiceHandler.getGradesAndClasses(getSessionId(), schoolId, getGradesAndClassesCallbackListener);
        // Today's date goes to the server formatted as yyyy-MM-dd, so only ASPs for the current
        // day are listed.
        aspServiceHandler.getAspList(getSessionId(), DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"), getAspListCallbackListener);
    }

    /**
     * Fills grades from the "Grades" array and flattens every grade's classes into one list for
     * the class selector.
     */
    private ServerCallbackListener getGradesAndClassesCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            JsonArray jsonArray = result.get("Grades").getAsJsonArray();
            grades = CommonFunction.getListFromJSONArray(jsonArray, Grade.class);
            for(Grade grade : grades){
                // Each class gets its grade number and name copied in, so the class selector and
                // the label at the class callback can show "GradeName - ClassName" without looking
                // up the grade.
                for(SchoolClass sc : grade.getClasses()){
                    sc.setGrage(grade.getGrade());
                    sc.setGradeName(grade.getStandardName());
                }
                classes.addAll(grade.getClasses());
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            showMessageBar(errorMsg, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Replaces aspList with the server's "Asps" array and settles the ASP button's visibility once
     * the real list is known.
     */
    private ServerCallbackListener getAspListCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            aspList = CommonFunction.getListFromJSONArray(result.getAsJsonArray("Asps"), Asp.class);
            // Example: if aspEnabled is true but the server returns zero ASPs, the button that
            // onCreateView made visible is hidden here.
            if(!aspList.isEmpty() && aspEnabled){
                aspBtn.setVisibility(View.VISIBLE);
            }else{
                aspBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            showMessageBar(errorMsg, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * After a successful confirm, shows the server's "Message" text and asks for a refresh. That
     * refresh is dropped if a timer fetch is already in flight, and the next tick then brings the
     * new state.
     */
    private ServerCallbackListener confirmMorningAttendenceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            showMessageBar(result.get("Message").getAsString(), SnackbarUtility.MessageType.INFO);
            updateData();
        }

        @Override
        public void onFailure(String errorMsg) {
            showMessageBar(errorMsg, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Handles each periodic list result: it either builds the adapter the first time or feeds new
     * items into the existing one.
     */
    private ServerCallbackListener morningAttendenceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {
            // A result that arrives after the fragment is detached skips all view work, but the
            // busy flag below is still cleared.
            if(isAdded()){
                List<MorningAttendance> items = new ArrayList<>();
                JsonArray jsonArray = result.get("MorningAttendances").getAsJsonArray();
                Gson gson = new Gson();
                // Each element of "MorningAttendances" is turned into a MorningAttendance one at a
                // time with Gson.
                for (int idx = 0; idx < jsonArray.size(); idx++) {
                    items.add(gson.fromJson(jsonArray.get(idx), MorningAttendance.class));
                }
                // Passing the current search text keeps the user's typed filter in effect when
                // fresh data replaces the old rows.
                if(isDropOffAdapterInitiated){
                    dropOffsAdapter.updateData(items, searchBox.getText().toString());
                }else{
                    // Builds the adapter the first time and after every resume, then reapplies the
                    // class and grade choices kept in fields, so filters picked before a pause
                    // survive the rebuild.
                    dropOffsAdapter = new DropOffSchoolUserAdapter(getActivity(), items);
                    dropOffsAdapter.setOnConfirmMorningAttendanceClickListener(onConfirmMorningAttendanceClickListener);
                    dropOffsAdapter.setOnMorningAttendanceRowClickListener(onMorningAttendanceRowClickListener);
                    if(!showDropOffsOnly){
                        dropOffsAdapter.setShowDropOffsOnlyFilter(showDropOffsOnly, searchBox.getText().toString());
                    }
                    if(selectedClass != null){
                        dropOffsAdapter.setClassFilter(selectedClass, searchBox.getText().toString());
                    }
                    if(selectedGrade != null){
                        dropOffsAdapter.setGradeFilter(selectedGrade, searchBox.getText().toString());
                    }
                    dropOffListView.setAdapter(dropOffsAdapter);
                    // Sorting runs last, and its completion callback hides the spinner and shows
                    // the list. The empty view is attached only here, so the empty text appears
                    // only after the first results have been filtered.
                    dropOffsAdapter.setSortType(dropOffSortType, searchBox.getText().toString(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            progressBar.setVisibility(View.GONE);
                            dropOffListView.setVisibility(View.VISIBLE);
                            dropOffListView.setEmptyView(emptyTextView);
                        }
                    });
                    isDropOffAdapterInitiated = true;
                }
            }
            // Cleared on every success path, including the detached case, so the next timer tick
            // can start a new request.
            isDataUpdating = false;
        }

        @Override
        public void onFailure(String errorMsg) {
            // On failure the spinner is hidden and the flag cleared, so the timer simply retries
            // on its next 10-second tick.
            showMessageBar(errorMsg, SnackbarUtility.MessageType.ERROR);
            progressBar.setVisibility(View.GONE);
            isDataUpdating = false;
        }
    };

    /**
     * Fills and opens the detail panel for a tapped row, wiring the chat, call and confirm buttons
     * to that record.
     */
    DropOffSchoolUserAdapter.OnMorningAttendanceRowClickListener onMorningAttendanceRowClickListener = new DropOffSchoolUserAdapter.OnMorningAttendanceRowClickListener() {
        @Override
        public void onClick(MorningAttendance morningAttendance) {
            // Rows whose getDropOffUsed is 0 open no panel, and a panel that is already visible is
            // not refilled.
            if(morningAttendance.getDropOffUsed() == 0){
                return;
            }
            if(confirmDropOffPopUp.getVisibility() == View.VISIBLE){
                return;
            }
            // The panel's child views are looked up on every tap, so listeners set below are
            // replaced each time and always act on the row just tapped.
            TextView studentName = confirmDropOffPopUp.findViewById(R.id.tv_student_name);
            ImageView parentAvatar = confirmDropOffPopUp.findViewById(R.id.iv_parent_avatar);
            TextView arrivedTime = confirmDropOffPopUp.findViewById(R.id.tv_arrived_time);
            TextView adultName = confirmDropOffPopUp.findViewById(R.id.tv_adult_name);
            ImageView adultVehicle = confirmDropOffPopUp.findViewById(R.id.iv_adult_vehicle);
            TextView vehicleModel = confirmDropOffPopUp.findViewById(R.id.tv_vehicle_model);
            TextView vehicleColor = confirmDropOffPopUp.findViewById(R.id.tv_vehicle_color);
            TextView vehicleNumber = confirmDropOffPopUp.findViewById(R.id.tv_vehicle_number);
            ImageButton chatButton = confirmDropOffPopUp.findViewById(R.id.ib_chat);
            TextView unreadMessageCount = confirmDropOffPopUp.findViewById(R.id.unread_message);
            ImageButton callButton = confirmDropOffPopUp.findViewById(R.id.ib_call);
            ImageButton confirmDropOffButton = confirmDropOffPopUp.findViewById(R.id.ib_confirm_dropoff);
            studentName.setText(morningAttendance.getStudent().getFullName());
            try {
                // The parent's initials are drawn as both placeholder and error image. With no
                // photo, an empty URL is loaded, so the initials image is what the user sees.
                BitmapDrawable drawable = InitialsDrawableGenerator.getDrawable(telviVioApplication.getApplicationContext(), R.drawable.icon_40x40, InitialsDrawableGenerator.getInitials(morningAttendance.getUser().getUsername()));
                String imgURL = "";
                if (morningAttendance.getUser().getPhoto() != null && !morningAttendance.getUser().getPhoto().isEmpty()) {
                    imgURL = telviVioApplication.getParentImgURL() + morningAttendance.getUser().getPhoto();
                }
                Glide.with(telviVioApplication.getApplicationContext()).load(imgURL).placeholder(drawable).error(drawable).transform(new CircleTransform(80, false, false)).into(parentAvatar);
            } catch (Exception e) {
                Glide.with(telviVioApplication.getApplicationContext())
                        .load(R.drawable.ic_icon_generic_adult)
                        .transform(new CircleTransform(80, false, false))
                        .into(parentAvatar);
                e.printStackTrace();
            }
            // The drop-off start time is parsed as UTC in the form yyyy-MM-dd HH:mm:ss, then shown
            // with the 12-hour pattern hh:mm a lower-cased, in a form like "02:05 pm", followed by
            // the drop-off label.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date drop = dateFormat.parse(morningAttendance.getDropOff().getDropOffStartTime());
                arrivedTime.setText(CommonFunction.formatDate(drop, "hh:mm a").toLowerCase() + " " + getString(R.string.dropoff));
            } catch (ParseException e) {
                arrivedTime.setText("");
                e.printStackTrace();
            } catch (NullPointerException e) {
                arrivedTime.setText("");
            }
            adultName.setText(morningAttendance.getUser().getUsername());
            // With no primary vehicle, the panel shows the unknown-vehicle text, blank colour and
            // number, and the default car icon.
            if (morningAttendance.getPrimaryVehicle() == null) {
                vehicleModel.setText(getString(R.string.vehicle_unknown));
                vehicleColor.setText("");
                vehicleNumber.setText("");
                Glide.with(telviVioApplication.getApplicationContext()).load("").placeholder(R.drawable.icon_car_round).transform(new CircleTransform(80, false, false)).into(adultVehicle);
            } else {
                String imgURL = telviVioApplication.getVehicleImgURL() + morningAttendance.getPrimaryVehicle().getPhoto();
                Glide.with(telviVioApplication.getApplicationContext()).load(imgURL).placeholder(R.drawable.icon_car_round).error(R.drawable.icon_car_round).transform(new CircleTransform(80, false, false)).into(adultVehicle);
                String vehicleModelStr = "";
                // Make and model are joined with a space, and each part is skipped when null.
                // Example: make "X" with a null model gives "X ", and a null make with model "Y"
                // gives "Y".
                if (morningAttendance.getPrimaryVehicle().getMake() != null) {
                    vehicleModelStr = morningAttendance.getPrimaryVehicle().getMake() + " ";
                }
                if (morningAttendance.getPrimaryVehicle().getModel() != null) {
                    vehicleModelStr += morningAttendance.getPrimaryVehicle().getModel();
                }
                vehicleModel.setText(vehicleModelStr);
                vehicleColor.setText(morningAttendance.getPrimaryVehicle().getColor());
                vehicleNumber.setText(morningAttendance.getPrimaryVehicle().getNumber());
            }

            // The chat button and the unread badge appear only when chat is enabled in
            // preferences.
            boolean chatEnable = TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_CHAT_ENABLED");
            if (!chatEnable) {
                chatButton.setVisibility(View.GONE);
                unreadMessageCount.setVisibility(View.GONE);
            } else {
                chatButton.setVisibility(View.VISIBLE);
                // Opens the chat screen for this record's drop-off, passing its chat id inside a
                // ChatInfo under "CHAT_INFO".
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment fragment = new ChatViewFragment();
                        Bundle args = new Bundle();
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setChatId(morningAttendance.getDropOff().getChatID());
                        args.putSerializable("CHAT_INFO", chatInfo);
                        fragment.setArguments(args);
                        transitToNewFragment(fragment, R.string.title_parent_chat);
                    }
                });

                if(morningAttendance.getUnreadCount() == 0){
                    unreadMessageCount.setVisibility(View.GONE);
                }else{
                    // Counts above 99 use the oval background, for example 120; a count such as 5
                    // uses the box background. A count of 0 hides the badge.
                    int id = morningAttendance.getUnreadCount() > 99 ? R.drawable.unread_message_white_box_oval : R.drawable.unread_message_white_box;
                    unreadMessageCount.setBackgroundResource(id);
                    unreadMessageCount.setText(String.valueOf(morningAttendance.getUnreadCount()));
                    unreadMessageCount.setVisibility(View.VISIBLE);
                }
            }

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the formatted number including
                    // country code; if no app can handle it, an error message is shown instead.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse(CommonFunction.formatUserMobile(morningAttendance.getUser().getUserMobile(), true, morningAttendance.getUser().getCountryCode())));
                    try {
                        startActivity(call);
                    } catch (ActivityNotFoundException ex) {
                        showMessageBar(getString(R.string.error_msg_unable_to_make_a_call), SnackbarUtility.MessageType.ERROR);
                    }
                }
            });
            // Only status 0 shows the active confirm button, which routes into the same handler as
            // the row's confirm action. Any other status shows the confirmed image and removes the
            // click listener, so a stale listener from an earlier row cannot fire.
            if(morningAttendance.getDropOff().getDropOffStatus() == 0){
                confirmDropOffButton.setBackgroundResource(R.drawable.ic_confirm_pickup_button);
                confirmDropOffButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirmMorningAttendanceClickListener.onClick(morningAttendance);
                    }
                });
            }else{
                confirmDropOffButton.setBackgroundResource(R.drawable.ic_confirmed_pickup);
                confirmDropOffButton.setOnClickListener(null);
            }
            confirmDropOffPopUp.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Chooses the confirmation dialog: a record with getDropOffUsed equal to 1 gets the drop-off
     * dialog with a one-item list of AttendanceViewState, and any other value gets the attendance
     * dialog with the same fields passed one by one.
     */
    DropOffSchoolUserAdapter.OnConfirmMorningAttendanceClickListener onConfirmMorningAttendanceClickListener = new DropOffSchoolUserAdapter.OnConfirmMorningAttendanceClickListener() {
        @Override
        public void onClick(MorningAttendance morningAttendance) {
            if(morningAttendance.getDropOffUsed() == 1){
                ArrayList<AttendanceViewState> attendances = new ArrayList<>();
                attendances.add(new AttendanceViewState(morningAttendance.getStudent().getStudentFullName(), morningAttendance.getStudent().getStandardId(), morningAttendance.getStudent().getClassId(), morningAttendance.getAspName(), morningAttendance.getAttendanceID()));
                DialogFragment dialog = ConfirmDropOffDialogFragment.newInstance(attendances);
                // The dialog is shown on the activity's support fragment manager, which is the
                // same manager the result listener is registered on in onCreateView.
                FragmentManager fm = ((AppCompatActivity) getActivity())
                        .getSupportFragmentManager();
                dialog.show(fm, null);
            }else{
                DialogFragment dialog = ConfirmAttendanceDialogFragment.newInstance(morningAttendance.getStudent().getStudentFullName(), morningAttendance.getStudent().getStandardId(), morningAttendance.getStudent().getClassId(), morningAttendance.getAspName(), morningAttendance.getAttendanceID());
                FragmentManager fm = ((AppCompatActivity) getActivity())
                        .getSupportFragmentManager();
                dialog.show(fm, null);
            }
        }
    };

    /**
     * Receives the dialog's confirmation and sends the confirm request for the returned attendance
     * id.
     */
    private final FragmentResultListener onClickConfirmAttendanceFragmentResultListener = new FragmentResultListener() {
        @Override
        public void onFragmentResult(String requestKey, Bundle result) {
            // getInt returns 0 if the dialog did not put "attendance_id_key" into the result
            // bundle.
            int attendanceID = result.getInt("attendance_id_key");
            morningAttendanceServiceHandler.confirm(getSessionId(), attendanceID, confirmMorningAttendenceCallbackListener);
            // The panel is made INVISIBLE here but GONE by the close button; the row click guard
            // only checks for VISIBLE, so either state lets the panel be opened again.
            confirmDropOffPopUp.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return the view to show the drop-off list
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, keeps references to its views and wires every listener; the adapter
        // is not created here but by the first list result.
        View rootView = inflater.inflate(
                R.layout.fragment_drop_off_list, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        dropOffListView = rootView.findViewById(R.id.drop_off_list);
        dropOffListViewWrapper = rootView.findViewById(R.id.drop_off_list_wrapper);
        emptyTextView = rootView.findViewById(R.id.empty_dropoff_list);
        gradeClassAspListView = rootView.findViewById(R.id.grade_class_list);
        searchBox = rootView.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(searchTextChangeListener);
        clearSearchButton = rootView.findViewById(R.id.clear_search_button);
        clearSearchButton.setOnClickListener(clearSearchClickListener);
        gradeButton = rootView.findViewById(R.id.btn_grade);
        classButton = rootView.findViewById(R.id.btn_class);
        aspBtn = rootView.findViewById(R.id.btn_asp);
        // First guess from the preference alone; the ASP list callback corrects it once it knows
        // whether any ASPs exist today.
        if(aspEnabled){
            aspBtn.setVisibility(View.VISIBLE);
        }else{
            aspBtn.setVisibility(View.GONE);
        }
        gradeButton.setOnClickListener(gradeButtonClickListener);
        classButton.setOnClickListener(classButtonClickListener);
        aspBtn.setOnClickListener(aspButtonClickListener);
        gradeClassAspTextView = rootView.findViewById(R.id.grade_class);
        dropOffsOnlyCheckBox = rootView.findViewById(R.id.checkbox_dropoffs_only);
        dropOffsOnlyCheckBox.setOnCheckedChangeListener(dropOffsOnlyOnCheckedListener);
        confirmDropOffPopUp = rootView.findViewById(R.id.confirm_dropoff_popup);
        closePanelButton = confirmDropOffPopUp.findViewById(R.id.btn_close_panel);
        // Closing only hides the panel; the listeners bound to the last tapped row stay on its
        // buttons until the next tap replaces them.
        closePanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDropOffPopUp.setVisibility(View.GONE);
            }
        });

        ((AppCompatActivity) getActivity()).getSupportFragmentManager()
            .setFragmentResultListener("confirm_attendance_request_key", this,
                    onClickConfirmAttendanceFragmentResultListener);
        // The result listener registered above is tied to this fragment's lifecycle and listens
        // for "confirm_attendance_request_key", which is how both confirmation dialogs report
        // back.
        return rootView;
    }

    /**
     * Called from the timer thread and from the confirm callback on the main thread. Being
     * synchronized together with the flag means at most one list request is in flight, and a call
     * made while one is running is dropped rather than queued.
     */
    private synchronized void updateData() {
        if (!isDataUpdating) {
            isDataUpdating = true;
            morningAttendanceServiceHandler.list(getSessionId(), morningAttendenceCallbackListener);
        }
    }

    /**
     * Turns the activity's shared action icon into a sort menu. It runs on every resume, so a new
     * PopupMenu replaces the previous one each time.
     */
    private void initActionBarBtns() {
        getActivity().findViewById(R.id.icon_action_last_2).setBackgroundResource(R.drawable.ic_baseline_more_vert_24);
        getActivity().findViewById(R.id.icon_action_last_2).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_last_2).setOnClickListener(moreButtonClickListener);

        popupDropoffSortOptions = new PopupMenu(getActivity(), getActivity().findViewById(R.id.icon_action_last_2));
        popupDropoffSortOptions.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each sort option is stored in dropOffSortType, so a rebuilt adapter uses it too,
                // and is applied at once, with the current search text, if the adapter exists.
                switch (item.getItemId()) {
                    case R.id.menu_sort_az:
                        item.setChecked(true);
                        dropOffSortType = TelviVioConstants.DropOffSortType.SORT_A_Z;
                        if (dropOffsAdapter != null) {
                            dropOffsAdapter.setSortType(dropOffSortType, searchBox.getText().toString());
                        }
                        return true;
                    case R.id.menu_sort_by_ascending_time:
                        item.setChecked(true);
                        dropOffSortType = TelviVioConstants.DropOffSortType.SORT_BY_ASCENDING_TIME;
                        if (dropOffsAdapter != null) {
                            dropOffsAdapter.setSortType(dropOffSortType, searchBox.getText().toString());
                        }
                        return true;
                    case R.id.menu_sort_by_descending_time:
                        item.setChecked(true);
                        dropOffSortType = TelviVioConstants.DropOffSortType.SORT_BY_DESCENDING_TIME;
                        if (dropOffsAdapter != null) {
                            dropOffsAdapter.setSortType(dropOffSortType, searchBox.getText().toString());
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The menu is inflated after the listener is set; any item not handled above returns
        // false.
        popupDropoffSortOptions.inflate(R.menu.dropoff_sort);
    }

    View.OnClickListener moreButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows the popup built in initActionBarBtns, which must have run first, as onResume
            // ensures.
            popupDropoffSortOptions.show();
        }
    };

    private TextWatcher searchTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // the adapter only exists once the first list has been loaded
            if (dropOffsAdapter != null) {
                // Every keystroke refilters the adapter; the filter setters elsewhere also receive
                // the search text so they reapply it.
                dropOffsAdapter.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private View.OnClickListener clearSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting empty text fires the watcher above, which refilters with an empty query and
            // so removes the search.
            searchBox.setText("");
        }
    };

    /**
     * Toggles the grade selector; it does nothing until the first list has loaded, because it
     * needs the adapter.
     */
    private View.OnClickListener gradeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!isDropOffAdapterInitiated){
                return;
            }
            gradeClassAspTextView.setVisibility(View.GONE);
            // Grade and class filters are exclusive, so opening or closing the grade selector
            // first drops any class filter.
            dropOffsAdapter.setClassFilter(null, searchBox.getText().toString());
            selectedClass = null;
            // The first press opens the grade list in place of the drop-off list. A second press
            // while in GRADE mode removes the grade filter and shows the drop-off list again.
            if(searchMode != SearchMode.GRADE){
                searchMode = SearchMode.GRADE;
                FilterGradesAdapter filterAdapter = new FilterGradesAdapter(getActivity(), grades);
                filterAdapter.setOnClickListener(gradeSelectorClickListener);
                gradeClassAspListView.setAdapter(filterAdapter);
                gradeClassAspListView.setVisibility(View.VISIBLE);
                dropOffListViewWrapper.setVisibility(View.GONE);
            }else{
                searchMode = SearchMode.NONE;
                dropOffsAdapter.setGradeFilter(null, searchBox.getText().toString());
                selectedGrade = null;
                gradeClassAspListView.setVisibility(View.GONE);
                dropOffListViewWrapper.setVisibility(View.VISIBLE);
            }
            // Re-highlights the filter buttons to match the new searchMode.
            setFilterButtons();
        }
    };

    /**
     * Mirrors the grade button: it drops any grade filter, then either opens the class list or, on
     * a second press, removes the class filter.
     */
    private View.OnClickListener classButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!isDropOffAdapterInitiated){
                return;
            }
            gradeClassAspTextView.setVisibility(View.GONE);
            dropOffsAdapter.setGradeFilter(null, searchBox.getText().toString());
            selectedGrade = null;
            if(searchMode != SearchMode.CLASS){
                searchMode = SearchMode.CLASS;
                FilterClassesAdapter classAdapter = new FilterClassesAdapter(getActivity(), classes);
                classAdapter.setOnClickListener(classSelectorClickListener);
                gradeClassAspListView.setAdapter(classAdapter);
                gradeClassAspListView.setVisibility(View.VISIBLE);
                dropOffListViewWrapper.setVisibility(View.GONE);
            }else{
                searchMode = SearchMode.NONE;
                dropOffsAdapter.setClassFilter(null, searchBox.getText().toString());
                selectedClass = null;
                gradeClassAspListView.setVisibility(View.GONE);
                dropOffListViewWrapper.setVisibility(View.VISIBLE);
            }
            setFilterButtons();
        }
    };

    /**
     * Picking an ASP stores it, clears the stored grade and class, shows its name as the active
     * filter label and returns to the drop-off list.
     */
    private final FilterAspAdapter.OnItemClickListener aspSelectorClickListener = asp -> {
        // set ASP filter.
        selectedGrade = null;
        selectedClass = null;
        selectedAsp = asp;
        gradeClassAspTextView.setVisibility(View.VISIBLE);
        gradeClassAspTextView.setText(selectedAsp.getName());
        dropOffsAdapter.setAspFilter(selectedAsp, searchBox.getText().toString());
        gradeClassAspListView.setVisibility(View.GONE);
        dropOffListViewWrapper.setVisibility(View.VISIBLE);
    };

    /**
     * Every press removes the ASP filter first; the press then either opens the ASP list or, when
     * already in ASP mode, returns to the drop-off list.
     */
    private final View.OnClickListener aspButtonClickListener = view -> {
        if(!isDropOffAdapterInitiated){
            return;
        }
        gradeClassAspTextView.setVisibility(View.GONE);
        dropOffsAdapter.setAspFilter(null, searchBox.getText().toString());
        if(searchMode != SearchMode.ASP){
            searchMode = SearchMode.ASP;
            FilterAspAdapter adapter = new FilterAspAdapter(getActivity(), aspList);
            adapter.setOnItemClickListener(aspSelectorClickListener);

            gradeClassAspListView.setAdapter(adapter);
            gradeClassAspListView.setVisibility(View.VISIBLE);
            dropOffListViewWrapper.setVisibility(View.GONE);
        }else{
            searchMode = SearchMode.NONE;
            dropOffsAdapter.setAspFilter(null, searchBox.getText().toString());
            gradeClassAspListView.setVisibility(View.GONE);
            dropOffListViewWrapper.setVisibility(View.VISIBLE);
        }
        setFilterButtons();
    };

    /**
     * Picking a grade stores it, clears the stored class, labels the filter with the grade's
     * standard name and returns to the drop-off list. searchMode stays GRADE, so the next grade
     * press clears the filter.
     */
    private FilterGradesAdapter.OnItemClickListener gradeSelectorClickListener = new FilterGradesAdapter.OnItemClickListener() {
        @Override
        public void onClick(Grade grade) {
            // set grade filter.
            selectedGrade = grade;
            selectedClass = null;
            gradeClassAspTextView.setVisibility(View.VISIBLE);
            gradeClassAspTextView.setText(selectedGrade.getStandardName());
            dropOffsAdapter.setGradeFilter(selectedGrade, searchBox.getText().toString());
            gradeClassAspListView.setVisibility(View.GONE);
            dropOffListViewWrapper.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Picking a class stores it and clears the stored grade, then labels the filter with the grade
     * name and class name copied into it when grades were loaded.
     */
    private FilterClassesAdapter.OnItemClickListener classSelectorClickListener = new FilterClassesAdapter.OnItemClickListener() {
        @Override
        public void onClick(SchoolClass selectedSchoolClass) {
            // set class filter.
            selectedClass = selectedSchoolClass;
            selectedGrade = null;
            gradeClassAspTextView.setVisibility(View.VISIBLE);
            gradeClassAspTextView.setText(selectedClass.getGradeName() + " - " + selectedClass.getClassName());
            dropOffsAdapter.setClassFilter(selectedClass, searchBox.getText().toString());
            gradeClassAspListView.setVisibility(View.GONE);
            dropOffListViewWrapper.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Changes are ignored until the adapter exists; in that case showDropOffsOnly keeps its old
     * value.
     */
    CompoundButton.OnCheckedChangeListener dropOffsOnlyOnCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(isDropOffAdapterInitiated){
                showDropOffsOnly = checked;
                dropOffsAdapter.setShowDropOffsOnlyFilter(showDropOffsOnly, searchBox.getText().toString());
            }
        }
    };

    /**
     * The button for the current searchMode gets the filled purple background with white text, and
     * the other two get the purple border with purple text; NONE resets all three.
     */
    private void setFilterButtons(){
        if(searchMode == SearchMode.GRADE){
            gradeButton.setBackgroundResource(R.drawable.button_purple);
            gradeButton.setTextColor(getResources().getColor(R.color.app_white));
            aspBtn.setBackgroundResource(R.drawable.button_purple_border);
            aspBtn.setTextColor(getResources().getColor(R.color.app_purple));
            classButton.setBackgroundResource(R.drawable.button_purple_border);
            classButton.setTextColor(getResources().getColor(R.color.app_purple));
        }
        if(searchMode == SearchMode.CLASS){
            classButton.setBackgroundResource(R.drawable.button_purple);
            classButton.setTextColor(getResources().getColor(R.color.app_white));
            aspBtn.setBackgroundResource(R.drawable.button_purple_border);
            aspBtn.setTextColor(getResources().getColor(R.color.app_purple));
            gradeButton.setBackgroundResource(R.drawable.button_purple_border);
            gradeButton.setTextColor(getResources().getColor(R.color.app_purple));
        }

        if(searchMode == SearchMode.ASP){
            aspBtn.setBackgroundResource(R.drawable.button_purple);
            aspBtn.setTextColor(getResources().getColor(R.color.app_white));
            classButton.setBackgroundResource(R.drawable.button_purple_border);
            classButton.setTextColor(getResources().getColor(R.color.app_purple));
            gradeButton.setBackgroundResource(R.drawable.button_purple_border);
            gradeButton.setTextColor(getResources().getColor(R.color.app_purple));
        }
        if(searchMode == SearchMode.NONE){
            gradeButton.setBackgroundResource(R.drawable.button_purple_border);
            gradeButton.setTextColor(getResources().getColor(R.color.app_purple));
            classButton.setBackgroundResource(R.drawable.button_purple_border);
            classButton.setTextColor(getResources().getColor(R.color.app_purple));
            aspBtn.setBackgroundResource(R.drawable.button_purple_border);
            aspBtn.setTextColor(getResources().getColor(R.color.app_purple));
        }
    }

    /**
     * The first update runs at once with a delay of 0, then every 10000 ms. The task runs on the
     * Timer's own thread, which is why updateData is synchronized.
     */
    private void startTimer() {
        timer = new Timer();
        UpdateDataTask updateTask = new UpdateDataTask();
        timer.scheduleAtFixedRate(updateTask, 0, 10000);
    }

    /**
     * Timer task that only triggers a refresh; the busy flag in updateData skips ticks that arrive
     * while a request is still running.
     */
    class UpdateDataTask extends TimerTask {
        @Override
        public void run() {
            updateData();
        }
    }

    /**
     * The fragment's UI is no longer visible either because it is
     * being stopped or an overlapping fragment has been placed on top.
     */
    @Override
    public void onPause() {
        // Unregisters from the event bus and stops polling. Resetting the adapter flag makes the
        // next list result build a new adapter with the stored filters and sort.
        EventBus.getDefault().unregister(this);
        isDropOffAdapterInitiated = false;
        // Relies on onResume having created the timer; it is nulled so that the next resume starts
        // a fresh one.
        timer.cancel();
        timer = null;
        super.onPause();
    }

    /**
     * When the fragment start to be displayed, start the timer
     * to update the drop off list
     */
    @Override
    public void onResume() {
        // Registers for back button events, sets the title, starts polling and rebuilds the sort
        // menu each time the fragment becomes visible.
        super.onResume();
        EventBus.getDefault().register(this);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setActivityTitle(R.string.title_activity_dropoff_schooluser);
        startTimer();
        initActionBarBtns();
    }

    /**
     * Delivered on the main thread; a back press while this fragment is resumed finishes the whole
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event){
        getActivity().finish();
    }

    @Override
    public void onPopBackStack() {
    }
}
