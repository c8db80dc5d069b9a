/*
 * Reports an exception with custom key-value data, given either as a single pair or as a map.
 */
package com.dralevia.digdeep.events.firebase.auto;

import java.util.HashMap;

public interface IfirebaseCrashlytics {
    void logCustomException(Exception e, String key, String value);

    void logCustomException(Exception ex, HashMap<String, String> customKeysAndValues);
}
