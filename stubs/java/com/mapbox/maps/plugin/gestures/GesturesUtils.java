/*
 * Stand-in for com.mapbox.maps.plugin.gestures.GesturesUtils (the Mapbox Maps SDK's Kotlin
 * gestures helpers, called here from Java), which is not served here: it reaches the map view's
 * GesturesPlugin stand-in.
 */
package com.mapbox.maps.plugin.gestures;

import androidx.annotation.NonNull;

import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;

public final class GesturesUtils {

    private GesturesUtils() {
    }

    @NonNull
    public static GesturesPlugin getGestures(@NonNull MapView mapView) {
        return mapView.getGesturesPlugin();
    }

    public static void addOnMapClickListener(@NonNull MapboxMap map, @NonNull OnMapClickListener listener) {
        map.addOnMapClickListener(listener);
    }
}
