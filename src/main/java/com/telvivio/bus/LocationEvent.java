package com.telvivio.bus;

import android.location.Location;

/**
 * A new device position, posted by UpdateLocationService and re-posted by MapFragment. Subscribers
 * read the location field directly.
 */
public class LocationEvent {

    public final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }
}
