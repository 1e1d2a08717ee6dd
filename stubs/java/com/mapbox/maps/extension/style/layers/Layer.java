/*
 * Stand-in for com.mapbox.maps.extension.style.layers.Layer (the Mapbox Maps SDK's style layer),
 * which is not served here: a layer has an id and draws the features of one source; the style
 * stand-in holds the layer object itself, so properties set after adding still apply.
 */
package com.mapbox.maps.extension.style.layers;

import androidx.annotation.NonNull;

public abstract class Layer {

    private final String layerId;
    private final String sourceId;

    protected Layer(@NonNull String layerId, @NonNull String sourceId) {
        this.layerId = layerId;
        this.sourceId = sourceId;
    }

    /** Read by the map stand-in, not by the app. */
    @NonNull
    public String getLayerId() {
        return layerId;
    }

    /** Read by the map stand-in, not by the app. */
    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}
