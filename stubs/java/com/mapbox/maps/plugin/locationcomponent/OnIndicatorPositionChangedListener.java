/*
 * Stand-in for com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener (the
 * Mapbox Maps SDK's location puck position callback), which is not served here: it gets each
 * device position the location component receives.
 */
package com.mapbox.maps.plugin.locationcomponent;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;

public interface OnIndicatorPositionChangedListener {
    void onIndicatorPositionChanged(@NonNull Point point);
}
