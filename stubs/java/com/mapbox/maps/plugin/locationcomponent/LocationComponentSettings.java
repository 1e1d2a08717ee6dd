/*
 * Stand-in for the Mapbox Maps SDK's location component settings (changed in
 * LocationComponentPlugin.updateSettings), which is not served here: whether the component is
 * enabled, and the puck (held, not drawn).
 */
package com.mapbox.maps.plugin.locationcomponent;

import androidx.annotation.Nullable;

import com.mapbox.maps.plugin.LocationPuck2D;

public final class LocationComponentSettings {

    boolean enabled = false;
    LocationPuck2D locationPuck;

    LocationComponentSettings() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocationPuck(@Nullable LocationPuck2D locationPuck) {
        this.locationPuck = locationPuck;
    }
}
