package jp.co.weltalin.android.mobileinsight.model.configurationLoad;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.model.preference.AppPreferences;
import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * 設定ロードレスポンス解析クラス.
 * 
 * モデル群に属し、ConfiguratonData に設定されている情報と、ログ保存ユーティリティに保存されている情報を比較する。
 * それぞれのクッキー値が更新されているか否か判断し、更新されている場合はユーティリティの値も更新する。
 */
public class CookieUpdater {
    /**
     * webBCookie 更新確認メソッド.
     * 
     * ConfigurationData#webBCookie の値とログ保存ユーティリティ内の値を比較し、保存値が空か異なる場合、 true を返す。
     * 
     * @param context Context
     * @param config ConfigurationData レスポンス解析済み設定
     * @return boolean WebBCookie更新状況（ true ：更新済、 false ：同一値）
     */
    public static boolean isWebBCookieUpdated(final Context context, final ConfigurationData config) {
        boolean isUpdate = false;

        if (config != null) {
            // A null cookie from the response never counts as an update.
            if (config.getWebBCookie() != null) {
                // 現在のConfigurationDataクラスから WebBCookie 値を取り出す
                final String currentWebBCookie = config.getWebBCookie();

                // ログユーティリティから WebBCookie 値を取り出す
                final String pastWebBCookie = AppPreferences.getWebBcookie(context);

                // 空か、違う値が代入されたら変更される
                isUpdate = TextUtils.isEmpty(pastWebBCookie)
                        ? true
                        : !currentWebBCookie.equals(pastWebBCookie);
            }
        }

        return isUpdate;
    }

    /**
     * webBCookie アプリケーションユーティリティ保存メソッド.
     * 
     * ConfigurationData#webBCookie の値をログ保存ユーティリティに格納する。
     * 
     * @param context Android Context
     * @param config ConfigurationData レスポンス解析済み設定
     */
    public static void saveWebBCookie(final Context context, final ConfigurationData config) {
        if (config != null) {
            String output = config.getWebBCookie();
            if (output == null) {
                // Null is saved as an empty string, which the update checks treat as nothing
                // saved.
                output = "";
            }
            AppPreferences.setWebBcookie(context, output);
            // Writes the cookie value to the debug log.
            Logger.d("Update saved WebBCookie: "
                    + output);
        }
    }

    /**
     * uCookie 更新確認メソッド.
     * 
     * ConfigurationData#uCookie の値とログ保存ユーティリティ内の値を比較し、保存値が空か異なる場合、 true を返す。
     * 
     * @param context Android Context
     * @param config ConfigurationData レスポンス解析済み設定
     * @return boolean UCookie更新状況（ true ：更新済、 false ：同一値）
     */
    public static boolean isUCookieUpdated(final Context context, final ConfigurationData config) {
        boolean isUpdate = false;

        if (config != null) {
            // A null cookie from the response never counts as an update.
            if (config.getUCookie() != null) {
                // 現在のConfigurationDataクラスから UCookie 値を取り出す
                final String currentUCookie = config.getUCookie();

                // ログユーティリティから UCookie 値を取り出す
                final String pastUCookie = AppPreferences.getUserCookie(context);

                // 空か、違う値が代入されたら変更される
                isUpdate = (TextUtils.isEmpty(pastUCookie)) ? true : (!currentUCookie
                        .equals(pastUCookie));
            }
        }

        return isUpdate;
    }

    /**
     * uCookie アプリケーションユーティリティ保存メソッド.
     * 
     * ConfigurationData#uCookie の値をログ保存ユーティリティに格納する。
     * 
     * @param context Android Context
     * @param config ConfigurationData レスポンス解析済み設定
     */
    public static void saveUCookie(final Context context, final ConfigurationData config) {
        if (config != null) {
            String output = config.getUCookie();
            if (output == null) {
                // Null is saved as an empty string, which the update check treats as nothing
                // saved.
                output = "";
            }
            AppPreferences.setUserCookie(context, output);
            Logger.d("Update saved UCookie: "
                    + output);
        }
    }

}
