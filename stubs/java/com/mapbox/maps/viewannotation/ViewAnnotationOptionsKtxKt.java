/*
 * Stand-in for com.mapbox.maps.viewannotation.ViewAnnotationOptionsKtxKt (the Mapbox Maps SDK's
 * Kotlin view-annotation option helpers, called here from Java), which is not served here: they set
 * the geometry and the anchor config (built by the block) on a ViewAnnotationOptions.Builder.
 */
package com.mapbox.maps.viewannotation;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;
import com.mapbox.maps.ViewAnnotationAnchorConfig;
import com.mapbox.maps.ViewAnnotationOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewAnnotationOptionsKtxKt {

    private ViewAnnotationOptionsKtxKt() {
    }

    @NonNull
    public static ViewAnnotationOptions.Builder geometry(@NonNull ViewAnnotationOptions.Builder builder, @NonNull Point geometry) {
        return builder.geometry(geometry);
    }

    @NonNull
    public static ViewAnnotationOptions.Builder annotationAnchor(@NonNull ViewAnnotationOptions.Builder builder,
                                                                 @NonNull Function1<ViewAnnotationAnchorConfig.Builder, Unit> block) {
        ViewAnnotationAnchorConfig.Builder anchorBuilder = new ViewAnnotationAnchorConfig.Builder();
        block.invoke(anchorBuilder);
        return builder.annotationAnchor(anchorBuilder.build());
    }
}
