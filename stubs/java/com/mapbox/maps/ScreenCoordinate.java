/*
 * Stand-in for com.mapbox.maps.ScreenCoordinate (the Mapbox Maps SDK's pixel position on the map
 * view), which is not served here: a plain x/y pair in pixels from the map view's top-left corner.
 */
package com.mapbox.maps;

public final class ScreenCoordinate {

    private final double x;
    private final double y;

    public ScreenCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "ScreenCoordinate(" + x + ", " + y + ")";
    }
}
