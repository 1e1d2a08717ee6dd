/*
 * Stand-in for com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor (the Mapbox
 * Maps SDK's symbol icon anchor), which is not served here. BOTTOM puts the icon's bottom center on
 * the feature; a layer without an anchor centers the icon on it.
 */
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum IconAnchor {
    BOTTOM
}
