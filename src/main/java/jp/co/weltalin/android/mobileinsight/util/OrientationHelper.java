/*
 * Holds one saved Configuration orientation value for the whole process; all access locks the
 * class.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;

/**
 * Remembers the screen orientation of the last browser open check, for this process.
 */
public class OrientationHelper {
    private static Integer sSavedOrientation = null;

    public static synchronized boolean isOrientationSaved() {
        return sSavedOrientation != null;
    }

    public static synchronized void saveOrientation(Context context) {
        sSavedOrientation = context.getResources().getConfiguration().orientation;
    }

    public static synchronized boolean hasOrientationChanged(Context context) {
        // False until saveOrientation has run. Comparing the Integer with an int unboxes it, so
        // the values compare by number: portrait saved and landscape now gives true.
        return sSavedOrientation != null && sSavedOrientation != context.getResources().getConfiguration().orientation;
    }
}
