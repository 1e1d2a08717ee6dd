/*
 * Stand-in for com.mapbox.maps.plugin.animation.CameraAnimationsUtils (the Mapbox Maps SDK's
 * Kotlin camera-animation helpers, called here from Java), which is not served here: flyTo sets
 * the camera at once, without animating.
 */
package com.mapbox.maps.plugin.animation;

import androidx.annotation.NonNull;

import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapboxMap;

public final class CameraAnimationsUtils {

    private CameraAnimationsUtils() {
    }

    public static void flyTo(@NonNull MapboxMap map, @NonNull CameraOptions cameraOptions) {
        map.setCamera(cameraOptions);
    }
}
