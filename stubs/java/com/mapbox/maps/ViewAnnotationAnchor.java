/*
 * Stand-in for com.mapbox.maps.ViewAnnotationAnchor (the Mapbox Maps SDK's anchor of a view
 * annotation), which is not served here. BOTTOM puts the view's bottom center on the geometry;
 * without an anchor the view's center is put there.
 */
package com.mapbox.maps;

public enum ViewAnnotationAnchor {
    BOTTOM
}
