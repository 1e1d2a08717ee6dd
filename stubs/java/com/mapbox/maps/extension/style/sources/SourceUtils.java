/*
 * Stand-in for com.mapbox.maps.extension.style.sources.SourceUtils (the Mapbox Maps SDK's Kotlin
 * source helpers, called here from Java), which is not served here: it finds and adds sources in
 * the Style stand-in. Adding an id that is already there throws, as the SDK does.
 */
package com.mapbox.maps.extension.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.maps.Style;

public final class SourceUtils {

    private SourceUtils() {
    }

    @Nullable
    public static Source getSource(@NonNull Style style, @NonNull String sourceId) {
        return style.getStyleSource(sourceId);
    }

    public static void addSource(@NonNull Style style, @NonNull Source source) {
        style.addStyleSource(source);
    }
}
