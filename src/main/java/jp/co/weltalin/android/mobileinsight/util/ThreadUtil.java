/*
 * Moves work off the main thread or onto it.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static void runInBackground(Runnable runnable) {
        // Starts a new thread on each call; there is no pool.
        new Thread(runnable).start();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Even when called on the main thread, the task runs later, not inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
