/*
 * Stand-in for com.mapbox.maps.MapView (the Mapbox Maps SDK's map widget), which is not served
 * here: a plain FrameLayout that draws no map (its background is whatever the layout gives it).
 * It owns a MapboxMap (camera, styles, queries), a ViewAnnotationManager whose views are real
 * children placed at their geometry, the gestures (taps become map clicks, drags pan the camera
 * and reach the move listeners) and the location component (device positions from
 * mapbox-android-core's location engine while the view is attached).
 */
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap;
    private final ViewAnnotationManager viewAnnotationManager;
    private final GesturesPlugin gesturesPlugin;
    private final LocationComponentPlugin locationComponentPlugin;

    public MapView(@NonNull Context context) {
        this(context, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mapboxMap = new MapboxMap(this);
        viewAnnotationManager = new ViewAnnotationManager(this);
        gesturesPlugin = new GesturesPlugin(this);
        locationComponentPlugin = new LocationComponentPlugin(this);
        setClickable(true);
    }

    @NonNull
    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    @NonNull
    public ViewAnnotationManager getViewAnnotationManager() {
        return viewAnnotationManager;
    }

    // The two getters below are used by GesturesUtils and LocationComponentUtils, not by the app.

    @NonNull
    public GesturesPlugin getGesturesPlugin() {
        return gesturesPlugin;
    }

    @NonNull
    public LocationComponentPlugin getLocationComponentPlugin() {
        return locationComponentPlugin;
    }

    void onCameraChanged() {
        viewAnnotationManager.positionViewAnnotations();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewAnnotationManager.positionViewAnnotations();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gesturesPlugin.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        locationComponentPlugin.onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        locationComponentPlugin.onStop();
        super.onDetachedFromWindow();
    }
}
