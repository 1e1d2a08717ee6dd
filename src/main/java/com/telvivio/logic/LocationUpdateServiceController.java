/*
 * Builds intents for UpdateLocationService and hands them to the platform. Start and update send
 * the same intent through startService, carrying the action plus the session, user, encoded pickup
 * point, arrival distance and travel mode as extras. Stop sends a bare intent to stopService. A
 * service that is already running receives each further start intent instead of being created
 * again, which is how updateService passes new values to it.
 */
package com.telvivio.logic;

import android.content.Context;
import android.content.Intent;

import com.mapbox.geojson.Point;
import com.telvivio.services.background.UpdateLocationService;

/**
 * Starts, updates and stops UpdateLocationService, which sends the driver's location while a
 * pickup runs.
 */
public class LocationUpdateServiceController {

    public static void startService(Context context, String sessionId, String userId, Point pickupLocation,
                                    double pickupArrivedDistance, String travelMode, String action) {
        context.startService(getIntent(context, sessionId, userId, pickupLocation, pickupArrivedDistance, travelMode, action));
    }

    public static void updateService(Context context, String sessionId, String userId, Point pickupLocation,
                                     double pickupArrivedDistance, String travelMode, String action) {
        // Updating is the same call as starting; the action string tells the service what to do.
        startService(context, sessionId, userId, pickupLocation, pickupArrivedDistance, travelMode, action);
    }

    public static void stopService(Context context) {
        // Needs no extras, since stopping only names the component.
        context.stopService(new Intent(context, UpdateLocationService.class));
    }

    private static Intent getIntent(Context context, String sessionId, String userId, Point pickupLocation,
                                    double pickupArrivedDistance, String travelMode, String action) {
        Intent intent = new Intent(context, UpdateLocationService.class);
        intent.setAction(action);
        intent.putExtra(UpdateLocationService.PARAM_SESSION_ID, sessionId);
        intent.putExtra(UpdateLocationService.PARAM_USER_ID, userId);
        // The pickup point is stored in the form returned by the service's own encodeLatLng, not
        // as the Point itself.
        intent.putExtra(UpdateLocationService.PARAM_PICKUP_LOCATION, UpdateLocationService.encodeLatLng(pickupLocation));
        intent.putExtra(UpdateLocationService.PARAM_PICKUP_ARRIVED_DISTANCE, pickupArrivedDistance);
        intent.putExtra(UpdateLocationService.PARAM_TRAVEL_MODE, travelMode);
        return intent;
    }
}
