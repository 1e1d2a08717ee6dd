/*
 * Stand-in for com.mapbox.maps.MapboxMap (the Mapbox Maps SDK's map controller), which is not
 * served here and draws nothing: styles "load" at once (the callback runs on the main thread after
 * the call returns, as in the SDK; a later load replaces an earlier one not yet finished), the
 * camera (center, zoom, bearing) is held, and screen/geographic positions are converted with
 * the Web Mercator projection (512 px tiles) around the camera and the map view's size.
 * queryRenderedFeatures answers, after the call returns, with the features of the asked symbol
 * layers whose icon box (the layer's image for the feature, scaled by icon size, placed by icon
 * anchor and offset) covers a query point; a feature whose image was never added is not drawn, so
 * it is not found. Other layer kinds are not hit-tested.
 */
package com.mapbox.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.bindgen.Expected;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private static final double TILE_SIZE = 512.0;
    private static final double MAX_LATITUDE = 85.051128779806604;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Style.OnStyleLoaded> pendingStyleCallbacks = new ArrayList<>();
    private Style style;
    private int styleLoadGeneration = 0;

    private Point center = Point.fromLngLat(0.0, 0.0);
    private double zoom = 0.0;
    private double bearing = 0.0;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void loadStyleUri(@NonNull String styleUri, @Nullable Style.OnStyleLoaded onStyleLoaded) {
        final Style newStyle = new Style(styleUri);
        final int generation = ++styleLoadGeneration;
        style = null;
        mainHandler.post(() -> {
            if (generation != styleLoadGeneration) {
                return;
            }
            style = newStyle;
            if (onStyleLoaded != null) {
                onStyleLoaded.onStyleLoaded(newStyle);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(pendingStyleCallbacks);
            pendingStyleCallbacks.clear();
            for (Style.OnStyleLoaded callback : waiting) {
                callback.onStyleLoaded(newStyle);
            }
        });
    }

    /** Runs the callback now when a style is loaded, otherwise once the loading style is. */
    public void getStyle(@NonNull Style.OnStyleLoaded onStyleLoaded) {
        if (style != null) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            pendingStyleCallbacks.add(onStyleLoaded);
        }
    }

    /** The loaded style, or null while none is. */
    @Nullable
    public Style getStyle() {
        return style;
    }

    public void triggerRepaint() {
        mapView.postInvalidate();
    }

    public void setCamera(@NonNull CameraOptions cameraOptions) {
        if (cameraOptions.center != null) {
            center = cameraOptions.center;
        }
        if (cameraOptions.zoom != null) {
            zoom = cameraOptions.zoom;
        }
        if (cameraOptions.bearing != null) {
            bearing = cameraOptions.bearing;
        }
        mapView.onCameraChanged();
    }

    @NonNull
    public ScreenCoordinate pixelForCoordinate(@NonNull Point coordinate) {
        double worldSize = worldSize();
        double dx = projectX(coordinate.longitude(), worldSize) - projectX(center.longitude(), worldSize);
        double dy = projectY(coordinate.latitude(), worldSize) - projectY(center.latitude(), worldSize);
        double theta = Math.toRadians(bearing);
        double sx = dx * Math.cos(theta) + dy * Math.sin(theta);
        double sy = -dx * Math.sin(theta) + dy * Math.cos(theta);
        return new ScreenCoordinate(mapView.getWidth() / 2.0 + sx, mapView.getHeight() / 2.0 + sy);
    }

    @NonNull
    public List<ScreenCoordinate> pixelsForCoordinates(@NonNull List<Point> coordinates) {
        List<ScreenCoordinate> pixels = new ArrayList<>();
        for (Point coordinate : coordinates) {
            pixels.add(pixelForCoordinate(coordinate));
        }
        return pixels;
    }

    /** The inverse of pixelForCoordinate (used by the gestures stand-in for taps and panning). */
    @NonNull
    public Point coordinateForPixel(@NonNull ScreenCoordinate pixel) {
        double worldSize = worldSize();
        double sx = pixel.getX() - mapView.getWidth() / 2.0;
        double sy = pixel.getY() - mapView.getHeight() / 2.0;
        double theta = Math.toRadians(bearing);
        double dx = sx * Math.cos(theta) - sy * Math.sin(theta);
        double dy = sx * Math.sin(theta) + sy * Math.cos(theta);
        double x = projectX(center.longitude(), worldSize) + dx;
        double y = projectY(center.latitude(), worldSize) + dy;
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
        return Point.fromLngLat(longitude, latitude);
    }

    /** Map clicks go to the map view's gestures (GesturesUtils.addOnMapClickListener lands here). */
    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapView.getGesturesPlugin().addOnMapClickListener(listener);
    }

    public void queryRenderedFeatures(@NonNull RenderedQueryGeometry geometry,
                                      @NonNull RenderedQueryOptions options,
                                      @NonNull QueryRenderedFeaturesCallback callback) {
        final Expected<String, List<QueriedRenderedFeature>> result;
        if (style == null) {
            result = Expected.error("Style is not loaded");
        } else {
            result = Expected.value(hitTest(style, geometry.points, options.layerIds));
        }
        mainHandler.post(() -> callback.run(result));
    }

    private List<QueriedRenderedFeature> hitTest(Style style, List<ScreenCoordinate> points, @Nullable List<String> layerIds) {
        List<QueriedRenderedFeature> found = new ArrayList<>();
        List<Layer> layers = style.getStyleLayers();
        // Top-most layer first, as the SDK orders its answer.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layerIds != null && !layerIds.contains(layer.getLayerId())) {
                continue;
            }
            if (!(layer instanceof SymbolLayer)) {
                continue;
            }
            SymbolLayer symbolLayer = (SymbolLayer) layer;
            Source source = style.getStyleSource(symbolLayer.getSourceId());
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            FeatureCollection collection = ((GeoJsonSource) source).getFeatureCollection();
            if (collection == null || collection.features() == null) {
                continue;
            }
            for (Feature feature : collection.features()) {
                if (!(feature.geometry() instanceof Point)) {
                    continue;
                }
                String imageId = symbolLayer.iconImageFor(feature);
                Bitmap image = imageId != null ? style.getStyleImage(imageId) : null;
                if (image == null) {
                    continue;
                }
                if (iconCovers(symbolLayer, image, (Point) feature.geometry(), points)) {
                    found.add(new QueriedRenderedFeature(new QueriedFeature(feature, source.getSourceId()), layer.getLayerId()));
                }
            }
        }
        return found;
    }

    private boolean iconCovers(SymbolLayer layer, Bitmap image, Point position, List<ScreenCoordinate> points) {
        double size = layer.getIconSize() != null ? layer.getIconSize() : 1.0;
        double width = image.getWidth() * size;
        double height = image.getHeight() * size;
        double offsetX = 0;
        double offsetY = 0;
        List<Double> offset = layer.getIconOffset();
        if (offset != null && offset.size() == 2) {
            offsetX = offset.get(0) * size;
            offsetY = offset.get(1) * size;
        }
        ScreenCoordinate anchorPixel = pixelForCoordinate(position);
        double left = anchorPixel.getX() - width / 2 + offsetX;
        double top = (layer.getIconAnchor() == IconAnchor.BOTTOM ? anchorPixel.getY() - height : anchorPixel.getY() - height / 2) + offsetY;
        for (ScreenCoordinate point : points) {
            if (point.getX() >= left && point.getX() <= left + width && point.getY() >= top && point.getY() <= top + height) {
                return true;
            }
        }
        return false;
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    private static double projectX(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private static double projectY(double latitude, double worldSize) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double phi = Math.toRadians(lat);
        return (1.0 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2.0 * worldSize;
    }
}
