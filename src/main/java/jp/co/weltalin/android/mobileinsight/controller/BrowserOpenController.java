/*
 * Decides on the calling thread whether a browser-open attempt should start, then passes the rest
 * to BrowserOpenUtils.executeBrowserOpenTask. It first turns an open count of -2 into -1, then
 * runs guards for context, credentials, INTERNET permission, OS and Play services support and an
 * unchanged orientation, each of which logs and returns, and starts the attempt only if the app
 * has not already opened the browser.
 */
package jp.co.weltalin.android.mobileinsight.controller;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.browserOpen.BrowserOpenUtils;
import jp.co.weltalin.android.mobileinsight.util.InternetPermissionChecker;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.OrientationHelper;
import jp.co.weltalin.android.mobileinsight.util.PlayServicesUtils;

public class BrowserOpenController {

    /**
     * Executes opening browser if qualified
     *
     * @param context Context
     * @param appId APP ID
     * @param appSecret APP SECRET
     * @param entryPoint Entry point of your Application
     */
    public static void openBrowser(Context context, String appId, String appSecret, String entryPoint) throws MobileInsightException {
        Logger.info("[BROWSER OPEN]");

        // Re-Execute condition
        if (BrowserOpenUtils.getOpenCount(context) == -2) {
            // BrowserOpenTask stores -2 after a successful open; the switch to -1 happens before
            // any guard, so it takes effect even when this call is then canceled.
            BrowserOpenUtils.setOpenCount(context, -1);
        }

        // context
        if (context == null) {
            Logger.critical("BrowserOpen is canceled. Context is null.");
            return;
        }
        // appId
        if (TextUtils.isEmpty(appId)) {
            Logger.critical("BrowserOpen is canceled. APP ID is null.");
            return;
        }
        // appSecret
        if (TextUtils.isEmpty(appSecret)) {
            Logger.critical("BrowserOpen is canceled. APP SECRET is null.");
            return;
        }
        // Permission
        if (!InternetPermissionChecker.isGranted(context)) {
            Logger.warning("BrowserOpen is canceled. INTERNET Permission denied.");
            return;
        }
        // Google Play services
        if (!PlayServicesUtils.isOsSupported()) {
            Logger.critical("BrowserOpen is canceled. This OS version is not supported.");
            return;
        }
        if (!PlayServicesUtils.isAvailable(context)) {
            Logger.critical("BrowserOpen is canceled. Google Play services is not available.");
            return;
        }
        // Orientation
        if (!OrientationHelper.isOrientationSaved()) {
            // The first call only records the orientation and continues. A later call whose
            // orientation differs cancels once and saves the new one, so the next call in that
            // same orientation passes.
            OrientationHelper.saveOrientation(context);
        } else if (OrientationHelper.hasOrientationChanged(context)) {
            Logger.info("BrowserOpen is canceled. Orientation changed.");
            OrientationHelper.saveOrientation(context);
            return;
        }
        // Open Completed
        if (BrowserOpenUtils.hasOpenedBrowser(context)) {
            Logger.debug("BrowserOpen is canceled. This app has already opened.");
        } else {
            // entryPoint is passed on unchanged and may be null, as the one-argument openBrowser
            // always sends.
            BrowserOpenUtils.executeBrowserOpenTask(context, appId, appSecret, entryPoint);
        }
    }

}
