/*
 * Performs one configuration-load GET request. The headers come from ConfigurationHeaders and the
 * URL from AtgUrls for the current entry point. The body becomes a JSONObject for
 * ConfigurationParser. Transport failures and malformed JSON are both rethrown as
 * MobileInsightException with the cause attached. An empty body is logged and returned as null, so
 * callers must check for null before parsing.
 */
package jp.co.weltalin.android.mobileinsight.model.configurationLoad;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.model.atg.AtgUrls;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpRequestException;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpRequester;
import jp.co.weltalin.android.mobileinsight.util.httprequest.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelクラス - 設定ロードおよび、その結果に対する各種の処理を行う.
 */
public class ConfigurationFetcher {

    /**
     * ロードAPIを呼び出して設定のJSONデータを取得します.
     * 
     * @param context Android Context
     * @param appId AppID
     * @param appSecret AppSecret
     * @return configJson ロード APIのJSONレスポンス、レスポンスがない場合はnull
     * @throws MobileInsightException リクエスト失敗またはJSONパースエラー
     */
    public static JSONObject fetchConfiguration(
            final Context context,
            final String appId,
            final String appSecret) throws MobileInsightException {

        // ATG設定ロードAPIリクエストの送信用ヘッダーデータ作成
        final HashMap<String, String> headers =
                ConfigurationHeaders.buildHeaders(context, appId, appSecret);

        final String url = AtgUrls.getLoadUrl();

        // ATG設定ロードAPIのHTTPリクエストの送信
        final HttpResponse response;
        try {
            // The HttpRequestException is wrapped so callers handle a single exception type, and
            // the URL goes into the message to show which endpoint failed.
            response = HttpRequester.get(url, headers);
        } catch (HttpRequestException e) {
            throw new MobileInsightException("Failed to request : " + url, e);
        }
        final String body = response.getBody();

        // JSONレスポンスをオブジェクト化
        final JSONObject configJson;

        // レスポンスが空の場合
        if (TextUtils.isEmpty(body)) {
            // Both a null and an empty body land here, because TextUtils.isEmpty covers both
            // cases.
            Logger.e("Response does not contains configuration JSON");
            configJson = null;
        } else {
            try {
                configJson = new JSONObject(body);
            } catch (JSONException e) {
                // The whole body goes into the exception message, which shows exactly what failed
                // to parse.
                throw new MobileInsightException("Failed to parse JSON : " + body, e);
            }
        }
        return configJson;
    }
}
