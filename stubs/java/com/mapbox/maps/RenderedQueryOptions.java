/*
 * Stand-in for com.mapbox.maps.RenderedQueryOptions (the Mapbox Maps SDK's layer list and filter
 * of a rendered-feature query), which is not served here: the layer ids to search (null: all
 * layers). A filter is accepted but only null is supported, as the app passes.
 */
package com.mapbox.maps;

import androidx.annotation.Nullable;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

import java.util.ArrayList;
import java.util.List;

public final class RenderedQueryOptions {

    final List<String> layerIds;

    public RenderedQueryOptions(@Nullable List<String> layerIds, @Nullable Expression filter) {
        if (filter != null) {
            throw new UnsupportedOperationException("the map stand-in does not apply query filters");
        }
        this.layerIds = layerIds != null ? new ArrayList<>(layerIds) : null;
    }
}
