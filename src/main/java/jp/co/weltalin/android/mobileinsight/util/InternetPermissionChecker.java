/*
 * Tells whether the app holds the INTERNET or the ACCESS_NETWORK_STATE permission.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class InternetPermissionChecker {

    /** Whether the app holds INTERNET; false for a null context. */
    public static boolean isGranted(Context context) {
        return hasPermission(context, Manifest.permission.INTERNET);
    }

    /**
     * Also false for a null context, since both checks go through hasPermission.
     */
    public static boolean hasAccessNetworkStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts this process's own grants, so the answer holds
        // outside an IPC call.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
