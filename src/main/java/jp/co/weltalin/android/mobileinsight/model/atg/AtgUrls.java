/*
 * Builds the load and event endpoint URLs by appending "/load" or "/event" to a base URL picked
 * from the current AtgEntryPoint value.
 */
package jp.co.weltalin.android.mobileinsight.model.atg;

import android.text.TextUtils;

/**
 * ATGのアクセス先URL管理クラス.
 * 本番・テストの変更はAtgEntryPointで行う.
 */
public class AtgUrls {

    /**
     * ロードURLゲッター.
     * @return String ロードURL
     */
    public static String getLoadUrl() {
        final String baseUrl = getBaseUrl();
        return TextUtils.isEmpty(baseUrl) ? null : (baseUrl + "/load");
    }

    /**
     * イベントURLゲッター.
     * @return イベントURL
     */
    public static String getEventUrl() {
        final String baseUrl = getBaseUrl();
        return TextUtils.isEmpty(baseUrl) ? null : (baseUrl + "/event");
    }

    /**
     * ベースURL.
     * @return String ベースURL
     */
    private static String getBaseUrl() {
        final String baseUrl;
        // Only "devuser" selects its own base; "production", "test", "dev" and any other value
        // stored through assignEntryPoint take the default branch. A null stored through
        // assignEntryPoint makes this string switch throw NullPointerException.
        switch (AtgEntryPoint.getEntryPoint()) {
            case "devuser":
                baseUrl = "http://devuser.tracking.example/v2/tracking";
                break;
            default:
                baseUrl = "https://mit.weltalin.co.jp/v2";
                break;
        }
        return baseUrl;
    }
}
