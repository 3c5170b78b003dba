/*
 * URL-encodes a value as UTF-8.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    /** UTF-8 URL encoding; "" on failure. */
    public static String encode(String value) {
        try {
            // Uses form encoding, so a space becomes '+' and "a b&c" gives "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
