/*
 * Stand-in for com.mapbox.maps.Style (the Mapbox Maps SDK's loaded map style), which is not
 * served here and draws nothing: a style holds the layers (in drawing order), sources and images
 * added to it, so LayerUtils/SourceUtils lookups and MapboxMap.queryRenderedFeatures work on what
 * the app added. Adding a layer or source whose id is already there fails, as in the SDK.
 */
package com.mapbox.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.sources.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    private final String styleUri;
    /** Bottom-most first. */
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(String styleUri) {
        this.styleUri = styleUri;
    }

    /** The image is copied, as the SDK copies it, so the caller may recycle its bitmap. */
    public void addImage(@NonNull String imageId, @NonNull Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        images.put(imageId, bitmap.copy(config, false));
    }

    // The members below are used by the other stand-in classes (LayerUtils, SourceUtils,
    // MapboxMap), not by the app.

    public boolean styleLayerExists(@NonNull String layerId) {
        return getStyleLayer(layerId) != null;
    }

    public boolean styleSourceExists(@NonNull String sourceId) {
        return sources.containsKey(sourceId);
    }

    @Nullable
    public Layer getStyleLayer(@NonNull String layerId) {
        for (Layer layer : layers) {
            if (layer.getLayerId().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }

    /** Bottom-most first. */
    @NonNull
    public List<Layer> getStyleLayers() {
        return Collections.unmodifiableList(new ArrayList<>(layers));
    }

    /** Adds on top, or just above the layer named by aboveLayerId when it is not null. */
    public void addStyleLayer(@NonNull Layer layer, @Nullable String aboveLayerId) {
        if (styleLayerExists(layer.getLayerId())) {
            throw new IllegalStateException("Add layer failed: Layer " + layer.getLayerId() + " already exists.");
        }
        if (aboveLayerId == null) {
            layers.add(layer);
            return;
        }
        Layer below = getStyleLayer(aboveLayerId);
        if (below == null) {
            throw new IllegalStateException("Add layer failed: Layer " + aboveLayerId + " not found.");
        }
        layers.add(layers.indexOf(below) + 1, layer);
    }

    @Nullable
    public Source getStyleSource(@NonNull String sourceId) {
        return sources.get(sourceId);
    }

    public void addStyleSource(@NonNull Source source) {
        if (sources.containsKey(source.getSourceId())) {
            throw new IllegalStateException("Add source failed: Source " + source.getSourceId() + " already exists.");
        }
        sources.put(source.getSourceId(), source);
    }

    @Nullable
    public Bitmap getStyleImage(@NonNull String imageId) {
        return images.get(imageId);
    }

    @Override
    public String toString() {
        return "Style(" + styleUri + ", layers=" + layers.size() + ", sources=" + sources.keySet()
                + ", images=" + images.keySet() + ")";
    }
}
