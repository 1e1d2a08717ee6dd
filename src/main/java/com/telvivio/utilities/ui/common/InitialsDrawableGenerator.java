package com.telvivio.utilities.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.utilities.ui.transformations.CircleTransform;

import java.util.Locale;

/**
 * Builds avatar placeholders: a person's initials written over a background drawable, and loads
 * a photo over one.
 */
public class InitialsDrawableGenerator {

    // Used when the background has no size of its own (e.g. a plain colour), in dp.
    private static final int DEFAULT_SIZE_DP = 40;
    // Height of the letters relative to the drawable's height.
    private static final float TEXT_SIZE_RATIO = 0.4f;

    private InitialsDrawableGenerator() {
    }

    /**
     * Loads the photo into the view as a 40-pixel circle; the person's initials on icon_40x40 show
     * while it loads, and stay where the URL is empty or fails.
     */
    public static void loadPhoto(Context context, String url, String name, ImageView imageView) {
        BitmapDrawable initials = getDrawable(context, R.drawable.icon_40x40, getInitials(name));
        Glide.with(context).load(url)
                .placeholder(initials)
                .error(initials)
                .transform(new CircleTransform(40, false, false))
                .into(imageView);
    }

    /**
     * Draws the initials, centred in white bold letters, over the drawable resource.
     *
     * @param context     used to load the drawable
     * @param drawableRes the background, e.g. R.drawable.icon_40x40
     * @param initials    the text to write, usually from getInitials; null or empty writes nothing
     * @return a drawable of the background's own size
     */
    public static BitmapDrawable getDrawable(Context context, int drawableRes, String initials) {
        Drawable background = ContextCompat.getDrawable(context, drawableRes);
        float density = context.getResources().getDisplayMetrics().density;
        int defaultSize = Math.round(DEFAULT_SIZE_DP * density);
        int width = background != null && background.getIntrinsicWidth() > 0 ? background.getIntrinsicWidth() : defaultSize;
        int height = background != null && background.getIntrinsicHeight() > 0 ? background.getIntrinsicHeight() : defaultSize;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }

        if (initials != null && !initials.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(height * TEXT_SIZE_RATIO);
            // The baseline is placed so the letters' ascent and descent are centred vertically.
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(initials, width / 2f, baseline, paint);
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The upper-case first letters of the first and the last word of a name: "John Smith" and
     * "John Paul Smith" give "JS", "john" gives "J". Null or a blank name gives "".
     */
    public static String getInitials(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        String[] words = trimmed.split("\\s+");
        StringBuilder initials = new StringBuilder();
        initials.appendCodePoint(words[0].codePointAt(0));
        if (words.length > 1) {
            initials.appendCodePoint(words[words.length - 1].codePointAt(0));
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }
}
