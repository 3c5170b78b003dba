/*
 * Reads app and device facts: the app's version name from the package manager, the display size in
 * pixels, the OS release string and the http.agent system property.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    /** Null when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The screen size in pixels, under "width" and "height". */
    public static Map<String, Integer> getScreenSize(Context context) {
        // The metrics come from the current resources, so the width and height reflect the
        // configuration at call time.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Integer> size = new HashMap<>();
        size.put("width", metrics.widthPixels);
        size.put("height", metrics.heightPixels);
        return size;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        // Null when the property is unset.
        return System.getProperty("http.agent");
    }
}
