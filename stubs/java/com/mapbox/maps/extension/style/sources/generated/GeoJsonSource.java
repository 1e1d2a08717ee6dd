/*
 * Stand-in for com.mapbox.maps.extension.style.sources.generated.GeoJsonSource (the Mapbox Maps
 * SDK's GeoJSON data source), which is not served here: it holds the feature collection it was
 * built with or last given (none: empty), which the map stand-in's queries read.
 */
package com.mapbox.maps.extension.style.sources.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.maps.extension.style.sources.Source;

public class GeoJsonSource extends Source {

    private FeatureCollection featureCollection;

    private GeoJsonSource(Builder builder) {
        super(builder.sourceId);
        this.featureCollection = builder.featureCollection;
    }

    /** Replaces the source's data. */
    public GeoJsonSource featureCollection(@NonNull FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
        return this;
    }

    /** Read by the map stand-in, not by the app. */
    @Nullable
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    @Override
    public String toString() {
        return "GeoJsonSource(" + getSourceId() + ", features="
                + (featureCollection != null && featureCollection.features() != null ? featureCollection.features().size() : 0) + ")";
    }

    public static class Builder {
        private final String sourceId;
        private FeatureCollection featureCollection;

        public Builder(@NonNull String sourceId) {
            this.sourceId = sourceId;
        }

        public Builder featureCollection(@NonNull FeatureCollection featureCollection) {
            this.featureCollection = featureCollection;
            return this;
        }

        public GeoJsonSource build() {
            return new GeoJsonSource(this);
        }
    }
}
