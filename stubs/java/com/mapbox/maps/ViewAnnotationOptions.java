/*
 * Stand-in for com.mapbox.maps.ViewAnnotationOptions (the Mapbox Maps SDK's placement of a view
 * annotation), which is not served here: the geometry (a point), the anchor config and the
 * allow-overlap flag; unset ones stay null, so an update changes only what it sets.
 */
package com.mapbox.maps;

import androidx.annotation.Nullable;

import com.mapbox.geojson.Point;

public final class ViewAnnotationOptions {

    private final Point geometry;
    private final ViewAnnotationAnchorConfig annotationAnchor;
    private final Boolean allowOverlap;

    private ViewAnnotationOptions(Builder builder) {
        this.geometry = builder.geometry;
        this.annotationAnchor = builder.annotationAnchor;
        this.allowOverlap = builder.allowOverlap;
    }

    /** Read by the view annotation stand-in, not by the app. */
    @Nullable
    public Point getGeometry() {
        return geometry;
    }

    /** Read by the view annotation stand-in, not by the app. */
    @Nullable
    public ViewAnnotationAnchorConfig getAnnotationAnchor() {
        return annotationAnchor;
    }

    /** Read by the view annotation stand-in, not by the app. */
    @Nullable
    public Boolean getAllowOverlap() {
        return allowOverlap;
    }

    public static final class Builder {
        private Point geometry;
        private ViewAnnotationAnchorConfig annotationAnchor;
        private Boolean allowOverlap;

        public Builder allowOverlap(Boolean allowOverlap) {
            this.allowOverlap = allowOverlap;
            return this;
        }

        /** Set through ViewAnnotationOptionsKtxKt.geometry. */
        public Builder geometry(Point geometry) {
            this.geometry = geometry;
            return this;
        }

        /** Set through ViewAnnotationOptionsKtxKt.annotationAnchor. */
        public Builder annotationAnchor(ViewAnnotationAnchorConfig annotationAnchor) {
            this.annotationAnchor = annotationAnchor;
            return this;
        }

        public ViewAnnotationOptions build() {
            return new ViewAnnotationOptions(this);
        }
    }
}
