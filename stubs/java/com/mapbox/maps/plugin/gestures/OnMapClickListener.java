/*
 * Stand-in for com.mapbox.maps.plugin.gestures.OnMapClickListener (the Mapbox Maps SDK's map
 * click callback), which is not served here: it gets the tapped geographic point; returning true
 * consumes the click so later listeners don't see it.
 */
package com.mapbox.maps.plugin.gestures;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;

public interface OnMapClickListener {
    boolean onMapClick(@NonNull Point point);
}
