/*
 * Stand-in for com.mapbox.maps.ViewAnnotationAnchorConfig (the Mapbox Maps SDK's anchor and offset
 * of a view annotation), which is not served here: it holds the anchor and the vertical offset in
 * pixels (positive moves the view up), built by the block passed to
 * ViewAnnotationOptionsKtxKt.annotationAnchor.
 */
package com.mapbox.maps;

import androidx.annotation.Nullable;

public final class ViewAnnotationAnchorConfig {

    private final ViewAnnotationAnchor anchor;
    private final double offsetY;

    private ViewAnnotationAnchorConfig(Builder builder) {
        this.anchor = builder.anchor;
        this.offsetY = builder.offsetY;
    }

    /** Read by the view annotation stand-in, not by the app. */
    @Nullable
    public ViewAnnotationAnchor getAnchor() {
        return anchor;
    }

    /** Read by the view annotation stand-in, not by the app. */
    public double getOffsetY() {
        return offsetY;
    }

    public static final class Builder {
        private ViewAnnotationAnchor anchor;
        private double offsetY;

        public Builder anchor(ViewAnnotationAnchor anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder offsetY(double offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public ViewAnnotationAnchorConfig build() {
            return new ViewAnnotationAnchorConfig(this);
        }
    }
}
