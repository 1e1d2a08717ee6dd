/*
 * Stand-in for com.mapbox.maps.extension.style.layers.generated.LineLayer (the Mapbox Maps SDK's
 * line layer), which is not served here: it holds the width, join and color the app sets; nothing
 * is drawn and line layers are not hit-tested.
 */
package com.mapbox.maps.extension.style.layers.generated;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;

public class LineLayer extends Layer {

    private Double lineWidth;
    private LineJoin lineJoin;
    private Integer lineColor;

    public LineLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }

    public LineLayer lineWidth(double width) {
        this.lineWidth = width;
        return this;
    }

    public LineLayer lineJoin(@NonNull LineJoin join) {
        this.lineJoin = join;
        return this;
    }

    public LineLayer lineColor(@ColorInt int color) {
        this.lineColor = color;
        return this;
    }

    @Override
    public String toString() {
        return "LineLayer(" + getLayerId() + " on " + getSourceId() + ", lineWidth=" + lineWidth
                + ", lineJoin=" + lineJoin + ", lineColor="
                + (lineColor != null ? String.format("#%08X", lineColor) : null) + ")";
    }
}
