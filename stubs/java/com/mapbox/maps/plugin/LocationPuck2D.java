/*
 * Stand-in for com.mapbox.maps.plugin.LocationPuck2D (the Mapbox Maps SDK's 2D location puck
 * description), which is not served here: it holds the top, bearing and shadow images and the
 * scale expression (JSON); the location component stand-in draws no puck.
 */
package com.mapbox.maps.plugin;

import androidx.annotation.Nullable;

import com.mapbox.maps.ImageHolder;

public final class LocationPuck2D {

    private final ImageHolder topImage;
    private final ImageHolder bearingImage;
    private final ImageHolder shadowImage;
    private final String scaleExpression;

    public LocationPuck2D(@Nullable ImageHolder topImage, @Nullable ImageHolder bearingImage,
                          @Nullable ImageHolder shadowImage, @Nullable String scaleExpression) {
        this.topImage = topImage;
        this.bearingImage = bearingImage;
        this.shadowImage = shadowImage;
        this.scaleExpression = scaleExpression;
    }

    @Override
    public String toString() {
        return "LocationPuck2D(top=" + topImage + ", bearing=" + bearingImage + ", shadow=" + shadowImage
                + ", scale=" + scaleExpression + ")";
    }
}
