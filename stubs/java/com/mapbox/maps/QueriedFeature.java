/*
 * Stand-in for com.mapbox.maps.QueriedFeature (the Mapbox Maps SDK's feature found by a query),
 * which is not served here: the GeoJSON feature itself and the id of the source it came from.
 */
package com.mapbox.maps;

import com.mapbox.geojson.Feature;

public final class QueriedFeature {

    private final Feature feature;
    private final String source;

    QueriedFeature(Feature feature, String source) {
        this.feature = feature;
        this.source = source;
    }

    public Feature getFeature() {
        return feature;
    }

    @Override
    public String toString() {
        return "QueriedFeature(source=" + source + ", feature=" + feature.toJson() + ")";
    }
}
