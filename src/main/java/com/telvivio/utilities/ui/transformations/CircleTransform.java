package com.telvivio.utilities.ui.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops an image into a circle, optionally with a white ring
 * around it and a dot at its top right (the "has messages" mark of the avatars).
 *
 * The circle fills the target when Glide knows the target's size (an ImageView); otherwise (a
 * custom target of original size, like the map markers) its diameter is the given size in pixels.
 * A scale above 1 leaves a transparent margin around the circle: the bitmap is scale times the
 * circle's diameter.
 *
 * It implements Transformation directly rather than extending BitmapTransformation, which would
 * replace Target.SIZE_ORIGINAL by the image's own size before the size could be chosen.
 */
public class CircleTransform implements Transformation<Bitmap> {

    private static final String ID = "com.telvivio.utilities.ui.transformations.CircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    // Ring width and dot radius relative to the circle's diameter.
    private static final float BORDER_RATIO = 0.05f;
    private static final float DOT_RATIO = 0.14f;
    private static final int BORDER_COLOR = Color.WHITE;
    private static final int DOT_COLOR = 0xFFE53935;

    private final int size;
    private final float scale;
    private final boolean withBorder;
    private final boolean withDot;

    /**
     * @param size       the circle's diameter in pixels when the target has no size of its own
     * @param withBorder draw a white ring around the circle
     * @param withDot    draw the dot at the top right
     */
    public CircleTransform(int size, boolean withBorder, boolean withDot) {
        this(size, 1f, withBorder, withDot);
    }

    /**
     * @param size    the circle's diameter in pixels when the target has no size of its own
     * @param scale   the bitmap's side relative to the circle's diameter (at least 1)
     * @param withDot draw the dot at the top right, partly in the margin
     */
    public CircleTransform(int size, float scale, boolean withDot) {
        this(size, scale, false, withDot);
    }

    private CircleTransform(int size, float scale, boolean withBorder, boolean withDot) {
        this.size = size;
        this.scale = Math.max(1f, scale);
        this.withBorder = withBorder;
        this.withDot = withDot;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        int side;
        if (outWidth == Target.SIZE_ORIGINAL || outHeight == Target.SIZE_ORIGINAL) {
            side = Math.round(Math.max(1, size) * scale);
        } else {
            side = Math.max(1, Math.min(outWidth, outHeight));
        }
        BitmapPool pool = Glide.get(context).getBitmapPool();
        return BitmapResource.obtain(circle(pool, resource.get(), side), pool);
    }

    private Bitmap circle(BitmapPool pool, Bitmap toTransform, int side) {
        float diameter = side / scale;
        float center = side / 2f;
        float radius = diameter / 2f;

        Bitmap result = pool.get(side, side, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        // Bitmaps from the pool may hold old pixels.
        result.eraseColor(Color.TRANSPARENT);

        // Centre-crop: scale the shorter side of the source to the diameter and centre it.
        float sourceScale = diameter / Math.min(toTransform.getWidth(), toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(sourceScale, sourceScale);
        matrix.postTranslate(center - toTransform.getWidth() * sourceScale / 2f,
                center - toTransform.getHeight() * sourceScale / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setShader(shader);

        Canvas canvas = new Canvas(result);
        canvas.drawCircle(center, center, radius, paint);

        if (withBorder) {
            float borderWidth = Math.max(1f, diameter * BORDER_RATIO);
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(BORDER_COLOR);
            canvas.drawCircle(center, center, radius - borderWidth / 2f, borderPaint);
        }

        if (withDot) {
            // The dot sits on the circle's edge at 45 degrees, ringed in white, and is kept inside
            // the bitmap.
            float dotRadius = Math.max(2f, diameter * DOT_RATIO);
            float offset = (float) (radius / Math.sqrt(2));
            float dotX = Math.min(center + offset, side - dotRadius);
            float dotY = Math.max(center - offset, dotRadius);
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(BORDER_COLOR);
            canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
            dotPaint.setColor(DOT_COLOR);
            canvas.drawCircle(dotX, dotY, dotRadius * 0.75f, dotPaint);
        }
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleTransform)) {
            return false;
        }
        CircleTransform other = (CircleTransform) o;
        return size == other.size && Float.compare(scale, other.scale) == 0
                && withBorder == other.withBorder && withDot == other.withDot;
    }

    @Override
    public int hashCode() {
        int hash = ID.hashCode();
        hash = 31 * hash + size;
        hash = 31 * hash + Float.floatToIntBits(scale);
        hash = 31 * hash + (withBorder ? 1 : 0);
        hash = 31 * hash + (withDot ? 1 : 0);
        return hash;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(10)
                .putInt(size)
                .putFloat(scale)
                .put((byte) (withBorder ? 1 : 0))
                .put((byte) (withDot ? 1 : 0))
                .array());
    }
}
