/*
 * Stand-in for com.mapbox.maps.extension.style.layers.generated.SymbolLayer (the Mapbox Maps SDK's
 * icon layer), which is not served here: it holds the icon properties the app sets (image by name
 * or by expression, size, anchor, offset, opacity, overlap and placement flags). Nothing is drawn;
 * MapboxMap.queryRenderedFeatures uses image, size, anchor and offset to hit-test the icons.
 */
package com.mapbox.maps.extension.style.layers.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;

import java.util.ArrayList;
import java.util.List;

public class SymbolLayer extends Layer {

    private String iconImageName;
    private Expression iconImageExpression;
    private Boolean iconAllowOverlap;
    private Boolean iconIgnorePlacement;
    private Double iconSize;
    private IconAnchor iconAnchor;
    private List<Double> iconOffset;
    private Double iconOpacity;

    public SymbolLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }

    public SymbolLayer iconImage(@NonNull String imageId) {
        this.iconImageName = imageId;
        this.iconImageExpression = null;
        return this;
    }

    public SymbolLayer iconImage(@NonNull Expression imageId) {
        this.iconImageExpression = imageId;
        this.iconImageName = null;
        return this;
    }

    public SymbolLayer iconAllowOverlap(boolean allowOverlap) {
        this.iconAllowOverlap = allowOverlap;
        return this;
    }

    public SymbolLayer iconIgnorePlacement(boolean ignorePlacement) {
        this.iconIgnorePlacement = ignorePlacement;
        return this;
    }

    public SymbolLayer iconSize(double size) {
        this.iconSize = size;
        return this;
    }

    public SymbolLayer iconAnchor(@NonNull IconAnchor anchor) {
        this.iconAnchor = anchor;
        return this;
    }

    /** [x, y] in pixels at icon size 1, positive right and down. */
    public SymbolLayer iconOffset(@NonNull List<Double> offset) {
        this.iconOffset = new ArrayList<>(offset);
        return this;
    }

    public SymbolLayer iconOpacity(double opacity) {
        this.iconOpacity = opacity;
        return this;
    }

    // The getters below are read by the map stand-in, not by the app.

    /** The image name this layer shows for the feature, or null when it shows none. */
    @Nullable
    public String iconImageFor(@NonNull Feature feature) {
        if (iconImageName != null) {
            return iconImageName;
        }
        if (iconImageExpression != null) {
            Object value = iconImageExpression.evaluate(feature);
            return value != null ? value.toString() : null;
        }
        return null;
    }

    @Nullable
    public Double getIconSize() {
        return iconSize;
    }

    @Nullable
    public IconAnchor getIconAnchor() {
        return iconAnchor;
    }

    @Nullable
    public List<Double> getIconOffset() {
        return iconOffset;
    }

    @Override
    public String toString() {
        return "SymbolLayer(" + getLayerId() + " on " + getSourceId() + ", iconImage="
                + (iconImageName != null ? iconImageName : iconImageExpression) + ", iconSize=" + iconSize
                + ", iconAnchor=" + iconAnchor + ", iconOffset=" + iconOffset + ", iconOpacity=" + iconOpacity
                + ", iconAllowOverlap=" + iconAllowOverlap + ", iconIgnorePlacement=" + iconIgnorePlacement + ")";
    }
}
