/*
 * Stand-in for com.mapbox.maps.plugin.gestures.OnMoveListener (the Mapbox Maps SDK's map drag
 * callback), which is not served here: it is told when a drag begins, each step (returning true
 * stops the map from panning for that step) and when it ends, with mapbox-android-gestures' real
 * MoveGestureDetector.
 */
package com.mapbox.maps.plugin.gestures;

import androidx.annotation.NonNull;

import com.mapbox.android.gestures.MoveGestureDetector;

public interface OnMoveListener {
    void onMoveBegin(@NonNull MoveGestureDetector detector);

    boolean onMove(@NonNull MoveGestureDetector detector);

    void onMoveEnd(@NonNull MoveGestureDetector detector);
}
