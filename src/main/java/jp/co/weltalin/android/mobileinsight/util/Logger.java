/*
 * Sends SDK messages to android.util.Log under one tag, and drops them while the enabled flag is
 * false, as it is at start. The many entry points differ only in priority. log, d and debug write
 * DEBUG; info and notice write INFO; w, warn, warning and validationWarning write WARN; e, error
 * and critical write ERROR.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.util.Log;

/**
 * The SDK's log: written to android.util.Log only after MobileInsight.showSdkLog(true).
 */
public class Logger {
    private static final String TAG = "MobileInsight";
    /**
     * volatile, so a setEnabled on one thread is seen by writes on other threads without a lock.
     */
    private static volatile boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static void write(int priority, String message, Throwable throwable) {
        if (sEnabled) {
            // A throwable's stack trace follows the message after a newline, in the same log
            // entry. Log.println takes the priority as a value, which lets every level share this
            // one method.
            Log.println(priority, TAG, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public static void log(String message) {
        write(Log.DEBUG, message, null);
    }

    public static void log(String message, Exception e) {
        write(Log.DEBUG, message, e);
    }

    public static void d(String message) {
        write(Log.DEBUG, message, null);
    }

    public static void debug(String message) {
        write(Log.DEBUG, message, null);
    }

    public static void info(String message) {
        write(Log.INFO, message, null);
    }

    public static void notice(String message) {
        write(Log.INFO, message, null);
    }

    public static void w(String message) {
        write(Log.WARN, message, null);
    }

    public static void warn(String message) {
        write(Log.WARN, message, null);
    }

    public static void warn(String message, Exception e) {
        write(Log.WARN, message, e);
    }

    public static void warning(String message) {
        write(Log.WARN, message, null);
    }

    public static void validationWarning(String message) {
        write(Log.WARN, message, null);
    }

    public static void e(String message) {
        write(Log.ERROR, message, null);
    }

    public static void error(String message) {
        write(Log.ERROR, message, null);
    }

    public static void error(String message, Exception e) {
        write(Log.ERROR, message, e);
    }

    public static void critical(String message) {
        write(Log.ERROR, message, null);
    }
}
