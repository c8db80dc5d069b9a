/*
 * Encrypts strings or bytes with AES under the static key and returns line-broken Base64 text, and
 * turns such text back into a string. Each call builds its own key spec and Cipher, so calls share
 * no cipher state.
 */
package com.dralevia.digdeep.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.badlogic.gdx.utils.Base64Coder;

public class AesCipher {

    /**
     * The array length must be a valid AES key size (16, 24 or 32 bytes).
     */
    private static final byte[] secretKey = {'R', 'E', 'P', 'L', 'A', 'C', 'E', '_', 'W', 'I', 'T', 'H', '_', 'K', 'E', 'Y'};

    public static String decrypt(String encrypted) throws Exception {
        Key key = createKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64Coder.decodeLines(encrypted);
        // Empty Base64 input yields an empty string without calling the cipher.
        if (bytes.length == 0) return "";
        byte[] decrypted = cipher.doFinal(bytes);
        return new String(decrypted);
    }

    public static String encryptBytes(byte[] bytes) throws Exception {
        Key key = createKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(bytes);
        return Base64Coder.encodeLines(encrypted);
    }

    public static String encrypt(String stringToEncrypt) throws Exception {
        // Both directions use the platform default charset, so text round-trips only where that
        // charset is the same.
        return encryptBytes(stringToEncrypt.getBytes());
    }

    private static Key createKey() throws Exception {
        return new SecretKeySpec(secretKey, "AES");
    }

}
