/*
 * Stand-in for com.mapbox.maps.CameraOptions (the Mapbox Maps SDK's camera position request),
 * which is not served here: it holds the center, zoom and bearing the caller set; unset ones stay
 * null and leave the map's current value alone when the options are applied by MapboxMap.setCamera.
 */
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public final class CameraOptions {

    final Point center;
    final Double zoom;
    final Double bearing;

    private CameraOptions(Builder builder) {
        this.center = builder.center;
        this.zoom = builder.zoom;
        this.bearing = builder.bearing;
    }

    public static final class Builder {
        private Point center;
        private Double zoom;
        private Double bearing;

        public Builder center(Point center) {
            this.center = center;
            return this;
        }

        public Builder zoom(Double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder bearing(Double bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraOptions build() {
            return new CameraOptions(this);
        }
    }
}
