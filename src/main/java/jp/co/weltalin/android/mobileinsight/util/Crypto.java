/*
 * Encrypts bytes with AES under a key derived from any string: the string's UTF-8 bytes are
 * hashed, and the digest is cut down to an AES-128 key.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    /**
     * AES-128 with the first 16 bytes of the key's SHA-256; null on failure.
     */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            // A key string of any length gives 16 key bytes; the other 16 bytes of the 32-byte
            // digest are dropped.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            // PKCS5 padding rounds the output up to whole 16-byte blocks, so 20 bytes of data give
            // 32, and 16 give 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            Logger.error("Failed to encrypt.", e);
            return null;
        }
    }
}
