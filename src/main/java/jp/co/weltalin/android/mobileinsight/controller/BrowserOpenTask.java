/*
 * Runs one browser-open attempt on a background thread. It needs an advertising id and a loaded
 * configuration, and opens the configured URL only if that URL is non-empty, the open flag is set
 * and the open condition is met. An unmet condition increments the stored open count, while a
 * successful open saves the open time and sets the count to -2, which BrowserOpenController resets
 * to -1 on its next call.
 */
package jp.co.weltalin.android.mobileinsight.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.browserOpen.BrowserOpenUrlBuilder;
import jp.co.weltalin.android.mobileinsight.model.browserOpen.BrowserOpenUtils;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationData;
import jp.co.weltalin.android.mobileinsight.util.DeviceInfo;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class BrowserOpenTask extends AsyncTask<String, Void, Integer> {
    private Context context = null;
    private String appId = null;
    private String appSecret = null;
    private String entryPoint;

    /**
     * Constructor
     *
     * @param context Context
     * @param appId APP ID
     * @param appSecret APP SECRET
     * @param entryPoint Entry point of your Application
     */
    public BrowserOpenTask(Context context, String appId, String appSecret, String entryPoint) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.entryPoint = entryPoint;
    }

    /**
     * {@inheritDoc}
     *
     * Executes IN BACKGROUND THREAD.
     */
    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Any exception from the attempt is caught and logged, and 1 is returned whether or
            // not the browser opened.
            tryOpenBrowser();
        } catch (Exception e) {
            Logger.error("Failed to BrowserOpen.", e);
        }

        return 1;
    }

    private void tryOpenBrowser() {
        if (DeviceInfo.getAdvertisingId(context) == null) {
            Logger.critical("Advertising ID is not available.");
            return;
        }

        // A MobileInsightException ends the attempt; load also returns null when permission is
        // missing or fetching or parsing fails.
        ConfigurationData configuration = null;
        try {
            configuration = ConfigurationController.load(this.context, appId, appSecret);
        } catch (MobileInsightException e) {
            Logger.warn("Failed to load configuration for browseropen");
            return;
        }

        String url = configuration.getOpenBrowserUrl();

        if (TextUtils.isEmpty(url)) {
            Logger.debug("BrowserOpen is canceled. Url is empty.");
            return;
        }

        // Open flag
        if (!BrowserOpenUtils.isOpenBrowserFlag(configuration)) {
            Logger.debug("BrowserOpen is canceled. Open flag is false.");
            return;
        }

        // Open condition
        if (!BrowserOpenUtils.isOpenBrowserStartReached(context, configuration)) {
            Logger.debug("BrowserOpen is canceled. Does not qualify open.");
            // Only this unmet condition advances the count; an empty URL or a false flag returns
            // without touching it.
            BrowserOpenUtils.incrementOpenCount(context);
            return;
        }

        // Open
        url = BrowserOpenUrlBuilder.buildUrl(context, url, appSecret, entryPoint);
        Logger.info("BrowserOpen url: " + url);

        // The URL opened here has been rebuilt with the app secret and entry point. The steps run
        // in order open, save time, set -2, so if opening throws, neither the time nor the -2 mark
        // is stored and the next attempt tries again.
        BrowserOpenUtils.openUrl(context, url);

        BrowserOpenUtils.saveLastOpenTime(context);

        BrowserOpenUtils.setOpenCount(context, -2);
    }
}
