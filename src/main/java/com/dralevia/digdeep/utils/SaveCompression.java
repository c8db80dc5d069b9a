package com.dralevia.digdeep.utils;

/**
 * The wrapping the device save goes through before it is stored in Preferences and after it is
 * read back: AES with Base64 text, done by AesCipher. Desktop builds store the plain JSON.
 */
public class SaveCompression {

    public static String encode(String json) throws Exception {
        return AesCipher.encrypt(json);
    }

    public static String decode(String stored) throws Exception {
        return AesCipher.decrypt(stored);
    }
}
