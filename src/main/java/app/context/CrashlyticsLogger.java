/*
 * Reports caught exceptions to Firebase Crashlytics, first setting the given string pairs as
 * custom keys so they are attached to the recorded exception.
 */
package app.context;

import com.dralevia.digdeep.events.firebase.auto.IfirebaseCrashlytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

public class CrashlyticsLogger implements IfirebaseCrashlytics {

    @Override
    public void logCustomException(Exception error, HashMap<String, String> logs) {
        // Every pair is set as a custom key before recordException. An empty map records the error
        // with no new keys.
        for (String key : logs.keySet()) {
            String value = logs.get(key);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        }
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    public void logCustomException(Exception error, String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
