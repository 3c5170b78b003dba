/*
 * Checks whether Google Play services can be used, first by OS level and then on the device
 * itself.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesUtils {

    /** Google Play services run on Android 2.3 (API 9) and later. */
    public static boolean isOsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isAvailable(Context context) {
        // Any status other than SUCCESS counts as unavailable, including services that are
        // missing, disabled or in need of an update.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
