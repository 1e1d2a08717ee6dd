/*
 * Shows a parent's students as a sticky-header list with one section per parent, and lets the user
 * build a pickup selection that is handed to MapFragment. Two lists, selectedStudents and
 * selectedLocations, hold that selection and are kept in step index by index. The adapter, the
 * toolbar's start-pickup action and every selection path work on these lists. The student list
 * request starts in onCreateView, and studentListCallBackListener rebuilds the adapter, restores a
 * pickup already run by this user, subscribes chat channels once, fills the school spinner and may
 * open the map at once. EventBus events delivered between onStart and onStop drive list-item
 * actions, reloads, the back button and permission results. A second screen, the rideshare panel,
 * slides over the list to send a driver's details for one student.
 */
package com.telvivio.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.ListEvent;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.dialogs.ChoosePickupLocationDialogFragment;
import com.telvivio.handlers.BackButtonHandler;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPermissions;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.GenericStickyHeaderModel;
import com.telvivio.models.entity.ActivePickupData;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.utilities.ui.adapters.DashboardAdapter;
import com.telvivio.utilities.ui.adapters.SchoolsSpinnerAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Helpers such as showLoading, showMessageBar, getSessionId, getUserId and transitToNewFragment
 * are not declared here and come from BaseFragment.
 */
public class DashboardFragment extends BaseFragment
{
    //Constants
    private static final String    TAG = DashboardFragment.class.getName();

    //Fields
    private View            fragmentView = null;
    /**
     * Assigned in onCreateView; the list callback checks it for null before attaching the layout
     * manager and adapter.
     */
    private RecyclerView    recyclerView = null;
    /**
     * Taken from the activity in onCreateView. It supplies the parent image base URL, the
     * unread-message count, the once-per-app chat subscription flag and the active-fragment name.
     */
    private TelviVioApplication telviVioApplication = null;

    //Components
    private DashboardAdapter dashboardAdapter = null;
    /**
     * Filled by initSchoolsDropdown after each student list response and hidden when there is only
     * one school.
     */
    private Spinner schoolSpinner;

    // Fields
    private Date selectedDate = new Date();
    /**
     * Pairs with selectedLocations: the location at index i is the pickup point for the student at
     * index i, and removeSelectedStudent removes both at one index. onCreateView replaces both
     * lists when arguments are passed.
     */
    private List<Student> selectedStudents = new ArrayList<>();
    /**
     * Every add in this class appends one student and one location together, which keeps the two
     * lists the same length.
     */
    private List<Location> selectedLocations = new ArrayList<>();

    /**
     * Set from the "Schools" array of the last student list response; openMapFragment searches it
     * for the school of the first selected location.
     */
    private List<School> schools;
    /**
     * Set only through selectSchool. The SELECT_CHILD_PICKUP handler and showSelectPickUpFragment
     * read it, so a school must have been chosen by initSchoolsDropdown before a student can be
     * picked.
     */
    private School selectedSchool;
    /**
     * Set when a RIDESHARE list event arrives. It is then read by the notify, success and cancel
     * paths, which all act on the most recently tapped student.
     */
    private int rideshareStudentId;
    /**
     * Text of the service button last tapped. Null or empty means no service is chosen yet, and
     * notifySchoolClickListener then shows an alert instead of sending.
     */
    private String serviceName;
    /**
     * True while the rideshare panel covers the list; the back-button handler uses it to close the
     * panel instead of finishing the activity.
     */
    private boolean rideshareVisible = false;
    /**
     * Read by hideRidesharePanel to decide whether icon_action_last is shown; it starts false.
     */
    private boolean hasChanges = false;
    /**
     * Holds the required-field checks for driver name and license number, added in onResume; it is
     * validated only for services other than taxi.
     */
    private Form rideshareForm = new Form();

    /**
     * Receives the result of ChoosePickupLocationDialogFragment under either of the two keys
     * registered in onCreateView. Both keys carry the chosen student and location, which are
     * appended to the paired lists; only START_PICKUP_RESULT also opens the map.
     */
    private final FragmentResultListener onClickChoosePickupLocationFragmentResultListener = (requestKey, bundle) -> {
        if (requestKey.equals(ChoosePickupLocationDialogFragment.ADD_ANOTHER_STUDENT_RESULT)) {
                Location location = (Location) bundle.getSerializable(ChoosePickupLocationDialogFragment.PICKUP_LOCATION_CHOSEN_KEY);
                Student student = (Student) bundle.getSerializable(ChoosePickupLocationDialogFragment.PICKUP_STUDENT_CHOSEN_KEY);
                selectedStudents.add(student);
                selectedLocations.add(location);
                try {
                    // The location's student ID is a string. If it is not numeric, the adapter row
                    // is not marked, but the student and location have already been added to the
                    // selection.
                    dashboardAdapter.selectStudent(Integer.parseInt(location.getStudentID()));
                } catch (NumberFormatException e) {
                    Log.d("tag", e.getMessage());
                }
                // Re-enables the home button and refreshes the start-pickup action, which is now
                // active because the selection is no longer empty.
                onPopBackStack();
            } else if (requestKey.equals(ChoosePickupLocationDialogFragment.START_PICKUP_RESULT)) {
                Location location = (Location) bundle.getSerializable(ChoosePickupLocationDialogFragment.PICKUP_LOCATION_CHOSEN_KEY);
                Student student = (Student) bundle.getSerializable(ChoosePickupLocationDialogFragment.PICKUP_STUDENT_CHOSEN_KEY);
                selectedStudents.add(student);
                selectedLocations.add(location);
                try {
                    dashboardAdapter.selectStudent(Integer.parseInt(location.getStudentID()));
                } catch (NumberFormatException e) {
                    Log.d("tag", e.getMessage());
                }
                onPopBackStack();
                // Runs after the selection and the action are updated, so the map receives the
                // newly chosen location.
                goToMap();
            }
        };

    /**
     * Toggles the info panel from the toolbar's info action. A visibility of 0 equals
     * View.VISIBLE, so an open panel slides up and is set GONE when the animation ends, and a
     * closed one is shown and slides down.
     */
    View.OnClickListener infoIconClickListener = new View.OnClickListener()
    {
        @SuppressLint("WrongConstant")
        @Override public void onClick( View view )
        {
            LinearLayout infoLayout = getActivity().findViewById(R.id.ll_info);
            ConstraintLayout infoBlock = getActivity().findViewById( R.id.info_block );

            if( infoLayout.getVisibility() == 0 ) {
                Animation aniSlide = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_up );
                aniSlide.setAnimationListener( new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart( Animation animation )
                    {

                    }

                    @Override public void onAnimationEnd( Animation animation )
                    {
                        // Looks the layout up again when the animation ends rather than using the
                        // one captured at click time.
                        LinearLayout infoLayout = getActivity().findViewById(R.id.ll_info);
                        infoLayout.setVisibility( View.GONE );
                    }

                    @Override public void onAnimationRepeat( Animation animation )
                    {

                    }
                } );
                infoBlock.startAnimation( aniSlide );
                // While the panel is open, a tap on the panel itself also closes it. The listener
                // is attached when the panel opens and removed here when it closes.
                infoLayout.setOnClickListener( null );
            } else {
                Animation aniSlide = AnimationUtils.loadAnimation( getActivity(),
                        R.anim.slide_down );
                infoLayout.setVisibility( View.VISIBLE );
                infoLayout.setOnClickListener( infoIconClickListener );
                infoBlock.startAnimation( aniSlide );
            }
        }
    };

    /**
     * Attached to the start-pickup label and icon only while the selection is non-empty;
     * toggleGoToMapButton removes it otherwise.
     */
    View.OnClickListener goToMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToMap();
        }
    };

    /**
     * Handles the students-by-parent response. It rebuilds every adapter section, restores the
     * selection of any pickup this user is already running, collects chat channels, refreshes
     * schools and the start-pickup action, and opens the map if a pickup is in progress.
     */
    ServerCallbackListener studentListCallBackListener = new ServerCallbackListener(this)
    {
        @Override public void onSuccess(JsonObject resultHashmap)
        {
            // The response can arrive after the fragment has been detached; returning early avoids
            // using a missing activity and views.
            if(!DashboardFragment.this.isAdded()) {
                return;
            }

            BaseActivity appCompactActivity = (BaseActivity)DashboardFragment.this.getActivity();
            List<String> channelNames = new ArrayList<>();
            // Sections are cleared first because this callback runs again on PubNub messages and
            // trip completion, and would otherwise append duplicate sections.
            dashboardAdapter.clearSections();
            Map<String, JsonObject> schoolMap = new HashMap<>();

            JsonArray schoolListJsonArray = resultHashmap.getAsJsonArray("Schools");
            // The vehicle-populate flag is read from the first school only and stored in the user
            // preferences; an empty school array stores false.
            boolean isVehiclePopulateApi = schoolListJsonArray.size() > 0 && schoolListJsonArray.get(0).getAsJsonObject()
                    .get("VehiclePopulateFromAPI").getAsInt() == 1;
            ((HomeActivity) getActivity()).getUserPreferences().setBoolean("PREFERENCES_VEHICLE_POPULATE_FROM_API", isVehiclePopulateApi);
            JsonArray studentsArrayByParent = resultHashmap.getAsJsonArray("Details");
            for(JsonElement schoolElement : schoolListJsonArray)
            {
                // Indexes schools by their SchoolID string so that each student object below can
                // carry its school as "SchoolDetails" before it is mapped to a Student.
                schoolMap.put(schoolElement.getAsJsonObject().get("SchoolID").getAsString(), schoolElement.getAsJsonObject());
            }

            // Summed over every student of every parent; the running total is written to the
            // application after each section, so the last write holds the full count.
            int totalUnreadMessageCount = 0;
            String isPickUpStarted = "";

            // Each element of "Details" becomes one sticky header (type 0) titled from "Title",
            // with that parent's students as its items.
            for (JsonElement studentsByParent : studentsArrayByParent)
            {
                JsonObject studentsByParentJSONObject = studentsByParent.getAsJsonObject();
                JsonObject parentDetailJSONObject = studentsByParentJSONObject.getAsJsonObject("ParentDetails");
                GenericStickyHeaderModel section = new GenericStickyHeaderModel();
                section.setTitle(studentsByParentJSONObject.get("Title").getAsString());
                section.setType(0);
                // The header icon is the parent image base URL followed by "thumb_50/" and the
                // photo name; for a photo "a.jpg" the URL ends in "thumb_50/a.jpg". A null or
                // empty photo gives an empty URL.
                if(!parentDetailJSONObject.get("Photo").isJsonNull() && !parentDetailJSONObject.get("Photo").getAsString().isEmpty()) {
                    section.setIconURL(String.valueOf(new StringBuilder(telviVioApplication.getParentImgURL()).append("thumb_50/").append(parentDetailJSONObject.get("Photo").getAsString())));
                } else {
                    section.setIconURL("");
                }

                for(JsonElement studentElement : studentsByParentJSONObject.getAsJsonArray("Students"))
                {
                    JsonObject jsonObject = studentElement.getAsJsonObject();
                    // Each student's "UnreadCount" must be present; it is added to the total
                    // before mapping.
                    totalUnreadMessageCount += jsonObject.get("UnreadCount").getAsInt();

                    // If the student's school ID is not in the map, null is added as
                    // SchoolDetails.
                    jsonObject.add("SchoolDetails", schoolMap.get(jsonObject.get("SchoolID").getAsString()));

                    // This first mapping feeds the active-pickup check and the selection lists;
                    // the section gets a separate mapping made after "isSelected" may be set.
                    Student student = CommonFunction.getObjectFromJSON(jsonObject, Student.class);

                    School school = student.getSchool();
                    // Matches a pickup whose active value is above 1 and whose adult is the
                    // current user. Such a student is put back into the selection, and any earlier
                    // entry for it is removed first so repeated refreshes do not add it twice.
                    if (student.getActivePickup() > 1 &&
                            student.getActivePickupData() != null &&
                            student.getActivePickupData().getAdultID() == getUserId()
                    ) {
                        ActivePickupData activePickupData = student.getActivePickupData();
                        removeSelectedStudent(student.getStudentId());
                        selectedStudents.add(student);
                        // When the active pickup has both an ASP ID and a location ID, its own
                        // data becomes the location, with signatureRequested left null.
                        if (activePickupData.getAspID() != null && activePickupData.getLocationID() != null) {
                            selectedLocations.add(new Location(
                                    activePickupData.getStudentID(),
                                    activePickupData.getAspID(),
                                    activePickupData.getAspName(),
                                    activePickupData.getLocationID(),
                                    activePickupData.getLocationName(),
                                    activePickupData.getLatitude(),
                                    activePickupData.getLongitude(),
                                    activePickupData.getSchoolID(),
                                    null,
                                    String.valueOf(student.getPreK()),
                                    activePickupData.getArrivedAutocompleteTime(),
                                    activePickupData.getPickupAutocompleteEnable(),
                                    String.valueOf(activePickupData.getPickupArrivedDistance())
                                )
                            );
                        } else {
                            // Otherwise the student's school stands in as the location, with the
                            // school ID used both as location ID and school ID.
                            selectedLocations.add(
                                    new Location(
                                            String.valueOf(student.getStudentId()),
                                            null,   //aspID
                                            null,   //aspName
                                            String.valueOf(school.getSchoolID()),   //locationId
                                            school.getSchoolName(), //locationName
                                            String.valueOf(school.getLatitude()),   //latitude
                                            String.valueOf(school.getLongitude()),  //longitude
                                            String.valueOf(school.getSchoolID()),   //schoolId
                                            String.valueOf(student.getSignatureRequested()),    //signatureRequested
                                            String.valueOf(student.getPreK()),  //preK
                                            String.valueOf(school.getArrivedAutocompleteTime()),
                                            String.valueOf(school.getPickpuAutocompleteEnable()),
                                            String.valueOf(school.getPickupArrivedDistance())
                                    )
                            );
                        }
                        // Set on the JSON before the second mapping so that the section item is
                        // marked selected; the Student already added to selectedStudents was
                        // mapped earlier, before this flag was added.
                        jsonObject.addProperty("isSelected", true);
                    }

                    // A second, separate Student instance is built for the adapter section from
                    // the possibly updated JSON.
                    section.addObject(CommonFunction.getObjectFromJSON(jsonObject, Student.class));

                    // Chat channel names are gathered only while the application has not yet
                    // subscribed, so the subscription happens once per application, not once per
                    // refresh.
                    if(!telviVioApplication.isStudentChannelSubscribe()) {
                        JsonArray chatList = jsonObject.getAsJsonArray("ChatList");
                        for(int chatLoop = 0; chatLoop < chatList.size(); chatLoop++) {
                            // Each name is built from the prefix, the chat's ChatID and the stored
                            // server preference.
                            channelNames.add(TelviVioPreferences.createChannelName(
                                "ChatChannelNotifications_",
                                 chatList.get(chatLoop).getAsJsonObject().get("ChatID").getAsString(),
                                 TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER")
                            ));
                        }
                    }
                }
                dashboardAdapter.addSection(section);
                telviVioApplication.setUnReadMessageCount(totalUnreadMessageCount);
            }

            // Only the first selected student is checked: an active value above 0 marks the ride
            // as started in the user preferences.
            if(selectedStudents.size() > 0 && selectedStudents.get(0).getActivePickup() > 0) {
                isPickUpStarted = "PREFERENCES_RIDE_STARTED";
                appCompactActivity.getUserPreferences().setString("PREFERENCES_RIDE_STATUS", "PREFERENCES_RIDE_STARTED");
            }
            // The layout manager and adapter are set again on every response, after all sections
            // have been added.
            if(recyclerView != null) {
                recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
                recyclerView.setAdapter(dashboardAdapter);
            }

            // The flag is set right after starting the subscription task, so later responses skip
            // collecting and subscribing.
            if(!telviVioApplication.isStudentChannelSubscribe()) {
                new PubNubSubscribeTask(telviVioApplication).execute(channelNames);
                telviVioApplication.setStudentChannelSubscribe(true);
            }

            // The school list is rebuilt from the same response on every call and passed to the
            // dropdown, which also selects a school.
            schools = CommonFunction.getListFromJSONArray(schoolListJsonArray, School.class);
            initSchoolsDropdown(schools);
            // Done after the selection may have been restored above, so the start-pickup action
            // reflects it.
            toggleGoToMapButton();
            hideLoading();
            // True only when the check above found a started ride, so a pickup already in progress
            // reopens the map automatically.
            if ("PREFERENCES_RIDE_STARTED".equals(isPickUpStarted) && selectedStudents.size() > 0) {
                goToMap();
            }
        }

        @Override public void onFailure(String errorMessage)
        {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Sends the rideshare details for rideshareStudentId. Taxi skips form validation and sends
     * empty driver name and license; any other service must pass rideshareForm, and a missing
     * service shows an alert.
     */
    View.OnClickListener notifySchoolClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            if (DashboardFragment.this.isAdded())
            {
                // Scrolls the panel's scroll view back to the top before validating.
                fragmentView.findViewById(R.id.rideshare_scroll_view).scrollTo(0, 0);
                boolean isValidIfTaxiNotSelected = false;
                // Validation runs only when the chosen service text differs from the taxi label,
                // so a taxi passes with the driver fields empty.
                if (!getResources().getString(R.string.label_taxi).equals(serviceName))
                {
                    isValidIfTaxiNotSelected = rideshareForm.validate();
                }
                if (getResources().getString(R.string.label_taxi).equals(serviceName) || isValidIfTaxiNotSelected)
                {
                    // Reached when a taxi is chosen, when validation passed, or when no service is
                    // chosen and the empty fields happened to pass; the last case is caught here
                    // by the alert.
                    if (!"".equals(serviceName) && serviceName != null)
                    {
                        showLoading(LoadingIndicator.IndicatorType.CENTER);
                        // The panel closes before the request is sent; the result is reported in
                        // the message bar by rideshareServerCallback.
                        hideRidesharePanel();
                        // The driver fields are hidden for taxi by serviceSelection, so empty
                        // strings are sent instead of reading them.
                        String driverName = getResources().getString(R.string.label_taxi).equals(serviceName) ? ""
                                : ((TextView) fragmentView.findViewById(R.id.edit_driver_name)).getText().toString();
                        String licenseNumber = getResources().getString(R.string.label_taxi).equals(serviceName) ? ""
                                : ((TextView) fragmentView.findViewById(R.id.edit_license_number)).getText().toString();
                        String vehicleMake = ((TextView) fragmentView.findViewById(R.id.rideshare_vehicle_make)).getText().toString();
                        String vehicleColor = ((TextView) fragmentView.findViewById(R.id.rideshare_vehicle_color)).getText().toString();
                        String driverCellNumber = ((TextView) fragmentView.findViewById(R.id.rideshare_driver_cell_number)).getText().toString();

                        // The student ID is sent as a string; vehicle make, color and cell number
                        // are sent for every service.
                        PickupServiceHandler.getInstance(telviVioApplication).rideshare(
                                getSessionId(),
                                String.valueOf(rideshareStudentId),
                                driverName,
                                licenseNumber,
                                serviceName,
                                vehicleMake,
                                vehicleColor,
                                driverCellNumber,
                                rideshareServerCallback
                        );
                    }
                    else
                    {
                        AlertBoxUtility.showAlertBox(getActivity(), getString(R.string.lbl_chools_pickup_service), null);
                    }
                }
            }
        }
    };

    /**
     * Runs after the rideshare is accepted: it clears the panel fields, drops the student from the
     * pickup selection and marks its row as a rideshare in the adapter.
     */
    ServerCallbackListener rideshareServerCallback = new ServerCallbackListener(this)
    {
        @Override public void onSuccess(JsonObject object)
        {
            if(DashboardFragment.this.isAdded())
            {
                // Resetting the service forces the user to choose again before the next notify.
                serviceName = "";
                ((TextView) fragmentView.findViewById(R.id.edit_driver_name)).setText("");
                ((TextView) fragmentView.findViewById(R.id.edit_license_number)).setText("");
                ((TextView) fragmentView.findViewById(R.id.rideshare_vehicle_make)).setText("");
                ((TextView) fragmentView.findViewById(R.id.rideshare_vehicle_color)).setText("");
                ((TextView) fragmentView.findViewById(R.id.rideshare_driver_cell_number)).setText("");
                // Only changes the adapter and the start-pickup action when the student was
                // actually in the selection.
                unselectStudent(rideshareStudentId);
                dashboardAdapter.rideshareStarted(rideshareStudentId);
                // The server's "Message" field is required here and is shown as an info message.
                showMessageBar(object.get("Message").getAsString(), SnackbarUtility.MessageType.INFO);
            }
        }

        @Override public void onFailure(String errorMessage)
        {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Highlights the tapped service button after resetting all four to the gray style, and shows
     * or hides the driver-details block.
     */
    View.OnClickListener serviceSelection = new View.OnClickListener()
    {
        @Override public void onClick( View v )
        {
            // A null student resets the button styles and visibility without changing the title.
            initializeRidesharePanel(null);
            // The service name is the button's visible text, and notifySchoolClickListener
            // recognises taxi by comparing this text with the taxi label.
            serviceName = ((Button) v).getText().toString();
            v.setBackground(getResources().getDrawable(R.drawable.button_cyan));
            ((Button) v).setTextColor(getResources().getColor(R.color.app_white));
            // Here taxi is recognised by view ID; only taxi hides the driver name and license
            // fields.
            if( v.getId() == R.id.rideshare_taxi )
            {
                fragmentView.findViewById(R.id.rideshare_driver_details).setVisibility(View.GONE);
            } else
            {
                fragmentView.findViewById(R.id.rideshare_driver_details).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Maps spinner positions to schools with an offset of one because position 0 is a title row;
     * position 2 selects the item at index 1.
     */
    AdapterView.OnItemSelectedListener schoolChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            //Skip the first position in the list, one line title
            if (position == 0) {
                return;
            }

            School school = (School) parent.getItemAtPosition(position - 1);
            selectSchool(school);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public DashboardFragment()
    {
    }

    /**
     * Sets up the toolbar and list, takes any passed-in selection, starts the student list request
     * and registers for the pickup-location dialog results.
     */
    @Override public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState )
    {
        resetToolBar();
        ((HomeActivity) getActivity()).enableHomeButton();
        fragmentView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();

        // Arguments use the same keys openMapFragment writes. With arguments, the loading
        // indicator appears at the bottom right instead of the center.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showLoading(LoadingIndicator.IndicatorType.RIGHT_BOTTOM);
            // A missing key yields null here, and toggleGoToMapButton then does nothing.
            selectedStudents = (List<Student>) bundle.getSerializable("CHILD_PICKUP_LIST");
            selectedLocations = (List<Location>) bundle.getSerializable("CHILD_PICKUP_LOCATION_LIST");
        } else {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
        }

        // Created after the arguments are read so that the adapter is given the selection list
        // this fragment will use.
        dashboardAdapter = new DashboardAdapter((BaseActivity) getActivity(), selectedStudents);
        schoolSpinner = fragmentView.findViewById(R.id.dashboard_school_spinner);
        recyclerView = fragmentView.findViewById(R.id.recyclerView);

        TextView currentDateTextView = fragmentView.findViewById(R.id.current_date);
        // The "EEEE, MMM d" pattern shows the weekday, short month and day, for example "Monday,
        // Jan 6".
        currentDateTextView.setText(CommonFunction.formatDate(selectedDate, "EEEE, MMM d"));

        // Only sends the request; the list, schools and selection are filled later in
        // studentListCallBackListener.
        getStudentsList();
        // Turns the first toolbar action into the info toggle. The two result listeners below use
        // this fragment as lifecycle owner and route both dialog keys to the same handler.
        showInfoIcon(fragmentView);

        ((AppCompatActivity) getActivity()).getSupportFragmentManager()
                .setFragmentResultListener(ChoosePickupLocationDialogFragment.ADD_ANOTHER_STUDENT_RESULT,
                        this,
                        onClickChoosePickupLocationFragmentResultListener
                );

        ((AppCompatActivity) getActivity()).getSupportFragmentManager()
                .setFragmentResultListener(ChoosePickupLocationDialogFragment.START_PICKUP_RESULT,
                        this,
                        onClickChoosePickupLocationFragmentResultListener
                );
        // The inflated view is also kept in fragmentView, which later code uses for its view
        // lookups.
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Listeners and form fields are attached here, after onCreateView, so fragmentView is
        // already set.
        super.onResume();

        // Reset toolbar title
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_activity_dashboard);
        //Assign the listeners
        fragmentView.findViewById(R.id.rideshare_grab).setOnClickListener(serviceSelection);
        // All four service buttons share one listener; which ones are visible is decided in
        // initializeRidesharePanel.
        fragmentView.findViewById(R.id.rideshare_uber).setOnClickListener(serviceSelection);
        fragmentView.findViewById(R.id.rideshare_lyft).setOnClickListener(serviceSelection);
        fragmentView.findViewById(R.id.rideshare_taxi).setOnClickListener(serviceSelection);

        // The notify button reads serviceName and rideshareForm, both set up in this method and in
        // serviceSelection.
        fragmentView.findViewById(R.id.rideshare_notify_school).setOnClickListener(notifySchoolClickListener);
        // Driver name and license number are the only fields given the required check.
        rideshareForm.addField(new Field((TextView) fragmentView.findViewById(R.id.edit_driver_name),
                new RequiredValidator(), getResources().getString(R.string.error_msg_driver_name_required)));
        rideshareForm.addField(new Field((TextView) fragmentView.findViewById(R.id.edit_license_number),
                new RequiredValidator(), getResources().getString(R.string.error_msg_license_number_required)));
    }

    @Override public void onPause()
    {
        super.onPause();
    }

    @Override public void onStop()
    {
        super.onStop();
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called after the dialog results and after a student is deselected, to restore the home
     * button and the start-pickup action.
     */
    @Override public void onPopBackStack()
    {
        enableHomeButton();
        toggleGoToMapButton();
    }

    /**
     * Delivered on the main thread; closes the rideshare panel if it is open, otherwise finishes
     * the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event)
    {
        if (rideshareVisible)
        {
            hideRidesharePanel();
        }
        else
        {
            getActivity().finish();
        }
    }

    /**
     * Handles list-row actions. Events are ignored unless this fragment is the active one, because
     * the bus delivers them to every registered subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDashboardChildListItemClickEvent(ListEvent event)
    {
        if(!telviVioApplication.getActiveFragment().equalsIgnoreCase(TAG)) {
            return;
        }
        switch (event.actionType) {
            // With no active pickup, the rideshare panel opens. An active rideshare asks to cancel
            // it, and any other active pickup shows its name in an alert.
            case RIDESHARE:
                Student child = (Student) event.data.get(Student.TAG);
                Arrival.PickupType pickUpType = child.getPickupType();
                // Stored before branching so the notify, cancel and success callbacks all use this
                // student.
                rideshareStudentId = child.getStudentId();
                if (child.getActivePickup() == 0) {
                    prepareAndShowRideshare(child);
                } else {
                    if (pickUpType == Arrival.PickupType.RIDESHARE) {
                        // The message template receives the student's school name.
                        String msg = String.format(
                                this.getString(R.string.lbl_rideshare_pickup_in_progress_cancel),
                                child.getSchool().getSchoolName()
                        );
                        AlertBoxUtility.showConfirmDialog(
                                (BaseActivity) getActivity(),
                            R.string.title_please_confirm,
                                msg,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cancel request uses rideshareStudentId as read when
                                        // Yes is pressed. Its callback has no owner and checks the
                                        // fragment is still attached and not being removed before
                                        // touching views.
                                        PickupServiceHandler.getInstance(telviVioApplication).cancelRideshare(
                                                getSessionId(),
                                                rideshareStudentId,
                                                new ServerCallbackListener(null) {
                                                    @Override
                                                    public void onSuccess(JsonObject object) {
                                                        if (isAdded() && !isRemoving()) {
                                                            dashboardAdapter.rideshareCancelled(rideshareStudentId);
                                                            showMessageBar(object.get("Message").getAsString(), SnackbarUtility.MessageType.INFO);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorMessage) {
                                                        if (isAdded() && !isRemoving()) {
                                                            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
                                                        }
                                                    }
                                                }
                                        );
                                        // The loading indicator is shown after the request is sent
                                        // and before the dialog closes.
                                        showLoading(LoadingIndicator.IndicatorType.CENTER);
                                        dialog.dismiss();
                                    }
                                }
                        );
                    } else {
                        AlertBoxUtility.showAlertBox(this.getActivity(),
                                String.format(this.getString(R.string.lbl_pickup_in_ptogress), child.getActivePickupName()),
                                null
                        );
                    }
                }
                break;
            // A null student is ignored, and a student with any active pickup gets an alert.
            // Otherwise the student goes to showSelectPickUpFragment, which also handles
            // deselecting a student already chosen.
            case SELECT_CHILD_PICKUP:
                Student student = (Student) event.data.get(Student.TAG);
                if(student == null) {
                    return;
                }

                if(student.getActivePickup() != 0) {
                    AlertBoxUtility.showAlertBox(
                            this.getActivity(),
                            String.format(
                                    this.getString(R.string.msg_pickup_in_progress),
                                    student.getFirstName(),
                                    student.getLastName(),
                                    student.getActivePickupName()
                            ),
                            null
                    );
                    return;
                }

                // For schools using drop-offs, an attendance status of 0 on a student not yet
                // selected first shows a warning, and its button continues to the same selection
                // step.
                if (selectedSchool.getUseDropOffs() == 1) {
                    if (student.getAttendanceStatus() == 0 && !selectedStudents.contains(student)) {
                        AlertBoxUtility.showAlertBox(
                                this.getActivity(),
                                String.format(
                                        this.getString(R.string.msg_pickup_for_absent_student),
                                        student.getStudentFullName(),
                                        selectedSchool.getSchoolName()
                                ),
                                (dialog, which) -> showSelectPickUpFragment(student)
                        );
                        return;
                    }
                }
                // Reached directly when the school does not use drop-offs or the warning case does
                // not apply.
                showSelectPickUpFragment(student);
        }
    }

    /**
     * Adds one student to the selection or asks where to pick them up. A student already selected
     * triggers the deselect prompt instead.
     */
    private void showSelectPickUpFragment(Student student) {
        if (removeStudentIfNeeded(student)) {
            return;
        }
        // The ASP-only flag comes from preferences and decides whether the school itself may be
        // used as a pickup point.
        boolean isPickupForAspOnly = TelviVioPreferences.getInstance(requireContext()).isPickupForAspOnly();
        // The first selected location is the reference point for every later choice. With nothing
        // selected it stays (0, 0), which isTheSamePlace accepts against any place.
        double schoolLatitude = 0;
        double schoolLongitude = 0;
        if (selectedLocations.size() > 0) {
            schoolLatitude = selectedLocations.get(0).getLatitude();
            schoolLongitude = selectedLocations.get(0).getLongitude();
        }

        // A student with no locations and no class gets the no-ASP alert and is not added.
        if (student.getLocations().size() == 0
                && (student.getClassId() == null || student.getClassId().equals(""))
        ) {
            AlertBoxUtility.showAlertBox(
                    getActivity(),
                    getString(R.string.no_asp_scheduled_for_today),
                    null
            );
        } else if (student.getLocations().size() == 0 && !isPickupForAspOnly) {
            // No locations but a class, outside ASP-only mode: the selected school becomes the
            // location, with a null location ID.
            Location location = new Location(
                    String.valueOf(student.getStudentId()),
                    null, //aspID
                    null,   //aspName
                    null,   //getLocationId
                    selectedSchool.getSchoolName(),
                    String.valueOf(selectedSchool.getLatitude()),   //latitude
                    String.valueOf(selectedSchool.getLongitude()),  //longitude
                    String.valueOf(selectedSchool.getSchoolID()),   //schoolId
                    String.valueOf(student.getSignatureRequested()),
                    String.valueOf(student.getPreK()),
                    String.valueOf(selectedSchool.getArrivedAutocompleteTime()),
                    String.valueOf(selectedSchool.getPickpuAutocompleteEnable()),
                    String.valueOf(selectedSchool.getPickupArrivedDistance())
            );
            // Only accepted when it matches the first selected location exactly. For example, a
            // first location at (10, 20) rejects a school at (11, 20) with the conflict alert.
            if (isTheSamePlace(schoolLatitude, schoolLongitude, selectedSchool.getLatitude(), selectedSchool.getLongitude())) {
                selectedStudents.add(student);
                selectedLocations.add(location);
                try {
                    dashboardAdapter.selectStudent(
                            Integer.parseInt(location.getStudentID())
                    );
                    toggleGoToMapButton();
                } catch (NumberFormatException e) {
                    Log.d("tag", e.getMessage());
                }
            } else {
                AlertBoxUtility.showAlertBox(
                        (BaseActivity) getActivity(),
                        "",
                        getString(R.string.msg_select_students_conflict_locations),
                        null
                );
            }
        } else if (
                student.getLocations().size() == 1 &&
                        (student.getClassId() == null || student.getClassId().equals("") || isPickupForAspOnly)
        ) {
            // A single location is used directly when the student has no class or only ASP pickups
            // are allowed.
            Location location = student.getLocations().get(0);
            // It goes through the same exact-coordinate check against the first selected location.
            if (isTheSamePlace(schoolLatitude, schoolLongitude, location.getLatitude(), location.getLongitude())) {
                selectedStudents.add(student);
                selectedLocations.add(location);
                try {
                    dashboardAdapter.selectStudent(
                            Integer.parseInt(location.getStudentID())
                    );
                    toggleGoToMapButton();
                } catch (NumberFormatException e) {
                    Log.d("tag", e.getMessage());
                }
            } else {
                AlertBoxUtility.showAlertBox(
                        (BaseActivity) getActivity(),
                        "",
                        getString(R.string.msg_select_students_conflict_locations),
                        null
                );
            }
        } else {
            // Every other case, such as several locations, opens the chooser. Its result returns
            // through onClickChoosePickupLocationFragmentResultListener, which adds the pair.
            DialogFragment chooseLocationDialog = ChoosePickupLocationDialogFragment.newInstance(
                    student, schoolLatitude, schoolLongitude, isPickupForAspOnly
            );
            // Shown on the activity's fragment manager, the same manager the result listeners were
            // registered on.
            chooseLocationDialog.show(
                    ((AppCompatActivity) getActivity()).getSupportFragmentManager(),
                    ChoosePickupLocationDialogFragment.TAG
            );
        }
    }

    /**
     * Returns true as soon as a selected location belongs to the student, after showing a Yes/No
     * dialog; the removal happens later, only if Yes is pressed.
     */
    private boolean removeStudentIfNeeded(Student student) {
        for (Location location : selectedLocations) {
            // Location student IDs are strings and are parsed for the comparison.
            if (Integer.parseInt(location.getStudentID()) == student.getStudentId()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Cancel selected student location?");
                alertDialogBuilder.setPositiveButton(R.string.dialog_button_label_yes,
                    (dialog, which) -> {
                        // Removes the exact location object found by the loop, then the first
                        // student with the same ID.
                        selectedLocations.remove(location);
                        for (Student currentStudent : selectedStudents) {
                            if (currentStudent.getStudentId() == student.getStudentId()) {
                                selectedStudents.remove(currentStudent);
                                // The break right after the removal stops the for-each before it
                                // advances over the changed list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                        dashboardAdapter.unselectStudent(
                            student.getStudentId()
                        );
                        // Refreshes the start-pickup action, which turns inactive if the selection
                        // became empty.
                        onPopBackStack();
                    }
                );

                // No leaves the selection as it is.
                alertDialogBuilder.setNegativeButton(R.string.dialog_button_label_no, (dialog, which) -> {
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on a background thread; any PubNub message while this fragment is active reloads the
     * whole student list.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageReceived(PubNubSubscribeEvent event) {
        if(!telviVioApplication.getActiveFragment().equalsIgnoreCase(TAG)) {
            return;
        }
        this.getStudentsList();
    }

    private void getStudentsList()
    {
        CommonFunction.formatDate(selectedDate, "yyyy-MM-dd");
        // The second argument is passed as null; the response is handled by
        // studentListCallBackListener.
        StudentServiceHandler.getInstance(telviVioApplication).studentsByParent(getSessionId(), null, studentListCallBackListener);
    }

    /**
     * Shows the first toolbar action as an info button bound to infoIconClickListener. It then
     * plays the slide-up once so the info panel ends GONE when the screen opens.
     */
    private void showInfoIcon( View view ) {
        // Add info icon
        getActivity().findViewById( R.id.lbl_action_first ).setVisibility( View.VISIBLE );
        getActivity().findViewById( R.id.icon_action_first ).setVisibility( View.VISIBLE );
        ((TextView) getActivity().findViewById( R.id.lbl_action_first ))
                .setText( getResources().getString(R.string.lbl_icon_info) );
        getActivity().findViewById( R.id.icon_action_first ).setBackground( getResources().getDrawable(R.drawable.ic_icon_info));
        getActivity().findViewById( R.id.lbl_action_first ).setOnClickListener( infoIconClickListener );
        getActivity().findViewById( R.id.icon_action_first ).setOnClickListener( infoIconClickListener );


        // Uses the fragment's view for the animated block, while the click handler later looks it
        // up through the activity.
        final ConstraintLayout infoBlock = view.findViewById( R.id.info_block );
        Animation aniSlide = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_up );
        aniSlide.setAnimationListener( new Animation.AnimationListener()
        {
            @Override public void onAnimationStart( Animation animation )
            {

            }

            @Override public void onAnimationEnd( Animation animation )
            {
                LinearLayout infoLayout = view.findViewById(R.id.ll_info);
                infoLayout.setVisibility( View.GONE );
            }

            @Override public void onAnimationRepeat( Animation animation )
            {

            }
        } );
        infoBlock.startAnimation( aniSlide );

    }

    /**
     * Always shows the start-pickup action. With a non-empty selection it is red and opens the
     * map; with an empty one it is gray, has no click listeners and uses the inactive icon.
     */
    private void toggleGoToMapButton()
    {
        // The lists can be null only when arguments lacked a key; the action is then left as it
        // was.
        if(selectedStudents != null) {
            //Add Go to Map icon
            getActivity().findViewById(R.id.lbl_action_save).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.icon_action_save).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.lbl_action_save))
                    .setText(getResources().getString(R.string.lbl_start_pickup));

            if (selectedStudents.size() > 0) {
                ((TextView) getActivity().findViewById(R.id.lbl_action_save))
                        .setTextColor(getResources().getColor(R.color.app_red));

                getActivity().findViewById(R.id.lbl_action_save).setOnClickListener(goToMapClickListener);
                getActivity().findViewById(R.id.icon_action_save).setBackground(getResources().getDrawable(R.drawable.icon_start_pickup_active));
                getActivity().findViewById(R.id.icon_action_save).setOnClickListener(goToMapClickListener);
            } else {
                ((TextView) getActivity().findViewById(R.id.lbl_action_save))
                        .setTextColor(getResources().getColor(R.color.app_dark_middle_gray));

                getActivity().findViewById(R.id.lbl_action_save).setOnClickListener(null);
                getActivity().findViewById(R.id.icon_action_save).setBackground(getResources().getDrawable(R.drawable.icon_start_pickup_inactive));
                getActivity().findViewById(R.id.icon_action_save).setOnClickListener(null);
            }
        }
    }

    /**
     * Used while the rideshare panel is open so pickup cannot start from it.
     */
    private void hideGoToMapButton()
    {
        getActivity().findViewById( R.id.lbl_action_save ).setVisibility( View.GONE );
        getActivity().findViewById( R.id.icon_action_save ).setVisibility( View.GONE );
    }

    /**
     * Only request code 4 opens the map; other permission results are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPermissionGranted(PermissionsEvent event) {
        if (event.getPermissionsRequestCode() == 4) {
            openMapFragment();
        }
    }

    /**
     * Opens the map at once if notification permission was asked before, whatever the answer was.
     * Otherwise it opens only if the check returns true; in other cases a later PermissionsEvent
     * with code 4 can open it through onNotificationPermissionGranted.
     */
    private void goToMap() {
        if (TelviVioPreferences.getInstance(requireContext()).wasAskedNotificationPermission()) {
            openMapFragment();
        } else {
            if (TelviVioPermissions.checkNotificationPermission((BaseActivity) requireActivity())) {
                openMapFragment();
            }
        }
    }

    /**
     * Passes both selection lists under the keys onCreateView reads, plus the school of the first
     * selected location when one is found.
     */
    private void openMapFragment() {
        MapFragment mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHILD_PICKUP_LIST", (Serializable) selectedStudents);
        bundle.putSerializable("CHILD_PICKUP_LOCATION_LIST", (Serializable) selectedLocations);
        // The school is matched by comparing its ID as a string with the location's school ID;
        // with no match, CHILD_PICKUP_SCHOOL is not put.
        if (!selectedLocations.isEmpty()) {
            String schoolId = selectedLocations.get(0).getSchoolID();
            // schools is filled by the student list response, which must have arrived before any
            // location could be selected.
            for (School school : schools) {
                if (String.valueOf(school.getSchoolID()).equals(schoolId)) {
                    bundle.putSerializable("CHILD_PICKUP_SCHOOL", school);
                    break;
                }
            }
        }
        mapFragment.setArguments(bundle);
        transitToNewFragment(mapFragment, R.string.title_activity_parent_map);
    }

    /**
     * Reloads the list after a trip completes so selections and active pickups reflect the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripCompleted(PickupCompletionEvent event)
    {
        getStudentsList();
    }

    /**
     * Clears the chosen service so notify cannot reuse one from an earlier panel, then resets and
     * shows the panel.
     */
    public void prepareAndShowRideshare(Student student){
        serviceName = "";
        initializeRidesharePanel(student);
        showRidesharePanel();
    }

    /**
     * Resets all four service buttons to gray and makes visible the ones for the stored server
     * preference.
     */
    private void initializeRidesharePanel(Student student){
        fragmentView.findViewById(R.id.rideshare_grab).setBackground(getResources().getDrawable(R.drawable.button_gray_border));
        fragmentView.findViewById(R.id.rideshare_uber).setBackground(getResources().getDrawable(R.drawable.button_gray_border));
        fragmentView.findViewById(R.id.rideshare_lyft).setBackground(getResources().getDrawable(R.drawable.button_gray_border));
        fragmentView.findViewById(R.id.rideshare_taxi).setBackground(getResources().getDrawable(R.drawable.button_gray_border));
        ((Button) fragmentView.findViewById(R.id.rideshare_grab)).setTextColor(getResources().getColor(R.color.app_gray));
        ((Button) fragmentView.findViewById(R.id.rideshare_uber)).setTextColor(getResources().getColor(R.color.app_gray));
        ((Button) fragmentView.findViewById(R.id.rideshare_lyft)).setTextColor(getResources().getColor(R.color.app_gray));
        ((Button) fragmentView.findViewById(R.id.rideshare_taxi)).setTextColor(getResources().getColor(R.color.app_gray));
        // With a student, the toolbar title becomes that student's first and last name;
        // hideRidesharePanel restores the dashboard title.
        if (student != null) {
            ((BaseActivity)getActivity()).setActivityTitle(String.format("%s %s", student.getFirstName(), student.getLastName()));
        }

        // Switches on the stored server preference value.
        String isVisibleCompanyCode = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
        // The "vn" value shows Grab and Taxi with their spacers. Any other value shows Uber, Lyft
        // and Taxi. Neither branch hides the buttons of the other set.
        switch (isVisibleCompanyCode) {
            case "vn" :
                fragmentView.findViewById( R.id.space_rideshare_first ).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.rideshare_grab).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.space_rideshare_grab).setVisibility(View.VISIBLE);
                fragmentView.findViewById( R.id.rideshare_taxi ).setVisibility(View.VISIBLE);
                fragmentView.findViewById( R.id.space_rideshare_last ).setVisibility(View.VISIBLE);
                break;
            default  :
                fragmentView.findViewById(R.id.rideshare_uber).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.space_rideshare_uber).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.rideshare_lyft).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.space_rideshare_lyft).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.rideshare_taxi).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the list out to the left and the panel in from the right over 500 ms, and routes the
     * toolbar back action to hideRidesharePanel.
     */
    @SuppressLint("WrongConstant")
    private void showRidesharePanel()
    {
        // Hides the start-pickup action while the panel is open; hideRidesharePanel shows it again
        // through toggleGoToMapButton.
        hideGoToMapButton();

        ((HomeActivity)getActivity()).enableBackButtonState(new BackButtonHandler() {
            @Override
            public void onBackOperationDone() {

            }
        });

        ((HomeActivity)getActivity()).setCustomBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRidesharePanel();
            }
        });

        // The offsets use the view's current width. With a width of 1080 the panel starts at x =
        // 1080 and moves to 0, while the list moves from 0 to -1080.
        TranslateAnimation animRight = new TranslateAnimation(fragmentView.getWidth(), 0, 0, 0);
        animRight.setDuration( 500 );
        animRight.setFillAfter( false );

        TranslateAnimation animLeft = new TranslateAnimation(0, -fragmentView.getWidth(), 0, 0);
        animLeft.setDuration( 500 );
        animLeft.setFillAfter( false );

        // The list is set GONE only when the panel's animation ends, so both are visible during
        // the slide.
        final View mainView = fragmentView.findViewById(R.id.item_list);
        animRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainView.setVisibility( View.GONE );
            }
        });

        // The panel is made visible right after its animation starts, so it appears from the right
        // edge.
        View ridesharePanel = fragmentView.findViewById(R.id.rideshare_panel);
        mainView.startAnimation( animLeft );
        ridesharePanel.startAnimation( animRight );
        ridesharePanel.setVisibility( View.VISIBLE );
        // Lets onBackButtonEvent close the panel instead of finishing the activity.
        rideshareVisible = true;
    }

    /**
     * Reverses showRidesharePanel: it restores the toolbar, clears the custom back action and
     * slides the panel out to the right while the list slides back in from the left.
     */
    @SuppressLint("WrongConstant")
    private void hideRidesharePanel()
    {
        // Shows the start-pickup action again in its active or inactive state.
        toggleGoToMapButton();

        //put save icon
        getActivity().findViewById( R.id.icon_action_last ).setBackgroundResource( R.drawable.icon_save );

        ((BaseActivity) getActivity()).setActivityTitle( R.string.title_activity_dashboard);
        // hasChanges alone decides whether the save icon is shown.
        if( hasChanges ) {
            getActivity().findViewById( R.id.icon_action_last ).setVisibility( View.VISIBLE );
        } else {
            getActivity().findViewById( R.id.icon_action_last ).setVisibility( View.GONE );
        }

        // Cleared before the animation so a back press during it finishes the activity instead of
        // closing the panel again.
        rideshareVisible = false;
        ((HomeActivity)getActivity()).setCustomBackAction(null);
        ((ScrollView)fragmentView.findViewById(R.id.rideshare_scroll_view)).scrollTo( 0, 0 );

        // Despite the names, mainView here holds the rideshare panel and ridesharePanel below
        // holds the student list.
        final View mainView = fragmentView.findViewById(R.id.rideshare_panel);
        // The panel moves from 0 to the full width and is set GONE when the animation ends.
        TranslateAnimation animRight = new TranslateAnimation(0, fragmentView.getWidth(), 0, 0);
        animRight.setDuration( 500 );
        animRight.setFillAfter( false );

        animRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragmentView.findViewById(R.id.rideshare_panel).setVisibility( View.GONE );
            }
        });
        // The list comes back from minus the width to 0, and is made visible before its animation
        // starts.
        TranslateAnimation animLeft = new TranslateAnimation(-fragmentView.getWidth(), 0, 0, 0);
        animLeft.setDuration( 500 );
        animLeft.setFillAfter(false);

        View ridesharePanel = fragmentView.findViewById(R.id.item_list);
        // Both animations start together and last 500 ms each.
        mainView.startAnimation(animRight);
        ridesharePanel.setVisibility(View.VISIBLE);
        ridesharePanel.startAnimation(animLeft);
        ((HomeActivity)getActivity()).enableHomeButton();
    }

    /**
     * Fills the school spinner and selects the school saved in preferences, or the first school
     * when none matches. Nothing happens for a null or empty list or a detached fragment.
     */
    private void initSchoolsDropdown(List<School> schools) {
        if(schools == null || schools.size() == 0) {
            return;
        }

        BaseActivity appCompactActivity = (BaseActivity)getActivity();
        if(appCompactActivity == null) {
            return;
        }


        SchoolsSpinnerAdapter scAdapter = new SchoolsSpinnerAdapter(appCompactActivity, schools);
        schoolSpinner.setAdapter(scAdapter);
        schoolSpinner.setOnItemSelectedListener(schoolChangeListener);

        int selectedSchoolPosition = 0;
        // The saved value is the school ID as a string, written by selectSchool.
        String schoolId = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SELECTED_SCHOOL");

        if(schoolId != null ) {
            for(int index = 0; index < schools.size(); index++) {
                // For a saved ID of "7" matching the school at index 2, the position becomes 2.
                if(schoolId.equals(String.valueOf(schools.get(index).getSchoolID()))) {
                    selectedSchoolPosition = index;
                    break;
                }
            }
        }

        // With several schools the spinner is shown and set to the index plus one, because of the
        // title row. In the example above, position 3 is selected, which maps back to index 2 in
        // schoolChangeListener.
        if(schools.size() > 1) {
            selectSchool(schools.get(selectedSchoolPosition));
            schoolSpinner.setVisibility(View.VISIBLE);

            schoolSpinner.setSelection(
            selectedSchoolPosition + 1
        );
        } else {
            // With one school the spinner is hidden and that school is selected directly.
            schoolSpinner.setVisibility(View.GONE);
            selectSchool(schools.get(0));
        }
    }

    /**
     * Records the school as current, passes it to the adapter and stores its ID and ASP flags in
     * preferences. It does nothing while the fragment has no activity.
     */
    public void selectSchool(School school) {
        BaseActivity appCompactActivity = (BaseActivity)getActivity();
        if(appCompactActivity == null) {
            return;
        }

        selectedSchool = school;
        dashboardAdapter.setSchool(school);
        TelviVioPreferences telviVioPreferences =
                TelviVioPreferences.getInstance(appCompactActivity);
        // The stored ID lets initSchoolsDropdown reselect this school after later reloads.
        telviVioPreferences.setString(
                "PREFERENCES_SELECTED_SCHOOL",
                String.valueOf(school.getSchoolID())
        );
        telviVioPreferences.setSchoolAspEnabled(school.getAspEnabled());
        telviVioPreferences.setOnlyAspSchool(school.getPickupsForAspOnly());
    }

    //Public methods
    public void unselectStudent(int studentId)
    {
        // Only updates the adapter row and the start-pickup action when the student was actually
        // selected.
        if (removeSelectedStudent(studentId))
        {
            dashboardAdapter.unselectStudent(studentId);
            toggleGoToMapButton();
        }
    }

    /**
     * Removes the student and its location, which share an index. Returns whether it was
     * selected.
     */
    private boolean removeSelectedStudent(int studentId)
    {
        // Removes only the first match, then returns at once.
        for (int index = 0; index < selectedStudents.size(); index++) {
            if (selectedStudents.get(index).getStudentId() == studentId) {
                // Both removals use the same index, which keeps the two lists paired.
                selectedStudents.remove(index);
                selectedLocations.remove(index);
                return true;
            }
        }
        return false;
    }

    /**
     * A first location of (0, 0), meaning no selection yet, accepts any destination. Otherwise
     * both coordinates must be exactly equal, so (5, 6) against (5, 6.0001) is false.
     */
    private boolean isTheSamePlace(double source_lat, double source_lng, double destination_lat, double destination_lng) {
        return (source_lat == 0 && source_lng == 0 || (source_lat == destination_lat && source_lng == destination_lng));
    }
}
