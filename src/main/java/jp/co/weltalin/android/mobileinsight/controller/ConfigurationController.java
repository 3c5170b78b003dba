/*
 * Fetches the remote configuration JSON, parses it into a ConfigurationData and applies its side
 * effects: saving the WebBCookie and UCookie when they changed and setting the recent-event cap.
 * Instead of throwing, it returns null when INTERNET permission is missing, no JSON arrives or
 * parsing fails, so every caller must handle a null result.
 */
package jp.co.weltalin.android.mobileinsight.controller;

import android.content.Context;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationData;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationFetcher;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.ConfigurationParser;
import jp.co.weltalin.android.mobileinsight.model.configurationLoad.CookieUpdater;
import jp.co.weltalin.android.mobileinsight.model.eventLog.RecentEventLog;
import jp.co.weltalin.android.mobileinsight.util.InternetPermissionChecker;
import jp.co.weltalin.android.mobileinsight.util.JsonFormatter;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationController {
    public static ConfigurationData load(Context context, String appId, String appSecret)
            throws MobileInsightException {
        Logger.info("[CONFIGURATION LOAD]");
        // Stays null on every failure path, and that null is what callers receive.
        ConfigurationData configurationData = null;

        if (!InternetPermissionChecker.isGranted(context)) {
            Logger.warning("Failed to load configuration. INTERNET Permission denied.");
            return configurationData;
        }

        JSONObject json = ConfigurationFetcher.fetchConfiguration(context, appId, appSecret);

        if (json == null) {
            Logger.error("Failed to get configuration JSON");
        } else {
            Logger.info("Configuration JSON: " + JsonFormatter.format(json));

            try {
                configurationData = ConfigurationParser.parseConfiguration(json);
            } catch (JSONException e) {
                Logger.error("Failed to parse configuration JSON.", e);
                // On a parse failure nothing is saved, because the cookie and recent-event updates
                // below need parsed data.
                return configurationData;
            }

            // Each cookie is checked and saved on its own, so one response can update one, both or
            // neither.
            if (CookieUpdater.isWebBCookieUpdated(context, configurationData)) {
                CookieUpdater.saveWebBCookie(context, configurationData);
            }

            if (CookieUpdater.isUCookieUpdated(context, configurationData)) {
                CookieUpdater.saveUCookie(context, configurationData);
            }
            // Set Max log count
            RecentEventLog.setRecentLogMax(configurationData.getPreviousEventNum());

        }

        return configurationData;
    }
}
