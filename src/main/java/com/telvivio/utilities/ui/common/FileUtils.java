package com.telvivio.utilities.ui.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.telvivio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for the images the user picks or takes: resolving a Uri to a File, shrinking large
 * photos and checking the upload limit.
 */
public class FileUtils {

    public static final String TAG = FileUtils.class.getName();

    // Images larger than this are refused for upload.
    private static final long MAX_UPLOAD_SIZE_BYTES = 5L * 1024 * 1024;
    // reduceImageSize scales images down so that their longer side is at most this many pixels.
    private static final int MAX_IMAGE_DIMENSION = 1600;
    private static final int JPEG_QUALITY = 85;
    // Folder under the cache directory that holds the copies made by getFile.
    private static final String COPIES_FOLDER = "uri_files";

    private FileUtils() {
    }

    /**
     * Resolves a Uri to a File. A file Uri gives its own file. The content of a content Uri (a
     * picked image, a FileProvider Uri) is copied into the cache directory under its display name,
     * with an extension matching its type, and the copy is returned.
     *
     * @return the file, or null when the Uri is null or its content cannot be read
     */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }

        String name = queryDisplayName(context, uri);
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        }
        name = name.replaceAll("[/\\\\:]", "_");
        if (!name.contains(".")) {
            // The extension is what later tells the upload its MIME type.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimeType(context, uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }

        File folder = new File(context.getCacheDir(), COPIES_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "getFile: cannot create " + folder);
            return null;
        }
        File copy = new File(folder, name);
        try (InputStream in = openInputStream(context, uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getFile: cannot copy " + uri, e);
            return null;
        }
        return copy;
    }

    /**
     * Scales an image down so that its longer side is at most 1600 pixels, turning it upright by
     * its EXIF orientation. The result is written next to the camera's photos and returned as a
     * content Uri of the app's FileProvider. PNG images stay PNG; everything else becomes JPEG.
     *
     * @return the Uri of the smaller copy, or the given Uri when the image is small and upright
     * already or cannot be decoded
     */
    public static Uri reduceImageSize(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = openInputStream(context, uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return uri;
            }
            int orientation = readExifOrientation(context, uri);
            int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
            boolean upright = orientation == ExifInterface.ORIENTATION_NORMAL
                    || orientation == ExifInterface.ORIENTATION_UNDEFINED;
            if (longerSide <= MAX_IMAGE_DIMENSION && upright) {
                return uri;
            }

            // Decode at the largest power-of-two reduction that still leaves at least the
            // wanted size, then scale the rest of the way.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (longerSide / (options.inSampleSize * 2) >= MAX_IMAGE_DIMENSION) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded;
            try (InputStream in = openInputStream(context, uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return uri;
            }
            float scale = Math.min(1f, (float) MAX_IMAGE_DIMENSION / Math.max(decoded.getWidth(), decoded.getHeight()));
            Matrix matrix = orientationMatrix(orientation);
            matrix.postScale(scale, scale);
            Bitmap reduced = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);

            boolean png = "image/png".equals(getMimeType(context, uri));
            if (!png && reduced.hasAlpha()) {
                // JPEG has no transparency; transparent parts would turn black.
                Bitmap opaque = Bitmap.createBitmap(reduced.getWidth(), reduced.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(opaque);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(reduced, 0, 0, null);
                reduced = opaque;
            }

            File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder == null) {
                folder = context.getCacheDir();
            }
            String prefix = "REDUCED_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
            File file = File.createTempFile(prefix, png ? ".png" : ".jpg", folder);
            try (OutputStream out = new FileOutputStream(file)) {
                reduced.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            return toUri(context, file);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            Log.e(TAG, "reduceImageSize: " + uri, e);
            return uri;
        }
    }

    /**
     * Checks that the content of the Uri is within the 5 MB upload limit. When it is not, or it
     * cannot be read, a message says so.
     *
     * @return true when the content can be uploaded
     */
    public static boolean checkMaxUploadSize(Context context, Uri uri) {
        long size = uri == null ? -1 : getSize(context, uri);
        if (size < 0) {
            Toast.makeText(context, R.string.msg_image_cannot_be_read, Toast.LENGTH_LONG).show();
            return false;
        }
        if (size > MAX_UPLOAD_SIZE_BYTES) {
            Toast.makeText(context, context.getString(R.string.msg_image_too_large_to_upload,
                    (int) (MAX_UPLOAD_SIZE_BYTES / (1024 * 1024))), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The size in bytes of the content of a Uri, or -1 when it cannot be read.
     */
    private static long getSize(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file.length() : -1;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getSize: query failed for " + uri, e);
        }
        // Providers that do not tell the size are measured by reading the content.
        try (InputStream in = openInputStream(context, uri)) {
            long size = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                size += read;
            }
            return size;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getSize: cannot read " + uri, e);
            return -1;
        }
    }

    private static InputStream openInputStream(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content for " + uri);
        }
        return in;
    }

    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "queryDisplayName: query failed for " + uri, e);
        }
        return null;
    }

    private static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    private static int readExifOrientation(Context context, Uri uri) {
        try (InputStream in = openInputStream(context, uri)) {
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            // Not every image format carries EXIF data.
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * The transformation that turns an image stored with this EXIF orientation upright.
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

    /**
     * A content Uri of the app's FileProvider for the file, so that its type can be resolved and
     * it can be shared; a file Uri when the provider does not cover the file's folder.
     */
    private static Uri toUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
