/*
 * Stand-in for com.mapbox.bindgen.Expected (the Mapbox Maps SDK's value-or-error result), which
 * is not served here: it holds either a value or an error. The app only reads getValue(), which is
 * null when the result is an error. The factories are used by the map stand-in itself.
 */
package com.mapbox.bindgen;

import androidx.annotation.Nullable;

public final class Expected<E, V> {

    private final E error;
    private final V value;

    private Expected(E error, V value) {
        this.error = error;
        this.value = value;
    }

    /** A result holding a value (used by the map stand-in, not by the app). */
    public static <E, V> Expected<E, V> value(V value) {
        return new Expected<>(null, value);
    }

    /** A result holding an error (used by the map stand-in, not by the app). */
    public static <E, V> Expected<E, V> error(E error) {
        return new Expected<>(error, null);
    }

    @Nullable
    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return error != null ? "Expected(error=" + error + ")" : "Expected(value=" + value + ")";
    }
}
