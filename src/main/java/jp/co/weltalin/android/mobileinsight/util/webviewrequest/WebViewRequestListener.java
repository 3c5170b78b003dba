/*
 * Pair of callbacks through which WebViewRequest reports a matched success URL or a failure
 * reason.
 */
package jp.co.weltalin.android.mobileinsight.util.webviewrequest;

public interface WebViewRequestListener {

    void onSuccess(String url);
    void onFailure(String reason);
}
