package jp.co.weltalin.android.mobileinsight;

/**
 * Checked exception of the SDK's own failures: requests, parsing and invalid event data.
 */
public class MobileInsightException extends Exception {

    public MobileInsightException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace survives.
     */
    public MobileInsightException(String message, Throwable cause) {
        super(message, cause);
    }
}
