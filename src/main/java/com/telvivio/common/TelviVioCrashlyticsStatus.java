/*
 * Reports whether Crashlytics collection is on by reading the
 * firebase_crashlytics_collection_enabled flag from the app's manifest metadata. Each public
 * method rereads the flag through getStatus and maps its three outcomes in its own way.
 */
package com.telvivio.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class TelviVioCrashlyticsStatus {

    /**
     * Returns null only when the package lookup fails; an absent key reads as false because
     * Bundle.getBoolean defaults to false.
     */
    private static Boolean getStatus(Context context) {
        Bundle bundle;
        Boolean firebaseCrashlyticsCollectionEnabled = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
            firebaseCrashlyticsCollectionEnabled = bundle.getBoolean("firebase_crashlytics_collection_enabled");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firebaseCrashlyticsCollectionEnabled;
    }

    public static String getCrashlyticsStatusText(Context context) {
        Boolean status = getStatus(context);
        // Null counts as enabled here, unlike getCrashlyticsStatus, which treats it as disabled.
        return (status == null || status) ? "" : "\nCrashlytics: disabled";
    }

    public static boolean getCrashlyticsStatus(Context context) {
        Boolean status = getStatus(context);
        return status != null && status;
    }
}
