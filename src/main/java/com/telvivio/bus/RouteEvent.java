package com.telvivio.bus;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

/**
 * The first route of a Directions answer, posted by UpdateLocationService for MapFragment to draw.
 */
public class RouteEvent {

    private final DirectionsRoute route;

    public RouteEvent(DirectionsRoute route) {
        this.route = route;
    }

    public DirectionsRoute getRoute() {
        return route;
    }
}
