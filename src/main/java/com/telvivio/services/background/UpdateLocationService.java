/*
 * Runs a foreground service that tracks the device during a pickup trip. It reports each fix to
 * the UI over EventBus and posts it to the server at a rate that depends on distance. Fixes come
 * from two sources: LocationManager listeners registered in onCreate, and a Timer task started on
 * ACTION_START that polls last-known locations. Both sources hand their fix to sendLocation on the
 * main thread. sendLocation measures the distance to the pickup point, requests a Mapbox route
 * whose duration and distance feed postLocationToUserProfile, and latches arrival. parseIntent
 * must run first so that pickupLocation is set. A PickupCompletionEvent, whether from EventBus or
 * from the server error NO_ACTIVE_PICKUP_FOUND, ends tracking through stopThisService.
 */
package com.telvivio.services.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.LocationEvent;
import com.telvivio.bus.PickupArrivedEvent;
import com.telvivio.bus.PickupCompletionEvent;
import com.telvivio.bus.RouteEvent;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.handlers.PubNubSubscribeTask;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.PickupServiceHandler;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.MapboxDirections;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.uxcam.UXCam;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateLocationService extends Service {
    private static final String TAG = "DEBUG";
    private LocationManager mLocationManager = null;
    /**
     * Used in milliseconds, both as the Timer period and as the minimum time between listener
     * updates in requestLocationUpdates.
     */
    private static final int LOCATION_INTERVAL = 5000;
    /**
     * Minimum movement in meters between listener updates.
     */
    private static final float LOCATION_DISTANCE = 10f;
    /**
     * 1609 meters is about one mile, and sendLocation uses it as the boundary between its 20 and
     * 30 second post intervals.
     */
    private static final int ARRIVING_RADIUS = 1609;
    /**
     * onStartCommand switches on these action strings, so a caller's intent action must equal one
     * of them exactly.
     */
    public static final String ACTION_START = "com.telvivio.services.background.LocationService.ACTION_START";
    public static final String ACTION_STOP_SERVICE = "com.telvivio.services.background.LocationService.STOP_SERVICE";
    public static final String ACTION_GET_STATUS = "com.telvivio.services.background.LocationService.ACTION_GET_STATUS";
    public static final String ACTION_CHANGE_TRAVEL_MODE = "com.telvivio.services.background.LocationService.ACTION_CHANGE_TRAVEL_MODE";

    /**
     * Extras read by parseIntent. The pickup location is a "lat|lng" string, the arrived distance
     * is in miles (sendLocation multiplies it by 1609), and the travel mode must be a TravelMode
     * constant name.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_SESSION_ID = "PARAM_SESSION_ID";
    public static final String PARAM_PICKUP_LOCATION = "PARAM_PICKUP_LOCATION";
    public static final String PARAM_PICKUP_ARRIVED_DISTANCE = "PARAM_SCHOOL_PICKUP_ARRIVED_DISTANCE";
    public static final String PARAM_TRAVEL_MODE = "PARAM_TRAVEL_MODE";


    PubNubServiceHandler pubNubServiceHandler;

    /**
     * Each LocationListener constructor assigns a new empty Location here, so after field
     * initialization this holds the PASSIVE provider placeholder, with time 0 and coordinates 0,0.
     * Fixes are later copied into this same object with set().
     */
    Location mLastLocation;
    private Point pickupLocation;
    /**
     * Given in miles; the default 0.1 from parseIntent means arrival within 160.9 meters.
     */
    private double pickupArrivedDistance;
    /**
     * Null until the first route response. From then on it replaces the straight-line distance in
     * sendLocation and is sent to the server as ArrivalDistance.
     */
    private Double distanceInMeters;
    private String sessionId;
    private String userId;
    private TelviVioConstants.TravelMode travelMode = TelviVioConstants.TravelMode.DRIVING;
    private Timer timerLocationUpdate = null;
    /**
     * subscribed keeps EventBus register and unregister paired, one of each. isArrived latches
     * true once the device is inside the arrived radius, and nothing in this class resets it.
     */
    private boolean subscribed=false, isArrived=false;
    /**
     * Stays empty until the first arrival; it is sent to the server as arrivedTime.
     */
    private String arrivedDateTime="";
    /**
     * Set to -1 until a route response arrives; this value is part of the gate that allows posting
     * to the server.
     */
    private int arrivalDuration = -1;

    /**
     * onCreate registers these by index: 0 for GPS, 1 for network and 2 for passive.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER),
            new LocationListener(LocationManager.PASSIVE_PROVIDER)
    };
    /**
     * Starts 160 seconds in the past so that even the largest interval (120 seconds) has already
     * passed on the first sendLocation call.
     */
    private long lastPostLocationSeconds = (System.currentTimeMillis()/1000) - 160;

    ServerCallbackListener updateProfileLocationListener = new ServerCallbackListener(null) {

        @Override
        public void onSuccess(JsonObject jsonObject) {
        }

        @Override
        public void onFailure(String message) {
            FirebaseCrashlytics.getInstance().log(message);
            ShowToastInIntentService(message);

        }


        @Override
        public void onSpecificError(JsonObject jsonObject) {
           // The server reporting no active pickup is turned into a PickupCompletionEvent, which
           // onTripCompleted receives while this service is registered, stopping tracking. The
           // parse requires userId to be numeric text.
           if(jsonObject!=null && jsonObject.has("Error") && jsonObject.get("Error").getAsString().equals("NO_ACTIVE_PICKUP_FOUND")){
               PickupCompletionEvent pickupCompletionEvent = new PickupCompletionEvent(Integer.parseInt(userId), "", 0, "");
               EventBus.getDefault().post(pickupCompletionEvent);
           }

        }
    };



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_START:
            {
                // parseIntent must come before subscribePubNub because the channel name is built
                // from userId.
                parseIntent(intent);
                ((TelviVioApplication)getApplication()).setIsRideStarted(true);
                subscribePubNub();
                startAsForeground();
               // Runs the first tick immediately and then every 5000 ms on the Timer's own thread.
               // Each tick hands its fix to the main thread, where the location callbacks also run.
               if(timerLocationUpdate!=null){
                   timerLocationUpdate.cancel();
               }
               timerLocationUpdate = new Timer();
               UpdateLocationTask updateLocationTask = new UpdateLocationTask();
               timerLocationUpdate.scheduleAtFixedRate(updateLocationTask, 0, LOCATION_INTERVAL);

                // we need to post the last location to the ui
                if(mLastLocation!=null && mLastLocation.getTime()!=0) {
                    LocationEvent locationEvent = new LocationEvent(mLastLocation);
                    EventBus.getDefault().post(locationEvent);
                }

               // If the process is killed, the system restarts the service and redelivers this
               // intent, so parseIntent runs again with the same extras.
               return START_REDELIVER_INTENT;
            }
            // Reloads the parameters and the subscription without starting the timer or the
            // foreground notification. With no pickup location, the service stops.
            case ACTION_GET_STATUS:
                parseIntent(intent);
                subscribePubNub();

                // Null when the intent has no PARAM_PICKUP_LOCATION extra.
                if(pickupLocation==null){
                    stopForeground(true);
                    stopSelf(startId);
                    return START_NOT_STICKY;

                }
                return START_REDELIVER_INTENT;
            case ACTION_CHANGE_TRAVEL_MODE:
                parseIntent(intent);
                subscribePubNub();
                changeTravelMode();
                return START_REDELIVER_INTENT;
            case ACTION_STOP_SERVICE:
                stopThisService(startId);
                return START_NOT_STICKY;
        }

        // An action that matches no case gets the base class handling and no restart.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is controlled only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        initializeLocationManager();
        pubNubServiceHandler = PubNubServiceHandler.getInstance((TelviVioApplication)getApplication());

        // Each provider is requested in its own try block, so a missing provider or a refused
        // permission for one does not stop the others. Failures are only logged to Crashlytics.
        try {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
            FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
            crashlytics.log("fail to request location update, ignore");
            crashlytics.recordException(ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
            FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
            crashlytics.log("network provider does not exist, "+ ex.getMessage() );
            crashlytics.recordException(ex);
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
            FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
            crashlytics.log("fail to request location update, ignore");
            crashlytics.recordException(ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
            FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
            crashlytics.log("network provider does not exist, "+ ex.getMessage() );
            crashlytics.recordException(ex);
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[2]);
        } catch (java.lang.SecurityException ex) {
            Log.e(TAG, "fail to request location update, ignore", ex);
            FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
            crashlytics.log("fail to request location update, ignore");
            crashlytics.recordException(ex);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "network provider does not exist, " + ex.getMessage());
            FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
            crashlytics.log("network provider does not exist, "+ ex.getMessage() );
            crashlytics.recordException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the timer, the EventBus registration and all three listeners, so no callback
        // reaches a destroyed service.
        if(timerLocationUpdate!=null){
            timerLocationUpdate.cancel();
        }
        if(subscribed){
            subscribed = false;
            EventBus.getDefault().unregister(this);
        }

        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                // Each removal is wrapped on its own, so one failure does not keep the remaining
                // listeners registered.
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                    FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
                    crashlytics.log("fail to remove location listners, ignore");
                    crashlytics.recordException(ex);

                }
            }
        }
    }

    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private class LocationListener implements android.location.LocationListener {

        public LocationListener(String provider) {
            Log.i(TAG, "LocationListener " + provider);
            // This replaces the shared mLastLocation, so only the last listener constructed
            // determines the initial placeholder.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            // The fix is copied into the existing object rather than replacing the reference,
            // which keeps one shared instance for sendLocation and getRoute to read.
            mLastLocation.set(location);
            LocationEvent locationEvent = new LocationEvent(location);
            EventBus.getDefault().post(locationEvent);
            sendLocation();


        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i(TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * Runs on the main thread for every fix, both from listeners and from the timer. It picks a
     * post interval from the distance, triggers a route request and a server post when that
     * interval has passed, and detects arrival.
     */
    private void sendLocation() {

        // With no pickup point (not parsed yet, or cleared by stopThisService), nothing is
        // computed or posted.
        if(pickupLocation==null)
            return;

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        long secondsSinceLastPost = currentTimeSeconds - lastPostLocationSeconds;

        //Calculate distance from school to current location
        Location schoolCoord = new Location("point School");
        schoolCoord.setLatitude(pickupLocation.latitude());
        schoolCoord.setLongitude(pickupLocation.longitude());
        Location myCoord = new Location("point Device");
        myCoord.setLatitude(mLastLocation.getLatitude());
        myCoord.setLongitude(mLastLocation.getLongitude());
        double distance = schoolCoord.distanceTo(myCoord);
        // Once a route has been fetched, its driving or walking distance takes the place of the
        // straight-line distance for every threshold below.
        if(distanceInMeters!=null) distance = distanceInMeters;

        //determine how frequently (in seconds) to post location to profile
        int minMinutesPostFrequency;
        // The thresholds are 2000*1.609 = 3218 m, ARRIVING_RADIUS = 1609 m and 250*1.609 = 402.25
        // m. At 1000 m the value is 20, at 2500 m it is 30 and at 5000 m it is 120. It is compared
        // with secondsSinceLastPost, so a value of 20 needs 21 seconds.
        if (distance < (2000 * 1.609))
        {
            //update profile location more frequently when coming close to school
            if (distance < ARRIVING_RADIUS)
            {
                if (distance < (250 * 1.609))
                {
                    minMinutesPostFrequency = 10; //if less than a quarter mile away
                }
                else
                {
                    minMinutesPostFrequency = 20; //if between a quarter mile and 1 mile away
                }
            }
            else
            {
                minMinutesPostFrequency = 30;  //if between 1 and 2 miles away
            }
        }
        else
        {
            minMinutesPostFrequency = 120; // if farther than 2 miles away
        }


        //Update user profile with last location (rate limited as to how frequently this can be done
        if (secondsSinceLastPost >  minMinutesPostFrequency)
        {
            //get route info
            if(!isArrived) getRoute();

            if(arrivalDuration!= -1 && distanceInMeters!=null) {
                postLocationToUserProfile();
                lastPostLocationSeconds = System.currentTimeMillis() / 1000;
            }
        }

        //Check if user is close enough to school to mark the route as completed (arrived to school or home)
        if (distance < (pickupArrivedDistance * 1609))
        {
            // if not yet already marked as arrived to prevent from saving
            // again every arriving radius
            if(!isArrived){
                // The timestamp is taken only on first entry. Later fixes inside the radius keep
                // it but still post a PickupArrivedEvent each time.
                arrivedDateTime = CommonFunction.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss").toLowerCase();
            }

            isArrived = true;
            PickupArrivedEvent pickupArrivedEvent = new PickupArrivedEvent();
            EventBus.getDefault().post(pickupArrivedEvent);
        }


    }

    /**
     * Asks Mapbox for a route from the current fix to the pickup point, then stores the first
     * route's duration and distance for sendLocation and postLocationToUserProfile to use.
     */
    private void getRoute() {
        // Any mode other than WALKING is requested as driving.
        String travelModeString = "driving";
        if (travelMode == TelviVioConstants.TravelMode.WALKING) {
            travelModeString = "walking";
        }


        // Point.fromLngLat takes longitude first, so each coordinate is given in that order.
        MapboxDirections client = MapboxDirections.builder()
                .origin(Point.fromLngLat(mLastLocation.getLongitude(),  mLastLocation.getLatitude()))
                .destination(Point.fromLngLat(pickupLocation.longitude(), pickupLocation.latitude()))
                .overview(DirectionsCriteria.OVERVIEW_FULL)
                .profile(travelModeString)
                .accessToken(getString(R.string.mapbox_access_token))
                .baseUrl(getString(R.string.mapbox_directions_base_url))
                .build();
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<DirectionsResponse> call, @NonNull Response<DirectionsResponse> response) {
                // An empty body is reported as a token or user problem. The stored duration and
                // distance keep their previous values.
                if (response.body() == null) {
                    Log.d(TAG, "No routes found, make sure you set the right user and access token.");
                    ShowToastInIntentService("No routes found. Invalid user or access token");
                    FirebaseCrashlytics.getInstance().log("No routes found. Invalid user or access token" + String.valueOf(mLastLocation.getLongitude()) + String.valueOf(mLastLocation.getLatitude()));
                    if(TelviVioPreferences.getInstance((TelviVioApplication)getApplication()).getBoolean("PREFERENCES_UXCAM_ENABLED")) {
                        Map<String, String> details = new HashMap<>();
                        details.put("Error", "No routes found, make sure you set the right user and access token.");
                        UXCam.logEvent("Calculate Route", details);
                    }
                    return;
                } else if (response.body().routes().size() < 1) {
                    Log.d(TAG, "No routes found");
                    ShowToastInIntentService("No routes found");
                    FirebaseCrashlytics.getInstance().log("No routes found " + String.valueOf(mLastLocation.getLongitude()) + String.valueOf(mLastLocation.getLatitude()));
                    if(TelviVioPreferences.getInstance((TelviVioApplication)getApplication()).getBoolean("PREFERENCES_UXCAM_ENABLED")) {
                        Map<String, String> details = new HashMap<>();
                        details.put("Error", "No routes found");
                        UXCam.logEvent("Calculate Route", details);
                    }
                    return;
                }


                // Mapbox returns duration in seconds and distance in meters. intValue truncates
                // the duration, so 95.8 s becomes 95.
                arrivalDuration = response.body().routes().get(0).duration().intValue();
                distanceInMeters = response.body().routes().get(0).distance();
                // The full first route is published so the UI can draw it.
                RouteEvent routeEvent = new RouteEvent(response.body().routes().get(0));
                EventBus.getDefault().post(routeEvent);


        }

        @Override
        public void onFailure (Call < DirectionsResponse > call, Throwable t){
            Log.d("DEBUG", "Error: " + t.getMessage());
            // This error is not toasted or reported. It can occur when getRoute runs while
            // mLastLocation is still the 0,0 placeholder, for example from changeTravelMode before
            // any fix.
            if (!"Coordinate is invalid: 0,0".equals(t.getMessage())) {
                String errorMessage =  "Error: " + t.getMessage();
                ShowToastInIntentService(errorMessage);
                FirebaseCrashlytics crashlytics =  FirebaseCrashlytics.getInstance();
                crashlytics.log(errorMessage + " " + String.valueOf(mLastLocation.getLongitude())+  String.valueOf(mLastLocation.getLatitude()));
                crashlytics.recordException(t);
                if(TelviVioPreferences.getInstance((TelviVioApplication)getApplication()).getBoolean("PREFERENCES_UXCAM_ENABLED")) {
                    Map<String, String> details = new HashMap<>();
                    details.put("Error", errorMessage);
                    UXCam.logEvent("Calculate Route", details);
                }
            }
        }
    }

    );
}

    /**
     * Requests a route in the new mode. Because that request is asynchronous, an immediate post
     * still carries the duration and distance of the previous route.
     */
    private void changeTravelMode(){
        if(!isArrived) getRoute();

        if(arrivalDuration!= -1 && distanceInMeters!=null) {
            postLocationToUserProfile();
            lastPostLocationSeconds = System.currentTimeMillis() / 1000;
        }

    }


    /**
     * Overwrites all trip parameters each time it is called. valueOf throws if the travel mode
     * extra is missing or is not an exact constant name.
     */
    private void parseIntent(Intent intent) {
        sessionId = intent.getStringExtra(PARAM_SESSION_ID);
        String pickupLocationString = intent.getStringExtra(PARAM_PICKUP_LOCATION);
        pickupLocation = parseLocation(pickupLocationString);
        // 0.1 miles is used when the extra is absent.
        pickupArrivedDistance = intent.getDoubleExtra(PARAM_PICKUP_ARRIVED_DISTANCE, 0.1);
        userId = intent.getStringExtra(PARAM_USER_ID);
        travelMode = TelviVioConstants.TravelMode.valueOf(intent.getStringExtra(PARAM_TRAVEL_MODE));


    }
    /**
     * Expects "lat|lng". Commas are turned into dots so decimal-comma input parses: "40,5|-3,7"
     * gives latitude 40.5 and longitude -3.7, stored as Point(-3.7, 40.5). A string without "|"
     * throws on index 1.
     */
    private Point parseLocation(String location) {
        if(location==null) return null;
        String[] latLng = location.split("\\|");
        latLng[0] = latLng[0].replace(',', '.');
        latLng[1] = latLng[1].replace(',', '.');
        return Point.fromLngLat(Double.parseDouble(latLng[1]), Double.parseDouble(latLng[0]));
    }

    public static String encodeLatLng(Point location) {
        // Produces the "lat|lng" form that parseLocation reads, with six decimals each. %f follows
        // the default locale and may write decimal commas, which parseLocation accepts.
        return String.format("%f|%f", location.latitude(), location.longitude());
    }

    private void startAsForeground() {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("messageId", "129");

        PendingIntent pendingIntent;

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is set
        // there; older versions get no flags.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
             pendingIntent =
                    PendingIntent.getActivity(this,
                            0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            pendingIntent =
                    PendingIntent.getActivity(this,
                            0, notificationIntent, 0);
        }



        // The channel id must match the one created in createNotificationChannel, or the
        // notification has no channel on API 26+.
        Notification notification =  new NotificationCompat.Builder(this, "TELVIVIO_NOTIFICATIONS")
                .setSmallIcon(R.drawable.icon_telvivio_round_icon_white)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.app_red))
                .setContentTitle(getString(R.string.lbl_pickup_in_progress))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE)
                .build();

        // The channel is created before startForeground posts the notification; building the
        // notification beforehand does not need the channel.
        createNotificationChannel();
        // The ongoing notification keeps the service in the foreground while the trip runs; id 101
        // identifies it for stopForeground.
        startForeground(101, notification);

    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("TELVIVIO_NOTIFICATIONS",
                    getString(R.string.title_notification),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Sound is switched off on the channel, while lights and vibration come from the
            // notification defaults.
            channel.setSound(null, null);
            channel.setDescription(getString(R.string.title_notification));
            channel.enableLights(true);

            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Clearing pickupLocation makes any sendLocation already queued on the main thread return
     * early. The ride status and selected-students preferences and the ride flag are reset for the
     * rest of the app.
     */
    public void stopThisService(int startNum){
        if(subscribed){
            subscribed = false;
            EventBus.getDefault().unregister(this);
        }
        if(timerLocationUpdate!=null){
            timerLocationUpdate.cancel();
        }
        pickupLocation=null;
        TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_RIDE_STATUS", "");
        TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SELECTED_STUDENTS", "");
        ((TelviVioApplication)getApplication()).setIsRideStarted(false);
        stopForeground(true);
        stopSelf(startNum);

    }

    /**
     * EventBus registration happens only once, but the PubNub task is started on every call, with
     * a channel built from the current userId and the server preference.
     */
    private void subscribePubNub() {
        if(!subscribed) {
            subscribed = true;
            EventBus.getDefault().register(this);
        }

        List<String> subscribeChannel = new ArrayList<>();
        String channelKey = "Notify_V2_";
        subscribeChannel.add( TelviVioPreferences.createChannelName(channelKey, userId,  TelviVioPreferences.getInstance(this.getApplicationContext()).getString("PREFERENCES_SERVER")));
        new PubNubSubscribeTask((TelviVioApplication)getApplication()).execute(subscribeChannel);

    }
    // stop tracking once the pickup is completed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripCompleted(PickupCompletionEvent pickupCompletionEvent) {
        stopThisService(-1);
    }


    /**
     * Sends the current fix together with the route duration and distance and the arrival time,
     * which is empty before arrival. Failures and specific errors are handled by
     * updateProfileLocationListener.
     */
    private void postLocationToUserProfile() {
        if(mLastLocation!=null) {
            Map<String, String> map = new HashMap<>();
            map.put("SessionID", sessionId);
            map.put("Latitude", String.valueOf(mLastLocation.getLatitude()));
            map.put("Longitude", String.valueOf(mLastLocation.getLongitude()));
            map.put("ArrivalDistance", String.valueOf(distanceInMeters));
            map.put("ArrivalDuration", String.valueOf(arrivalDuration));
            map.put("arrivedTime", String.valueOf(arrivedDateTime));

            if(TelviVioPreferences.getInstance((TelviVioApplication)getApplication()).getBoolean("PREFERENCES_UXCAM_ENABLED")) {
                UXCam.logEvent("Calculate Route", map);
            }


           PickupServiceHandler.getInstance((TelviVioApplication)getApplication()).updateLocation(map, updateProfileLocationListener);
        }
    }


    /**
     * Runs on the Timer thread and takes the first non-null last-known fix in the order GPS,
     * network, passive. When none is available the tick does nothing.
     */
    class UpdateLocationTask extends TimerTask {
        @Override
        public void run() {

            Location location = null;
            // try to get the GPS location
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // get the net location
            if(location==null)
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // get the passive location
            if(location==null)
                location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            if(location==null)
                return;


            // Shared state is changed only on the main thread, where the listener callbacks also
            // run, so the timer and the listeners never update mLastLocation or the route fields
            // at the same time.
            final Location fix = location;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mLastLocation.set(fix);
                    LocationEvent locationEvent = new LocationEvent(fix);
                    EventBus.getDefault().post(locationEvent);
                    sendLocation();
                }
            });

        }
    }


    /**
     * Callers may run off the main thread, such as the timer or network callbacks, so the toast is
     * posted to the main looper, where Toast can be shown.
     */
    public void ShowToastInIntentService(final String sText) {
        final UpdateLocationService MyContext = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast1 = Toast.makeText(MyContext, sText, Toast.LENGTH_LONG);
                toast1.show();
            }
        });
    }


}
