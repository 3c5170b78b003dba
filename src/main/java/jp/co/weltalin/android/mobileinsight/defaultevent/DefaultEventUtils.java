package jp.co.weltalin.android.mobileinsight.defaultevent;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コントローラークラス - Model の中の MIDefaultEvent/ 配下にあるクラスの Controller.
 */
public class DefaultEventUtils {

    /**
     * JSONオブジェクト変換メソッド.
     *
     * @param event MIDefaultEvent サブクラスのインスタンス
     * @return JSONObject イベントデータJSON
     * @throws JSONException JSONパースエラー
     * @throws MobileInsightException 実行時エラー
     */
    public static JSONObject toJSONObject(final MIDefaultEvent event)
            throws JSONException, MobileInsightException {
        // Delegates to the package-private method so callers outside this package can build the
        // event JSON; a null event throws NullPointerException.
        return event.toJSONObject();
    }

    /**
     * 送信フラグ取得メソッド.
     * @param event MIDefaultEvent サブクラスのインスタンス
     * @return boolean true 送信可, false 送信不可
     */
    public static boolean isSendable(final MIDefaultEvent event) {
        // Delegates to the package-private check; a null event throws NullPointerException.
        return event.isSendable();
    }
}
