/*
 * Stand-in for com.mapbox.maps.extension.style.layers.properties.generated.LineJoin (the Mapbox
 * Maps SDK's line join style), which is not served here; it is only held, nothing is drawn.
 */
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum LineJoin {
    ROUND
}
