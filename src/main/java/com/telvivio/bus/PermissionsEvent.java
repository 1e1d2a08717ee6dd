package com.telvivio.bus;

/**
 * Posted by BaseActivity with the request code of a permission request and its result, where
 * PackageManager.PERMISSION_GRANTED is 0.
 */
public class PermissionsEvent {

    private final int permissionsRequestCode;
    private final int permissionsResultCode;

    public PermissionsEvent(int permissionsRequestCode, int permissionsResultCode) {
        this.permissionsRequestCode = permissionsRequestCode;
        this.permissionsResultCode = permissionsResultCode;
    }

    public int getPermissionsRequestCode() {
        return permissionsRequestCode;
    }

    public int getPermissionsResultCode() {
        return permissionsResultCode;
    }
}
