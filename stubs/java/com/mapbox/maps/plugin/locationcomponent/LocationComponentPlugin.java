/*
 * Stand-in for com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin (the Mapbox Maps
 * SDK's device-location puck), which is not served here and draws no puck: while it is enabled,
 * its map view is attached and it has listeners, it asks mapbox-android-core's real location
 * engine (LocationEngineProvider.getBestLocationEngine: Android's LocationManager here) for
 * updates on the main thread and hands each position to the position listeners and its bearing,
 * when it has one, to the bearing listeners. Without location permission it gets nothing.
 */
package com.mapbox.maps.plugin.locationcomponent;

import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LocationComponentPlugin {

    private static final String TAG = "LocationComponent";
    private static final long UPDATE_INTERVAL_MS = 1000L;

    private final MapView mapView;
    private final LocationComponentSettings settings = new LocationComponentSettings();
    private final CopyOnWriteArraySet<OnIndicatorPositionChangedListener> positionListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<OnIndicatorBearingChangedListener> bearingListeners = new CopyOnWriteArraySet<>();
    private boolean started = false;
    private LocationEngine locationEngine;

    private final LocationEngineCallback<LocationEngineResult> locationCallback = new LocationEngineCallback<LocationEngineResult>() {
        @Override
        public void onSuccess(LocationEngineResult result) {
            Location location = result != null ? result.getLastLocation() : null;
            if (location == null || locationEngine == null) {
                return;
            }
            Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());
            for (OnIndicatorPositionChangedListener listener : positionListeners) {
                listener.onIndicatorPositionChanged(point);
            }
            if (location.hasBearing()) {
                for (OnIndicatorBearingChangedListener listener : bearingListeners) {
                    listener.onIndicatorBearingChanged(location.getBearing());
                }
            }
        }

        @Override
        public void onFailure(@NonNull Exception exception) {
            Log.w(TAG, "location update failed", exception);
        }
    };

    /** Made by the MapView stand-in, not by the app. */
    public LocationComponentPlugin(@NonNull MapView mapView) {
        this.mapView = mapView;
    }

    public void updateSettings(@NonNull Function1<LocationComponentSettings, Unit> block) {
        block.invoke(settings);
        refresh();
    }

    public void addOnIndicatorPositionChangedListener(@NonNull OnIndicatorPositionChangedListener listener) {
        positionListeners.add(listener);
        refresh();
    }

    public void removeOnIndicatorPositionChangedListener(@NonNull OnIndicatorPositionChangedListener listener) {
        positionListeners.remove(listener);
        refresh();
    }

    public void addOnIndicatorBearingChangedListener(@NonNull OnIndicatorBearingChangedListener listener) {
        bearingListeners.add(listener);
        refresh();
    }

    public void removeOnIndicatorBearingChangedListener(@NonNull OnIndicatorBearingChangedListener listener) {
        bearingListeners.remove(listener);
        refresh();
    }

    /** Called by the MapView stand-in when it is attached to a window, not by the app. */
    public void onStart() {
        started = true;
        refresh();
    }

    /** Called by the MapView stand-in when it is detached from its window, not by the app. */
    public void onStop() {
        started = false;
        refresh();
    }

    private void refresh() {
        boolean wanted = started && settings.enabled && (!positionListeners.isEmpty() || !bearingListeners.isEmpty());
        if (wanted && locationEngine == null) {
            LocationEngine engine = LocationEngineProvider.getBestLocationEngine(mapView.getContext());
            LocationEngineRequest request = new LocationEngineRequest.Builder(UPDATE_INTERVAL_MS)
                    .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
                    .build();
            try {
                locationEngine = engine;
                engine.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
                engine.getLastLocation(locationCallback);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no location updates: " + e.getMessage());
                locationEngine = null;
            }
        } else if (!wanted && locationEngine != null) {
            locationEngine.removeLocationUpdates(locationCallback);
            locationEngine = null;
        }
    }
}
