/*
 * Maps a load-API response onto a new ConfigurationData. "meta.identifier" supplies bcookie and
 * ucookie, and "configuration" supplies the browser-open settings, the referer flag, the
 * previous-event count and fp_url. The code treats a null object or string, and an int of -1, from
 * JsonFormatter as "no value", so the default in ConfigurationData is kept in those cases.
 */
package jp.co.weltalin.android.mobileinsight.model.configurationLoad;

import jp.co.weltalin.android.mobileinsight.util.JsonFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelクラス - 設定ロードのJSONレスポンスの解析を行う.
 */
public class ConfigurationParser {

    /**
     * ロードAPIのレスポンスをパースします.
     * 
     * @param configJson ロードAPIのJSONレスポンス
     * @return パースした設定
     * @throws JSONException JSONパースエラー
     */
    public static ConfigurationData parseConfiguration(
            final JSONObject configJson) throws JSONException {

        final ConfigurationData result = new ConfigurationData();

        final JSONObject metaObj = JsonFormatter.getObject(configJson, "meta");
        if (metaObj != null) {
            final JSONObject identifierObj = JsonFormatter.getObject(metaObj, "identifier");

            if (identifierObj != null) {
                // bcookieの値を取得、結果のConfigurationクラスインスタンスのフィールドに設定する
                final String bcookie = JsonFormatter.getString(identifierObj, "bcookie");
                // A missing bcookie leaves webBCookie null, which makes CookieUpdater report no
                // update for it.
                if (bcookie != null) {
                    result.setWebBCookie(bcookie);
                }

                // ucookieの値を取得
                final String ucookie = JsonFormatter.getString(identifierObj, "ucookie");
                if (ucookie != null) {
                    result.setUCookie(ucookie);
                }
            }
        }

        final JSONObject configObj = JsonFormatter.getObject(configJson, "configuration");
        if (configObj != null) {
            // This flag is set without a presence check, so whatever getBoolean returns for a
            // missing key replaces the default of true.
            result.setOpenBrowserFlag(JsonFormatter.getBoolean(configObj, "open_browser_flg"));

            final int retry = JsonFormatter.getInt(configObj, "open_browser_retry");
            // -1 means absent, so an explicit -1 in the response cannot be stored and the default
            // retry count of 3 is kept.
            if (retry != -1) {
                result.setOpenBrowserRetry(retry);
            }

            final int start = JsonFormatter.getInt(configObj, "open_browser_start");
            if (start != -1) {
                // For example, when "open_browser_start" is missing, the threshold stays at 2,
                // which BrowserOpenUtils compares against the open count.
                result.setOpenBrowserStart(start);
            }

            final String url = JsonFormatter.getString(configObj, "open_browser_url");
            if (url != null) {
                result.setOpenBrowserUrl(url);
            }

            // Like the open flag, the referer flag is overwritten even when the key is absent.
            result.setUseReferer(JsonFormatter.getBoolean(configObj, "use_referer"));

            final int previousEventNum = JsonFormatter.getInt(configObj,
                    "previous_event_num");
            if (previousEventNum != -1) {
                result.setPreviousEventNum(previousEventNum);
            }
            
            final String fpUrl = JsonFormatter.getString(configObj, "fp_url");
            // A missing "fp_url" keeps the default empty string rather than null.
            if (fpUrl != null) {
                result.setFpUrl(fpUrl);
            }
        }

        // The result is never null; when both sections are absent, every field keeps its default.
        return result;
    }
}
