package jp.co.weltalin.android.mobileinsight.util;

public class Strings {
    /**
     * Unlike NULL_VALUE, a real string that methods can be called on.
     */
    public static final String EMPTY = "";
    /** Compared by reference: an unset value is this very null. */
    public static final String NULL_VALUE = null;
}
