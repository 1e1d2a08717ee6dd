/*
 * Stand-in for the Mapbox Maps SDK's gestures plugin (com.mapbox.maps.plugin.gestures), which is
 * not served here: the map view's touches go through mapbox-android-gestures' real
 * AndroidGesturesManager. A confirmed single tap (after the double-tap timeout, as in the SDK) is
 * turned into a geographic point and offered to the map click listeners in the order they were
 * added until one returns true; a drag past the touch slop calls the move listeners and, unless one
 * of them consumes the step, pans the camera with the finger. A listener added twice is kept once.
 * The focal point is held; pinch, rotate and fling are not handled.
 */
package com.mapbox.maps.plugin.gestures;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;

import java.util.concurrent.CopyOnWriteArraySet;

public class GesturesPlugin {

    private final MapView mapView;
    private final AndroidGesturesManager gesturesManager;
    private final CopyOnWriteArraySet<OnMapClickListener> mapClickListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<OnMoveListener> moveListeners = new CopyOnWriteArraySet<>();
    private ScreenCoordinate focalPoint;

    /** Made by the MapView stand-in, not by the app. */
    public GesturesPlugin(@NonNull MapView mapView) {
        this.mapView = mapView;
        this.gesturesManager = new AndroidGesturesManager(mapView.getContext());
        gesturesManager.getMoveGestureDetector().setMoveThreshold(
                ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop());
        gesturesManager.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Point point = mapView.getMapboxMap().coordinateForPixel(new ScreenCoordinate(event.getX(), event.getY()));
                for (OnMapClickListener listener : mapClickListeners) {
                    if (listener.onMapClick(point)) {
                        break;
                    }
                }
                return true;
            }
        });
        gesturesManager.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                for (OnMoveListener listener : moveListeners) {
                    listener.onMoveBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                for (OnMoveListener listener : moveListeners) {
                    if (listener.onMove(detector)) {
                        return true;
                    }
                }
                ScreenCoordinate newCenter = new ScreenCoordinate(
                        mapView.getWidth() / 2.0 + distanceX, mapView.getHeight() / 2.0 + distanceY);
                mapView.getMapboxMap().setCamera(new CameraOptions.Builder()
                        .center(mapView.getMapboxMap().coordinateForPixel(newCenter)).build());
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                for (OnMoveListener listener : moveListeners) {
                    listener.onMoveEnd(detector);
                }
            }
        });
    }

    public void setFocalPoint(@Nullable ScreenCoordinate focalPoint) {
        this.focalPoint = focalPoint;
    }

    public void addOnMoveListener(@NonNull OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeOnMoveListener(@NonNull OnMoveListener listener) {
        moveListeners.remove(listener);
    }

    /** Reached through GesturesUtils.addOnMapClickListener. */
    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    /** Fed by the MapView stand-in, not by the app. */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return gesturesManager.onTouchEvent(event);
    }
}
