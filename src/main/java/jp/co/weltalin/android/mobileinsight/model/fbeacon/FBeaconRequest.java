/*
 * Fetches a cookie value through a WebView request on a background thread. It checks the INTERNET
 * permission, loads configuration for the app id and secret, and takes fp_url from it. It then
 * loads the WebView on the UI thread and posts a one-second timeout on a main-looper handler. On a
 * listener result the listener cancels the pending timeout; when the timeout fires, it detaches
 * the listener. Both paths destroy the WebView before calling the callback. Failures before the
 * request is built are reported on the background thread, with no WebView to destroy.
 */
package jp.co.weltalin.android.mobileinsight.model.fbeacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.controller.ConfigurationController;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationData;
import jp.co.weltalin.android.mobileinsight.util.InternetPermissionChecker;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.ThreadUtil;
import jp.co.weltalin.android.mobileinsight.util.webviewrequest.WebViewRequest;
import jp.co.weltalin.android.mobileinsight.util.webviewrequest.WebViewRequestListener;

public class FBeaconRequest
{
	synchronized
	public static void requestFBeacon(final Context context, final String appId, final String appSecret, final FBeaconCallback callback)
	{

		ThreadUtil.runInBackground(new Runnable() {
			@Override
			public void run()
			{
				Logger.debug("[FBEACON REQUEST]");

				// check INTERNET Permission
				if (!InternetPermissionChecker.isGranted(context)) {
					Logger.notice("FBeacon request is canceled. INTERNET Permission denied.");
					if (callback != null) {
						callback.onFailure("Missing INTERNET permission.");
					}
					return;
				}

				// get configData
				ConfigurationData configData;
				try {
					configData = ConfigurationController.load(context, appId, appSecret);
				} catch (MobileInsightException e) {
					Logger.error("Failed to load configuration for fBeacon request");
					// No WebViewRequest exists yet, so null skips destroyWebView.
					notifyFailure(null, callback, "Failed to load configuration");
					return;
				}

				// url
				final String fpUrl = configData.getFpUrl();
				if (fpUrl == null) {
					notifyFailure(null, callback, "Failed to get fBeacon. fp_url is null");
					return;
				}

				if (fpUrl.equals("")) {
					notifyFailure(null, callback, "Failed to get fBeacon. fp_url is null string");
					return;
				}

				// make request
				final WebViewRequest webViewRequest = new WebViewRequest(context, fpUrl, "yjmobileinsight", "yjmobileinsight", "error");

				// A fresh handler is made for each request, so removeCallbacksAndMessages(null) in
				// the listener cancels only this request's timeout.
				final Handler handler = new Handler(Looper.getMainLooper());
				WebViewRequestListener listener = createResponseListener(handler, webViewRequest, callback);
				webViewRequest.setListener(listener);

				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						webViewRequest.load();
					}
				});

				// The delay counts from posting, so it includes any wait before load() runs on the
				// UI thread.
				final long TIMEOUT_DURATION = 1000; // 1sec
				handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						Logger.warn("Failed to get fBeacon. Request timeout.");

						// Clears the listener set by setListener, so the listener built by
						// createResponseListener is no longer attached when the timeout reports.
						webViewRequest.setListener(null);
						notifyFailure(webViewRequest, callback, "Request timeout");

					}
				}, TIMEOUT_DURATION);
			}
		});
	}

	private static WebViewRequestListener createResponseListener(final Handler handler, final WebViewRequest webViewRequest, final FBeaconCallback callback)
	{
		return new WebViewRequestListener() {
			@Override
			public void onSuccess(String cookieValue)
			{
				Logger.debug("SUCCESS : " + cookieValue);
				// Cancels the timeout if it has not run yet, before destroying the WebView and
				// reporting this result.
				handler.removeCallbacksAndMessages(null);
				notifySuccess(webViewRequest, callback, cookieValue);
			}

			@Override
			public void onFailure(String failedReason)
			{
				Logger.debug("FAILED : " + failedReason);
				handler.removeCallbacksAndMessages(null);
				notifyFailure(webViewRequest, callback, failedReason);
			}
		};
	}

	private static void notifySuccess(WebViewRequest webViewRequest, FBeaconCallback callback, String cookieValue)
	{
		if (webViewRequest != null) {
			webViewRequest.destroyWebView();
		}
		if (callback != null) {
			callback.onSuccess(cookieValue);
		}
	}

	private static void notifyFailure(WebViewRequest webViewRequest, FBeaconCallback callback, String failedReason)
	{
		if (webViewRequest != null) {
			webViewRequest.destroyWebView();
		}
		if (callback != null) {
			callback.onFailure(failedReason);
		}
	}

}
