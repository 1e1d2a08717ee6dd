/*
 * Stand-in for com.mapbox.maps.QueriedRenderedFeature (the Mapbox Maps SDK's answer item of
 * queryRenderedFeatures), which is not served here: the queried feature and the layer it was
 * drawn by.
 */
package com.mapbox.maps;

public final class QueriedRenderedFeature {

    private final QueriedFeature queriedFeature;
    private final String layer;

    QueriedRenderedFeature(QueriedFeature queriedFeature, String layer) {
        this.queriedFeature = queriedFeature;
        this.layer = layer;
    }

    public QueriedFeature getQueriedFeature() {
        return queriedFeature;
    }

    @Override
    public String toString() {
        return "QueriedRenderedFeature(layer=" + layer + ", " + queriedFeature + ")";
    }
}
