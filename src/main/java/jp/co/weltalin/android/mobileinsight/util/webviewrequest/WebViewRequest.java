/*
 * Loads a URL in a hidden WebView with JavaScript enabled and reports the outcome through a
 * WebViewRequestListener. load checks the INTERNET permission, builds a WebViewClient that watches
 * navigations, replaces any previous WebView and starts loading. When a navigated URL starts with
 * hostPrefix and matches the success or failure pattern, the listener is told about it.
 * destroyWebView tears the view down and can safely be called more than once.
 */
package jp.co.weltalin.android.mobileinsight.util.webviewrequest;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.weltalin.android.mobileinsight.util.InternetPermissionChecker;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.UrlPatternMatcher;

public class WebViewRequest {

    private Context context;
    private String url;
    private String hostPrefix;
    private String successPattern;
    private String failurePattern;
    private WebView webView;
    private WebViewRequestListener listener;

    public WebViewRequest(final Context context, final String url, final String hostPrefix,
                          final String successPattern, final String failurePattern) {
        this.context = context;
        this.url = url;
        this.hostPrefix = hostPrefix;
        this.successPattern = successPattern;
        this.failurePattern = failurePattern;
    }

    /**
     * Set this before load: the missing-permission branch calls onFailure on it directly, while
     * the client's callbacks skip a null listener.
     */
    public void setListener(final WebViewRequestListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (!InternetPermissionChecker.isGranted(context)) {
            Logger.warn("Failed to request. Missing INTERNET permission.");
            listener.onFailure("Missing INTERNET permission.");
            return;
        }
        // The client captures the current listener and patterns, so a later setListener call does
        // not affect a load already started.
        WebViewClient client = createClient(hostPrefix, successPattern, failurePattern,  listener);
        // Each load gets a fresh WebView, so the previous one is destroyed first instead of being
        // reused.
        if (webView != null) {
            destroyWebView();
        }
        webView = createWebView(context, client);
        // createWebView returns null when the context is null or the WebView constructor throws.
        // Then nothing loads and the listener is not told.
        if (webView == null) {
            Logger.error("Failed to create WebView");
        } else {
            webView.loadUrl(url);
            Logger.log("Load url for fBeacon: " + url);
        }
    }

    /**
     * Does nothing when there is no WebView: it was never created, or is already destroyed.
     */
    public void destroyWebView() {
        if (webView == null) {
            return;
        }
        // Loading is stopped and both clients are cleared before destroy, so the old client's
        // callbacks no longer fire.
        webView.stopLoading();
        webView.clearCache(true);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        // Clearing the field is what makes a second call return early.
        webView = null;
    }

    private WebViewClient createClient(final String hostPrefix, final String successPattern,
                                       final String failurePattern, final WebViewRequestListener listener) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Success is checked first, so a URL that matches both patterns counts as a
                // success.
                if (matchesUrl(url, hostPrefix, successPattern)) {
                    notifySuccess(listener, url);
                    // Returning false lets the WebView go on loading the matched URL.
                    return false;
                }
                if (matchesUrl(url, hostPrefix, failurePattern)) {
                    notifyFailure(listener, "Invalid url scheme");
                    return false;
                }
                // Any other URL, including one outside hostPrefix, is blocked by returning true
                // and produces no callback.
                return true;
            }
        };
    }

    /**
     * Both checks must pass: the URL has to start with hostPrefix and also satisfy the pattern as
     * UrlPatternMatcher defines it.
     */
    private boolean matchesUrl(final String url, final String hostPrefix, final String pattern) {
        return UrlPatternMatcher.startsWith(url, hostPrefix) && UrlPatternMatcher.matches(url, pattern);
    }

    private WebView createWebView(final Context context, final WebViewClient webViewClient) {
        if (context == null || webViewClient == null) {
            Logger.error("Context or webViewClient are nothing.");
            return null;
        }
        WebView webView = null;
        try {
            // Any exception from the constructor makes this method return null, which load logs as
            // a failed creation.
            webView= new WebView(context);
        } catch (Exception e) {
            return webView;
        }
        // GONE keeps the view invisible and out of layout.
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Older WebViews expose this bridge to JavaScript by default
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // LOAD_NO_CACHE fetches each page from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        return webView;
    }

    /**
     * The log line is written even without a listener; only a non-null listener is notified.
     */
    private void notifySuccess(final WebViewRequestListener listener, final String url) {
        Logger.log("fBeacon request: SUCCESS: " + url);
        if (listener != null) {
            listener.onSuccess(url);
        }
    }

    private void notifyFailure(final WebViewRequestListener listener, final String reason) {
        Logger.log("fBeacon request: FAILED: " + reason);
        if (listener != null) {
            listener.onFailure(reason);
        }
    }
}
