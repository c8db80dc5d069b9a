/*
 * A write-only set of keyed values, with one setter each for String, boolean, float, int and long.
 */
package com.dralevia.digdeep.events.firebase;

public interface GameBundle {

    void putString(String key, String value);

    void putBoolean(String key, boolean value);
    void putFloat(String key, float value);

    void putInt(String key, int value);

    void putLong(String key, long value);
}
