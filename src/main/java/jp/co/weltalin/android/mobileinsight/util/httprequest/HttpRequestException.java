/*
 * Checked exception that carries a message and the underlying exception, or null when there is
 * none.
 */
package jp.co.weltalin.android.mobileinsight.util.httprequest;

public class HttpRequestException extends Exception {

    public HttpRequestException(final String message, final Exception throwable) {
        super(message, throwable);
    }
}
