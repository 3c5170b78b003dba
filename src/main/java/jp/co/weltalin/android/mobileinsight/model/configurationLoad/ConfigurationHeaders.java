/*
 * Collects the request headers for the load API. The app ID and secret are put in on every call,
 * even when null, because HashMap accepts null values. The advertising ID and the app version name
 * are added only when non-empty.
 */
package jp.co.weltalin.android.mobileinsight.model.configurationLoad;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.weltalin.android.mobileinsight.util.AppInfo;
import jp.co.weltalin.android.mobileinsight.util.DeviceInfo;

/**
 * コンフィギュレーションロードAPIに設定する情報を持つヘッダ情報管理クラス.
 */
public class ConfigurationHeaders {

    /**
     * ロードAPIリクエスト用のヘッダーを生成します.
     *
     * @param context Android Context
     * @param appId AppID
     * @param appSecret AppSecret
     * @return ヘッダー名と値のマップ
     */
    public static HashMap<String , String> buildHeaders(final Context context, final String appId, final String appSecret) {

        HashMap<String , String> map = new HashMap<>();

        // ATG必須承認情報
        map.put("X-TRACKER-APPID", appId);
        map.put("X-TRACKER-APPSECRET", appSecret);

        // 端末情報
        final String idfa = DeviceInfo.getAdvertisingId(context);
        // A null or empty advertising ID leaves the header out entirely instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(idfa)) {
            map.put("X-TRACKER-IDFA", idfa);
        }

        // アプリケーション情報
        final String appVersion = AppInfo.getVersionName(context);
        if (!TextUtils.isEmpty(appVersion)) {
            map.put("X-TRACKER-APPVERSION", appVersion);
        }

        return map;
    }

}
