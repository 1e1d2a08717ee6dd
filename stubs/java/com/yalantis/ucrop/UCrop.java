/*
 * Stand-in for uCrop (com.github.yalantis:ucrop, the image cropping library), which is not served
 * in a build that runs with this project's androidx libraries. It keeps uCrop's way of use (a
 * builder that starts a crop activity for a result, read back with getOutput and getError) and
 * only the members the app calls. The crop is done without user interaction: UCropActivity
 * centre-crops the source image to the asked aspect ratio, scales it down to the maximum result
 * size and writes it to the destination Uri.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Builder for a crop of one image, and the keys of the crop activity's extras.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";

    static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    // An aspect ratio of 0 by 0 keeps the source image's own ratio.
    static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    // 0 means no limit.
    static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";

    private final Intent cropIntent;
    private final Bundle cropOptionsBundle;

    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        cropIntent = new Intent();
        cropOptionsBundle = new Bundle();
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * A crop of the image at source, written to destination.
     */
    public static UCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Crops to x:y, e.g. 16 by 10.
     */
    public UCrop withAspectRatio(float x, float y) {
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * Keeps the source image's aspect ratio; replaces an earlier withAspectRatio.
     */
    public UCrop useSourceImageAspectRatio() {
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, 0);
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, 0);
        return this;
    }

    /**
     * Scales the result down to fit within width by height pixels.
     */
    public UCrop withMaxResultSize(int width, int height) {
        cropOptionsBundle.putInt(EXTRA_MAX_SIZE_X, width);
        cropOptionsBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(@NonNull Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * Starts UCropActivity; its result arrives in the fragment's onActivityResult with this
     * request code: RESULT_OK with the output Uri, or RESULT_ERROR with the error.
     */
    public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(cropOptionsBundle);
        fragment.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * The Uri of the cropped image in a RESULT_OK result.
     */
    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * The cause of a RESULT_ERROR result.
     */
    @Nullable
    public static Throwable getError(@NonNull Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Further settings of the crop.
     */
    public static class Options {

        static final String EXTRA_COMPRESSION_FORMAT_NAME = EXTRA_PREFIX + ".CompressionFormatName";
        static final String EXTRA_TOOL_BAR_COLOR = EXTRA_PREFIX + ".ToolbarColor";
        static final String EXTRA_DIMMED_LAYER_COLOR = EXTRA_PREFIX + ".DimmedLayerColor";
        static final String EXTRA_STATUS_BAR_COLOR = EXTRA_PREFIX + ".StatusBarColor";

        private final Bundle optionBundle = new Bundle();

        @NonNull
        Bundle getOptionBundle() {
            return optionBundle;
        }

        /**
         * The format the result is written in; JPEG when not set.
         */
        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * The colour of the crop screen's title bar.
         */
        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color);
        }

        /**
         * The colour around the image on the crop screen.
         */
        public void setDimmedLayerColor(int color) {
            optionBundle.putInt(EXTRA_DIMMED_LAYER_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }
    }
}
