/*
 * Stand-in for com.mapbox.maps.plugin.locationcomponent.utils.BitmapUtils (the Mapbox Maps SDK's
 * Kotlin drawable-to-bitmap helper, an object used here through INSTANCE), which is not served
 * here: it draws the drawable resource at its intrinsic size into a bitmap (a bitmap drawable's own
 * bitmap is returned as is); null when there is no such drawable or it has no size.
 */
package com.mapbox.maps.plugin.locationcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public final class BitmapUtils {

    public static final BitmapUtils INSTANCE = new BitmapUtils();

    private BitmapUtils() {
    }

    @Nullable
    public Bitmap getBitmapFromDrawableRes(@NonNull Context context, @DrawableRes int resourceId) {
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, resourceId);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
