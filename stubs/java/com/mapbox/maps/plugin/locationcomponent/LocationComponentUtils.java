/*
 * Stand-in for com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils (the Mapbox Maps
 * SDK's Kotlin location-component helper, called here from Java), which is not served here: it
 * reaches the map view's LocationComponentPlugin stand-in.
 */
package com.mapbox.maps.plugin.locationcomponent;

import androidx.annotation.NonNull;

import com.mapbox.maps.MapView;

public final class LocationComponentUtils {

    private LocationComponentUtils() {
    }

    @NonNull
    public static LocationComponentPlugin getLocationComponent(@NonNull MapView mapView) {
        return mapView.getLocationComponentPlugin();
    }
}
