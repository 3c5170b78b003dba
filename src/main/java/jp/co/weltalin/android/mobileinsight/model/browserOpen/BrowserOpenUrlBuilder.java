/*
 * Builds the URL that the external browser opens. The device advertising ID is encrypted with
 * idfaKey, Base64-encoded, URL-encoded and appended straight after baseUrl with no separator. When
 * a referer string is given, a "&d=" parameter with the encoded referer and a "&ds=" parameter
 * with a keyed hash of it follow.
 */
package jp.co.weltalin.android.mobileinsight.model.browserOpen;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import jp.co.weltalin.android.mobileinsight.util.Crypto;
import jp.co.weltalin.android.mobileinsight.util.DeviceInfo;
import jp.co.weltalin.android.mobileinsight.util.Hasher;
import jp.co.weltalin.android.mobileinsight.util.UrlEncoder;

/**
 * ブラウザ起動URLビルダー.
 */
public class BrowserOpenUrlBuilder {

    /**
     * リファラー情報を処理して、外部ブラウザ起動URLを生成します.
     * <ul>
     *   <li>端末個別IDを暗号化してベースURLの後ろに付加します。</li>
     *   <li>リファラー情報がある場合、リファラー情報とそのハッシュをURLに付加します。</li>
     * </ul>
     * @param context アプリケーションコンテキスト
     * @param baseUrl 先頭に置くURL文字列
     * @param idfaKey IDFA暗号化キー
     * @param browserOpenReferer リファラー情報
     * @return ブラウザ起動URL
     */
    public static String buildUrl(
            final Context context,
            final String baseUrl,
            final String idfaKey,
            final String browserOpenReferer) {
        // 「端末個別ID」の暗号化とBase64変換
        final byte[] encIdfa = Crypto.encrypt(DeviceInfo.getAdvertisingId(context).getBytes(), idfaKey);
        // NO_WRAP keeps the Base64 text on one line; the default flags would insert line feeds
        // that would end up inside the URL.
        final String strIdfa = Base64.encodeToString(encIdfa, Base64.NO_WRAP);

        // The referer part is added only for a non-empty referer. For referer R the result is
        // baseUrl + encodedId + "&d=" + encode(R) + "&ds=" + hash(R, idfaKey).
        return baseUrl + UrlEncoder.encode(strIdfa)
                + (!TextUtils.isEmpty(browserOpenReferer) ? buildRefererParam(browserOpenReferer, idfaKey) : "");
    }

    /**
     * リファラー情報のパラメータ文字列を生成します.
     * <p>エンコード結果またはハッシュが空の場合は空文字を返却します。</p>
     * @param browserOpenReferer リファラー情報
     * @param idfaKey ハッシュ生成キー
     * @return "&amp;d=XXX&amp;ds=YYY" 形式の文字列、または空文字
     */
    private static String buildRefererParam(final String browserOpenReferer, final String idfaKey) {
        final String encodedReferer = UrlEncoder.encode(browserOpenReferer);
        final String browserOpenRefererParam;
        // If URL encoding yields nothing, the whole referer part is dropped and no hash is
        // computed.
        if (TextUtils.isEmpty(encodedReferer)) {
            browserOpenRefererParam = "";
        } else {
            // The hash is taken over the raw referer, not the encoded one. An empty hash drops "d"
            // as well as "ds", so the two parameters always appear together or not at all.
            final String hash = Hasher.hash(browserOpenReferer, idfaKey);
            browserOpenRefererParam = TextUtils.isEmpty(hash)
                    ? ""
                    : "&d=" + encodedReferer + "&ds=" + hash;
        }
        return browserOpenRefererParam;
    }
}
