/*
 * Lets a user find students by name, grade, class or pickup travel mode, and act on each student's
 * active pickup. Students load once from studentBySchool into grades, classes, a flat list and an
 * id index. Arrivals are polled every ten seconds and merged into two maps: one keyed by student
 * id, and one of grouped arrivals. deleteInactive prunes stale entries from both. Each filter
 * fills filteredStudents, refreshPickup stamps each student with its arrival's adult id, and
 * showStudents rebuilds the list. Tapping a student opens a profile, a send-for-pickup sheet, or
 * the pickup panel, whose actions lead to messages, calls, chat and pickup confirmation by
 * signature or photo.
 */
package com.telvivio.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPermissions;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.SimpleLine;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Grade;
import com.telvivio.models.entity.Pickup;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.SchoolClass;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.models.tools.StudentComparator;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.adapters.SearchGradeClassAdapter;
import com.telvivio.utilities.ui.adapters.SearchStudentAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;
import com.telvivio.utilities.ui.state.ArrivalTimeState;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchStudentsFragment extends BaseFragment implements SelectAdultsBottomSheetDialogFragment.OnConfirmPickupListener {

    public static final String TAG = SearchStudentsFragment.class.getName ();
    private TelviVioApplication telviVioApplication;
    /**
     * Filled once by studentsListListener, which appends rather than replaces, so onResume only
     * requests students while this list is still empty.
     */
    private final ArrayList<Grade> grades = new ArrayList<> ();
    private final ArrayList<SchoolClass> classes = new ArrayList<> ();
    private final ArrayList<Student> students = new ArrayList<> ();
    /**
     * Index of students by id; also the lock held while students are loaded, while
     * addRecordsFromServer merges, and while handleCropResult completes a pickup.
     */
    private final HashMap<Integer , Student> studentsById = new HashMap<> ();
    /**
     * Students marked as picked up by confirmPickups and handleCropResult, keyed by student id.
     */
    private final HashMap<Integer , Student> pickedupStidents = new HashMap<> ();
    private TextView cancelButton;
    private EditText searchBox;
    private Button gradeButton;
    private Button classButton;
    private Button driveButton;
    private Button walkButton;
    private Button busButton;
    private TextView gradeClass;
    private ListView itemList;
    private RecyclerView studentsList;
    /**
     * Created in onResume and cancelled in onPause and when a rideshare photo is being taken; a
     * cancelled java.util.Timer cannot schedule again, so onResume builds a new one each time.
     */
    private Timer timer= null;
    private View fragmentView=null;
    private ImageView closePanel;
    private CustomSignaturePanel signaturePanel;
    /**
     * Assigned together with pickupDetailsPanel in onCreateView, so both names refer to one view;
     * its tag holds the student ids of the arrival on show.
     */
    private RelativeLayout overlayPanel;
    private CustomPickupInfoPanel pickupInfoPanel;
    /**
     * Last confirm dialog shown for each student id, kept so hidePickupDetailsPanel can dismiss a
     * dialog whose pickup completed while it was open.
     */
    private HashMap<Integer, AlertDialog> pickupConfirmDialogs = new HashMap<>();
    private UserServiceHandler userServiceHandler=null;
    /**
     * Arrival per student id, replaced in onCreate by the map the application's arrivals manager
     * returns. Several student ids can point at one Arrival object, so removing one key does not
     * drop the Arrival. Most merges lock on this map.
     */
    private HashMap<Integer , Arrival> arrivals = new HashMap<> ();
    /**
     * Grouped arrivals: getPickupsArriving and onTripCompleted key this map by pickup id, while
     * addRecordsFromServer, confirmPickups, deleteInactive and onLocationReceived use the adult or
     * parent user id.
     */
    private HashMap<Integer , Arrival> arrivalsByParent = new HashMap<> ();
    private School school=null;
    private RelativeLayout pickupDetailsPanel;
    /**
     * setButtons highlights a button only for CLASS, DRIVE, GRADE and WALK; in NONE, BUS and TEXT
     * every filter button stays outlined.
     */
    private enum SearchMode { NONE , GRADE, CLASS, DRIVE, WALK, BUS, TEXT }
    /**
     * Rows currently listed. The grade, class and text filters replace this list object, while
     * filterByTravelMode clears and refills it in place.
     */
    private ArrayList<Student> filteredStudents = new ArrayList<> ();
    private ArrivalTimeState arrivalTimeState;

    /**
     * Goes back one fragment only when the toolbar's display options equal exactly logo, show-home
     * and home-as-up together. This is an equality test, not a bitmask test, so any extra or
     * missing flag finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent ( BackButtonEvent event ) {

        ActionBar ab = ((HomeActivity) getActivity ()).getSupportActionBar ();  //Getting the toolbar of the activity
        if ( ab.getDisplayOptions () == ( ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP ) ) {

            this.transitToPreviousFragment ();
        }else {

            getActivity ().finish ();
        }
    }

    private SearchMode searchMode = SearchMode.NONE;
    /**
     * Names shown in the label when onResume restores a visible list; a selected class takes
     * precedence over a selected grade.
     */
    private String selectedGrade="";
    private String selectedClass="";
    /**
     * True while a grade, class or text result is on screen; the background merges rebuild the
     * adapter only when it is set.
     */
    private boolean studentsListVisible=false;
    /**
     * Arrival whose rideshare photo is being captured; handleCropResult reads it back after the
     * camera and crop activities return.
     */
    private Arrival completingArrival = null;
    /**
     * Each flag turns true once its response has been handled. The listener that finds the other
     * flag already true hides the indicator, so the spinner stays until both responses are in.
     */
    private boolean isStudentsLoading = false;
    private boolean isArrivalsLoading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arrivals field is swapped here for the map the application's arrivals manager
        // returns, replacing the empty map from the field initializer.
        arrivalTimeState = ((TelviVioApplication) getActivity().getApplication()).getArrivalTimeState();
        arrivals = ((TelviVioApplication) getActivity().getApplication()).getArrivalsManager().getArrivalsByStudent();
    }

    @Override
    public View onCreateView ( @NonNull LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {

        telviVioApplication = (TelviVioApplication) getActivity ().getApplication ();

        fragmentView = inflater.inflate ( R.layout.fragment_search_students, container, false);
        cancelButton = (TextView)fragmentView.findViewById (R.id.cancel_button);
        searchBox = (EditText) fragmentView.findViewById (R.id.search_box);
        gradeButton = (Button)fragmentView.findViewById (R.id.btn_grade);
        classButton = (Button)fragmentView.findViewById (R.id.btn_clase);
        driveButton = (Button)fragmentView.findViewById (R.id.btn_drive);
        walkButton = (Button)fragmentView.findViewById (R.id.btn_walk);
        busButton = (Button)fragmentView.findViewById (R.id.btn_bus);
        gradeClass = (TextView)fragmentView.findViewById (R.id.grade_class);
        itemList = (ListView)fragmentView.findViewById (R.id.item_list);
        studentsList = (RecyclerView) fragmentView.findViewById (R.id.student_list);
        // One view is stored under two names: overlayPanel for showing and hiding,
        // pickupDetailsPanel for its tag of student ids.
        overlayPanel = pickupDetailsPanel = (RelativeLayout)fragmentView.findViewById (R.id.overlay_panel);
        closePanel = (ImageView) fragmentView.findViewById (R.id.btn_close_panel);
        pickupInfoPanel = (CustomPickupInfoPanel) fragmentView.findViewById (R.id.parent_details);
        return fragmentView ;
    }

    @Override
    public void onViewCreated ( @NonNull View view , @Nullable Bundle savedInstanceState) {

        super.onViewCreated ( view , savedInstanceState);

        cancelButton.setOnClickListener (cancelClickListener);
        searchBox.addTextChangedListener (searchTextChangeListener);
        gradeButton.setOnClickListener (gradeButtonClick);
        classButton.setOnClickListener (classButtonClick);
        driveButton.setOnClickListener (driveButtonClick);
        walkButton.setOnClickListener (walkButtonClick);
        // The service handlers are fetched here, so the studentsService call in onResume depends
        // on onViewCreated having run first, as the fragment lifecycle ensures.
        studentsService = StudentServiceHandler.getInstance (telviVioApplication);
        userServiceHandler = UserServiceHandler.getInstance ( telviVioApplication );
        closePanel.setOnClickListener ( closePanelClickListener );
        overlayPanel.setOnClickListener ( closePanelClickListener );
        // The indicator stays until both the students response and the arrivals response have been
        // handled.
        showLoading ( LoadingIndicator.IndicatorType.CENTER );
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        studentsList.setLayoutManager(layoutManager);

    }

    //region "Pickup Filter"
    View.OnClickListener closePanelClickListener = new View.OnClickListener ( ) {

        @Override
        public void onClick ( View view ) {
            // The close icon and taps on the overlay both hide the panel but leave its tag, so
            // later merges can still refresh the hidden panel's data.
            overlayPanel.setVisibility ( View.GONE );
        }
    };

    View.OnClickListener driveButtonClick = new View.OnClickListener ( ) {

        @Override
        public void onClick ( View view ) {

            showByTravelMode ( SearchMode.DRIVE , TelviVioConstants.TravelMode.DRIVING );
        }
    };

    View.OnClickListener walkButtonClick = new View.OnClickListener ( ) {

        @Override
        public void onClick ( View view ) {

            showByTravelMode ( SearchMode.WALK , TelviVioConstants.TravelMode.WALKING );
        }
    };

    /**
     * Works as a toggle. Tapping the active travel button again returns to NONE and hides both
     * lists; tapping a different one switches to it and filters at once. Example: in DRIVE,
     * tapping drive gives NONE, and tapping walk gives WALK.
     */
    private void showByTravelMode ( SearchMode searchMode , TelviVioConstants.TravelMode mode) {
        if (SearchStudentsFragment.this.searchMode != searchMode) {

            setSearchMode(searchMode);
            filterByTravelMode ( mode );
        }else {

            setSearchMode ( SearchMode.NONE );
            itemList.setVisibility(View.GONE);
            studentsList.setVisibility (View.GONE);
            studentsListVisible=false;

            gradeClass.setVisibility ( View.GONE );
            itemList.setVisibility ( View.GONE );
            studentsList.setVisibility( View.GONE );
        }
    }

    /**
     * Because arrivals is keyed by student, an Arrival shared by two siblings is visited twice.
     * The HashSet collapses repeats, as Student equality defines them, before sorting with
     * StudentComparator. studentsListVisible is not set here; instead the arrival listeners call
     * this method again after each poll in DRIVE or WALK mode.
     */
    private void filterByTravelMode ( TelviVioConstants.TravelMode mode ) {

        Set<Student> filtered = new HashSet<> ();
        // The list object is cleared in place, so the same instance is kept.
        filteredStudents.clear ();
        Set<Integer> keys = arrivals.keySet ();
        for ( Integer key : keys ) {
            Arrival arrival = arrivals.get ( key );
            if (arrival.getPickupMode () == mode) {
                filtered.addAll ( arrival.getStudents ());
            }
        }
        filteredStudents.addAll ( new ArrayList<Student> ( filtered ) );
        Collections.sort ( filteredStudents , new StudentComparator () );
        showStudents ();
        gradeClass.setVisibility ( View.GONE );
        itemList.setVisibility ( View.GONE );
        studentsList.setVisibility( View.VISIBLE );
    }
    //endregion

    class LoadSchoolInfoTask extends TimerTask {

        @Override
        public void run() {
            if (SearchStudentsFragment.this.isAdded ()&&
                    !SearchStudentsFragment.this.isRemoving ()) {
                loadSchoolInfo();
            }else {
                timer.cancel ();
                timer.purge ();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops polling and event delivery while the fragment is paused; onResume starts both
        // again.
        timer.cancel ();
        timer.purge ();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity ()).setActivityTitle(R.string.lbl_search_students );
        // Students are fetched once per fragment instance, because the listener appends and a
        // second load into a filled list would duplicate every entry.
        if (students.size ()==0) {

            studentsService.studentBySchool(telviVioApplication.getUserSession (), studentsListListener);
        }
        // Polls once immediately, then the timer repeats every 10 000 ms after a first delay of 10
        // 000 ms, so polls run at about 0 s, 10 s and 20 s after resume.
        loadSchoolInfo ();
        timer = new Timer ();
        TimerTask task = new LoadSchoolInfoTask ();
        timer.scheduleAtFixedRate (task, 10000, 10000);
        // Brings back the last grade, class or text result when the fragment is shown again.
        if (this.studentsListVisible) {

            if (!"".equals(selectedClass)) {

                gradeClass.setText (selectedClass);
                gradeClass.setVisibility(View.VISIBLE);
            }else if (!"".equals(selectedGrade)) {

                gradeClass.setText (selectedGrade);
                gradeClass.setVisibility(View.VISIBLE);
            }
            showStudents ();
            studentsList.setVisibility(View.VISIBLE);
        }
        // Only adds the highlight for searchMode; unlike setSearchMode, it does not reset the
        // other buttons first.
        setButtons (searchMode);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //region "Load School information"
    private void loadSchoolInfo () {

        // Called from onResume, the timer thread and onLocationReceived;
        // getPickupsArrivingListener handles the response.
        PickupServiceHandler.getInstance(telviVioApplication).getPickupsArriving(getSessionId(), getPickupsArrivingListener);
    }

    private ServerCallbackListener getPickupsArrivingListener = new ServerCallbackListener(SearchStudentsFragment.this) {
        @Override
        public void onSuccess(JsonObject result) {
            // The response can arrive after the fragment has left, and the code below needs
            // getActivity and the views, so it runs only while the fragment is attached and not
            // being removed.
            if ( SearchStudentsFragment.this.isAdded ()&&
                    !SearchStudentsFragment.this.isRemoving ()) {

                School _school = new Gson().fromJson(result.get( "School" ), School.class);
                int schoolId= _school.getSchoolID();
                // Channel names combine a prefix, the school id and the stored server preference.
                // The chat channel is added only when chat is enabled, so the list holds two or
                // three names.
                List<String> channels = new ArrayList<>();
                String server = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
                //if chat is enable, then channel school chat notifications will be added
                if(TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_CHAT_ENABLED")) {
                    channels.add(TelviVioPreferences.createChannelName("SchoolChatNotifications_", schoolId, server));
                }
                channels.add(TelviVioPreferences.createChannelName("School_V2_", schoolId, server));
                channels.add(TelviVioPreferences.createChannelName("School_", schoolId, server));
                PubNubSubscribeTask pubNubSubscribeTask = new PubNubSubscribeTask(telviVioApplication);
                // This subscription is issued again on every successful poll, roughly every ten
                // seconds.
                pubNubSubscribeTask.execute(channels);

                school = _school;

                // Standard pickups are merged before rideshare ones, and both merges finish before
                // the travel-mode filter below reads arrivals again.
                getPickupsArriving ( result );
                updateRideshare ( result );

                if (searchMode == SearchMode.DRIVE) {

                    filterByTravelMode ( TelviVioConstants.TravelMode.DRIVING );
                }
                if (searchMode == SearchMode.WALK) {

                    filterByTravelMode ( TelviVioConstants.TravelMode.WALKING );
                }
                // Hides the indicator only if the students response has already been handled;
                // otherwise studentsListListener hides it later.
                if (isStudentsLoading) {

                    hideLoading ( );
                }
                isArrivalsLoading = true;
            }
        }

        // A failed poll is ignored; the timer keeps running and tries again on its next tick.
        @Override
        public void onFailure(String errorMessage) {
        }
    };

    /**
     * Repeats the subscription and travel-mode steps of getPickupsArrivingListener, but merges the
     * "Child" array through addRecordsFromServer and hides the indicator without waiting for the
     * students response.
     */
    private ServerCallbackListener schoolDetailsListener =new ServerCallbackListener (SearchStudentsFragment.this) {
        @Override
        public void onSuccess(JsonObject result) {
            if ( SearchStudentsFragment.this.isAdded ()&&
                    !SearchStudentsFragment.this.isRemoving ()) {

                School _school = new Gson().fromJson(result.get( "School" ), School.class);
                int schoolId= _school.getSchoolID();
                List<String> channels = new ArrayList<>();
                String server = TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER");
                //if chat is enable, then channel school chat notifications will be added
                if(TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_CHAT_ENABLED")) {
                    channels.add(TelviVioPreferences.createChannelName("SchoolChatNotifications_", schoolId, server));
                }
                channels.add(TelviVioPreferences.createChannelName("School_V2_", schoolId, server));
                channels.add(TelviVioPreferences.createChannelName("School_", schoolId, server));
                PubNubSubscribeTask pubNubSubscribeTask = new PubNubSubscribeTask(telviVioApplication);
                pubNubSubscribeTask.execute(channels);
                school = _school;

                addRecordsFromServer ( result );
                updateRideshare ( result );

                if (searchMode == SearchMode.DRIVE) {

                    filterByTravelMode ( TelviVioConstants.TravelMode.DRIVING );
                }
                if (searchMode == SearchMode.WALK) {

                    filterByTravelMode ( TelviVioConstants.TravelMode.WALKING );
                }

                hideLoading ( );
            }
        }

        @Override
        public void onFailure(String errorMessage) {
        }
    };
    //endregion

    //region "View events"
    private View.OnClickListener gradeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first tap lists grades as SimpleLine rows that carry the Grade as their tag. A
            // second tap while GRADE is active closes the list and clears the grade selection.
            if (searchMode!=SearchMode.GRADE) {
                setSearchMode(SearchMode.GRADE);
                ArrayList<SimpleLine> gradeList = new ArrayList<>();
                for (Grade grade : grades) {

                    SimpleLine line = new SimpleLine();
                    line.setName(grade.getGrade ());
                    line.setTag(grade);
                    gradeList.add(line);
                }

                SearchGradeClassAdapter adapter = new SearchGradeClassAdapter(getActivity ( ).getBaseContext() , gradeList);
                adapter.setOnClickListener(gradeSelectorClickListener);
                gradeClass.setVisibility(View.GONE);
                // No grade is chosen yet at this point; gradeSelectorClickListener fills in the
                // label.
                gradeClass.setText("");
                itemList.setAdapter(adapter);
                itemList.setVisibility(View.VISIBLE);
                studentsList.setVisibility(View.GONE);
                studentsListVisible=false;
            }else {
                gradeClass.setVisibility(View.GONE);
                selectedGrade =null;
                setSearchMode ( SearchMode.NONE );
                itemList.setVisibility ( View.GONE );
                studentsList.setVisibility (View.GONE);
                studentsListVisible=false;
            }
        }
    };

    private View.OnClickListener classButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirrors the grade button: the first tap lists classes with the SchoolClass as tag,
            // and a second tap closes the list and clears selectedClass.
            if (searchMode!=SearchMode.CLASS) {

                setSearchMode ( SearchMode.CLASS );
                ArrayList<SimpleLine> classList = new ArrayList<>();
                for (SchoolClass sc : classes) {

                    SimpleLine line = new SimpleLine();
                    line.setName(sc.getName ());
                    line.setTag(sc);
                    classList.add(line);
                }

                SearchGradeClassAdapter adapter = new SearchGradeClassAdapter(getActivity ( ).getBaseContext() , classList);
                adapter.setOnClickListener(classSelectorClickListener);
                gradeClass.setVisibility(View.GONE);
                gradeClass.setText("");
                itemList.setAdapter(adapter);
                itemList.setVisibility(View.VISIBLE);
                studentsList.setVisibility(View.GONE);
                studentsListVisible=false;
            }else {
                gradeClass.setVisibility(View.GONE);
                selectedClass=null;
                setSearchMode ( SearchMode.NONE );
                itemList.setVisibility ( View.GONE );
                studentsList.setVisibility ( View.GONE );
                studentsListVisible = false;
            }
        }
    };

    /**
     * Stamps each student with its arrival's adult id, or 0 when it has none. An arrival whose
     * adult id is 0 also yields 0. Example: arrivals {7 → adult 42}, students 7 and 8 → 42 and 0.
     */
    private void refreshPickup ( List<Student> studentList ) {
        for (Student s : studentList) {

            Arrival arrival = null;
            if (arrivals.containsKey(s.getStudentId())) {

                arrival = arrivals.get(s.getStudentId());
            }
            s.setActivePickup(arrival == null ? 0 : arrival.getAdultId());
        }
    }

    private SearchGradeClassAdapter.OnItemClickListener gradeSelectorClickListener = new SearchGradeClassAdapter.OnItemClickListener() {

        @Override
        public void onClick ( SimpleLine item ) {

            // Collects every student of every class in the grade, then sorts them; the lists are
            // appended as they are, so a student listed in two classes appears twice.
            Grade tag = ( Grade ) item.getTag ();

            selectedGrade = tag.getGrade();

            gradeClass.setVisibility(View.VISIBLE);
            gradeClass.setText( tag.getGrade () );
            filteredStudents = new ArrayList<Student>();
            for (SchoolClass sc : tag.getClasses()) {
                filteredStudents.addAll(sc.getStudents());
            }
            Collections.sort(filteredStudents,new StudentComparator ());
            refreshPickup ( filteredStudents );
            showStudents();
            itemList.setVisibility(View.GONE);
            studentsList.setVisibility(View.VISIBLE);
            studentsListVisible=true;
            studentsList.invalidate();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener ( ) {

        @Override
        public void onClick ( View view ) {

            // Clearing the text fires the watcher first, which leaves TEXT mode; setSearchMode
            // then clears any other mode as well.
            searchBox.setText("");
            setSearchMode(SearchMode.NONE);
            itemList.setVisibility(View.GONE);
        }
    };

    /**
     * Reports only whether the signature request went out; the pickup itself is not confirmed
     * here.
     */
    ServerCallbackListener pickupRequestSignatureServerListener = new ServerCallbackListener ( SearchStudentsFragment.this ) {
        @Override
        public void onSuccess ( JsonObject result ) {

            showMessageBar (getString( R.string.msg_signature_request_send ), SnackbarUtility.MessageType.INFO );
        }

        @Override
        public void onFailure ( String errorMessage ) {

            showMessageBar (getString( R.string.error_msg_signature_request_send ), SnackbarUtility.MessageType.ERROR );
        }
    };

    CustomPickupInfoPanel.OnChildReady childReadyListener = new CustomPickupInfoPanel.OnChildReady ( ) {
        @Override
        public void onChildReady ( View child , int minutes , int pickupAdultId , int correlationId , int arrivalDuration , Arrival arrival) {

            // Locks on arrivals like the merges do. The same dialog is registered under every
            // student of the arrival, so completing any one of them dismisses it.
            synchronized (arrivals) {

                if (arrival!=null) {

                    AlertDialog dialog = AlertBoxUtility.showConfirmDialog ( ( BaseActivity )getActivity () , R.string.lbl_button_send , R.string.lbl_cancel , R.string.lbl_confirm_child_is_ready_title , getString ( R.string.lbl_confirm_child_is_ready_message , arrival.getChildNames () ) , new DialogInterface.OnClickListener ( ) {

                        @Override
                        public void onClick ( DialogInterface dialogInterface , int i ) {

                            StudentServiceHandler handler = StudentServiceHandler.getInstance ( telviVioApplication );
                            String sessionId = telviVioApplication.getUserSession ();
                            // Sends the pickup id as a string; on success the callback shows the
                            // msg_child_ready_sent text.
                            handler.sendChildIsReady ( sessionId , String.valueOf ( arrival.getPickupId () ) , CommonFunction.createSimpleCallbackListener ( SearchStudentsFragment.this , getString ( R.string.msg_child_ready_sent ) ) );
                        }
                    } );
                    for (Student s : arrival.getStudents ()) {

                        pickupConfirmDialogs.put ( s.getStudentId () , dialog );
                    }
                }
            }
        }
    };

    CustomPickupInfoPanel.OnChildReadyToLeave childReadyToLeaveListener = new CustomPickupInfoPanel.OnChildReadyToLeave ( ) {
        @Override
        public void onChildReadyToLeave ( View child , final int pickupAdultId , int minutes , int correlationId , int arrivalDuration , final Arrival arrival) {
            if (arrival!=null) {

                AlertBoxUtility.showConfirmDialog ( ( BaseActivity )getActivity () , R.string.dialog_button_label_yes , R.string.lbl_cancel , R.string
                        .lbl_confirm_child_is_ready_to_leave_title , getString ( R.string.lbl_confirm_child_is_ready_to_leave_message , arrival
                        .getChildName ( correlationId ) ) , new DialogInterface.OnClickListener ( ) {

                    @Override
                    public void onClick ( DialogInterface dialogInterface , int i ) {

                        StudentServiceHandler handler = StudentServiceHandler.getInstance ( telviVioApplication );
                        String sessionId = telviVioApplication.getUserSession ();
                        // The request is sent by adult id, and the local flag and panel update
                        // happen at once, without waiting for the server's reply.
                        handler.sendToLocation ( sessionId , pickupAdultId , childReadyToLeaveServerListener );

                        // Only the shown arrival's first student is marked as sent.
                        Student s = arrival.getStudents ().get ( 0 );
                        s.setSentToPickupLocation ( 1 );

                        updatePickupInfoPanelData ( arrival );
                    }
                } );
            }
        }
    };

    private ServerCallbackListener childReadyToLeaveServerListener = new ServerCallbackListener ( SearchStudentsFragment.this ) {

        @Override
        public void onSuccess ( JsonObject result ) {

            showMessageBar (getString( R.string.msg_child_ready_to_leave_sent ), SnackbarUtility.MessageType.INFO );
        }

        @Override
        public void onFailure ( String error ) {

            // Shows the server's own error text rather than a fixed string.
            showMessageBar (error, SnackbarUtility.MessageType.ERROR );
        }
    };

    CustomPickupInfoPanel.OnMessage messageListener = new CustomPickupInfoPanel.OnMessage ( ) {

        @Override
        public void onMessage ( View messageView , Arrival arrival) {
            if (arrival!=null) {

                ChatViewFragment listener = new ChatViewFragment( );
                Bundle args = new Bundle();

                //making chat info for fragment transition
                ArrayList<Student> studentList = new ArrayList<>();
                studentList.addAll(arrival.getStudents());
                for (Student student : studentList){
                    student.setUnreadCount(0);
                }
                args.putSerializable( "CHAT_INFO", ( Serializable ) arrival.getChatList().get(0));
                listener.setArguments(args);
                transitToNewFragment(listener, R.string.title_parent_chat);
            }
        }
    };

    CustomPickupInfoPanel.OnCallParent callParentListener = new CustomPickupInfoPanel.OnCallParent ( ) {

        @Override
        public void onCallParent ( View callParentView , String userMobile , String countryCode) {
            if (userMobile!=null) {

                Intent intent = new Intent( Intent.ACTION_DIAL );
                intent.setData( Uri.parse( CommonFunction.formatUserMobile ( userMobile , true , countryCode ) ) );
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException e) {
                    showMessageBar(getString( R.string.error_msg_unable_to_make_a_call), SnackbarUtility.MessageType.ERROR);
                }
            }

        }
    };

    SearchGradeClassAdapter.OnItemClickListener classSelectorClickListener = new SearchGradeClassAdapter.OnItemClickListener ( ) {
        @Override
        public void onClick ( SimpleLine item ) {

            SchoolClass sc = ( SchoolClass ) item.getTag( );
            selectedClass = sc.getName ( );
            SearchStudentsFragment.this.showClass(sc);
        }
    };

    private TextWatcher searchTextChangeListener = new TextWatcher ( ) {
        @Override
        public void beforeTextChanged(CharSequence s, int start,int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

            if ( "".equals ( s.toString () ) && searchMode == SearchMode.TEXT ) {

                setSearchMode ( SearchMode.NONE );
            }else if ( !"".equals ( s.toString () ) ) {

                setSearchMode ( SearchMode.TEXT );

                if (s!=null && !"".equals(s.toString ( ).trim () )) {


                    filteredStudents = Student.filterByName(students, s.toString());
                }else {

                    filteredStudents = Student.filterByName(students, null);
                }

                refreshPickup ( filteredStudents );
                showStudents();
                itemList.setVisibility ( View.GONE );
                gradeClass.setVisibility ( View.GONE );
                studentsList.setVisibility(View.VISIBLE);
                studentsListVisible=true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    //endregion

    ServerCallbackListener studentsListListener =new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject result) {

            // Shares its lock with addRecordsFromServer, which does nothing until this index holds
            // entries.
            synchronized (studentsById) {

                List<Grade> grades = CommonFunction.getListFromJSONArray(result.get("Students").getAsJsonArray(), Grade.class);
                SearchStudentsFragment.this.grades.addAll(grades);
                for ( Grade g :grades ) {
                    for (SchoolClass sc: g.getClasses()) {

                        sc.setGrage(g.getGrade());
                    }
                    classes.addAll(g.getClasses());
                }
                for ( Grade grade : grades ) {
                    for ( SchoolClass schoolClass :grade.getClasses()) {
                        students.addAll(schoolClass.getStudents());
                    }
                }
                for (Student s: students) {
                    studentsById.put(s.getStudentId(),s);
                }

                if (isArrivalsLoading) {

                    hideLoading ();
                }
                isStudentsLoading = true;
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar (errorMessage, SnackbarUtility.MessageType.ERROR );
        }
    };

    private StudentServiceHandler studentsService;

    /**
     * Resets the grade, class, drive and walk buttons to an outline with purple text and hides the
     * grade/class list, then lets setButtons fill in the active button.
     */
    private void setSearchMode ( SearchMode searchMode ) {
        gradeButton.setBackgroundResource(R.drawable.button_circle);
        gradeButton.setTextColor(getResources().getColor(R.color.app_purple));
        classButton.setBackgroundResource(R.drawable.button_circle);
        classButton.setTextColor(getResources().getColor(R.color.app_purple));
        driveButton.setBackgroundResource(R.drawable.button_circle);
        driveButton.setTextColor(getResources().getColor(R.color.app_purple));
        walkButton.setBackgroundResource(R.drawable.button_circle);
        walkButton.setTextColor(getResources().getColor(R.color.app_purple));
        itemList.setVisibility ( View.GONE );
        this.searchMode = searchMode;
        setButtons ( searchMode );
    }

    private void setButtons ( SearchMode searchMode ) {
        switch ( searchMode ) {

            case CLASS:
                classButton.setBackgroundResource(R.drawable.button_circle_solid);
                classButton.setTextColor(getResources().getColor(R.color.app_white));
                break;
            case DRIVE:
                driveButton.setBackgroundResource(R.drawable.button_circle_solid);
                driveButton.setTextColor(getResources().getColor(R.color.app_white));
                break;
            case GRADE:
                gradeButton.setBackgroundResource(R.drawable.button_circle_solid);
                gradeButton.setTextColor(getResources().getColor(R.color.app_white));
                break;
            case WALK:
                walkButton.setBackgroundResource(R.drawable.button_circle_solid);
                walkButton.setTextColor(getResources().getColor(R.color.app_white));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripCompleted(PickupCompletionEvent event) {

        if (!isInForeground)
            return;

        synchronized (arrivals) {
            int studentId = event.getStudentId();
            if ( studentId != 0 ) {
                List<Integer> studentIds = new ArrayList<>();
                Arrival arr = arrivals.get(studentId);
                if ( arr!= null ) {
                    Arrival adultArrival = arr;
                    if ( adultArrival != null ) {
                        arrivalsByParent.remove(arr.getPickupId());
                        for ( Student s : adultArrival.getStudents() ) {
                            studentIds.add(s.getStudentId());
                        }
                    }
                }
                if ( studentIds.size() > 0 ) {
                    for ( int key : studentIds  ) {
                        arrivals.remove(key);
                    }
                    // After the removals, redraws the list and closes any panel, dialog or
                    // signature view that shows one of these students.
                    refreshPickup(filteredStudents);
                    showStudents();
                    hidePickupDetailsPanel(studentIds);
                }
            }
        }
    }

    /**
     * The panel's tag is the id list set by showStundent, and any overlap with the completed ids
     * hides the panel. Only the first showing dialog among those ids is dismissed, which is enough
     * because one dialog is shared across an arrival's students.
     */
    private void hidePickupDetailsPanel( List<Integer> childIds) {

        if (pickupDetailsPanel!=null && pickupDetailsPanel.getTag()!=null) {

            Object obj = pickupDetailsPanel.getTag();
            List<Integer> ids = ((List<Integer>) obj);
            for ( int id : childIds ) {

                if (ids.contains(id)) {
                    this.hideBottomPanel ( );
                    break;
                }
            }
        }
        if ( pickupConfirmDialogs != null ) {

            for ( int id : childIds ) {

                if (pickupConfirmDialogs.get (id)!=null) {
                    AlertDialog dialog = pickupConfirmDialogs.get (id);
                    if (dialog.isShowing ()) {
                        dialog.dismiss ();
                        break;
                    }
                }
            }
        }
        if (signaturePanel!=null && signaturePanel.getTag()!=null) {

            Object obj = signaturePanel.getTag ();
            List<Integer> ids = ( List<Integer> ) obj;
            for ( int id : childIds ) {

                if (ids.contains(id)) {

                    signaturePanel.setVisibility ( View.GONE );
                    break;
                }
            }
        }
    }

    private void hideBottomPanel ( ) {

        overlayPanel.setVisibility ( View.GONE );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReceived(IncomingLocationEvent event) {

        if (!isInForeground)
            return;

        arrivalTimeState.setArrivalTime(event.getUserId(), event.getArrivalTime());
        if ( arrivalsByParent.containsKey( event.getUserId() )){
            Arrival arrival = arrivalsByParent.get( event.getUserId() );
            if (arrival!=null) {
                arrival.update(event);
            }
            pickupInfoPanel.invalidate();
        }else {
            loadSchoolInfo ();
        }
    }

    /**
     * Rideshare arrivals are keyed by their single student id. Existing entries are kept
     * unchanged, so only new ones are added, and deleteInactive prunes any rideshare entry missing
     * from this response. The local list shadows the field, hence this.arrivals.
     */
    private void updateRideshare ( JsonObject response ) {
        synchronized ( arrivals ) {
            JsonArray rideshare = response.get ( "RidesharePickups" ).getAsJsonArray ( );
            List<Arrival> arrivals = CommonFunction.loadRideshareFromJsonArray(this.getResources(), rideshare);
            Set<Integer> childs = new HashSet<> ( );
            for ( Arrival arrival : arrivals ) {
                if ( !this.arrivals.containsKey ( arrival.getStudentId ( ) )) {
                    this.arrivals.put ( arrival.getStudentId ( ) , arrival );
                }
                childs.add ( arrival.getStudentId ( ) );
            }
            deleteInactive ( childs , Arrival.PickupType.RIDESHARE );
            refreshPickup ( filteredStudents );

            if (studentsListVisible) {
                showStudents ();
            }
        }
    }

    /**
     * show student details screen, if student has active pickup then bottom panel will be
     * displayed for the user to confirm the pickup
     */
    private void showStundent ( Student student) {

        // Three outcomes. With no arrival, it opens the child profile with the student and the
        // last loaded school, which is null until the first poll returns. With an arrival whose
        // adult id is 0, it opens a bottom sheet to send the child for pickup, answered through
        // onPickupConfirmed. Otherwise it shows the pickup panel.
        synchronized ( arrivals ) {

            Arrival arrival = arrivals.get(student.getStudentId());
            if (arrival!=null) {
                if ( arrival.getAdultId() == 0 ) {

                    Bundle args = new Bundle();
                    int studentId = arrival.getStudentId ();
                    args.putInt("pickup_confirmation_type_key", SelectAdultsBottomSheetDialogFragment.CONFIRM_SEND_FOR_PICKUP);
                    args.putInt("pickup_id_key", arrival.getPickupId () );
                    args.putInt("student_id_key", studentId );
                    args.putString("student_name_key", arrival.getChildName(studentId));
                    SelectAdultsBottomSheetDialogFragment bottomSheetDialogFragment = new SelectAdultsBottomSheetDialogFragment();
                    bottomSheetDialogFragment.setArguments(args);
                    bottomSheetDialogFragment.setOnConfirmPickupListener ( SearchStudentsFragment.this );
                    bottomSheetDialogFragment.show( ((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
                } else {

                    List<Integer> studentIds = new ArrayList<> ();
                    for ( Student s : arrival.getStudents () ) {
                        studentIds.add ( s.getStudentId () );
                    }
                    // The tag tells later merges and completions which students the open panel
                    // shows.
                    pickupDetailsPanel.setTag (studentIds );
                    updatePickupInfoPanelData ( arrival );
                    hideKeyboard ( );
                    overlayPanel.setVisibility ( View.VISIBLE );
                }
            }else {

                ChildSchoolProfileFragment fragment = new ChildSchoolProfileFragment ( );
                Bundle args = new Bundle ( );
                args.putSerializable ( "STUDENT" , student );
                args.putSerializable ( School.TAG , this.school  );
                fragment.setArguments ( args );

                transitToNewFragment ( fragment , R.string.title_child_profile , true );
            }
        }
    }

    /**
     * Falls back to a fresh View when nothing has focus, so there is always a view to ask for a
     * window token.
     */
    private void hideKeyboard ( ) {
        Activity activity = getActivity ( );
        InputMethodManager inputMethodManager = ( InputMethodManager ) getActivity ().getSystemService ( Activity.INPUT_METHOD_SERVICE );
        View view = activity.getCurrentFocus( );
        if ( view == null ) {
            view = new View( activity );
        }

        inputMethodManager.hideSoftInputFromWindow ( view.getWindowToken( ) , 0 );
    }

    /**
     * On confirm, polling stops so merges cannot change arrivals while the camera is open, the
     * arrival is kept in completingArrival, and the photo flow starts. Every button hides the
     * overlay and cancels the dialog. Polling resumes only with the new timer built in the next
     * onResume.
     */
    void completeRideshare ( final Arrival arrival) {
        AlertDialog dialog = AlertBoxUtility.showConfirmDialog ( ( BaseActivity )getActivity () , R.string.lbl_confirm_pickup ,  arrival.getChildNames()  , new DialogInterface.OnClickListener () {
            @Override
            public void onClick ( DialogInterface dialogInterface , int which )
            {
                if ( which == DialogInterface.BUTTON_POSITIVE )
                {
                    dialogInterface.cancel( );
                    timer.cancel ();
                    completingArrival = arrival;
                    getLicensePhoto ( arrival.getStudentId () );
                }

                overlayPanel.setVisibility ( View.GONE );
                dialogInterface.cancel();
            }
        });
        for ( Student s : arrival.getStudents () ) {

            pickupConfirmDialogs.put ( s.getStudentId () , dialog );
        }
    }

    /**
     * Opens the camera at once when permission is already granted. Otherwise
     * onCameraAndStoragePermissionsGranted opens it when a PermissionsEvent with request code 3
     * and result 0 arrives.
     */
    private void getLicensePhoto(int  studentId ) {
        if ( TelviVioPermissions.checkCameraStorageAccessPermission ( ( BaseActivity )getActivity () ) ) {

            openCamera ( );
        }
    }

    /**
     * Stores the arrival first. On confirm, the overlay closes and the pre-K flags of all the
     * students are ORed together. If any student has getPreK() == 1, a signature request goes to
     * the adult, using the first student's school; otherwise every student is confirmed with no
     * signature. Example: flags 0 and 1 give 1, so a signature is requested.
     */
    void completeArrival ( final Arrival arrival) {

        completingArrival = arrival;
        final List<Student> students = arrival.getStudents();
        AlertDialog dialog = AlertBoxUtility.showConfirmDialog ( ( BaseActivity )getActivity () , R.string.lbl_confirm_pickup ,  arrival.getChildNames()  , new DialogInterface.OnClickListener () {
            @Override
            public void onClick ( final DialogInterface dialogInterface , int which )
            {
                if ( which == DialogInterface.BUTTON_POSITIVE )
                {
                    SearchStudentsFragment.this.overlayPanel.setVisibility ( View.GONE );
                    // The loop does not stop at the first match; the OR keeps the result at 1 once
                    // it is set.
                    int i = 0 , hasPrekStudent = 0;
                    while ( i < students.size () ) {
                        hasPrekStudent |= students.get ( i++ ).getPreK ()==1 ? 1 :0;
                    }
                    if ( hasPrekStudent != 0 ) {

                        getSignature ( arrival.getAdultId ( ) , students.get ( 0 ).getSchoolId() );
                    }else {

                        dialogInterface.dismiss ();
                        confirmPickups(arrival,students,null);
                    }
                }

                dialogInterface.cancel();
            }
        });
        for ( Student s : students ) {

            pickupConfirmDialogs.put ( s.getStudentId () , dialog );
        }
    }

    private void getSignature ( int adultId ,int schoolId ) {
        StudentServiceHandler.getInstance ( telviVioApplication ).pickupRequestSignature ( getSessionId ( ) , adultId , schoolId , pickupRequestSignatureServerListener );
    }

    /**
     * Marks the arrival inactive, then for each student removes it from the arrival and from
     * arrivals, records it as picked up, and sends a pickup request with the arrival's pickup id
     * and the signature, or null. A failed request shows the error and marks the arrival active
     * again.
     */
    private void confirmPickups(Arrival arrival, List<Student> students, String signature ) {
        StudentServiceHandler handler = StudentServiceHandler.getInstance(telviVioApplication);
        arrival.setIsActive(false);
        for (int i = 0; i < students.size(); i++) {
            arrival.removeStudent(students.get(i));
            pickedupStidents.put(students.get(i).getStudentId(), students.get(i));
            arrivals.remove(students.get(i).getStudentId());
            handler.pickup(getSessionId(), arrival.getPickupId(), null , signature , new ServerCallbackListener(SearchStudentsFragment.this) {

                @Override
                public void onSuccess(JsonObject result) {
                }

                @Override
                public void onFailure(String errorMessage) {
                    SearchStudentsFragment.this.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
                    arrival.setIsActive(true);
                }
            });
        }

        // Afterwards the grouped entry is dropped by adult id and the list is rebuilt, so the rows
        // lose their pickup marker.
        arrivalsByParent.remove(arrival.getAdultId());
        refreshPickup(filteredStudents);
        showStudents();
    }

    /**
     * Runs after the bottom sheet reports success: the student's arrival entry and list row are
     * removed and the panel closes. If no arrival is stored for the id, nothing changes.
     */
    private void confirmAddAdultPickup(Bundle data ) {

        int studentId = data.getInt("student_id_key");
        Arrival arrival = arrivals.get ( studentId );
        if ( arrival != null ) {

            arrivals.remove ( studentId );
            filteredStudents.remove ( studentsById.get(studentId) );
            showStudents ( );
            hideBottomPanel ( );
        }
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data) {
        // Only successful results are handled. If the camera or crop is cancelled,
        // completingArrival stays set and polling stays stopped until the next onResume.
        if( resultCode == Activity.RESULT_OK ) {

            switch (requestCode) {
                // For request code 10, the image at baseFragmentUri is handed to
                // startCropActivity; the crop's own result code then leads to handleCropResult.
                case 10:
                    Log.d ( "baseFragmentUri::" , "" + baseFragmentUri );
                    if ( baseFragmentUri!=null ) {

                        startCropActivity ( baseFragmentUri );
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    Log.d ( "baseFragmentUri:1:" , "" + baseFragmentUri );
                    handleCropResult ( data );
                    break;
            }
        }
    }

    @Override
    protected UCrop basisConfig(UCrop uCrop) {
        return uCrop.withAspectRatio ( 16 , 10 )
                .withMaxResultSize ( 800 , 800 );
    }

    /**
     * Loads the cropped image, encodes it as PNG and then Base64, and sends it as the photo in a
     * pickup call for the arrival's student and adult, with no callback. The arrival is then
     * removed locally and the student's active pickup set to 0.
     */
    private void handleCropResult ( Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        Log.d ( "baseFragmentUri::" , "" + resultUri );
        if (resultUri != null) {
            try {
                synchronized (studentsById) {

                    Arrival arrival = SearchStudentsFragment.this.completingArrival;
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 does not change the bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                    String encodedImage = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);

                    showLoading(LoadingIndicator.IndicatorType.CENTER);
                    StudentServiceHandler handler = StudentServiceHandler.getInstance(telviVioApplication);
                    handler.pickup(getSessionId(), String.valueOf(arrival.getStudentId()), String.valueOf(arrival.getAdultId()), encodedImage, null, null);
                    // Removes only this student's key; siblings that share the arrival keep their
                    // entries.
                    arrivals.remove(arrival.getStudentId());
                    Student s = studentsById.get(arrival.getStudentId());
                    s.setActivePickup(0);
                    pickedupStidents.put(s.getStudentId(), s);
                    refreshPickup(filteredStudents);
                    studentsList.invalidate();
                }
            } catch (IOException e) {

                showMessageBar ( "Unable to load image" , SnackbarUtility.MessageType.ERROR );
            }
        } else {

            showMessageBar ( "cannot retrieve cropped image" , SnackbarUtility.MessageType.ERROR );
        }
    }

    /**
     * Merges the "Pickups" array into both arrival maps under the arrivals lock, then prunes
     * standard arrivals that the response no longer lists. Each pickup yields one grouped Arrival
     * keyed by pickup id, plus one Arrival per student keyed by student id.
     */
    private void getPickupsArriving(final JsonObject response) {

        Gson gson = new Gson();
        JsonArray pickupsJsonArray = response.get("Pickups").getAsJsonArray();
        Set<Integer> childs = new HashSet<> ( );
        synchronized ( this.arrivals ) {

            for (int i = 0; i < pickupsJsonArray.size(); i++) {

                Pickup pickup = gson.fromJson(pickupsJsonArray.get(i), Pickup.class);

                // The arrival time is now plus the reported duration: 300 seconds at 3:40 pm gives
                // "03:45 pm". It is stored under the pickup id.
                int durationInSeconds = pickup.getArrivalDuration();
                Date newDate = CommonFunction.addSeconds(new Date(), durationInSeconds);
                String arrivalTimeText = CommonFunction.formatDate(newDate, "hh:mm a").toLowerCase();
                arrivalTimeState.setArrivalTime(pickup.getPickupId(), arrivalTimeText);

                String arrivedTimeText = "";
                if (!CommonFunction.isEmptyOrNullString(pickup.getArrivedTime())) {
                    // The pattern uses "HH", the 24-hour field, for the hour. The displayed form
                    // "h:mm a" drops the leading zero.
                    Date arrivedTime = CommonFunction.getDate(pickup.getArrivedTime(), "yyyy-MM-dd HH:mm:ss");
                    arrivedTimeText = CommonFunction.formatDate(arrivedTime, "h:mm a").toLowerCase();
                }

                String photo = pickup.getCarPhoto();
                // A missing make, model or colour becomes an empty string in the template; the
                // licence line is empty when there is no number.
                final String vehicleDescriptionText = String.format(SearchStudentsFragment.this.getResources().getString(R.string.vehicle_description_template),
                        CommonFunction.isEmptyOrNullString(pickup.getCarManufacturer()) ? "" : pickup.getCarManufacturer(),
                        CommonFunction.isEmptyOrNullString(pickup.getCarModel()) ? "" : pickup.getCarModel(),
                        CommonFunction.isEmptyOrNullString(pickup.getCarColor()) ? "" : pickup.getCarColor());

                final String licenseText = CommonFunction.isEmptyOrNullString(pickup.getLicenseNumber()) ? "" :
                        String.format("License: %s", pickup.getLicenseNumber());

                // The grouped Arrival for a pickup id is created only once, and this loop does not
                // update it afterwards.
                if (!arrivalsByParent.containsKey(pickup.getPickupId())) {

                    Arrival arrival = new Arrival(pickup.getPickupId(),pickup.getAdultId(), pickup.getLatitude(), pickup.getLongitude(),pickup.getStudents(),
                            pickup.getUsername() != null ? pickup.getUsername() : "", pickup.getCountryCode(), pickup.getUserMobile(), pickup.getPhoto(), vehicleDescriptionText, licenseText, photo,
                            arrivalTimeText, pickup.getPickupMode(), arrivedTimeText,pickup.getArrivalDistance(), pickup.getChatId(), pickup.getCarLineOrder(), pickup.getSentToPickupLocation(),
                            pickup.getChatList(), ( pickup.getChildReadySent ( ) != 0 ));
                    arrivalsByParent.put(pickup.getPickupId(),arrival);
                }

                List<Student> students = pickup.getStudents();
                for (int j = 0; j < students.size(); j++) {
                    Student student =  students.get(j);
                    childs.add(student.getStudentId());

                    // A new student gets its own Arrival built from the same pickup data. An
                    // existing one only has its mode, sent flag, child-ready flag, distance,
                    // arrived time and chats refreshed, and the panel is redrawn if it shows this
                    // student.
                    if (!this.arrivals.containsKey(student.getStudentId())) {

                        Arrival arrival = new Arrival(pickup.getPickupId(), pickup.getAdultId(), pickup.getLatitude(), pickup.getLongitude(), student,
                                pickup.getUsername() != null ? pickup.getUsername() : "", pickup.getUserMobile(), pickup.getPhoto(), vehicleDescriptionText,
                                licenseText, photo, arrivalTimeText, pickup.getPickupMode(), arrivedTimeText,pickup.getArrivalDistance(), pickup.getChatId(), pickup.getCarLineOrder(),
                                pickup.getSentToPickupLocation(), pickup.getChatList(),( pickup.getChildReadySent ( ) != 0 ));
                        this.arrivals.put(student.getStudentId(), arrival);
                    } else {

                        Arrival arrival = this.arrivals.get(student.getStudentId());
                        if (arrival!=null) {

                            arrival.setPickupMode(pickup.getPickupMode());
                            arrival.setSentToPickupLocation(pickup.getSentToPickupLocation());
                            arrival.setChildReadySend ( ( pickup.getChildReadySent ( ) != 0 ) );
                            arrival.setDistance(pickup.getArrivalDistance());
                            if (!CommonFunction.isEmptyOrNullString(pickup.getArrivedTime()))
                            {
                                Date arrivedTime = CommonFunction.getDate(pickup.getArrivedTime(), "yyyy-MM-dd HH:mm:ss");
                                arrivedTimeText = CommonFunction.formatDate(arrivedTime, "h:mm a").toLowerCase();
                                arrival.setArrivedTime( arrivedTimeText );
                            }
                            arrival.setChatList(pickup.getChatList());
                            updatePickupInfoPanel(student, arrival);
                        }
                    }
                }
            }
            // Removes every standard arrival whose student did not appear in this response.
            deleteInactive (childs, Arrival.PickupType.STANDARD);
            if (studentsListVisible) {
                showStudents ();
            }
        }
    }

    private void addRecordsFromServer(JsonObject response) {

        Gson gson = new Gson();
        // Does nothing until students have loaded, because each child is matched against
        // studentsById; children missing from the index are skipped.
        if ( studentsById.size( ) > 0 ) {
            synchronized (studentsById) {

                JsonArray childArray = response.get("Child").getAsJsonArray();
                Set<Integer> childs = new HashSet<>();
                Set<Integer> users = new HashSet<>();
                for (int i = 0; i < childArray.size(); i++) {

                    Student s = gson.fromJson(childArray.get(i), Student.class);
                    if (studentsById.get(s.getStudentId()) != null) {

                        User parent = gson.fromJson(childArray.get(i).getAsJsonObject().get("ParentDetails"), User.class);
                        childs.add(s.getStudentId());
                        // Copies the server's active pickup value onto the Student object that the
                        // lists display.
                        studentsById.get(s.getStudentId()).setActivePickup(s.getActivePickup());

                        if (!arrivals.containsKey(s.getStudentId())) {

                            String photo = "";
                            String carDetails = "";
                            String licenseNo = "";
                            JsonObject parentDetails = childArray.get(i).getAsJsonObject().get("ParentDetails").getAsJsonObject();
                            // Vehicle fields are read only when PrimaryVehicle is a JSON object;
                            // otherwise the photo, description and licence stay empty.
                            if (parentDetails.get("PrimaryVehicle") != null) {
                                JsonElement primaryVehicle = parentDetails.get("PrimaryVehicle");
                                JsonObject primaryVehicleJsonObject = null;
                                if (primaryVehicle != null && primaryVehicle.isJsonObject()) {
                                    primaryVehicleJsonObject = primaryVehicle.getAsJsonObject();
                                }
                                if (primaryVehicleJsonObject != null) {

                                    photo = primaryVehicleJsonObject.get("Photo") == null ? "" : primaryVehicleJsonObject.get("Photo").getAsString();
                                    carDetails = String.format(getResources().getString(R.string.vehicle_description_template), primaryVehicleJsonObject.get("fMake").getAsString(),
                                            primaryVehicleJsonObject.get("fModel").getAsString(), primaryVehicleJsonObject.get("fColor").getAsString());
                                    licenseNo = String.format("License: %s", primaryVehicleJsonObject.get("fNumber").getAsString());
                                }
                            }

                            if (!users.contains(parent.getUserId())) {
                                users.add(parent.getUserId());
                            }
                            Arrival arrival = null;
                            // Siblings with the same parent share one Arrival keyed by the
                            // parent's user id: the first child creates it and later children are
                            // added to it. Its arrival time is the value onLocationReceived stored
                            // for that user.
                            if (!arrivalsByParent.containsKey(parent.getUserId())) {

                                Student ss = studentsById.get(s.getStudentId());

                                // The server's chat list is copied only when the local student has
                                // none, so repeated merges never double the chats.
                                if (ss.getChatList ( ).size ( ) == 0) {
                                    ss.getChatList().addAll(s.getChatList());
                                }

                                arrival = new Arrival(parent.getUserId(), parent.getLatitude(), parent.getLongitude(), ss,
                                        parent.getUsername(), parent.getUserMobile(), parent.getPhoto(), carDetails, licenseNo, photo, arrivalTimeState.getArrivalTime(parent.getUserId()), parent.getPickupMode());
                                arrivalsByParent.put( parent.getUserId(), arrival );
                            } else {
                                arrival = arrivalsByParent.get(parent.getUserId());

                                Student ss = studentsById.get(s.getStudentId());

                                if (ss.getChatList ( ).size ( ) == 0) {

                                    ss.getChatList().addAll(s.getChatList());
                                }

                                arrival.addStudent(ss);
                            }
                            arrivals.put(s.getStudentId(), arrival);
                        } else {

                            Arrival arrival = arrivals.get(s.getStudentId());
                            if (arrival!=null) {

                                arrival.setPickupMode(parent.getPickupMode());
                                // Only the arrival's first student receives the sent-to-pickup
                                // flag, whichever child this record is for.
                                Student student = arrival.getStudents().get(0);
                                student.setSentToPickupLocation(s.getSentToPickupLocation());
                                updatePickupInfoPanel(s, arrival);
                            }
                        }
                    }
                }

                deleteInactive(childs, Arrival.PickupType.STANDARD);

                if (studentsListVisible) {

                    showStudents ();
                }
            }
        }
    }

    /**
     * Redraws the panel only when its tag includes this student. The tag stays after the panel is
     * closed, so a hidden panel can be refreshed too.
     */
    private void updatePickupInfoPanel ( Student student,Arrival arrival ) {
        if (pickupDetailsPanel!=null && pickupDetailsPanel.getTag()!=null) {

            Object obj = pickupDetailsPanel.getTag ();
            List<Integer> ids = ( List<Integer> ) obj;
            if (ids.contains(student.getStudentId())) {

                updatePickupInfoPanelData ( arrival );
            }
        }
    }

    private void updatePickupInfoPanelData ( Arrival arrival ) {
        // Listeners are attached again whenever the panel gets an arrival; completion goes to
        // completeArrival for standard pickups and completeRideshare for rideshare ones.
        pickupInfoPanel.setArrival(((BaseActivity) getActivity()).getTelviVioApplication(), arrival, 0);
        pickupInfoPanel.setOnMessageListener(messageListener);
        pickupInfoPanel.setOnCallParent(callParentListener);
        pickupInfoPanel.setOnChildReadyListener(childReadyListener);
        pickupInfoPanel.setOnChildReadyToLeaveListener(childReadyToLeaveListener);
        pickupInfoPanel.setOnPickupCompletedListener ( new CustomPickupInfoPanel.OnPickupCompleted ( ) {
            @Override
            public void onPickupCompleted ( View view , int minutes , int childId , int correlationId , Arrival arrival ) {

                completeArrival(arrival);
            }

            @Override
            public void onRidesharePickupCompleted ( View view , int minutes , int childId , int correlationId , Arrival arrival ) {

                completeRideshare(arrival);
            }
        } );
    }

    /**
     * Builds a new adapter over filteredStudents on each call instead of notifying the old one, so
     * whichever list object the field holds at that moment is shown.
     */
    private void showStudents() {
        SearchStudentAdapter adapter = new SearchStudentAdapter( (BaseActivity) getActivity (), filteredStudents, R.layout.custom_search_student_item);
        adapter.setOnItemClickListener(new SearchStudentAdapter.OnItemClickListener() {
            @Override
            public void onClick(Student student ) {
                showStundent( student);
            }
        });
        studentsList.setAdapter(adapter);
    }

    /**
     * Keys are gathered first and removed afterwards, because removing from a HashMap while
     * iterating its key set throws ConcurrentModificationException. Only entries of the given
     * pickup type are candidates. Example: 11→A and 12→A (standard), 13→B (rideshare), seen {11},
     * STANDARD: only 12 is removed. A stays grouped because 11 remains.
     */
    private void deleteInactive ( final Set<Integer> collection , final Arrival.PickupType pick ) {
        synchronized ( this.arrivals ) {

            Set<Integer> deletable = new HashSet<> ( );
            Set<Integer> arrivalKeys = arrivals.keySet ();
            for ( Integer i : arrivalKeys ) {
                if ( arrivals.get ( i ).getPickupType() == pick && !collection.contains ( i ) ) {
                    deletable.add ( i );
                }
            }
            for (int key : deletable ) {

                Arrival arrival = arrivals.get(key);
                arrivals.remove ( key );
                arrival.removeStudent( key );
                if ( studentsById.get (key) != null ) {
                    studentsById.get (key).setActivePickup(0);
                }
                if (arrival.getStudents ( ).size ( ) == 0) {

                    arrivalsByParent.remove(arrival.getAdultId());
                }
            }
        }
    }

    /**
     * Same steps as choosing a grade, but for one class's students, with the class name as the
     * label.
     */
    private void showClass ( SchoolClass schoolClass ) {

        gradeClass.setVisibility(View.VISIBLE);
        gradeClass.setText( schoolClass.getName() );
        filteredStudents = new ArrayList<Student>();
        filteredStudents.addAll( schoolClass.getStudents() );
        Collections.sort( filteredStudents , new StudentComparator ( ) );
        refreshPickup ( filteredStudents );
        showStudents();
        itemList.setVisibility( View.GONE );
        studentsList.setVisibility( View.VISIBLE );
        studentsListVisible=true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected names under the TAG keys of Grade and SchoolClass.
        outState.putString(Grade.TAG, selectedGrade);
        outState.putString(SchoolClass.TAG, selectedClass);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraAndStoragePermissionsGranted( PermissionsEvent event ) {
        if ( !isInForeground ) {
            return;
        }

        if ( event.getPermissionsRequestCode( ) != 3 ) {
            return;
        }

        if ( event.getPermissionsResultCode( ) == 0 ) {

            openCamera ( );
        }
    }

    @Override
    public void onPopBackStack ( ) {
    }

    @Override
    public void onPickupConfirmed ( Bundle data ) {

        int type = data.getInt ( "message_type_key" );
        switch ( type ) {
            case SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_INFO:

                confirmAddAdultPickup ( data );
                showMessageBar ( data.getString("confirm_pickup_key") , SnackbarUtility.MessageType.INFO );
                break;

            case SelectAdultsBottomSheetDialogFragment.MESSAGE_TYPE_ERROR:
                showMessageBar ( data.getString("confirm_pickup_key") , SnackbarUtility.MessageType.ERROR );
                break;
        }
    }
}
