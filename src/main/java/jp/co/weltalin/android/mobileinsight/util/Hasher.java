/*
 * Signs a string with HMAC-SHA256 and returns the digest as lowercase hex.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hasher {

    /** The HMAC-SHA256 of value under key, in hex; "" on failure. */
    public static String hash(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and value are both taken as UTF-8. SecretKeySpec rejects an empty key with
            // IllegalArgumentException, which is caught below.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
                // %02x treats a byte as unsigned, so -1 gives "ff" and 10 gives "0a", and the
                // 32-byte MAC becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error("Failed to hash.", e);
            return "";
        }
    }
}
