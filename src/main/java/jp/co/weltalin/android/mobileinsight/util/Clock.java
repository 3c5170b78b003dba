package jp.co.weltalin.android.mobileinsight.util;

public class Clock {

    /** The current time in seconds, the unit of every stored log time. */
    public static long now() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives 12345 s.
        return System.currentTimeMillis() / 1000L;
    }
}
