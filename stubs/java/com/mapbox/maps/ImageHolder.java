/*
 * Stand-in for com.mapbox.maps.ImageHolder (the Mapbox Maps SDK's reference to an image for the
 * location puck), which is not served here: it holds the drawable resource id it was made from.
 */
package com.mapbox.maps;

import androidx.annotation.DrawableRes;

public final class ImageHolder {

    private final int drawableId;

    private ImageHolder(int drawableId) {
        this.drawableId = drawableId;
    }

    public static ImageHolder from(@DrawableRes int drawableId) {
        return new ImageHolder(drawableId);
    }

    @Override
    public String toString() {
        return "ImageHolder(drawable=0x" + Integer.toHexString(drawableId) + ")";
    }
}
