/*
 * Stand-in for com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener (the
 * Mapbox Maps SDK's location puck bearing callback), which is not served here: it gets the bearing
 * (degrees) of each received device position that has one.
 */
package com.mapbox.maps.plugin.locationcomponent;

public interface OnIndicatorBearingChangedListener {
    void onIndicatorBearingChanged(double bearing);
}
