/*
 * Shows a map of one school and of the adults arriving to pick students up, and lets staff act on
 * each pickup. Once the map style loads, loadSchoolInfo requests the arriving pickups. The reply
 * places the school marker and centres the camera, then a background step turns each pickup under
 * one mile from the school into an Arrival and a marker feature, both keyed by adult id. The
 * arrivals map and the feature map are shared by that reply, by location and completion events
 * from the EventBus, and by a timer that repeats the request every ten seconds while the screen is
 * resumed. Tapping a parent marker fills a bottom panel whose actions (pickup, child ready, chat,
 * call) go back through the service handlers.
 */
package com.telvivio.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.IncomingLocationEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Pickup;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.adapters.MiniArrivalsAdapter;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.components.CustomManualPickupChildList;
import com.telvivio.utilities.ui.components.CustomPickupAdultConfirmation;
import com.telvivio.utilities.ui.components.CustomPickupInfoPanel;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.QueriedRenderedFeature;
import com.mapbox.maps.RenderedQueryGeometry;
import com.mapbox.maps.RenderedQueryOptions;
import com.mapbox.maps.Style;
import com.mapbox.maps.ViewAnnotationAnchor;
import com.mapbox.maps.ViewAnnotationOptions;
import com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;
import com.mapbox.maps.plugin.locationcomponent.utils.BitmapUtils;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;
import com.mapbox.maps.viewannotation.ViewAnnotationOptionsKtxKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the map click listener, registered in onMapReady, so every tap on the map
 * reaches handleClickIcon.
 */
public class PickupsArrivingMapFragment extends BaseFragment implements OnMapClickListener {
    /**
     * Prefix of the Crashlytics log lines written in onMessageReceived.
     */
    public static final String TAG=PickupsArrivingMapFragment.class.getName();
    /**
     * Data source id.
     */
    private static final String SOURCE_ID = "SOURCE_ID";
    /**
     * Layer id.
     */
    private static final String USERS_MARKERS_LAYER_ID = "USERS_MARKERS_LAYER_ID";

    /**
     * Feature property naming the style image for a marker, in the form user_icon_<adultId>. The
     * users layer reads its icon through this property, and setMarkerImage registers the bitmap
     * under the same name, so the two must stay in step.
     */
    private static final String ICON_PROPERTY = "ICON_PROPERTY";
    /**
     * Feature property holding the adult id; handleClickIcon reads it back as an int to know whose
     * marker was tapped.
     */
    private static final String ICON_USER_ID_PROPERTY = "ICON_USER_ID_PROPERTY";

    /**
     * Layer drawn over the school point with opacity 0. handleClickIcon checks that it exists
     * before toggling the tooltip, and queries it to dial the school while the tooltip is up.
     */
    private static final String CALLOUT_LAYER_ID = "CALLOUT_LAYER_ID";


    /**
     * Source holding the single school point, shared by the callout layer and the school icon
     * layer.
     */
    private static final String SCHOOL_SOURCE_ID = "SCHOOL_SOURCE_ID";
    /**
     * Bundle keys written by onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String SAVED_SCHOOL_LOCATION_LATITUDE = "SAVED_SCHOOL_LOCATION_LATITUDE";
    private static final String SAVED_SCHOOL_LOCATION_LONGITUDE = "SAVED_SCHOOL_LOCATION_LONGITUDE";
    private static final String SAVED_SCHOOL_NAME = "SAVED_SCHOOL_NAME";

    /**
     * Image id that the callout layer's icon refers to.
     */
    private static final String INFOWINDOW_IMAGE_ID = "INFOWINDOW_IMAGE_ID";

    /**
     * map symbolLayerIconFeatureHashMap to hold <userId, Feature> icon objects
     */
    private Map<Integer, Feature> symbolLayerIconFeatureHashMap = new ConcurrentHashMap<>();

    private MapView mapView;
    /**
     * Taken from mapView in onCreateView. Used for style access, camera moves and the
     * rendered-feature queries behind taps.
     */
    private MapboxMap map;
    private View fragmentView;
    /**
     * Passed to addViewAnnotation so the school tooltip layout is inflated off the main thread.
     */
    private AsyncLayoutInflater asyncInflater;
    private ViewAnnotationManager viewAnnotationManager;

    /**
     * Tooltip view currently attached to the map, or null when none is attached;
     * hideSchoolInfoWindow uses it to remove the annotation.
     */
    private View schoolInfoWindow;
    private StudentServiceHandler studentServiceHandler = null;
    private UserServiceHandler userServiceHandler = null;
    private TelviVioApplication telviVioApplication = null;

    /**
     * Set when the style finishes loading in onMapReady, and set again whenever setMarkerImage
     * receives a style. The layer and source helpers work on it, so they must not run before the
     * style has loaded.
     */
    private Style loadedStyle = null;
    /**
     * Parsed from the School member of each reply. addSchoolMarker, the tooltip and both dial
     * actions read it, so they depend on a first reply having arrived.
     */
    private School currentSchool = null;
    /**
     * Bottom panel. Its tag holds the list of student ids of the arrival on show;
     * onUserMarkerClick sets it and hidePickupDetailsPanel reads it.
     */
    private RelativeLayout pickupDetailsPanel;

    /**
     * Recreated on every marker tap over a one-item list, and null until the first tap, which is
     * why showRedDot checks it.
     */
    private MiniArrivalsAdapter arrivalsAdapter;
    /**
     * Set from each reply or restored from saved state; it is the centre of the one-mile checks in
     * getPickupsArriving and onLocationReceived.
     */
    Point schoolLocation;
    String schoolName;

    private final Map<Integer, SymbolLayer> parentMarkers = new HashMap<>();
    /**
     * Arrivals on the map, keyed by adult id. It is concurrent because the background reply step
     * writes it while EventBus handlers and addIconImages read it on the main thread. Entries
     * missing from the latest reply are dropped after each refresh.
     */
    private final Map<Integer, Arrival> arrivals = new ConcurrentHashMap<>();
    /**
     * Replaced in onCreate by the savedArrivals argument.
     */
    private Map<Integer, Arrival> savedArrivals = new HashMap<>();
    /**
     * Last confirmation dialog opened for each student id, so that a completion event for that
     * student can close it in hidePickupDetailsPanel. A newer dialog for the same student
     * overwrites the older entry.
     */
    private HashMap<Integer, AlertDialog> pickupConfirmDialogs = new HashMap<>();
    /**
     * One-item list backing arrivalsAdapter. It becomes null when the panel is closed, and
     * onLocationReceived updates its arrival time only while it is non-null.
     */
    private List<Arrival> displayList = null;
    /**
     * Rideshare entries parsed from each reply.
     */
    private List<Arrival> ridesharePickups = null;

    /**
     * Stops requests from overlapping. It is set in loadSchoolInfo and cleared when the background
     * step finishes or the request fails. It is volatile because the timer thread, the background
     * runnable and the main thread all read or write it.
     */
    private volatile boolean loading = false;

    /**
     * Set true on each resume so that the next reply flies the camera to the school once. The
     * reply then clears it, so the periodic refreshes leave the user's panning alone.
     */
    private boolean moveCamera = true;

    /**
     * Adult id of the marker last tapped, 0 before any tap. Arrival-time updates, completion
     * handling and chat red dots compare against it to reach the open panel.
     */
    private int selectedParentId = 0;
    private List<Integer> selectedStudentsIds = new ArrayList<>();
    private CustomManualPickupChildList manualPickupChildList;
    /**
     * Pixel size handed to CircleTransform for marker avatars. prepareAvatarSize recalculates it
     * from screen density in onCreateView, so 180 holds only until then.
     */
    private int avatarSize = 180;
    /**
     * Created in onResume and cancelled in onPause; it drives LoadSchoolInfoTask.
     */
    private Timer timer=null;
    private CustomSignaturePanel signaturePanel;
    /**
     * Pixel height of the school icon bitmap, measured in addSchoolMarker. The tooltip is offset
     * by half of it, and it stays 0 if no bitmap was obtained.
     */
    private int schoolMarkerHeight = 0;

    /**
     * Called by the manual pickup list when a student is picked with a typed driver name. A
     * non-empty name sends a manual pickup for that single student; an empty name shows an error
     * instead. The slider is hidden in every case, including when student is null.
     */
    private final CustomManualPickupChildList.OnStudentSelectedListener studentSelectedListener = new CustomManualPickupChildList.OnStudentSelectedListener() {
        @Override
        public void onStudentSelected(Student student, String driverName) {
            if(student!=null){
                CustomPickupAdultConfirmation confirmationView = fragmentView.findViewById(R.id.custom_pickup_adult);
                confirmationView.setChildName(student.getFullName());
                fragmentView.findViewById(R.id.custom_pickup_adult).setVisibility(View.VISIBLE);
                if(!"".equals(driverName)){
                    getActivity().findViewById(R.id.custom_pickup_adult).setVisibility(View.GONE);
                    PickupServiceHandler pickupServiceHandler=PickupServiceHandler.getInstance(telviVioApplication);
                    // The student id goes as a string. The outcome comes back through
                    // manualPickupCompletedServerListener as a snackbar.
                    pickupServiceHandler.manual(telviVioApplication.getUserSession(),String.valueOf(student.getStudentId()),driverName,manualPickupCompletedServerListener);

                } else {
                    showMessageBar(getString(R.string.error_msg_driver_name_cant_be_empty), SnackbarUtility.MessageType.ERROR);
                }


            }
            hidePickupSlider();
        }
    };
    /**
     * Server listener object for loading the school's students.
     */
    private ServerCallbackListener studentsListListener= new ServerCallbackListener(this) {
        // Fills the manual pickup list from the Students array of the reply, then shows it
        // together with the navigation cover and the panel. If the fragment is detached, it
        // returns before hiding the loader.
        @Override
        public void onSuccess(JsonObject baseResponse) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            hideLoading();
            // Students must be present as an array; otherwise getAsJsonArray on a null element
            // throws.
            List<Student> students=CommonFunction.getListFromJSONArray(baseResponse.get("Students").getAsJsonArray(),Student.class);
            manualPickupChildList.setStudents(students);
            activity.findViewById(R.id.navigation_cover).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.parent_panel).setVisibility(View.VISIBLE);
            manualPickupChildList.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(String errorMessage) {
            loading = false;
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };
    /**
     * Handles each reply to loadSchoolInfo. The request can come from the map becoming ready, from
     * a timer tick, or from a chat message by a sender whose chat is not yet known.
     */
    private ServerCallbackListener getPickupsArrivingListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(final JsonObject baseResponse) {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }

            Gson gson = new Gson();
            // The School object is parsed again on every refresh and replaces the previous one.
            currentSchool = gson.fromJson(baseResponse.get("School"), School.class);
            schoolName = currentSchool.getSchoolName();
            /* Subscribe to the school chat channel when chat is enabled. */
            List<String> channelList = new ArrayList<String>();
            // When chat is off the channel list stays empty, and the subscribe task still runs
            // with it.
            if(TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_CHAT_ENABLED")){
                channelList.add(TelviVioPreferences.createChannelName("SchoolChatNotifications_", currentSchool.getSchoolID(), TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER")));
            }
            new PubNubSubscribeTask(telviVioApplication).execute(channelList);
            // GeoJSON points take longitude before latitude.
            schoolLocation = Point.fromLngLat(currentSchool.getLongitude(),currentSchool.getLatitude());
            schoolName = currentSchool.getSchoolName();
            // addSchoolMarker adds its layers and source only while the callout layer is missing.
            // Later replies therefore neither duplicate them nor move the school point from the
            // first reply's coordinates.
            addSchoolMarker();

            if (moveCamera) {
                // Centres the camera on the school at zoom 13.
                CameraOptions options =  new CameraOptions.Builder()
                        .center(Point.fromLngLat(schoolLocation.longitude(), schoolLocation.latitude()))
                        .zoom(13d)
                        .build();
                CameraAnimationsUtils.flyTo(map, options);
                moveCamera = false;
            }
            // Parsing and feature building run off the main thread. refreshSourceLayer and
            // hideLoading post their UI work back with runOnUiThread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    getPickupsArriving(baseResponse);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    // The flag is cleared only after parsing returns, so a timer tick during
                    // parsing does not start a second request.
                    loading = false;
                    // Runs after every successful reply, not just the first one.
                    PubNubServiceHandler.getInstance(telviVioApplication).subscribeArrivals(currentSchool.getSchoolID());
                }
            });
        }

        @Override
        public void onFailure(String errorMessage) {
            loading = false;
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    private ServerCallbackListener schoolDetailsListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(final JsonObject baseResponse) {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }

            Gson gson = new Gson();
            currentSchool = gson.fromJson(baseResponse.get("School"), School.class);

            /* Subscribe to the school chat channel when chat is enabled. */
            List<String> channelList = new ArrayList<String>();
            if(TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_CHAT_ENABLED")){
                channelList.add(TelviVioPreferences.createChannelName("SchoolChatNotifications_", currentSchool.getSchoolID(), TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER")));
            }
            new PubNubSubscribeTask(telviVioApplication).execute(channelList);
            schoolLocation = Point.fromLngLat(currentSchool.getLongitude(),currentSchool.getLatitude());
            schoolName = currentSchool.getSchoolName();
            addSchoolMarker();

            if (moveCamera) {
                CameraOptions options =  new CameraOptions.Builder()
                        .center(Point.fromLngLat(schoolLocation.longitude(), schoolLocation.latitude()))
                        .zoom(13d)
                        .build();
                CameraAnimationsUtils.flyTo(map, options);
                moveCamera = false;
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    addMarkersFromServer(baseResponse);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    loading = false;
                    PubNubServiceHandler.getInstance(telviVioApplication).subscribeArrivals(currentSchool.getSchoolID());
                }
            });

        }

        @Override
        public void onFailure(String errorMessage) {
            loading = false;
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Click listener for the search button
     */
    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchStudentsFragment nextFragment=new SearchStudentsFragment();
            transitToNewFragment(nextFragment, R.string.lbl_search_students);
        }
    };

    /**
     * Click listener for the manual pickup button
     */
    private View.OnClickListener manualPickupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hidePickupSlider();
            if(manualPickupChildList.isStudentsLoaded()==false){

                showLoading(LoadingIndicator.IndicatorType.CENTER);
                studentServiceHandler.studentBySchool(telviVioApplication.getUserSession(),studentsListListener);

            } else {
                getActivity().findViewById(R.id.navigation_cover).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.parent_panel).setVisibility(View.VISIBLE);
                manualPickupChildList.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener hidePickupAdultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().findViewById(R.id.custom_pickup_adult).setVisibility(View.GONE);
        }
    };

    /**
     * Reports the result of the manual pickup sent from studentSelectedListener as a snackbar.
     */
    ServerCallbackListener manualPickupCompletedServerListener=new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject baseResponse) {

            showMessageBar("Pickup Registered", SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.INFO);
        }
    };

    View.OnClickListener hideManualPickupsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
            manualPickupChildList.setVisibility(View.GONE);
        }
    };

    /**
     * Set on the manual pickup list in onCreateView; it shows the empty driver name error.
     */
    View.OnClickListener onManualPickupErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showMessageBar(getString(R.string.error_msg_driver_name_cant_be_empty), SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Built in onCreate, where getString is usable, and shared by every per-student request in
     * confirmPickups.
     */
    ServerCallbackListener pickupCompletedServerListener=null;

    /**
     * Runs when a pickup is completed from the panel. It opens a confirmation that lists the child
     * names. On the positive button, a signature is requested if any student is PreK; otherwise
     * one pickup request is sent per student with no signature. The dialog is stored under each
     * student id so that a completion event can close it.
     */
    CustomPickupInfoPanel.OnPickupCompleted pickupCompletedListener = new CustomPickupInfoPanel.OnPickupCompleted() {
        @Override
        public void onPickupCompleted(View v, int parentID, int studentID,
                                      int pickupID, final Arrival arrival) {
            List<Student> students = arrival.getStudents();
            AlertDialog dialog = AlertBoxUtility
                    .showConfirmDialog((BaseActivity) getActivity(),
                            R.string.lbl_confirm_pickup,arrival.getChildNames(),

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // OR-ing 0 or 1 per student yields 1 if any student has
                                        // getPreK() equal to 1; for example, flags 0, 1, 0 give 1.
                                        int requireSignature = 0;

                                        for (int i = 0; i < students.size(); i++) {
                                            requireSignature |= students.get(i).getPreK() == 1 ? 1 : 0;
                                        }

                                        if (requireSignature != 0) {
                                            // The first student's school id stands for the whole
                                            // arrival, which needs a non-empty student list.
                                            getSignature(arrival.getAdultId(), students.get(0).getSchoolId());
                                        } else {
                                            /* This is not a PreK student, we can record the pickup immediately. */
                                            confirmPickups(students, arrival.getAdultId(), null);
                                        }
                                    }
                                    // The dialog is dismissed on any button, not just the positive
                                    // one.
                                    dialog.dismiss();
                                }
                            });
            for (Student item : students) {
                pickupConfirmDialogs.put(item.getStudentId(), dialog);
            }
        }

        @Override
        public void onRidesharePickupCompleted(View v, int parentID, int studentID,
                                               int pickupID, final Arrival arrival) {

        }
    };

    /**
     * Asks the user to confirm that the child at childIndex is ready to leave, then sends the
     * request for the adult. Nothing happens when the row has no arrival.
     */
    CustomPickupInfoPanel.OnChildReadyToLeave childReadyToLeaveListener = new CustomPickupInfoPanel.OnChildReadyToLeave() {
        @Override
        public void onChildReadyToLeave(View v, int adultId, int adult_pickupId, final int childIndex, int studentPickupId, final Arrival arrival) {
            if (arrival != null) {
                AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
                        R.string.dialog_button_label_yes,
                        R.string.lbl_cancel,
                        R.string.lbl_confirm_child_is_ready_to_leave_title,
                        getString(R.string.lbl_confirm_child_is_ready_to_leave_message, arrival.getChildName(childIndex)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is keyed by adult id; the panel is redrawn in
                                // childReadyToLeaveServerListener once the server replies.
                                StudentServiceHandler.getInstance(telviVioApplication).sendToLocation(telviVioApplication.getUserSession(), adultId, childReadyToLeaveServerListener);

                                // Marks the first student of the shown arrival as sent to the
                                // pickup location locally. The adapter is redrawn when the server
                                // replies successfully.
                                arrival.getStudents().get(0).setSentToPickupLocation(1);
                            }
                        });
            }
        }
    };
    /**
     * Redraws the panel so the locally set sent flag becomes visible, then confirms with a
     * snackbar.
     */
    private ServerCallbackListener childReadyToLeaveServerListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject baseResponse) {
            arrivalsAdapter.notifyDataSetChanged();
            showMessageBar(getString(R.string.msg_child_ready_to_leave_sent), SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            loading = false;
        }
    };
    /**
     * Receives the result of getSignature; both outcomes only show a message.
     */
    ServerCallbackListener pickupRequestSignatureServerListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject baseResponse) {
            showMessageBar(getString(R.string.msg_signature_request_send), SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(getString(R.string.error_msg_signature_request_send), SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Built in onCreate; it reports the child ready request sent from childReadyListener.
     */
    ServerCallbackListener childReadyServerListener = null;

    /**
     * Opens the chat for the arrival's first chat entry. It first zeroes the unread counts of the
     * arrival's students, and it clears the local marker and list state and the loading flag
     * before switching fragments.
     */
    CustomPickupInfoPanel.OnMessage messageListener = new CustomPickupInfoPanel.OnMessage() {
        @Override
        public void onMessage(View v, Arrival arrival) {
            if (arrival != null) {
                ChatViewFragment nextFragment = new ChatViewFragment();
                Bundle bundle = new Bundle();
                for (Student student : arrival.getStudents()) {
                    student.setUnreadCount(0);
                }
                // The chat entry is cast to Serializable so it fits in the Bundle; getChatList()
                // must hold at least one entry.
                bundle.putSerializable("CHAT_INFO", (Serializable) arrival.getChatList().get(0));
                nextFragment.setArguments(bundle);

                // Resetting the flag lets a later refresh start even if a request was in flight
                // when the user left.
                loading = false;
                parentMarkers.clear();
                if (ridesharePickups != null) ridesharePickups.clear();
                if (displayList != null) displayList.clear();
                transitToNewFragment(nextFragment, R.string.title_parent_chat);
            }
        }
    };

    /**
     * Opens the dialer, not a direct call, with the number formatted using the parent's country
     * code. A device with no dialer gets an error snackbar instead of a crash.
     */
    CustomPickupInfoPanel.OnCallParent callParentListener = new CustomPickupInfoPanel.OnCallParent() {
        @Override
        public void onCallParent(View v, String number, String parentCountryCode) {
            if (number != null) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(CommonFunction.formatUserMobile(number, true, parentCountryCode)));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ae) {
                    showMessageBar(getString(R.string.error_msg_unable_to_make_a_call), SnackbarUtility.MessageType.ERROR);
                }
            }
        }
    };

    /**
     * Toolbar toggle back to the previous screen. It does nothing while the fragment is detached
     * or being removed, so a late tap cannot pop the stack from a dying fragment.
     */
    private View.OnClickListener mapToListToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isAdded() || isRemoving()) {
                return;
            }
            transitToPreviousFragment();
        }

    };
    /**
     * Attached to the school name in the tooltip; it dials the school's number.
     */
    View.OnClickListener onInfoWindowClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse(CommonFunction.formatUserMobile(currentSchool.getUserMobile(), true))));
        }
    };

    /**
     * Close button of the bottom panel. Clearing displayList stops onLocationReceived from
     * updating the closed panel's arrival.
     */
    View.OnClickListener hidePanelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideBottomPanel();
            displayList = null;
        }
    };

    /**
     * Confirms and sends the child ready notice for the arrival's pickup id. It acts only while
     * the adult is still in arrivals, so a stale row left after completion does nothing.
     */
    CustomPickupInfoPanel.OnChildReady childReadyListener = new CustomPickupInfoPanel.OnChildReady() {
        @Override
        public void onChildReady(View v, int parentID, int studentID,
                                 int pickupID, int locationID, final Arrival arrival) {
            if (arrivals.get(arrival.getAdultId()) != null) {
                AlertDialog dialog = AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(),
                        R.string.lbl_button_send,
                        R.string.lbl_cancel,
                        R.string.lbl_confirm_child_is_ready_title,
                        getString(R.string.lbl_confirm_child_is_ready_message, arrival.getChildNames()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StudentServiceHandler.getInstance(telviVioApplication)
                                        .sendChildIsReady(telviVioApplication.getUserSession(),
                                                String.valueOf(arrival.getPickupId()), childReadyServerListener);

                                // The flag and the button icon change at once, before the server
                                // replies.
                                arrival.setChildReadySend(true);
                                ((ImageButton) v.findViewById(R.id.btn_child_ready)).setImageResource(R.drawable.ic_child_is_ready_icon);
                            }
                        });
                // The same dialog is stored for each student so that completing any of them can
                // close it.
                for (Student item : arrival.getStudents()) {
                    pickupConfirmDialogs.put(item.getStudentId(), dialog);
                }
            }
        }
    };

    /**
     * Requires the fragment to be created with arguments holding savedArrivals; without a Bundle,
     * getArguments() returns null and this throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedArrivals = (HashMap<Integer, Arrival>) getArguments().getSerializable("savedArrivals");
        // Listeners that need string resources are built here instead of in field initialisers,
        // because the fragment has no context until it is attached.
        pickupCompletedServerListener= CommonFunction.createSimpleCallbackListener(this, getString(R.string.msg_pickup_completed));
        childReadyServerListener=CommonFunction.createSimpleCallbackListener(this, getString(R.string.msg_child_ready_sent));
    }

    /**
     * Sets the avatar size, inflates the layout, starts loading the map style and looks up the
     * application and service handlers used by the rest of the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        prepareAvatarSize(displayMetrics);
        fragmentView = inflater.inflate(R.layout.fragment_pickups_arriving,container, false);
        pickupDetailsPanel = fragmentView.findViewById(R.id.parent_panel);

        mapView = fragmentView.findViewById(R.id.map);
        map = mapView.getMapboxMap();
        // The style loads asynchronously. onMapReady, and with it the first pickups request, runs
        // only once the style has loaded.
        map.loadStyleUri("mapbox://styles/mapbox/streets-v12", style -> {
            // Remember the loaded style to manipulate it later.
            onMapReady(style);
        });
        viewAnnotationManager = mapView.getViewAnnotationManager();

        asyncInflater = new AsyncLayoutInflater(getActivity());

        manualPickupChildList = fragmentView.findViewById(R.id.custom_manual_pickup_child_list);
        telviVioApplication = (TelviVioApplication) getActivity().getApplication();
        userServiceHandler = UserServiceHandler.getInstance(telviVioApplication);
        studentServiceHandler = StudentServiceHandler.getInstance(telviVioApplication);
        manualPickupChildList.setStudentSelectedListener(studentSelectedListener);
        manualPickupChildList.setOnErrorListener(onManualPickupErrorListener);

        return fragmentView;
    }

    /**
     * Restores the school location and name from saved state so the distance checks have a centre
     * before the first reply arrives. Only the latitude key is tested, because onSaveInstanceState
     * writes both coordinates together.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_SCHOOL_LOCATION_LATITUDE)) {
            double longitude = savedInstanceState.getDouble(SAVED_SCHOOL_LOCATION_LONGITUDE);
            double latitude = savedInstanceState.getDouble(SAVED_SCHOOL_LOCATION_LATITUDE);
            schoolLocation = Point.fromLngLat(longitude,latitude);
            schoolName = savedInstanceState.getString(SAVED_SCHOOL_NAME);
        }
    }

    /**
     * Maps screen density buckets to avatar sizes in pixels: 24 below hdpi, 32 for hdpi, 64 for
     * xhdpi, and 128 for xxhdpi and above. For example, a 480 dpi screen is at least
     * DENSITY_XXHIGH and below DENSITY_XXXHIGH, so it gets 128.
     */
    public void prepareAvatarSize(DisplayMetrics displayMetrics) {
        if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            avatarSize = 24;
        } else if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM &&
                displayMetrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
            avatarSize = 24;
        } else if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_HIGH &&
                displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            avatarSize = 32;
        } else if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH &&
                displayMetrics.densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            avatarSize = 64;
        } else if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH &&
                displayMetrics.densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
            avatarSize = 128;
        } else {
            avatarSize = 128;
        }
    }

    /**
     * Saves schoolLocation only once it has been set, either by a school response or by a
     * restored state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (schoolLocation != null) {
            outState.putDouble(SAVED_SCHOOL_LOCATION_LATITUDE, schoolLocation.latitude());
            outState.putDouble(SAVED_SCHOOL_LOCATION_LONGITUDE, schoolLocation.longitude());
        }
        // The name is saved even when null, and getString then restores null.
        outState.putString(SAVED_SCHOOL_NAME, schoolName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts a pickups request unless one is already in flight. It is synchronized because the
     * timer thread and the main thread both call it, so the check and the set of loading cannot
     * interleave between them.
     */
    private synchronized void loadSchoolInfo() {
        if (loading == false) {
            loading = true;
            PickupServiceHandler pickupServiceHandler = PickupServiceHandler.getInstance(telviVioApplication);
            pickupServiceHandler.getPickupsArriving(getSessionId(), getPickupsArrivingListener);
        }

    }

    /**
     * Converts kilometres to miles at 0.621371 miles per km. For example, 1.6 km gives about 0.994
     * mi, just inside the one-mile cut-off used by the callers.
     */
    private double getDistanceFromLatLonInMiles(double lat1, double lon1, double lat2, double lon2) {
        return getDistanceFromLatLonInKm(lat1,lon1,lat2,lon2) * 0.621371;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km. a is the squared half-chord
     * between the points and c the angle between them in radians. For example, two points 0.01
     * degrees of latitude apart on one meridian give c of about 0.0001745 rad, which is about 1.11
     * km.
     */
    private double getDistanceFromLatLonInKm(double lat1, double lon1, double lat2, double lon2) {
        int R = 6371; // Radius of the earth in km
        double dLat = deg2rad(lat2-lat1);  // deg2rad below
        double dLon = deg2rad(lon2-lon1);
        double a =
                Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.sin(dLon/2) * Math.sin(dLon/2)
                ;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = R * c; // Distance in km
        return d;
    }

    /**
     * Degrees to radians; for example, 180 gives pi.
     */
    private double deg2rad(double deg) {
        return deg * (Math.PI/180);
    }

    /**
     * Runs on a background thread. It builds an Arrival and a marker feature for each pickup under
     * one mile from the school, drops arrivals the reply no longer contains, pushes the features
     * to the map and reads the rideshare list.
     */
    private void getPickupsArriving(JsonObject jsonObject) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        Gson gson = new Gson();
        // Pickups and RidesharePickups must both be present as arrays; otherwise getAsJsonArray on
        // a null element throws on this thread.
        JsonArray pickupsArrivingArray = jsonObject.get("Pickups").getAsJsonArray();
        /* When adding markers, first clear all current markers so people who have cancelled pickup are not still displayed.
         * Similarly then a student creates a new pickup that does not have a location associated, remove it from the
         * map view. Otherwise, the user will continue to be displayed on the map view, when their pickup assignment is not
         * in the list of pickids. */
        symbolLayerIconFeatureHashMap.clear();

        // Collects the adult ids seen in this reply so that stale entries can be pruned
        // afterwards.
        Map<Integer, Arrival> arrivalsMap = new HashMap<>();
        for (int i = 0; i < pickupsArrivingArray.size(); i++) {
            Pickup pickup = gson.fromJson(pickupsArrivingArray.get(i),Pickup.class);
            double distanceFromSchoolLocation =
                    getDistanceFromLatLonInMiles(
                            schoolLocation.latitude(),
                            schoolLocation.longitude(),
                            pickup.getLatitude(),
                            pickup.getLongitude());
            // Pickups at one mile or more are left out of both maps, so those adults vanish from
            // the map until they come closer.
            if (distanceFromSchoolLocation < 1.0d) {
                Arrival arrival = new Arrival(pickup,activity.getString(R.string.vehicle_description_template));

                String arrivedTime = pickup.getArrivedTime();
                if (arrivedTime != null) {
                    // The server time is read as 24-hour yyyy-MM-dd HH:mm:ss and shown as h:mm a
                    // in lower case; for example, 15:05:00 becomes 3:05 pm.
                    arrival.setArrivedTime(CommonFunction.formatDate(CommonFunction.getDate(arrivedTime, "yyyy-MM-dd HH:mm:ss"),
                            "h:mm a").toLowerCase());

                    arrival.setPickupStatus(activity.getString(R.string.pickup_status_arrived));
                }

                arrivalsMap.put(pickup.getAdultId(), arrival);
                // arrivals is updated in place rather than replaced, so the event handlers keep
                // reading the same map.
                arrivals.put(pickup.getAdultId(), arrival);

                Feature symbolLayerIconFeature = Feature.fromGeometry(Point.fromLngLat(pickup.getLongitude(),pickup.getLatitude()));
                symbolLayerIconFeature.addStringProperty(ICON_PROPERTY, "user_icon_"+pickup.getAdultId());
                symbolLayerIconFeature.addNumberProperty(ICON_USER_ID_PROPERTY, pickup.getAdultId());
                symbolLayerIconFeatureHashMap.put(pickup.getAdultId(), symbolLayerIconFeature);
            }
        }

        // ConcurrentHashMap allows removal through its key iterator while other threads read the
        // map.
        Iterator<Integer> keyIterator = arrivals.keySet().iterator();
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            if (!arrivalsMap.containsKey(key)) {
                keyIterator.remove();
            }
        }
        refreshSourceLayer();

        JsonArray ridesharePickupsArray = jsonObject.get("RidesharePickups").getAsJsonArray();
        // Rideshare entries are parsed with the activity's resources after the markers have been
        // pushed.
        ridesharePickups = CommonFunction.loadRideshareFromJsonArray(activity.getResources(), ridesharePickupsArray);
    }

    private void addMarkersFromServer(JsonObject jsonObject) {
        Gson gson = new Gson();
        JsonArray parentArray = jsonObject.get("Parent").getAsJsonArray();
        /* When adding markets, first clear all current markers so people who have cancelled pickup are not still displayed.
         * Similarly then a student creates a new pickup that does not have a location associated, remove it from the
         * map view. Otherwise, the user will continue to be displayed on the map view, when their pickup assignment is not
         * in the list of pickids. */
        symbolLayerIconFeatureHashMap.clear();

        Map<Integer, Arrival> arrivalsMap = new HashMap<>();
        for (int i = 0; i < parentArray.size(); i++) {
            User user = gson.fromJson(parentArray.get(i), User.class);

            String vehiclePhoto = "";
            String vehicleDescription = "";
            String vehicleLicense = "";
            List<Student> students = new ArrayList<>();
            JsonArray studentArray = parentArray.get(i).getAsJsonObject().get("Child").getAsJsonArray();
            JsonObject parentDetails = null;
            for (int j = 0; j < studentArray.size(); j++) {
                if (parentDetails == null) {
                    parentDetails = studentArray.get(j).getAsJsonObject().get("ParentDetails").getAsJsonObject();
                }
                Student item = gson.fromJson(studentArray.get(j).toString(), Student.class);
                students.add(item);
            }

            if (parentDetails != null && parentDetails.get("PrimaryVehicle") != null) {
                JsonElement vehicle = parentDetails.get("PrimaryVehicle");
                if (vehicle.isJsonObject()) {
                    vehiclePhoto = parentDetails.get("PrimaryVehicle").getAsJsonObject().get("Photo").getAsString();
                    JsonObject vehicleDetails = parentDetails.get("PrimaryVehicle").getAsJsonObject();
                    vehicleDescription =
                            String.format(
                                    getResources().getString(R.string.vehicle_description_template),
                                    vehicleDetails.get("fMake").isJsonNull() ? "" : vehicleDetails.get("fMake").getAsString(),
                                    vehicleDetails.get("fModel").isJsonNull() ? "" : vehicleDetails.get("fModel").getAsString(),
                                    vehicleDetails.get("fColor").isJsonNull() ? "" : vehicleDetails.get("fColor").getAsString());
                    vehicleLicense = String.format("License: %s", parentDetails.get("PrimaryVehicle").getAsJsonObject().get("fNumber").getAsString());
                } else {
                    vehicleDescription = "-";
                    vehicleLicense = "-";
                }
            }

            double distanceFromSchoolLocation =
                    getDistanceFromLatLonInMiles(
                            schoolLocation.latitude(),
                            schoolLocation.longitude(),
                            user.getLatitude(),
                            user.getLongitude());

            boolean isUserAtPickupLocation = distanceFromSchoolLocation < 1.0d;

            if (isUserAtPickupLocation) {
                String arrivalTime = "--:--";
                if (savedArrivals.containsKey(user.getUserId())) {
                    arrivalTime = savedArrivals.get(user.getUserId()).getArrivalTime();
                }
                TelviVioConstants.TravelMode pickupMode = user.getPickupMode();
                Arrival arrival = new Arrival(user.getAdultID(), user.getLatitude(), user.getLongitude(), students,
                        user.getUsername(), user.getCountryCode(), user.getUserMobile(), user.getPhoto(),
                        vehicleDescription, vehicleLicense, vehiclePhoto,
                        arrivalTime,
                        pickupMode,
                        false,
                        0,
                        null);

                String arrivedTime = user.getArrivedTime();
                if (arrivedTime != null) {
                    arrival.setArrivedTime(CommonFunction.formatDate(CommonFunction.getDate(arrivedTime, "yyyy-MM-dd hh:mm:ss"),
                            "h:mm a").toLowerCase());

                    arrival.setPickupStatus(getString(R.string.pickup_status_arrived));
                }

                for (Student student : students) {
                    if (student.getChildReadySent() != 0) {
                        arrival.setChildReadySend(true);
                        break;
                    } else {
                        arrival.setChildReadySend(false);
                    }
                }

                arrivalsMap.put(user.getUserId(), arrival);
                arrivals.put(user.getUserId(), arrival);

                Feature symbolLayerIconFeature = Feature.fromGeometry(Point.fromLngLat(user.getLongitude(), user.getLatitude()));
                symbolLayerIconFeature.addStringProperty(ICON_PROPERTY, "user_icon_"+user.getUserId());
                symbolLayerIconFeature.addNumberProperty(ICON_USER_ID_PROPERTY, user.getUserId());
                symbolLayerIconFeatureHashMap.put(user.getUserId(), symbolLayerIconFeature);

            }
        }

        Iterator<Integer> keyIterator = arrivals.keySet().iterator();
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            if (!arrivalsMap.containsKey(key)) {
                keyIterator.remove();
            }
        }
        refreshSourceLayer();

        JsonArray ridesharePickupsArray = jsonObject.get("RidesharePickups").getAsJsonArray();
        ridesharePickups = CommonFunction.loadRideshareFromJsonArray(getResources(), ridesharePickupsArray);
    }

    /**
     * Pushes the current features into the users source on the main thread, creating the source
     * the first time, then requests marker images and adds the layer if it is missing. It does
     * nothing if the fragment is detached or the map has no style yet.
     */
    private void refreshSourceLayer() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Style style = map.getStyle();
                if (style != null) {
                    GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, SOURCE_ID);
                    if (source != null) {
                        // A fresh list built from the map's values is handed to the source.
                        source.featureCollection(FeatureCollection.fromFeatures(new ArrayList<>(symbolLayerIconFeatureHashMap.values())));
                    } else {
                        source = new GeoJsonSource.Builder(SOURCE_ID).build();
                        source.featureCollection(FeatureCollection.fromFeatures(new ArrayList<>(symbolLayerIconFeatureHashMap.values())));
                        // The new source goes into loadedStyle, which onMapReady sets before the
                        // first request starts.
                        SourceUtils.addSource(loadedStyle, source);
                    }

                    // Marker images are requested again for every arrival on each refresh, which
                    // is how a changed message state reaches the icons.
                    addIconImages();
                }
            }
        });
    }

    private void updatePickupInfoPanel(Student student, Arrival arrival){
        if (pickupDetailsPanel != null &&
                pickupDetailsPanel.getTag() != null &&
                ((List<Integer>) pickupDetailsPanel.getTag()).contains(student.getStudentId())) {
            updatePickupInfoPanelData(arrival);

        }
    }

    /**
     * Replaces the panel's adapter with a new one over a one-element list holding the tapped
     * arrival, and wires every panel action back to this fragment's listeners.
     */
    private void updatePickupInfoPanelData(Arrival arrival) {
        ListView pickupInfoListView = getActivity().findViewById(R.id.parent_details_list);
        displayList = new ArrayList<>();
        displayList.add(arrival);
        arrivalsAdapter = new MiniArrivalsAdapter(telviVioApplication, getActivity(), displayList);
        arrivalsAdapter.setOnPickupCompletedListener(pickupCompletedListener);
        arrivalsAdapter.setOnMessageListener(messageListener);
        arrivalsAdapter.setOnChildReadyListener(childReadyListener);
        arrivalsAdapter.setOnChildReadyToLeaveListener(childReadyToLeaveListener);
        arrivalsAdapter.setOnCallParent(callParentListener);
        pickupInfoListView.setAdapter(arrivalsAdapter);
    }

    /**
     * With the manual list, the cover and the panel all hidden, back finishes the activity;
     * otherwise it only closes those overlays. EventBus delivers it on the main thread while the
     * fragment is registered between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonEvent(BackButtonEvent event) {
        if (manualPickupChildList.getVisibility() == View.GONE
                && getActivity().findViewById(R.id.navigation_cover).getVisibility() == View.GONE
                && getActivity().findViewById(R.id.parent_panel).getVisibility() == View.GONE) {
            getActivity().finish();
        } else {
            manualPickupChildList.setVisibility(View.GONE);
            getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
            getActivity().findViewById(R.id.parent_panel).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the shared activity toolbar for this screen: search in the first slot, the list
     * toggle in the last, and the other slots hidden. It runs on resume and from onPopBackStack so
     * the toolbar is reset whenever this screen shows again.
     */
    private void initButtons() {
        getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
        getActivity().findViewById(R.id.navigation_cover).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the cover closes every overlay opened from this screen.
                        hidePickupSlider();
                    }
                });
        getActivity().findViewById(R.id.lbl_action_first).setVisibility(View.GONE);

        getActivity().findViewById(R.id.icon_action_first_2).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.icon_action_first_2).setBackgroundResource(R.drawable.icon_search);
        getActivity().findViewById(R.id.icon_action_first_2).setOnClickListener(searchListener);

        getActivity().findViewById(R.id.lbl_action_middle).setVisibility(View.GONE);
        getActivity().findViewById(R.id.icon_action_middle_2).setVisibility(View.GONE);

        getActivity().findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
        getActivity().findViewById(R.id.icon_action_last_2).setBackgroundResource(R.drawable.icon_school_pickup_arriving_list);
        getActivity().findViewById(R.id.icon_action_last_2).setOnClickListener(mapToListToggleListener);
        getActivity().findViewById(R.id.icon_action_last_2).setVisibility(View.VISIBLE);

        getActivity().findViewById(R.id.lbl_action_save).setVisibility(View.GONE);
        getActivity().findViewById(R.id.icon_action_save).setVisibility(View.GONE);
    }

    /**
     * Hides the panel, the adult confirmation, the cover and the manual list. onUserMarkerClick
     * calls it before opening a new panel.
     */
    private void hidePickupSlider() {
        fragmentView.findViewById(R.id.parent_panel).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.custom_pickup_adult).setVisibility(View.GONE);
        getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
        manualPickupChildList.setVisibility(View.GONE);

    }

    /**
     * Hides the panel, its close button and the cover. It is used by the close button, by
     * getSignature and when the shown arrival is completed.
     */
    private void hideBottomPanel() {
        getActivity().findViewById(R.id.parent_panel).setVisibility(View.GONE);
        getActivity().findViewById(R.id.btn_close_panel_layout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.navigation_cover).setVisibility(View.GONE);
    }

    /**
     * Asks the server to request a signature for the adult instead of recording the pickup now.
     * The panel closes at once without waiting for the reply.
     */
    private void getSignature(int adultID, int schoolId) {
        StudentServiceHandler.getInstance(telviVioApplication).pickupRequestSignature(
                getSessionId(),
                adultID,
                schoolId,
                pickupRequestSignatureServerListener);
        hideBottomPanel();
    }

    /**
     * Sends one pickup request per student, each with the adult id and the given signature id,
     * which is null for non-PreK pickups. Two students make two independent calls, and their
     * results arrive separately on pickupCompletedServerListener.
     */
    private void confirmPickups(List<Student> students, int adultId, String signatureId) {
        StudentServiceHandler studentServiceHandler = StudentServiceHandler.getInstance(telviVioApplication);
        for (int i = 0; i < students.size(); i++) {
            studentServiceHandler.pickup(getSessionId(),
                    Integer.toString(students.get(i).getStudentId()),
                    String.valueOf(adultId),
                    null,
                    signatureId,
                    pickupCompletedServerListener);
        }
    }
    /**
     * Restores this screen's toolbar when the back stack returns here.
     */
    @Override
    public void onPopBackStack() {
        initButtons();
    }

    /**
     * Starts everything that needs a loaded style: it keeps the style, shows the loader, fires the
     * first pickups request and starts listening for map taps.
     */
    private void onMapReady(@NonNull Style style) {

        loadedStyle = style;

        showLoading(LoadingIndicator.IndicatorType.CENTER);
        loadSchoolInfo();
        GesturesUtils.addOnMapClickListener(map, this);
    }
    /**
     * Adds, once per style, an invisible callout layer and a visible school icon layer over a
     * single school point source. The callout layer's existence is the guard, so the block runs on
     * the first reply. requireNonNull throws if the school drawable yields no bitmap, after
     * schoolMarkerHeight has already been set to 0.
     */
    private void addSchoolMarker() {
        if (LayerUtils.getLayer(loadedStyle, CALLOUT_LAYER_ID) == null) {

            SymbolLayer calloutLayer = new SymbolLayer(CALLOUT_LAYER_ID, SCHOOL_SOURCE_ID);
            calloutLayer.iconImage(INFOWINDOW_IMAGE_ID);
            calloutLayer.iconAnchor(IconAnchor.BOTTOM);

            calloutLayer.iconAllowOverlap(true);
            // Shifts the callout 2 pixels left and 28 pixels up from the point.
            calloutLayer.iconOffset(Arrays.asList(-2d, -28d));
            // Opacity 0 leaves the callout with no visible drawing.
            calloutLayer.iconOpacity(0d);

            LayerUtils.addLayer(loadedStyle,calloutLayer);

            // A FeatureCollection with a Feature based on a Point Geometry is
            // created to set initial geographical coordinates to the SymbolLayer.
            GeoJsonSource.Builder schoolSourceBuilder = new GeoJsonSource.Builder(SCHOOL_SOURCE_ID)
                    .featureCollection(
                            FeatureCollection.fromFeature(
                                    Feature.fromGeometry(Point.fromLngLat(currentSchool.getLongitude(),currentSchool.getLatitude())
                            )
                    )
            );
            SourceUtils.addSource(loadedStyle,schoolSourceBuilder.build());

            Bitmap icon = BitmapUtils.INSTANCE.getBitmapFromDrawableRes(requireContext(), R.drawable.icon_school_map);
            // The tooltip offset in showSchoolInfoWindow is derived from this height.
            schoolMarkerHeight = icon != null ? icon.getHeight() : 0;
            loadedStyle.addImage("icon_school_map",Objects.requireNonNull(icon));

            // handleClickIcon queries the id symbol-layer-id to detect taps on the school.
            SymbolLayer schoolLayer = new SymbolLayer("symbol-layer-id",SCHOOL_SOURCE_ID)
                    .iconImage("icon_school_map")
                            .iconSize(0.8f)
            .iconIgnorePlacement(true).iconAllowOverlap(true);
            LayerUtils.addLayer(loadedStyle,schoolLayer);
        }
    }

    /**
     * Inflates the school tooltip asynchronously as a view annotation at the tapped point,
     * anchored at its bottom. Once inflated, the anchor is offset by half the school icon height
     * (a 96 px icon gives 48), and the name label is filled in and set to dial the school.
     */
    private void showSchoolInfoWindow(Point point) {
        // With overlap off, the tooltip is not drawn over other view annotations.
        ViewAnnotationOptions.Builder optionsBuilder = new ViewAnnotationOptions.Builder().allowOverlap(false);
        ViewAnnotationOptionsKtxKt.geometry(optionsBuilder, point);


        ViewAnnotationOptionsKtxKt.annotationAnchor(optionsBuilder, annotationAnchorConfigBuilder -> {
            annotationAnchorConfigBuilder.anchor(ViewAnnotationAnchor.BOTTOM);
            return Unit.INSTANCE;
        });

        viewAnnotationManager.addViewAnnotation(R.layout.custom_school_marker_tooltip_light_bubblelayout,optionsBuilder.build(),asyncInflater,viewAnnotation -> {
            ViewAnnotationOptions.Builder updateOptionsBuilder=new ViewAnnotationOptions.Builder();
            ViewAnnotationOptionsKtxKt.annotationAnchor(updateOptionsBuilder, annotationAnchorConfigBuilder -> {
                annotationAnchorConfigBuilder.anchor(ViewAnnotationAnchor.BOTTOM);
                float offsetY = ((float)schoolMarkerHeight)/2f;
                annotationAnchorConfigBuilder.offsetY(offsetY);
                return Unit.INSTANCE;
            });
            viewAnnotationManager.updateViewAnnotation(viewAnnotation,updateOptionsBuilder.build());
            // Kept so that hideSchoolInfoWindow can remove this annotation.
            schoolInfoWindow = viewAnnotation;
            ((TextView) schoolInfoWindow.findViewById(R.id.school_name)).setText(currentSchool.getSchoolName());
            schoolInfoWindow.findViewById(R.id.school_name).setOnClickListener(onInfoWindowClickListener);

            return Unit.INSTANCE;
        });
    }

    /**
     * Removes the tooltip if one is attached and forgets it.
     */
    private void hideSchoolInfoWindow() {
        if (this.schoolInfoWindow != null) {
            viewAnnotationManager.removeViewAnnotation(this.schoolInfoWindow);
            this.schoolInfoWindow = null;
        }
    }

    /**
     * Applies a live location event to an adult who is already in arrivals; unknown adults are
     * ignored until a refresh adds them. The arrival is updated, the marker moves if the new point
     * is under one mile, the open panel's arrival time changes when it shows that adult, and the
     * source is redrawn. Outside one mile the feature map is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReceived(IncomingLocationEvent event) {
        if (arrivals.containsKey(event.getUserId())) {
            Arrival arrival=arrivals.get(event.getUserId());
            if(arrival!=null) arrival.update(event);
            double distanceFromSchoolLocation =
                    getDistanceFromLatLonInMiles(
                            schoolLocation.latitude(),
                            schoolLocation.longitude(),
                            event.getLatitude(),
                            event.getLongitude());

            boolean isUserAtPickupLocation = distanceFromSchoolLocation < 1.0d;
            if (isUserAtPickupLocation) {
                Feature symbolLayerIconFeature = Feature.fromGeometry(Point.fromLngLat(event.getLongitude(), event.getLatitude()));
                symbolLayerIconFeature.addStringProperty(ICON_PROPERTY, "user_icon_"+event.getUserId());
                symbolLayerIconFeature.addNumberProperty(ICON_USER_ID_PROPERTY, event.getUserId());
                symbolLayerIconFeatureHashMap.put(event.getUserId(), symbolLayerIconFeature);
            }

            List<Arrival> displayArrivals = displayList;
            if (selectedParentId == event.getUserId() && displayArrivals != null) {
                for (Arrival arrobj : displayArrivals) {
                    // Every arrival in the one-item display list takes the event's arrival time.
                    arrobj.setArrivalTime(event.getArrivalTime());
                }
            }
            refreshSourceLayer();
        }

    }

    /**
     * Drops an adult whose trip is complete. It collects the student ids first, because the
     * arrival is removed next, then removes the arrival and its feature, closes the panel and
     * dialogs for those students when that adult is selected, and redraws the markers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripCompleted(PickupCompletionEvent event) {
        if (arrivals.containsKey(event.getUserId())) {
            List<Integer> studentIds = new ArrayList<>();
            if (arrivals.get(event.getUserId()) != null) {
                for (Student item : arrivals.get(event.getUserId()).getStudents()) {
                    studentIds.add(item.getStudentId());
                }
            }
            Iterator<Integer> keyIterator = arrivals.keySet().iterator();
            while (keyIterator.hasNext()) {
                int userId = keyIterator.next();
                if (userId == event.getUserId()) {
                    keyIterator.remove();
                }
            }

            arrivals.remove(event.getUserId());

            if (selectedParentId == event.getUserId()) {
                hidePickupDetailsPanel(studentIds);
            }

            symbolLayerIconFeatureHashMap.remove(event.getUserId());
            refreshSourceLayer();
        }
    }

    /**
     * Closes UI that refers to any of the given students: the bottom panel if its tagged ids
     * overlap them, and a showing confirmation dialog stored for one of them.
     */
    private void hidePickupDetailsPanel(List<Integer> studentIds) {
        if (pickupDetailsPanel != null && pickupDetailsPanel.getTag() != null) {
            List<Integer> pickupIds = (List<Integer>) pickupDetailsPanel.getTag();
            for (int studentId : studentIds) {
                if (pickupIds.contains(studentId)) {
                    hideBottomPanel();
                    break;
                }
            }
        }


        if (pickupConfirmDialogs != null) {
            for (int studentId : studentIds) {
                if (pickupConfirmDialogs.get(studentId) != null) {
                    AlertDialog dialog = pickupConfirmDialogs.get(studentId);
                    // Only the first showing dialog found is dismissed; one dialog is stored under
                    // every student of an arrival, so that single dismissal covers all of them.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        break;
                    }
                }
            }
        }

        if(signaturePanel!=null && signaturePanel.getTag()!=null) {
            List<Integer> studentIdsPickup=(List<Integer>)signaturePanel.getTag();
            for (int studentId : studentIds) {
                if (studentIdsPickup.contains(studentId)) {
                    signaturePanel.setVisibility(View.GONE);
                    break;
                }
            }

        }
    }

    /**
     * Handles an incoming chat message. It records the sender, assignment and chat ids as
     * Crashlytics log lines and keys; then, if the sender is an adult on the map, it calls
     * showMessages on that arrival and shows the red dot. senderId must be a decimal integer
     * string, or parseInt throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent event) {
        FirebaseCrashlytics.getInstance().log("D/"+TAG+"onMessageReceived senderId = "+event.getSenderId()+" assignmentId = " + event.getAssignmentId());
        FirebaseCrashlytics.getInstance().setCustomKey("senderId", event.getSenderId());
        FirebaseCrashlytics.getInstance().setCustomKey("assignmentId", event.getAssignmentId());
        FirebaseCrashlytics.getInstance().setCustomKey("chatId", event.getChatID());
        Arrival arrival= arrivals.get(Integer.parseInt(event.getSenderId()));
        FirebaseCrashlytics.getInstance().log("D/"+TAG+"Marker exists: "+(arrival!=null));
        if(arrival!=null)
        {
            FirebaseCrashlytics.getInstance().setCustomKey("Marker exists", true);
            FirebaseCrashlytics.getInstance().setCustomKey("Assignment exists", arrival.hasChat(event.getChatID()));
            // Builds the Students key as comma-joined ids with a trailing comma; for example,
            // students 12 and 15 give 12,15,.
            StringBuilder students=new StringBuilder();
            for (Student studentItem:arrival.getStudents()) {
                students.append(studentItem.getStudentId()).append(",");
            }
            FirebaseCrashlytics.getInstance().setCustomKey("Students", students.toString());
            arrival.showMessages();
            showRedDot(event.getSenderId(), event.getChatID());
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("Marker exists", false);
            FirebaseCrashlytics.getInstance().setCustomKey("Assignment exists", false);
            FirebaseCrashlytics.getInstance().setCustomKey("Students", "");
        }
    }

    /**
     * If the sender's panel is open, it marks that chat in the adapter and redraws the list rows.
     * If the sender's arrival already knows the chat, only its marker image is reloaded; otherwise
     * a refresh is requested when none is running, so the reply can bring in the new chat.
     */
    private void showRedDot(String senderId, String chatId) {
        if (selectedParentId == Integer.parseInt(senderId) && arrivalsAdapter != null) {
            arrivalsAdapter.showMessages(chatId);
            ((ListView) getActivity().findViewById(R.id.parent_details_list)).invalidateViews();
        }

        Arrival arrival=arrivals.get(Integer.parseInt(senderId));
        if(arrival!=null && arrival.hasChat(chatId)){
            setMarkerImage(Integer.parseInt(senderId),arrival);
        } else {
            if(loading==false) loadSchoolInfo();
        }
    }

    /**
     * Requests a marker bitmap for each current arrival and adds the users layer the first time.
     * The layer takes each icon from the feature's ICON_PROPERTY, so a marker shows no icon until
     * an image with that name has been added.
     */
    private void addIconImages() {
        for (HashMap.Entry<Integer, Arrival> item : arrivals.entrySet()) {
            Integer key = item.getKey();
            Arrival arrival = item.getValue();
            setMarkerImage(key,arrival);
        }

        if (LayerUtils.getLayer(loadedStyle, USERS_MARKERS_LAYER_ID) == null) {
            // Draws icons at 0.7 of the bitmap size, and the bitmap is sized from avatarSize.
            SymbolLayer usersMarkersLayer = new SymbolLayer(USERS_MARKERS_LAYER_ID, SOURCE_ID)
                    .iconImage(ExpressionDslKt.get(ICON_PROPERTY))
                    .iconAllowOverlap(true)
                    .iconSize(0.7f);
                LayerUtils.addLayer(loadedStyle, usersMarkersLayer);
        }
    }

    /**
     * Loads the adult's photo thumbnail with Glide, shaped by CircleTransform using avatarSize and
     * the arrival's message flag, and adds it to the style under the feature's icon name. Memory
     * and disk caching are off, so each refresh fetches the image again. If the adult has no
     * feature when the bitmap arrives, the bitmap is not used.
     */
    private void setMarkerImage(int userId, Arrival arrival)
    {
        CustomTarget customTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Feature symbolLayerIconFeature = symbolLayerIconFeatureHashMap.get(userId);
                if (symbolLayerIconFeature != null) {
                    // getStyle with a callback hands back the style; loadedStyle is updated from
                    // it before the image is added.
                    map.getStyle(new Style.OnStyleLoaded() {
                        @Override
                        public void onStyleLoaded(@NonNull Style style) {
                            loadedStyle = style;
                            loadedStyle.addImage(symbolLayerIconFeature.getStringProperty(ICON_PROPERTY), resource);
                            map.triggerRepaint();
                        }
                    });
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadFailed(placeholder);
            }

            // On failure no image is added; only a repaint is triggered, so the marker keeps any
            // image it already had.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Feature symbolLayerIconFeature = symbolLayerIconFeatureHashMap.get(userId);
                if (symbolLayerIconFeature != null) {
                    map.getStyle(new Style.OnStyleLoaded() {
                        @Override
                        public void onStyleLoaded(@NonNull Style style) {
                            loadedStyle = style;
                            map.triggerRepaint();
                        }
                    });
                }
            }
        };

        Glide.with(getActivity())
                .asBitmap()
                .load(telviVioApplication.getParentImgURL() + "thumb_90/" + arrival.getParentPhoto())
                .placeholder(arrival.isHasMessages() ? R.drawable.icon_default_user_avatar_circle_dot : R.drawable.icon_default_user_avatar_circle)
                .error(arrival.isHasMessages() ? R.drawable.icon_default_user_avatar_circle_dot : R.drawable.icon_default_user_avatar_circle)
                .transform(new CircleTransform(avatarSize, 1.25f, arrival.isHasMessages()))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(customTarget);
    }

    /**
     * Unregisters from EventBus and clears the marker map when the view exists.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mapView != null) {
            parentMarkers.clear();
        }
        super.onDestroy();
    }

    /**
     * Restores the title and toolbar and re-arms the one-time camera move. It then starts a timer
     * that refreshes the pickups every 10 seconds after a first 10-second delay, and registers for
     * EventBus events.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActivityTitle(R.string.title_pickups_arriving);
        resetToolBar();
        initButtons();
        moveCamera = true;
        // A new Timer is created on each resume because onPause cancels the previous one, and a
        // cancelled Timer cannot be reused.
        timer = new Timer();

        LoadSchoolInfoTask loadSchoolInfoTask = new LoadSchoolInfoTask();
        timer.scheduleAtFixedRate(loadSchoolInfoTask, 10000, 10000);
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the refresh timer and EventBus delivery while the screen is not in the foreground;
     * purge drops the cancelled tasks from the timer's queue.
     */
    @Override
    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Returning true marks the tap as handled.
     */
    @Override
    public boolean onMapClick(@NonNull Point point) {
        handleClickIcon(point);
        return true;
    }

    /**
     * Runs three separate rendered-feature queries at the tapped pixel. A hit on the school layer
     * toggles the tooltip, a hit on the callout layer while the tooltip is up dials the school,
     * and a hit on the users layer opens the tapped adult's panel. Each result arrives in its own
     * callback.
     */
    private boolean handleClickIcon(Point clickPoint) {
        map.queryRenderedFeatures(
                new RenderedQueryGeometry(map.pixelsForCoordinates(Collections.singletonList(clickPoint))),
                new RenderedQueryOptions(Collections.singletonList("symbol-layer-id"), null),
                expected -> {
                    List<QueriedRenderedFeature> queriedFeatureList = expected.getValue();
                    // The tooltip toggles only after addSchoolMarker has created the callout
                    // layer.
                    if (queriedFeatureList != null && !queriedFeatureList.isEmpty() && LayerUtils.getLayer(loadedStyle, CALLOUT_LAYER_ID) != null) {
                        if (isSchoolInfoWindowShown) {
                            hideSchoolInfoWindow();
                            isSchoolInfoWindowShown = false;
                        } else {
                            showSchoolInfoWindow(clickPoint);
                            isSchoolInfoWindowShown = true;
                        }
                    }
                }
        );
        map.queryRenderedFeatures(
                new RenderedQueryGeometry(map.pixelsForCoordinates(Collections.singletonList(clickPoint))),
                new RenderedQueryOptions(Collections.singletonList(CALLOUT_LAYER_ID), null),
                expected -> {
                    List<QueriedRenderedFeature> queriedFeatureList = expected.getValue();
                    if (queriedFeatureList != null && !queriedFeatureList.isEmpty() && isSchoolInfoWindowShown) {
                        startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse(CommonFunction.formatUserMobile(currentSchool.getUserMobile(), true))));
                    }
                }
        );
        map.queryRenderedFeatures(
                new RenderedQueryGeometry(map.pixelsForCoordinates(Collections.singletonList(clickPoint))),
                new RenderedQueryOptions(Collections.singletonList(USERS_MARKERS_LAYER_ID), null),

                expected -> {
                    List<QueriedRenderedFeature> queriedFeatureList = expected.getValue();
                    if (queriedFeatureList != null && !queriedFeatureList.isEmpty()) {

                        // When markers overlap, the first returned feature is used; its adult id
                        // property is read back as an int.
                        onUserMarkerClick(queriedFeatureList.get(0).getQueriedFeature().getFeature().getProperty(ICON_USER_ID_PROPERTY).getAsInt());
                    }
                }
        );

        return true;
    }
    /**
     * Toggle state set by the school query in handleClickIcon; the callout query dials only while
     * it is true.
     */
    boolean isSchoolInfoWindowShown = false;

    /**
     * Opens the bottom panel for the tapped adult. It tags the panel with the arrival's student
     * ids, records the adult as selected, closes other overlays, then fills and shows the panel.
     * It returns false and changes nothing if the adult has left arrivals since the marker was
     * drawn.
     */
    private boolean onUserMarkerClick(Integer adultId) {
        Arrival arrival = arrivals.get(adultId);
        if (arrival != null) {
            List<Integer> studentIds = new ArrayList<>();
            for (Student student : arrival.getStudents()) {
                studentIds.add(student.getStudentId());
            }
            selectedStudentsIds = studentIds;
            pickupDetailsPanel.setTag(studentIds);

            selectedParentId = arrival.getAdultId();

            hidePickupSlider();

            updatePickupInfoPanelData(arrival);
            getActivity().findViewById(R.id.btn_close_panel).setOnClickListener(hidePanelListener);
            getActivity().findViewById(R.id.parent_panel).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.btn_close_panel_layout).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.custom_pickup_adult).setVisibility(View.GONE);

            return true;
        }


        return false;
    }
    /**
     * Runs on the Timer thread every 10 seconds. While the fragment is attached it requests a
     * refresh; once the fragment is detached or being removed, it cancels the timer instead.
     */
    class LoadSchoolInfoTask extends TimerTask{

        @Override
        public void run() {
            if (isAdded() && !isRemoving()) {
                loadSchoolInfo();
            } else {
                timer.cancel();
                timer.purge();
            }
        }
    }

    private static class SymbolGenerator {
        /** Utility class to generate Bitmaps for Symbol.
         * from a View.
         */
        static Bitmap generate(@NonNull View view) {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            view.layout(0, 0, measuredWidth, measuredHeight);
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
    }
}
