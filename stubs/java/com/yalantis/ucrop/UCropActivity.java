/*
 * Stand-in for uCrop's crop screen (com.github.yalantis:ucrop), which lets the user move and zoom
 * the image under a crop frame. This one crops without user interaction: it decodes the source
 * Uri (turned upright by its EXIF orientation), centre-crops it to the asked aspect ratio, scales
 * it down to the maximum result size, writes it to the destination Uri and finishes with
 * RESULT_OK and the output Uri, or with UCrop.RESULT_ERROR and the error.
 */
package com.yalantis.ucrop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop activity UCrop.start launches.
 */
public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";
    private static final int COMPRESSION_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        applyColors(intent);

        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new NullPointerException("Both input and output Uri must be specified");
            }
            Bitmap cropped = crop(input,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
            write(cropped, output, format);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "crop failed: " + input, e);
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /**
     * The colours set in UCrop.Options, on the window this activity shows while it works.
     */
    private void applyColors(Intent intent) {
        if (intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        }
        if (intent.hasExtra(UCrop.Options.EXTRA_DIMMED_LAYER_COLOR)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(UCrop.Options.EXTRA_DIMMED_LAYER_COLOR, Color.BLACK)));
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null && intent.hasExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.BLACK)));
        }
    }

    /**
     * Decodes the image upright and cuts the centred part of aspect ratioX:ratioY (the image's
     * own ratio when either is 0), scaled down to fit maxWidth by maxHeight (no limit when either
     * is 0).
     */
    private Bitmap crop(Uri input, float ratioX, float ratioY, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode the image at " + input);
        }

        int orientation = readOrientation(input);
        boolean swapped = orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        int sourceWidth = swapped ? bounds.outHeight : bounds.outWidth;
        int sourceHeight = swapped ? bounds.outWidth : bounds.outHeight;

        // The crop, in the upright source's pixels.
        float ratio = ratioX > 0 && ratioY > 0 ? ratioX / ratioY : (float) sourceWidth / sourceHeight;
        float cropWidth = sourceWidth;
        float cropHeight = sourceWidth / ratio;
        if (cropHeight > sourceHeight) {
            cropHeight = sourceHeight;
            cropWidth = sourceHeight * ratio;
        }

        // The result's size.
        float resultScale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            resultScale = Math.min(1f, Math.min(maxWidth / cropWidth, maxHeight / cropHeight));
        }
        int resultWidth = Math.max(1, Math.round(cropWidth * resultScale));
        int resultHeight = Math.max(1, Math.round(cropHeight * resultScale));

        // Decode at the largest power-of-two reduction that keeps at least the result's size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (cropWidth / (options.inSampleSize * 2) >= resultWidth
                && cropHeight / (options.inSampleSize * 2) >= resultHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = openInput(input)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Cannot decode the image at " + input);
        }

        // decoded → upright → centred crop → result size, in one matrix drawn onto the result.
        Matrix matrix = orientationMatrix(orientation);
        float[] corners = {0, 0, decoded.getWidth(), decoded.getHeight()};
        matrix.mapPoints(corners);
        matrix.postTranslate(-Math.min(corners[0], corners[2]), -Math.min(corners[1], corners[3]));
        float decodedScale = (float) (swapped ? decoded.getHeight() : decoded.getWidth()) / sourceWidth;
        matrix.postTranslate(-(sourceWidth - cropWidth) / 2f * decodedScale, -(sourceHeight - cropHeight) / 2f * decodedScale);
        matrix.postScale(resultWidth / (cropWidth * decodedScale), resultHeight / (cropHeight * decodedScale));

        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(decoded, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        decoded.recycle();
        return result;
    }

    private void write(Bitmap bitmap, Uri output, Bitmap.CompressFormat format) throws IOException {
        if (format == Bitmap.CompressFormat.JPEG && bitmap.hasAlpha()) {
            // JPEG has no transparency; transparent parts would turn black.
            Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(opaque);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = opaque;
        }
        try (OutputStream out = openOutput(output)) {
            if (!bitmap.compress(format, COMPRESSION_QUALITY, out)) {
                throw new IOException("Cannot write the image to " + output);
            }
        }
    }

    private InputStream openInput(Uri uri) throws FileNotFoundException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("No content at " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws FileNotFoundException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException("Cannot write to " + uri);
        }
        return out;
    }

    private int readOrientation(Uri uri) {
        try (InputStream in = openInput(uri)) {
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            // Not every image format carries EXIF data.
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * The transformation that turns an image stored with this EXIF orientation upright (before
     * moving it back into positive coordinates).
     */
    private static Matrix orientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                break;
        }
        return matrix;
    }
}
