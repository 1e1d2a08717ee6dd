/*
 * Stand-in for com.mapbox.maps.viewannotation.ViewAnnotationManager (the Mapbox Maps SDK's views
 * pinned to map positions), which is not served here: each annotation view is inflated with the
 * given AsyncLayoutInflater, really added as a child of the MapView, kept under its own id and
 * placed at its geometry's pixel (BOTTOM anchor: bottom center there; no anchor: center there;
 * a positive offsetY moves it up), again whenever the camera, the map or the view's size changes.
 * Updates change only what the new options set; removal takes the view out of the MapView.
 * Overlap is not resolved and views off screen are not hidden.
 */
package com.mapbox.maps.viewannotation;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.ViewAnnotationAnchor;
import com.mapbox.maps.ViewAnnotationAnchorConfig;
import com.mapbox.maps.ViewAnnotationOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ViewAnnotationManager {

    private static final class Annotation {
        final String id;
        final View view;
        Point geometry;
        ViewAnnotationAnchorConfig anchor;
        Boolean allowOverlap;

        Annotation(String id, View view) {
            this.id = id;
            this.view = view;
        }

        void apply(ViewAnnotationOptions options) {
            if (options.getGeometry() != null) {
                geometry = options.getGeometry();
            }
            if (options.getAnnotationAnchor() != null) {
                anchor = options.getAnnotationAnchor();
            }
            if (options.getAllowOverlap() != null) {
                allowOverlap = options.getAllowOverlap();
            }
        }
    }

    private final MapView mapView;
    private final Map<String, Annotation> annotationsById = new LinkedHashMap<>();
    private int nextId = 1;

    /** Made by the MapView stand-in, not by the app. */
    public ViewAnnotationManager(@NonNull MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Inflates the layout asynchronously; once it is inflated the view is added to the map and
     * handed to the callback. The options must hold a geometry.
     */
    public void addViewAnnotation(@LayoutRes int resId, @NonNull ViewAnnotationOptions options,
                                  @NonNull AsyncLayoutInflater asyncInflater,
                                  @NonNull Function1<View, Unit> asyncInflateCallback) {
        if (options.getGeometry() == null) {
            throw new IllegalArgumentException("Geometry can not be null!");
        }
        asyncInflater.inflate(resId, mapView, (view, resid, parent) -> {
            add(view, options);
            asyncInflateCallback.invoke(view);
        });
    }

    /** False when the view is not an annotation of this map. */
    public boolean updateViewAnnotation(@NonNull View view, @NonNull ViewAnnotationOptions options) {
        Annotation annotation = find(view);
        if (annotation == null) {
            return false;
        }
        annotation.apply(options);
        position(annotation);
        return true;
    }

    /** False when the view is not an annotation of this map. */
    public boolean removeViewAnnotation(@NonNull View view) {
        Annotation annotation = find(view);
        if (annotation == null) {
            return false;
        }
        annotationsById.remove(annotation.id);
        mapView.removeView(view);
        return true;
    }

    /** Called by the MapView stand-in after the camera or the layout changed, not by the app. */
    public void positionViewAnnotations() {
        for (Annotation annotation : new ArrayList<>(annotationsById.values())) {
            position(annotation);
        }
    }

    private void add(View view, ViewAnnotationOptions options) {
        Annotation annotation = new Annotation("view_annotation_" + nextId++, view);
        annotation.apply(options);
        annotationsById.put(annotation.id, annotation);
        ViewGroup.LayoutParams inflated = view.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                inflated != null ? inflated.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                inflated != null ? inflated.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        mapView.addView(view, params);
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                position(annotation);
            }
        });
        position(annotation);
    }

    private Annotation find(View view) {
        for (Annotation annotation : annotationsById.values()) {
            if (annotation.view == view) {
                return annotation;
            }
        }
        return null;
    }

    private void position(Annotation annotation) {
        if (annotation.geometry == null) {
            return;
        }
        ScreenCoordinate pixel = mapView.getMapboxMap().pixelForCoordinate(annotation.geometry);
        View view = annotation.view;
        double width = view.getWidth();
        double height = view.getHeight();
        double offsetY = annotation.anchor != null ? annotation.anchor.getOffsetY() : 0.0;
        boolean bottom = annotation.anchor != null && annotation.anchor.getAnchor() == ViewAnnotationAnchor.BOTTOM;
        double x = pixel.getX() - width / 2.0;
        double y = (bottom ? pixel.getY() - height : pixel.getY() - height / 2.0) - offsetY;
        view.setTranslationX((float) x);
        view.setTranslationY((float) y);
    }
}
