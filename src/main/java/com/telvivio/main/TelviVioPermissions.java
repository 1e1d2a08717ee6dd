package com.telvivio.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. Each check returns true when everything is already granted;
 * otherwise it asks for the permissions and returns false, and the answer reaches
 * BaseActivity.onRequestPermissionsResult under the request code below, which posts a
 * PermissionsEvent for the waiting screen.
 */
public class TelviVioPermissions {

    // Request codes, as BaseActivity.onRequestPermissionsResult handles them.
    private static final int REQUEST_CODE_READ_CONTACTS = 2;
    private static final int REQUEST_CODE_CAMERA_AND_STORAGE = 3;
    private static final int REQUEST_CODE_NOTIFICATIONS = 4;

    private TelviVioPermissions() {
    }

    /**
     * Camera plus image storage. From API 33 that is CAMERA and READ_MEDIA_IMAGES, below it
     * CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE. All of them are asked for
     * together, because BaseActivity expects that many results, each granted.
     */
    public static boolean checkCameraStorageAccessPermission(Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return checkOrRequest(activity, permissions, REQUEST_CODE_CAMERA_AND_STORAGE);
    }

    public static boolean checkReadContactsPermission(Activity activity) {
        return checkOrRequest(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_READ_CONTACTS);
    }

    /**
     * Before API 33 notifications need no runtime permission, so this is true there.
     */
    public static boolean checkNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return checkOrRequest(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATIONS);
    }

    /**
     * True when the GPS location provider is switched off.
     */
    public static boolean isGPSDisable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static boolean checkOrRequest(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
