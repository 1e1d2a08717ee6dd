/*
 * Stand-in for com.mapbox.maps.RenderedQueryGeometry (the Mapbox Maps SDK's screen area of a
 * rendered-feature query), which is not served here: the screen points to test; a feature is hit
 * when any of them falls on its icon.
 */
package com.mapbox.maps;

import java.util.ArrayList;
import java.util.List;

public final class RenderedQueryGeometry {

    final List<ScreenCoordinate> points;

    public RenderedQueryGeometry(List<ScreenCoordinate> points) {
        this.points = new ArrayList<>(points);
    }
}
