/*
 * Stand-in for the Mapbox Maps SDK's callback of MapboxMap.queryRenderedFeatures, which is not
 * served here: it receives the features found (or an error when no style is loaded), on the main
 * thread after the call returns.
 */
package com.mapbox.maps;

import androidx.annotation.NonNull;

import com.mapbox.bindgen.Expected;

import java.util.List;

public interface QueryRenderedFeaturesCallback {
    void run(@NonNull Expected<String, List<QueriedRenderedFeature>> features);
}
