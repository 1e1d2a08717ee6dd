/*
 * Stand-in for com.mapbox.maps.extension.style.layers.LayerUtils (the Mapbox Maps SDK's Kotlin
 * layer helpers, called here from Java), which is not served here: it finds and adds layers in the
 * Style stand-in. Adding an id that is already there, or above a missing layer, throws, as the SDK
 * does.
 */
package com.mapbox.maps.extension.style.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.maps.Style;

public final class LayerUtils {

    private LayerUtils() {
    }

    @Nullable
    public static Layer getLayer(@NonNull Style style, @NonNull String layerId) {
        return style.getStyleLayer(layerId);
    }

    /** Adds the layer on top of the others. */
    public static void addLayer(@NonNull Style style, @NonNull Layer layer) {
        style.addStyleLayer(layer, null);
    }

    /** Adds the layer just above the layer named below. */
    public static void addLayerAbove(@NonNull Style style, @NonNull Layer layer, @NonNull String below) {
        style.addStyleLayer(layer, below);
    }
}
