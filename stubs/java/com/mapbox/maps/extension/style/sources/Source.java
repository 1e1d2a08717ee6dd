/*
 * Stand-in for com.mapbox.maps.extension.style.sources.Source (the Mapbox Maps SDK's style data
 * source), which is not served here: a source has an id; the style stand-in holds the object.
 */
package com.mapbox.maps.extension.style.sources;

import androidx.annotation.NonNull;

public abstract class Source {

    private final String sourceId;

    protected Source(@NonNull String sourceId) {
        this.sourceId = sourceId;
    }

    /** Read by the map stand-in, not by the app. */
    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}
