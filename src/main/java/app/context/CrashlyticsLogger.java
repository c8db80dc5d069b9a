package app.context;

import com.dralevia.digdeep.events.firebase.auto.IfirebaseCrashlytics;

import java.util.HashMap;

public class CrashlyticsLogger implements IfirebaseCrashlytics {

    @Override
    public void logCustomException(Exception error, HashMap<String, String> logs) {
        // All key/value pairs are written before the exception, and the single-pair overload below
        // keeps the same order.
        for (String key : logs.keySet()) {
            String value = logs.get(key);
            com.google.firebase.crashlytics.a_2.a().d(key, value);
        }
        com.google.firebase.crashlytics.a_2.a().c(error);
    }

    @Override
    public void logCustomException(Exception error, String key, String value) {
        com.google.firebase.crashlytics.a_2.a().d(key, value);
        com.google.firebase.crashlytics.a_2.a().c(error);
    }
}
