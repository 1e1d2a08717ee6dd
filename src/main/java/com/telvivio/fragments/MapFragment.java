/*
 * Runs one child-pickup trip on a map screen. onCreate reads the school, the students and the
 * pickup locations from the fragment arguments, and takes the first location as currentLocation.
 * onCreateView wires the toolbar travel-mode spinner, the buttons and the chat badge. It loads the
 * map style only once location permission is granted. onMapReady then builds the marker, callout,
 * route-line and location-puck layers, and either starts the ride or restores a ride already
 * started. EventBus subscribers (location, route, arrival, signature request, completion, chat
 * messages) update the shared flags such as isTripStarted, lessThanOneMile, isArrived and
 * lastRouteEvent. Cancelling or completing the pickup stops the background location service and
 * switches back to the dashboard.
 */
package com.telvivio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.bus.LocationEvent;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.bus.PickupArrivedEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.bus.PickupSignatureRequestEvent;
import com.telvivio.bus.PubNubSubscribeEvent;
import com.telvivio.bus.RouteEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.constants.TelviVioConstants.TravelMode;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.CustomDialogClickListener;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.logic.LocationUpdateServiceController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPermissions;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.entity.ChatInfo;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.Pickup;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.ChatServiceHandler;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.telvivio.services.webservice.handlers.StudentServiceHandler;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.components.CustomSignaturePanel;
import com.google.gson.JsonObject;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ImageHolder;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.RenderedQueryGeometry;
import com.mapbox.maps.RenderedQueryOptions;
import com.mapbox.maps.Style;
import com.mapbox.maps.ViewAnnotationAnchor;
import com.mapbox.maps.ViewAnnotationOptions;
import com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.LocationPuck2D;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;
import com.mapbox.maps.plugin.gestures.OnMoveListener;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener;
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener;
import com.mapbox.maps.plugin.locationcomponent.utils.BitmapUtils;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;
import com.mapbox.maps.viewannotation.ViewAnnotationOptionsKtxKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Map taps go through onMapClick to toggle the school callout. PermissionsListener receives the
 * outcome of the location-permission request that onCreateView starts when permission is missing.
 */
public class MapFragment extends BaseFragment implements OnMapClickListener, PermissionsListener {

    /**
     * Rounded number of meters in a mile. onLocationChanged compares the straight-line distance to
     * the pickup location against it, and onRouteChanged compares the route length. Either one
     * falling below it sets lessThanOneMile, which enables the confirm-pickup button.
     */
    private static final int METERS_IN_MILE = 1609;

    private View fragmentView = null;
    /**
     * Last computed ETA text. updateArrivingTime rebuilds it from each route's duration.
     */
    String arrivingTime;
    TextView arrivingTimeView;
    private MapboxMap mapboxMap = null;
    private MapView mapView = null;
    private PermissionsManager permissionsManager;
    PubNubServiceHandler pubNubServiceHandler;
    private School selectedSchool = null;
    private Point userCurrentLocation = null;
    private TelviVioApplication telviVioApplication = null;
    private View travelModeView;
    private TextView childrenPickupTextView;
    private TextView locationPickupTextView;
    /**
     * This default holds only until onCreateView replaces it with the user's stored pickup mode.
     * changeTravelMode then keeps it in step with the spinner.
     */
    private TelviVioConstants.TravelMode travelMode = TravelMode.DRIVING;
    /**
     * Becomes true only in startRideResponseHandler, after the server accepts the pickup. Cancel
     * buttons, confirm buttons and onTripCompleted all depend on it, and transitToDashBoard clears
     * it.
     */
    private boolean isTripStarted = false;
    private boolean isCancelClicked = false;
    /**
     * Lets pickupCompleted run its stop-and-leave steps once, even when several completion paths
     * fire.
     */
    private boolean isPickupCompleted = false;
    private List<Student> selectedStudents = null;
    private List<Location> selectedLocations = null;
    /**
     * The first entry of selectedLocations. It sets the school marker, the camera centre, the
     * distance checks and the location-service arguments. It stays null when the list is empty.
     */
    private Location currentLocation;
    /**
     * Becomes false in onCreate when any selected location needs a signature or has autocomplete
     * enabled. The manual confirm button is then hidden, and the pickup ends through the signature
     * panel or server events instead.
     */
    private boolean canConfirm = true;
    /**
     * Pixel height of the school icon bitmap, read in setMapComponents. showSchoolInfoWindow uses
     * half of it as the callout's vertical offset.
     */
    private int markerHeight = 0;
    private Dialog customDialog = null;

    private ImageButton instantMessageButton;
    private TextView instantMessageText;
    private ChatInfo chat = null;
    /**
     * Starts true, so the first style load starts the ride automatically. onMapReady clears it so
     * a later style load does not start a second pickup. onResume sets it again when preferences
     * record a started ride that this instance has not started.
     */
    private boolean needToStartRide = true;
    /**
     * Set in startRide as soon as the start request and location service are launched, before the
     * server has answered.
     */
    public boolean isPickupNotificationSent = false;
    /**
     * Only ever set to true in this class, so once the user is within the threshold the confirm
     * button stays enabled.
     */
    private boolean lessThanOneMile = false;
    private ImageView mapMessageButton;

    /**
     * Used with viewAnnotationManager to inflate the school callout off the main thread before it
     * is attached to the map.
     */
    private AsyncLayoutInflater asyncInflater;
    private ViewAnnotationManager viewAnnotationManager;

    private static final String PROPERTY_SELECTED = "selected";
    private static final String PROPERTY_NAME = "name";

    /**
     * Source and layer ids shared by setMapComponents, handleClickIcon and
     * drawNavigationPolylineRoute. A change must be made in every place that looks them up.
     */
    private static final String SCHOOL_SOURCE_ID = "SCHOOL_SOURCE_ID";
    private static final String USER_SOURCE_ID = "USER_SOURCE_ID";
    private static final String INFOWINDOW_IMAGE_ID = "INFOWINDOW_IMAGE_ID";

    private static final String CALLOUT_LAYER_ID = "CALLOUT_LAYER_ID";

    private static final String PROPERTY_ICON_OPACITY = "icon-opacity";

    /**
     * Set in onMapReady before setMapComponents runs. setMapComponents and handleClickIcon add and
     * look up layers through it.
     */
    private Style loadedStyle = null;
    private static final String DASHED_DIRECTIONS_LINE_LAYER_SOURCE_ID = "DASHED_DIRECTIONS_LINE_LAYER_SOURCE_ID";
    private static final String DASHED_DIRECTIONS_LINE_LAYER_ID = "DASHED_DIRECTIONS_LINE_LAYER_ID";
    private static final String PERSON_LAYER_ID = "PERSON_LAYER_ID";
    private FeatureCollection dashedLineDirectionsFeatureCollection;
    /**
     * Latest route from the background service, kept so that onResume and onMapReady can redraw
     * the line and the ETA after the view comes back.
     */
    private RouteEvent lastRouteEvent;
    /**
     * After the first arrival event this becomes true. Route updates then stop overwriting the
     * arrived time with an ETA.
     */
    boolean isArrived = false;
    private CustomSignaturePanel signaturePanel;
    /**
     * Formatted once in onPickupArrived and shown again on every later arrival event.
     */
    String arrivedTime = "";
    /**
     * Belongs to the activity toolbar, not to this fragment's layout, so it outlives this
     * fragment's view.
     */
    private Spinner travelModeSpinner;
    /**
     * Turns the camera to the puck's heading. initLocationComponent registers it, and
     * removeLocationEngine detaches it.
     */
    private OnIndicatorBearingChangedListener onIndicatorBearingChangedListener = bearing -> {
        mapView.getMapboxMap().setCamera(new CameraOptions.Builder().bearing(bearing).build());
    };
    /**
     * Keeps the camera centred on the puck. It also moves the gesture focal point to the puck's
     * screen pixel, so pinch zooms happen around the user rather than the screen centre.
     */
    private OnIndicatorPositionChangedListener onIndicatorPositionChangedListener = point -> {
        mapView.getMapboxMap().setCamera(new CameraOptions.Builder().center(point).build());
        GesturesUtils.getGestures(mapView).setFocalPoint(mapView.getMapboxMap().pixelForCoordinate(point));
    };
    /**
     * The start of any pan detaches both camera-follow listeners, so the user can look around
     * freely. They are only registered again when initLocationComponent runs on a later style
     * load.
     */
    private OnMoveListener onMoveListener = new OnMoveListener() {
        @Override
        public void onMoveBegin(@NonNull MoveGestureDetector moveGestureDetector) {
            removeLocationEngine();
        }

        @Override
        public boolean onMove(@NonNull MoveGestureDetector moveGestureDetector) {
            return false;
        }

        @Override
        public void onMoveEnd(@NonNull MoveGestureDetector moveGestureDetector) {

        }
    };

    /**
     * The spinner adapter is set up before setSelection, and travelMode is read from the user
     * before it is used for the selection and the mode icon. The map style is loaded here only
     * when permission already exists. Otherwise the same load happens later in onPermissionResult
     * or onLocationPermissionsGranted.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_map, container, false);
        resetToolBar();
        initTravelModeDropdown();
        travelMode = getUser().getPickupMode();
        // Walking maps to position 0 and any other mode to 1. The failure path of changeTravelMode
        // uses the same mapping. The onItemSelected call this triggers is skipped by
        // isFirstLaunch.
        travelModeSpinner.setSelection(travelMode == TravelMode.WALKING ? 0 : 1);
        displayTravelModeDropdown();
        mapView = fragmentView.findViewById(R.id.map);
        mapboxMap = mapView.getMapboxMap();
        if (PermissionsManager.areLocationPermissionsGranted(getActivity())) {
            mapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v12", this::onMapReady);
        } else {
            // The manager is created only on this branch. onRequestPermissionsResult forwards the
            // system result to it, and it answers through onExplanationNeeded and
            // onPermissionResult.
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(getActivity());
        }
        viewAnnotationManager = mapView.getViewAnnotationManager();
        asyncInflater = new AsyncLayoutInflater(getActivity());

        mapMessageButton = fragmentView.findViewById(R.id.map_message_icon);
        mapMessageButton.setOnClickListener(customMessageClickListener);
        fragmentView.findViewById(R.id.start_now).setOnClickListener(startButtonClickListener);
        instantMessageButton = (ImageButton) fragmentView.findViewById(R.id.icon_instant_message_button);
        instantMessageButton.setOnClickListener(instantMessageClickListener);
        instantMessageText = (TextView) fragmentView.findViewById(R.id.icon_instant_message_txt);
        instantMessageText.setOnClickListener(instantMessageClickListener);
        // chat is null until chatReceivedResponseHandler fills it after the ride starts, so all
        // chat controls start hidden. That handler makes them visible again.
        if (chat == null) {
            mapMessageButton.setVisibility(View.GONE);
            instantMessageButton.setVisibility(View.GONE);
            instantMessageText.setVisibility(View.GONE);
            fragmentView.findViewById(R.id.unread_message).setVisibility(View.GONE);
        }
        travelModeView = fragmentView.findViewById(R.id.user_travel_mode);
        travelModeView.setBackgroundResource(travelMode == TravelMode.WALKING ? R.drawable.icon_walking : R.drawable.icon_drivning);
        childrenPickupTextView = fragmentView.findViewById(R.id.children_pickup);
        locationPickupTextView = fragmentView.findViewById(R.id.school_pickup);
        arrivingTimeView = fragmentView.findViewById(R.id.arriving_time);
        updateUnReadCount();
        if (selectedLocations != null) {
            List<String> selectedSchoolIdList = new ArrayList<>();
            for (Location location : selectedLocations) {
                selectedSchoolIdList.add(location.getStudentID());
            }
        }

        // With an empty location list currentLocation is null and the header stays blank.
        // startRideResponseHandler fills it again after a successful start.
        if (currentLocation != null) {
            updatePickupInfoHeader();
        }

        return fragmentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        telviVioApplication = (((BaseActivity) getActivity()).getTelviVioApplication());
        pubNubServiceHandler = PubNubServiceHandler.getInstance(telviVioApplication);
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedSchool = (School) arguments.getSerializable("CHILD_PICKUP_SCHOOL");
            selectedStudents = (List<Student>) arguments.getSerializable("CHILD_PICKUP_LIST");
            selectedLocations = (List<Location>) arguments.getSerializable("CHILD_PICKUP_LOCATION_LIST");
            if (selectedLocations.size() > 0) {
                currentLocation = selectedLocations.get(0);
            }
            // The scan stops at the first location that needs a signature or autocomplete. For
            // locations [A plain, B signature-required], it stops at B and canConfirm becomes
            // false.
            for (Location location : selectedLocations) {
                if (location.isPickupSignatureRequired() || location.isPickupAutocompleteEnable()) {
                    canConfirm = false;
                    break;
                }

            }
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the pickup location name, plus the students' full names joined with ", ". Two students
     * A and B produce "A, B".
     */
    private void updatePickupInfoHeader() {
        locationPickupTextView.setText(currentLocation.getName());
        List<String> studentNames = new ArrayList<String>();
        for (Student student : selectedStudents) {
            studentNames.add(student.getStudentFullName());
        }
        childrenPickupTextView.setText(TextUtils.join(", ", studentNames));
    }

    private boolean isFirstLaunch = true; // skips the spinner's initial selection callback


    /**
     * The spinner is found in the activity layout. The listener is attached before the adapter, so
     * the programmatic selection made in onCreateView also reaches onItemSelected, where
     * isFirstLaunch makes it a no-op.
     */
    private void initTravelModeDropdown() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null) return;
        travelModeSpinner = (Spinner) baseActivity.findViewById(R.id.activity_toolbar_spinner);
        travelModeSpinner.setOnItemSelectedListener(travelModeChangeListener);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.parent_travel_modes, R.layout.spinner_toolbar_dropdown_label);
        adapter.setDropDownViewResource(R.layout.spinner_toolbar_dropdown_item);
        travelModeSpinner.setAdapter(adapter);
    }

    private void displayTravelModeDropdown() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null) return;
        baseActivity.displayActivitySpinner();
    }

    /**
     * The first callback only clears isFirstLaunch. Later, choosing the drive mode on a started
     * trip when the profile has no primary vehicle asks for confirmation first. Declining resets
     * the spinner to position 0, and that reset fires this listener again, which then calls
     * changeTravelMode with the item at position 0.
     */
    AdapterView.OnItemSelectedListener travelModeChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!isAdded() && isRemoving() // in process of being removed
                    || getActivity() == null) return;
            if (!isFirstLaunch) {
                final String newTravelMode = parent.getItemAtPosition(position).toString();
                if (newTravelMode.equals(getString(R.string.travel_mode_drive_to_school)) &&
                        isTripStarted && telviVioApplication.getProfile().getPrimaryVehicle() == null) {
                    AlertBoxUtility.showNoVehicleConfirmDialog((BaseActivity) getActivity(), new CustomDialogClickListener() {
                        @Override
                        public void onButtonClick(DialogInterface dialog, int which, boolean isConfirmed) {
                            if (isConfirmed) {
                                changeTravelMode(newTravelMode);
                            } else {
                                travelModeSpinner.setSelection(0);
                            }
                        }
                    });
                    return;
                } else {
                    changeTravelMode(newTravelMode);
                }
            }

            isFirstLaunch = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Optimistic update. The mode, the user's pickup mode and the icon change right after the
     * request is queued, and onFailure restores them. previousTravelMode has to be read before
     * setPickupMode below, or the rollback would restore the new mode. For example, going from
     * WALKING to DRIVING and then failing sets travelMode back to WALKING and the spinner back to
     * position 0.
     */
    private void changeTravelMode(String newTravelMode) {
        travelMode = newTravelMode.equalsIgnoreCase(getString(R.string.travel_mode_drive_to_school)) ? TravelMode.DRIVING : TravelMode.WALKING;
        int travelModeInt = travelMode.getValue();
        // The server receives 0 for driving and the enum's own value for walking.
        travelModeInt = (travelMode == TravelMode.DRIVING) ? 0 : travelModeInt;
        final TravelMode previousTravelMode = getUser().getPickupMode();
        ServerCallbackListener serverCallbackListener = new ServerCallbackListener(this) {
            @Override
            public void onSuccess(JsonObject responseInfo) {
                if (getActivity() == null) return;
                // On success the running background location service receives the new mode through
                // its change-travel-mode action. The pickup coordinates and arrival distance are
                // passed again.
                LocationUpdateServiceController.updateService(getActivity().getApplicationContext(),
                        getSessionId(), Integer.toString(getUserId()),
                        Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()),
                        currentLocation.getPickupArrivedDistance(), travelMode.toString(),
                        "com.telvivio.services.background.LocationService.ACTION_CHANGE_TRAVEL_MODE");
            }

            @Override
            public void onFailure(String errorMessage) {
                // Without a stored previous mode there is nothing to restore, so the optimistic
                // change is kept.
                if (previousTravelMode == null) return;
                travelMode = previousTravelMode;
                getUser().setPickupMode(previousTravelMode);
                travelModeView.setBackgroundResource(previousTravelMode == TravelMode.WALKING ? R.drawable.icon_walking : R.drawable.icon_drivning);
                int previousPosition = previousTravelMode == TravelMode.WALKING ? 0 : 1;
                if (travelModeSpinner.getSelectedItemPosition() != previousPosition) {
                    // The spinner goes back too, with its callback skipped so the old mode is not
                    // sent again.
                    isFirstLaunch = true;
                    travelModeSpinner.setSelection(previousPosition);
                }
            }
        };
        PickupServiceHandler.getInstance(telviVioApplication).setPickupMode(getSessionId(), travelModeInt, serverCallbackListener);
        getUser().setPickupMode(travelMode);
        travelModeView.setBackgroundResource(travelMode == TravelMode.WALKING ? R.drawable.icon_walking : R.drawable.icon_drivning);
    }

    /**
     * Runs after every successful style load. The first load starts the ride. A later load during
     * a started trip restores the cancel button, hides the start button, redraws the last route
     * and reposts the last known user position. That post lets onLocationChanged recompute the
     * distance for the new view.
     */
    private void onMapReady(@NonNull Style style) {
        this.loadedStyle = style;
        setMapComponents();
        if (needToStartRide) {
            startRide();
            needToStartRide = false;
        } else if (isTripStarted) {
            setUpCancelButton();
            fragmentView.findViewById(R.id.start_now).setVisibility(View.INVISIBLE);
            fragmentView.findViewById(R.id.start_now).setEnabled(false);
            arrivingTimeView.setVisibility(View.VISIBLE);
            if (lastRouteEvent != null) {
                drawNavigationPolylineRoute(lastRouteEvent.getRoute());
                if (userCurrentLocation != null) {
                    android.location.Location location = new android.location.Location("gps");
                    location.setLatitude(userCurrentLocation.latitude());
                    location.setLongitude(userCurrentLocation.longitude());
                    EventBus.getDefault().post(new LocationEvent(location));
                }
            }
        }
    }

    /**
     * The callout symbol layer has opacity 0, and the visible callout is a view annotation. The
     * route source starts empty until drawNavigationPolylineRoute fills it, and its line layer is
     * stacked above the callout layer. The school source holds a single point at currentLocation,
     * shown by "symbol-layer-id", which handleClickIcon queries. The user layer is added only if a
     * position is already known. The camera then flies to the pickup at zoom 14.
     */
    private void setMapComponents() {
        SymbolLayer infoWindowLayer = new SymbolLayer(CALLOUT_LAYER_ID, SCHOOL_SOURCE_ID)
                .iconImage(INFOWINDOW_IMAGE_ID)
                .iconAnchor(IconAnchor.BOTTOM)
                .iconAllowOverlap(true)
                .iconOffset(Arrays.asList(-2.0, -28.0))
                .iconOpacity(0);
        LayerUtils.addLayer(loadedStyle, infoWindowLayer);
        SourceUtils.addSource(loadedStyle, new GeoJsonSource.Builder(DASHED_DIRECTIONS_LINE_LAYER_SOURCE_ID).build());
        LineLayer lineLayer = new LineLayer(DASHED_DIRECTIONS_LINE_LAYER_ID, DASHED_DIRECTIONS_LINE_LAYER_SOURCE_ID);
        lineLayer.lineWidth(3D).lineJoin(LineJoin.ROUND).lineColor(Color.parseColor("#2096F3"));
        LayerUtils.addLayerAbove(loadedStyle, lineLayer, CALLOUT_LAYER_ID);
        GeoJsonSource.Builder iconSource = new GeoJsonSource.Builder(SCHOOL_SOURCE_ID)
                .featureCollection(FeatureCollection.fromFeature(Feature.fromGeometry(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()))));
        SourceUtils.addSource(loadedStyle, iconSource.build());
        // requireNonNull below throws if the drawable cannot be turned into a bitmap. The height
        // read here feeds the callout offset.
        Bitmap icon = BitmapUtils.INSTANCE.getBitmapFromDrawableRes(requireContext(), R.drawable.icon_school_map);
        markerHeight = icon != null ? icon.getHeight() : 0;
        loadedStyle.addImage("icon_school_map", Objects.requireNonNull(icon));
        LayerUtils.addLayer(loadedStyle, new SymbolLayer("symbol-layer-id", SCHOOL_SOURCE_ID)
                .iconImage("icon_school_map")
                .iconSize(0.8f)
                .iconIgnorePlacement(true)
                .iconAllowOverlap(true));
        if (userCurrentLocation != null) {
            GeoJsonSource.Builder userIconSource = new GeoJsonSource.Builder(USER_SOURCE_ID)
                    .featureCollection(FeatureCollection.fromFeature(Feature.fromGeometry(Point.fromLngLat(userCurrentLocation.longitude(), userCurrentLocation.latitude()))));
            SourceUtils.addSource(loadedStyle, userIconSource.build());
            LayerUtils.addLayer(loadedStyle, new SymbolLayer(PERSON_LAYER_ID, USER_SOURCE_ID)
                    .iconSize(1.0)
                    .iconIgnorePlacement(true)
                    .iconAllowOverlap(true));
        }
        initLocationComponent();
        // Panning detaches camera-follow (see onMoveListener). Map clicks are routed to
        // onMapClick.
        GesturesUtils.getGestures(mapView).addOnMoveListener(onMoveListener);
        GesturesUtils.addOnMapClickListener(mapboxMap, this);
        CameraOptions position = new CameraOptions.Builder()
                .center(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()))
                .zoom(14.0)
                .build();
        CameraAnimationsUtils.flyTo(mapboxMap, position);
    }

    /**
     * The feature query is asynchronous, so this returns true at once and the click counts as
     * consumed whether or not the icon was hit. A hit toggles the callout: the first tap on the
     * school icon shows it, the next removes it. Taps elsewhere return no features and change
     * nothing.
     */
    private boolean handleClickIcon(Point point) {
        mapboxMap.queryRenderedFeatures(
                new RenderedQueryGeometry(mapboxMap.pixelsForCoordinates(Collections.singletonList(point))),
                new RenderedQueryOptions(Collections.singletonList("symbol-layer-id"), null),
                expected -> {
                    List<?> features = expected.getValue();
                    if (features != null && !features.isEmpty()) {
                        final Layer selectedCalloutLayer = LayerUtils.getLayer(loadedStyle, CALLOUT_LAYER_ID);
                        if (selectedCalloutLayer != null) {
                            if (isSchoolInfoWindowShown) {
                                hideSchoolInfoWindow();
                                isSchoolInfoWindowShown = false;
                            } else {
                                showSchoolInfoWindow(point);
                                isSchoolInfoWindowShown = true;
                            }
                        }
                    }
                });
        return true;
    }

    /**
     * The annotation is anchored at the bottom of the tapped point. Once async inflation finishes,
     * the anchor gets a Y offset of half the marker height, so a 96 px icon gives 48.0. The view
     * is saved in markerInfoWindow so hideSchoolInfoWindow can remove it.
     */
    private void showSchoolInfoWindow(@NonNull Point point) {
        ViewAnnotationOptions.Builder optionsBuilder = new ViewAnnotationOptions.Builder();
        optionsBuilder.allowOverlap(false);
        ViewAnnotationOptionsKtxKt.geometry(optionsBuilder, point);
        ViewAnnotationOptionsKtxKt.annotationAnchor(optionsBuilder, anchorConfigOptionsBuilder -> {
            anchorConfigOptionsBuilder.anchor(ViewAnnotationAnchor.BOTTOM);
            return Unit.INSTANCE;
        });
        viewAnnotationManager.addViewAnnotation(R.layout.custom_school_marker_tooltip_bubblelayout, optionsBuilder.build(),
                asyncInflater, view -> {
                    ViewAnnotationOptions.Builder updateBuilder = new ViewAnnotationOptions.Builder();
                    ViewAnnotationOptionsKtxKt.annotationAnchor(updateBuilder, anchorConfigOptionsBuilder -> {
                        anchorConfigOptionsBuilder.anchor(ViewAnnotationAnchor.BOTTOM);
                        anchorConfigOptionsBuilder.offsetY(markerHeight / 2.0f);
                        return Unit.INSTANCE;
                    });
                    viewAnnotationManager.updateViewAnnotation(view, updateBuilder.build());
                    markerInfoWindow = view;
                    // A location with an ASP id shows the ASP name and the location name.
                    // Otherwise the school's name, address and formatted phone number are shown,
                    // and the phone field is made visible.
                    if (currentLocation.getAspID() != null) {
                        ((TextView) view.findViewById(R.id.school_name)).setText(currentLocation.getAspName());
                        ((TextView) view.findViewById(R.id.school_address)).setText(currentLocation.getName());

                    } else {
                        ((TextView) view.findViewById(R.id.school_name)).setText(selectedSchool.getSchoolName());
                        ((TextView) view.findViewById(R.id.school_address)).setText(selectedSchool.getAddress());
                        String phone = CommonFunction.formatUserMobile(selectedSchool.getUserMobile());
                        ((TextView) view.findViewById(R.id.phone_number)).setText(phone);
                        ((TextView) view.findViewById(R.id.phone_number)).setVisibility(View.VISIBLE);
                    }
                    return null;
                });
    }

    /**
     * Set only after async inflation completes, so it stays null between the add call and the
     * inflation callback.
     */
    private View markerInfoWindow;
    /**
     * Tracks what the user asked for rather than whether inflation has finished. handleClickIcon
     * flips it on each hit.
     */
    private boolean isSchoolInfoWindowShown = false;
    private void hideSchoolInfoWindow() {
        if (markerInfoWindow != null) {
            viewAnnotationManager.removeViewAnnotation(markerInfoWindow);
            markerInfoWindow = null;
        }
    }


    /**
     * Driving with no primary vehicle in the profile requires confirmation. Only a positive answer
     * starts the ride, and a negative one leaves the start button as it was.
     */
    View.OnClickListener startButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (travelMode == TravelMode.DRIVING && telviVioApplication.getProfile().getPrimaryVehicle() == null) {
                AlertBoxUtility.showNoVehicleConfirmDialog((BaseActivity) getActivity(), new CustomDialogClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which, boolean isConfirmed) {
                        if (isConfirmed) {
                            startRide();
                        }
                    }
                });
            } else {
                startRide();
            }
        }
    };

    /**
     * The start request and the background location service are launched together, without waiting
     * for the server. startRideResponseHandler.onFailure stops the service again. In walking mode
     * the mode is also sent through changeTravelMode, so the server and the service receive it.
     */
    private void startRide() {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        PickupServiceHandler.getInstance(telviVioApplication).startPickup(getSessionId(), selectedLocations, currentLocation.getSchoolID(), startRideResponseHandler);
        telviVioApplication.getProfile().getPrimaryVehicle();

        LocationUpdateServiceController.startService(getActivity().getApplicationContext(),
                getSessionId(), Integer.toString(getUserId()),
                Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()),
                currentLocation.getPickupArrivedDistance(),
                travelMode.toString(), "com.telvivio.services.background.LocationService.ACTION_START");
        isPickupNotificationSent = true;
        if (travelMode == TravelMode.WALKING) {
            changeTravelMode(travelMode.getModeName().toString());
        }
    }

    /**
     * Ignored once the fragment is detached. The Pickup in the response supplies the chat id,
     * whose unread count is fetched next. A successful start also records the ride status and the
     * student ids in preferences, which lets onResume detect a started ride after recreation.
     */
    ServerCallbackListener startRideResponseHandler = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseInfo) {
            if (!(isAdded() && getActivity() != null)) {
                return;
            }
            final Pickup pickup = CommonFunction.getObjectFromJSON(responseInfo.getAsJsonObject("Pickup"), Pickup.class);
            getChat(pickup.getChatId());
            // An empty location list after a successful start is treated as a pickup already run
            // by another adult. The user is told, and the trip is closed through pickupCompleted.
            if (selectedLocations.size() == 0) {
                hideLoading();
                AlertBoxUtility.showAlertBox(getActivity(), getString(R.string.msg_pickup_in_progress_by_other_adult), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickupCompleted();
                    }
                });
                return;
            }
            updatePickupInfoHeader();
            isCancelClicked = false;
            isTripStarted = true;

            TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_RIDE_STATUS", "PREFERENCES_RIDE_STARTED");
            TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_SELECTED_STUDENTS", CommonFunction.getSelectedStudentIds(selectedStudents));

            setUpCancelButton();
            fragmentView.findViewById(R.id.start_now).setVisibility(View.INVISIBLE);
            fragmentView.findViewById(R.id.start_now).setEnabled(false);
            arrivingTimeView.setVisibility(View.VISIBLE);
            // The confirm button appears only when no location needs a signature or autocomplete.
            // It stays grey and disabled until lessThanOneMile becomes true, and onRouteChanged or
            // onResume enable it later.
            if (isTripStarted && canConfirm) {
                fragmentView.findViewById(R.id.icon_done).setVisibility(View.VISIBLE);
                if (!lessThanOneMile) {
                    fragmentView.findViewById(R.id.icon_done).setEnabled(false);//greyed out
                    fragmentView.findViewById(R.id.icon_done).setBackgroundResource(R.drawable.ic_confirm_pickup_button_grey);
                }
                fragmentView.findViewById(R.id.icon_done).setOnClickListener(tripDoneClickListener);
            } else {
                fragmentView.findViewById(R.id.icon_done).setVisibility(View.GONE);
            }
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            if (getActivity() != null) {
                // Undoes the service start made in startRide. Here there is only an error bar,
                // with no dialog or navigation.
                LocationUpdateServiceController.stopService(getActivity().getApplicationContext());
            }
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };


    /**
     * Manual confirmation sends a pickup for every selected student, with no signature. In this
     * class the trip only ends in pickupCompleted, reached from onTripCompleted, from the cancel
     * response or from the empty-location branch of the start response.
     */
    View.OnClickListener tripDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance(telviVioApplication).pickup(getSessionId(),
                    CommonFunction.getSelectedStudentIds(selectedStudents),
                    String.valueOf(getUserId()), null, null, tripDoneServiceCallbackListener);
        }
    };

    /**
     * Shared by the manual confirm button and both signature callbacks. Success only hides the
     * loader, and failure only shows the error.
     */
    ServerCallbackListener tripDoneServiceCallbackListener = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseInfo) {
            hideLoading();
        }

        @Override
        public void onFailure(String errorMessage) {
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Does nothing before the trip starts. Afterwards both the toolbar icon and its label open the
     * cancel dialog with the drive-cancel message, not the default back-button message.
     */
    private void setUpCancelButton() {
        if (isTripStarted) {
            getActivity().findViewById(R.id.icon_action_last).setBackgroundResource(R.drawable.icon_cancel);
            getActivity().findViewById(R.id.icon_action_last).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.icon_action_last).setOnClickListener(new TripCancellationHandler(R.string.dialog_cancel_drive_msg));
            ((TextView) getActivity().findViewById(R.id.lbl_action_last)).setText(R.string.lbl_cancel);
            getActivity().findViewById(R.id.lbl_action_last).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.lbl_action_last).setOnClickListener(new TripCancellationHandler(R.string.dialog_cancel_drive_msg));
        }
    }

    /**
     * The puck is scaled by a linear zoom interpolation, from 0.6 at zoom 0 to 1.0 at zoom 20, so
     * zoom 10 gives 0.8. The shadow image is passed as well. The two indicator listeners
     * registered here turn on camera-follow.
     */
    @SuppressLint("MissingPermission")
    private void initLocationComponent() {
        LocationComponentPlugin locationComponentPlugin = LocationComponentUtils.getLocationComponent(mapView);
        locationComponentPlugin.updateSettings(normalModifiedLocationComponentSettings -> {
            normalModifiedLocationComponentSettings.setEnabled(true);
            Expression expression = ExpressionDslKt.interpolate(interpolateExpressionBuilder -> {
                interpolateExpressionBuilder.linear();
                interpolateExpressionBuilder.zoom();
                interpolateExpressionBuilder.stop(stopExpressionBuilder -> {
                    stopExpressionBuilder.literal(0.0);
                    stopExpressionBuilder.literal(0.6);
                    return null;
                });
                interpolateExpressionBuilder.stop(stopExpressionBuilder -> {
                    stopExpressionBuilder.literal(20.0);
                    stopExpressionBuilder.literal(1.0);
                    return null;
                });
                return null;
            });
            normalModifiedLocationComponentSettings.setLocationPuck(new LocationPuck2D(
                    null, ImageHolder.from(R.drawable.mapbox_user_puck_icon), ImageHolder.from(R.drawable.mapbox_user_icon_shadow), expression.toJson()));
            return null;
        });
        locationComponentPlugin.addOnIndicatorPositionChangedListener(this.onIndicatorPositionChangedListener);
        locationComponentPlugin.addOnIndicatorBearingChangedListener(this.onIndicatorBearingChangedListener);
    }

    /**
     * Runs on every LocationEvent, including the one onMapReady reposts. It only records the
     * position and the straight-line distance to the pickup, without touching views. For example,
     * 1200 m is under 1609, so lessThanOneMile becomes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(LocationEvent locationEvent) {
        userCurrentLocation = Point.fromLngLat(locationEvent.location.getLongitude(), locationEvent.location.getLatitude());
        android.location.Location locationA = new android.location.Location("point School");
        locationA.setLatitude(currentLocation.getLatitude());
        locationA.setLongitude(currentLocation.getLongitude());
        android.location.Location locationB = new android.location.Location("point Device");
        locationB.setLatitude(userCurrentLocation.latitude());
        locationB.setLongitude(userCurrentLocation.longitude());
        double distance = locationA.distanceTo(locationB);
        if (distance < METERS_IN_MILE) {
            lessThanOneMile = true;
        }
    }

    /**
     * The route is cached even in the background. In the foreground it is drawn, the ETA is
     * refreshed until arrival, and the confirm button is enabled once within range. A 1500 m route
     * sets lessThanOneMile even if the straight-line check has not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouteChanged(RouteEvent routeEvent) {
        lastRouteEvent = routeEvent;
        if (routeEvent.getRoute().distance() < METERS_IN_MILE) {
            lessThanOneMile = true;
        }
        if (isInForeground) {
            drawNavigationPolylineRoute(routeEvent.getRoute());
            if (!isArrived) {
                updateArrivingTime(routeEvent.getRoute());
            }
            if (lessThanOneMile) {
                fragmentView.findViewById(R.id.icon_done).setEnabled(true);
                fragmentView.findViewById(R.id.icon_done).setBackgroundResource(R.drawable.ic_confirm_pickup_button);
            }
        }
    }

    /**
     * The first event while in the foreground records the arrival clock time, for example "03:45
     * pm". If autocomplete is enabled, it alerts the user with the student names and the
     * autocomplete time. Later events only show the stored time again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickupArrived(PickupArrivedEvent pickupArrivedEvent) {
        if (isInForeground) {
            if (!isArrived) {
                arrivedTime = CommonFunction.formatDate(new Date(), "hh:mm a").toLowerCase();
                isArrived = true;
                if (currentLocation.isPickupAutocompleteEnable()) {
                    String names = "";
                    for (Student student : selectedStudents) {
                        names += student.getStudentFullName() + ", ";
                    }
                    // Removes the trailing ", " left by the loop, so "A, B, " becomes "A, B".
                    names = names.substring(0, names.length() - 2);
                    AlertBoxUtility.showAlertBox(getActivity(), String.format(getString(R.string.msg_pickup_arrived), names, currentLocation.getArrivedAutocompleteTime()), null);
                }
            }
            arrivingTimeView.setText(String.format(getString(R.string.lbl_arrived_time), arrivedTime));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickupSignatureRequest(PickupSignatureRequestEvent pickupSignatureRequestEvent) {
        onPickupSignatureRequestFunction(pickupSignatureRequestEvent);
    }


    /**
     * The signature panel is taken from the activity layout and cleared of any earlier signature.
     * It is labelled, and given the early-pickup reason and the PICKUP type. The selected
     * students' ids are attached as its tag. A finished signature comes back through
     * signatureReadyCallbackListener.
     */
    public void onPickupSignatureRequestFunction(PickupSignatureRequestEvent pickupSignatureRequestEvent) {
        signaturePanel = getActivity().findViewById(R.id.custom_signature_panel);
        signaturePanel.setSignatureReadyListener(signatureReadyCallbackListener);
        signaturePanel.clear();
        signaturePanel.setRequestEarlyPickupReason(pickupSignatureRequestEvent.getRequestEarlyPickupReason());
        signaturePanel.setVisibility(View.VISIBLE);
        List<Integer> studentIdList = new ArrayList<>();
        for (Student student : selectedStudents) {
            studentIdList.add(student.getStudentId());
        }
        signaturePanel.setTag(studentIdList);
        signaturePanel.setLabelText(getString(R.string.lbl_signature_required_to_confirm_pickup));
        signaturePanel.setSignatureType(CustomSignaturePanel.SignatureType.PICKUP);
    }

    /**
     * Both overloads send every selected student id with the base64 signature, whatever the
     * studentId and checkInSettingFk arguments are. The second overload also forwards the
     * signature type. Results go to tripDoneServiceCallbackListener.
     */
    CustomSignaturePanel.OnSignatureReady signatureReadyCallbackListener = new CustomSignaturePanel.OnSignatureReady() {
        @Override
        public void onSignatureReady(View v, String signatureBase64, int studentId, int checkInSettingFk) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance(telviVioApplication).pickup(getSessionId(),
                    CommonFunction.getSelectedStudentIds(selectedStudents),
                    String.valueOf(getUserId()),
                    null,
                    signatureBase64, tripDoneServiceCallbackListener);
        }

        @Override
        public void onSignatureReady(View v, String signatureBase64, int studentId, int checkInSettingFk, String pickupSignatureType) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            StudentServiceHandler.getInstance(telviVioApplication).pickup(getSessionId(),
                    CommonFunction.getSelectedStudentIds(selectedStudents),
                    String.valueOf(getUserId()),
                    null,
                    signatureBase64, pickupSignatureType, tripDoneServiceCallbackListener);
        }
    };

    /**
     * The route geometry is decoded as a precision-6 polyline into LineString features. They
     * replace the contents of the dashed route source. If setMapComponents has not yet added that
     * source, nothing is drawn, and onMapReady or onResume redraw from lastRouteEvent later.
     */
    private void drawNavigationPolylineRoute(final DirectionsRoute route) {
        if (mapboxMap != null) {
            mapboxMap.getStyle(style -> {
                List<Feature> directionsRouteFeatureList = new ArrayList<>();
                LineString lineString = LineString.fromPolyline(route.geometry(), 6);
                List<Point> coordinates = lineString.coordinates();
                for (int i = 0; i < coordinates.size(); i++) {
                    directionsRouteFeatureList.add(Feature.fromGeometry(LineString.fromLngLats(coordinates)));
                }
                dashedLineDirectionsFeatureCollection = FeatureCollection.fromFeatures(directionsRouteFeatureList);
                GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, DASHED_DIRECTIONS_LINE_LAYER_SOURCE_ID);
                if (source != null) {
                    source.featureCollection(dashedLineDirectionsFeatureCollection);
                }
            });
        }
    }

    /**
     * ETA is the current time plus the route duration in whole seconds. For example, 10:00 am plus
     * 900 s shows "10:15 am".
     */
    private void updateArrivingTime(DirectionsRoute route) {
        if (isInForeground) {
            arrivingTime = CommonFunction.formatDate(CommonFunction.addSeconds(new Date(), route.duration().intValue()), "hh:mm a").toLowerCase();
            arrivingTimeView.setText(String.format(getString(R.string.lbl_arriving_time), arrivingTime));
        }
    }

    /**
     * Runs when the user comes back from a pushed screen such as chat. It reinstalls the back
     * handling, the cancel button and the unread badge, which that screen may have changed.
     */
    @Override
    public void onPopBackStack() {
        setupCustomBackButtonHandling(new TripCancellationHandler());
        setUpCancelButton();
        updateUnReadCount();
    }

    /**
     * A trip this fragment started but the application no longer marks as running sends the user
     * to the dashboard. Before a start, a ride status stored in preferences sets needToStartRide,
     * so the next style load restarts the ride. During a trip, the confirm button, the route and
     * the ETA are restored from the cached state.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupCustomBackButtonHandling(new TripCancellationHandler());

        if (isTripStarted && !telviVioApplication.getIsRideStarted()) {
            goBackToDashboard();
        }

        if (!isTripStarted) {
            String rideStatus = ((BaseActivity) getActivity()).getUserPreferences().getString("PREFERENCES_RIDE_STATUS");
            if ("PREFERENCES_RIDE_STARTED".equals(rideStatus)) {
                needToStartRide = true;
            }
        } else {
            if (canConfirm) {
                fragmentView.findViewById(R.id.icon_done).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.icon_done).setOnClickListener(tripDoneClickListener);
            } else {
                fragmentView.findViewById(R.id.icon_done).setVisibility(View.GONE);
            }
            if (isInForeground) {
                if (lastRouteEvent != null) {
                    drawNavigationPolylineRoute(lastRouteEvent.getRoute());
                }
                if (!isArrived && lastRouteEvent != null) {
                    updateArrivingTime(lastRouteEvent.getRoute());
                }
                if (lessThanOneMile) {
                    fragmentView.findViewById(R.id.icon_done).setEnabled(true);
                    fragmentView.findViewById(R.id.icon_done).setBackgroundResource(R.drawable.ic_confirm_pickup_button);
                }
            }
        }

        // Checked on every resume, so the prompt appears again until GPS is turned on.
        if (TelviVioPermissions.isGPSDisable((BaseActivity) getActivity())) {
            AlertBoxUtility.showAlertForGPSEnable((BaseActivity) getActivity());
        }
    }


    /**
     * Back-button events posted on the bus are handled only while this fragment is in the
     * foreground. They use the back-button variant of the cancel message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(BackButtonEvent event) {
        if (isInForeground) {
            handleBackButtonAction(R.string.dialog_cancel_drive_msg_back_button);
        }
    }

    /**
     * Click handler for both the back button and the toolbar cancel controls. The no-argument
     * constructor keeps the back-button message, and setUpCancelButton passes the drive-cancel
     * message.
     */
    class TripCancellationHandler implements View.OnClickListener {

        private int messageId = R.string.dialog_cancel_drive_msg_back_button;

        public TripCancellationHandler() {
        }

        public TripCancellationHandler(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public void onClick(View v) {
            handleBackButtonAction(messageId);
        }
    }

    /**
     * Before the trip starts, leaving goes straight to the dashboard with no server call. After it
     * starts, the user must confirm, and the positive button sends the cancel request.
     */
    private void handleBackButtonAction(int messageId) {
        if (isTripStarted) {
            AlertBoxUtility.showConfirmDialog((BaseActivity) getActivity(), R.string.dialog_cancel_drive_title, messageId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isCancelClicked = true;
                    updateTripCancellation();
                }
            });
        } else {
            transitToDashBoard();
        }
    }

    private void updateTripCancellation() {
        showLoading(LoadingIndicator.IndicatorType.CENTER);
        UserServiceHandler.getInstance(telviVioApplication).pickUpCancel(getSessionId(), cancelPickupServerResponseHandler);
    }

    /**
     * Success closes the trip the same way as a completion. Failure shows the error and then logs
     * the user out of HomeActivity with that message.
     */
    ServerCallbackListener cancelPickupServerResponseHandler = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseInfo) {
            hideLoading();
            pickupCompleted();
        }

        @Override
        public void onFailure(String errorMessage) {
            Log.d("message::::", "" + errorMessage);
            if (getActivity() == null) return;
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            ((HomeActivity) getActivity()).logout(errorMessage);
        }
    };

    /**
     * The guard matters because completion can come from several places, such as a completion
     * event, the cancel response or the other-adult branch. Only the first one stops updates and
     * navigates.
     */
    private void pickupCompleted() {
        if (!isPickupCompleted) {

            isPickupCompleted = true;
            stopLocationUpdate();
            goBackToDashboard();

        }
    }

    /**
     * Clearing the stored ride status stops onResume from scheduling a restart. The service is
     * stopped, and then camera-follow is detached.
     */
    private void stopLocationUpdate() {
        TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_RIDE_STATUS", "");
        LocationUpdateServiceController.stopService(getActivity().getApplicationContext());
        removeLocationEngine();
    }

    private void removeLocationEngine() {
        LocationComponentPlugin locationComponentPlugin = LocationComponentUtils.getLocationComponent(mapView);
        locationComponentPlugin.removeOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener);
        locationComponentPlugin.removeOnIndicatorBearingChangedListener(onIndicatorBearingChangedListener);
    }

    /**
     * Used only before a trip starts. It clears the stored ride status and passes the same
     * students and locations to a new DashboardFragment, so the user can choose again.
     */
    private void transitToDashBoard() {
        TelviVioPreferences.getInstance(getActivity()).setString("PREFERENCES_RIDE_STATUS", "");

        isTripStarted = false;
        isCancelClicked = true;
        DashboardFragment dashboardFragment = new DashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHILD_PICKUP_LIST", (Serializable) selectedStudents);
        bundle.putSerializable("CHILD_PICKUP_LOCATION_LIST", (Serializable) selectedLocations);
        dashboardFragment.setArguments(bundle);
        FragmentFactory.replaceFragment((BaseActivity) getActivity(), dashboardFragment, true);
    }

    /**
     * Navigates only while this fragment is in the foreground. In the background the switch is
     * skipped, and the loader is left as it is.
     */
    private void goBackToDashboard() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (homeActivity == null) return;
        if (isInForeground) {
            hideLoading();
            homeActivity.switchFragmentTo("Dashboard");
        }
    }

    /**
     * permissionsManager exists only when onCreateView asked for permission, and this forwards the
     * system result to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
        Toast.makeText(getActivity(), R.string.user_location_permission_explanation, Toast.LENGTH_LONG).show();
    }

    /**
     * Granting loads the same style as onCreateView and leads into onMapReady. Refusing only shows
     * a toast, and the map stays unstyled.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            mapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v12", this::onMapReady);
        } else {
            Toast.makeText(getActivity(), R.string.user_location_permission_not_granted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the students' class ids with "|", so ids "3" and "7" give "3|7".
     */
    private String getClasses(List<Student> selectedStudents) {
        List<String> classIdList = new ArrayList<String>();
        for (Student student : selectedStudents) {
            classIdList.add(student.getClassId());
        }
        return TextUtils.join("|", classIdList);
    }

    /**
     * Used by both the instant-message icon and its text. Each tap opens or closes the
     * quick-message dialog.
     */
    View.OnClickListener instantMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleCustomMessageView();
        }
    };

    /**
     * Opens the full chat screen. Before the switch, the unread counts on the chat and on each
     * selected student are set to 0, so the badge reads zero when the user returns.
     */
    View.OnClickListener customMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatViewFragment chatViewFragment = new ChatViewFragment();
            Bundle args = new Bundle();
            args.putSerializable("CHAT_INFO", chat);
            chatViewFragment.setArguments(args);
            resetToolBar();
            for (Student student : selectedStudents) {
                student.setUnreadCount(0);
            }
            chat.setUnread(0);
            transitToNewFragment(chatViewFragment, R.string.title_parent_chat);
        }
    };

    /**
     * customDialog works as the open/closed state: non-null means a dialog exists. Closing also
     * sets it to null, so the next call opens a new one.
     */
    private void toggleCustomMessageView() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        } else {
            customMessageDialog();
        }
    }

    /**
     * The text sent is the tapped view's tag, not anything derived from messageType. The dialog is
     * dismissed here but the field stays set. The response handler's toggleCustomMessageView then
     * takes the non-null branch and clears it.
     */
    class MessageViewClickListener implements View.OnClickListener {
        private TelviVioConstants.ChatMessageType messageType;

        public MessageViewClickListener(TelviVioConstants.ChatMessageType messageType) {
            this.messageType = messageType;
        }

        @Override
        public void onClick(View view) {
            showLoading(LoadingIndicator.IndicatorType.CENTER);
            customDialog.dismiss();
            ChatServiceHandler.getInstance(telviVioApplication).automatedMessage(getSessionId(), String.valueOf(chat.getChatId()), view.getTag().toString(), delayMessageResponseHandler);
        }
    }

    /**
     * The four delay choices are wired as DELAYED messages and the change-vehicle choice as
     * AUTOMATED. Tapping the custom-messages area toggles, and so closes, the dialog.
     */
    private void customMessageDialog() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        customDialog = AlertBoxUtility.showCustomDialog(baseActivity, R.layout.custom_message);
        int[] clickableViewIds = {R.id.fifteen_minute, R.id.thirty_minute, R.id.one_hour, R.id.eta_unknown};
        for (int viewId : clickableViewIds) {
            customDialog.findViewById(viewId).setOnClickListener(new MessageViewClickListener(TelviVioConstants.ChatMessageType.DELAYED));
        }
        customDialog.findViewById(R.id.change_vehicle).setOnClickListener(new MessageViewClickListener(TelviVioConstants.ChatMessageType.AUTOMATED));
        customDialog.findViewById(R.id.custom_messages_layout).setOnClickListener(instantMessageClickListener);
        customDialog.show();
    }

    /**
     * Both outcomes go through toggleCustomMessageView, which clears customDialog after the click
     * listener has already dismissed it.
     */
    ServerCallbackListener delayMessageResponseHandler = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseInfo) {
            toggleCustomMessageView();
            showMessageBar(getString(R.string.msg_message_sent_to_school), SnackbarUtility.MessageType.INFO);
        }

        @Override
        public void onFailure(String errorMessage) {
            toggleCustomMessageView();
            showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
        }
    };

    /**
     * Posted to the UI thread because it is also called from event handlers. The number shown is
     * this chat's unread count, 0 when there is no chat, and the badge is hidden at 0. The
     * background shape depends on the application-wide count instead: 120 unread messages selects
     * the oval box.
     */
    private void updateUnReadCount() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int unreadCount = chat != null ? chat.getUnreadCount() : 0;
                fragmentView.findViewById(R.id.unread_message).setBackgroundResource(
                        telviVioApplication.getUnReadMessageCount() > 99 ? R.drawable.unread_message_white_box_oval : R.drawable.unread_message_white_box);
                ((TextView) fragmentView.findViewById(R.id.unread_message)).setText(String.valueOf(unreadCount));
                fragmentView.findViewById(R.id.unread_message).setVisibility(unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Called once per successful start, with the chat id from the returned Pickup.
     */
    private void getChat(int chatId) {
        ChatServiceHandler.getInstance(telviVioApplication).getUnreadCountByChatID(getSessionId(), chatId, chatReceivedResponseHandler);
    }

    /**
     * A JSON null Chat leaves chat unset and the chat controls hidden. Otherwise the chat is
     * stored and its controls are shown. A subscription is then started on a notification channel
     * named from the chat id and the stored server value, so new messages arrive as
     * PubNubSubscribeEvent.
     */
    ServerCallbackListener chatReceivedResponseHandler = new ServerCallbackListener(this) {
        @Override
        public void onSuccess(JsonObject responseInfo) {
            JsonObject chatJson = responseInfo.get("Chat").isJsonNull() ? null : responseInfo.getAsJsonObject("Chat");
            if (chatJson == null || !isAdded() || isRemoving()) return; // in process of being removed
            chat = CommonFunction.getObjectFromJSON(chatJson, ChatInfo.class);
            instantMessageButton.setVisibility(View.VISIBLE);
            instantMessageText.setVisibility(View.VISIBLE);
            mapMessageButton.setVisibility(View.VISIBLE);
            updateUnReadCount();
            List<String> channels = new ArrayList<>();
            channels.add(TelviVioPreferences.createChannelName("ChatChannelNotifications_", chat.getChatId(),
                    TelviVioPreferences.getInstance(getActivity()).getString("PREFERENCES_SERVER")));
            new PubNubSubscribeTask(telviVioApplication).execute(channels);
        }

        @Override
        public void onFailure(String errorMessage) {
        }
    };

    /**
     * Only messages for the current chat raise its unread count. The badge is refreshed on any
     * message while the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(PubNubSubscribeEvent pubNubSubscribeEvent) {
        if (chat != null && pubNubSubscribeEvent.chatId.equals(String.valueOf(chat.getChatId()))) {
            chat.increaseUnread();
        }
        if (fragmentView != null) updateUnReadCount();
    }

    /**
     * Ignored before the trip starts. Student id 0 completes the whole pickup. Any other id
     * completes it only if it matches a selected student: with selected ids 4 and 9, an event for
     * 9 completes and one for 5 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripCompleted(PickupCompletionEvent pickupCompletionEvent) {
        if (!isTripStarted) {
            return;
        }
        if (pickupCompletionEvent.getStudentId() == 0) {
            pickupCompleted();
        } else {
            for (Student student : selectedStudents) {
                if (student.getStudentId() == pickupCompletionEvent.getStudentId()) {
                    pickupCompleted();
                    break;
                }
            }
        }
    }

    /**
     * Detaches the camera-follow listeners and the pan listener registered in
     * initLocationComponent and setMapComponents from the map view that is being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeLocationEngine();
        GesturesUtils.getGestures(mapView).removeOnMoveListener(onMoveListener);
    }

    /**
     * A bus route into the same style load as onPermissionResult. Only an event with request code
     * 0 and result code 0 loads the style and leads to onMapReady.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermissionsGranted(PermissionsEvent event) {
        if (event.getPermissionsRequestCode() == 0) {
            if (event.getPermissionsResultCode() == 0) {
                mapboxMap.loadStyleUri("mapbox://styles/mapbox/streets-v12", this::onMapReady);
            }
        }
    }

    /**
     * Delegates to handleClickIcon, which always reports the click as consumed.
     */
    @Override
    public boolean onMapClick(@NonNull Point point) {
        return handleClickIcon(point);
    }
}
