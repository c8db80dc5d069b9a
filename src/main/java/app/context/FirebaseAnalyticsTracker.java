/*
 * Forwards game statistics to Firebase Analytics: stats become user properties and game events
 * become logged events. For an event, the event writes its parameters into a GameBundle adapter,
 * which copies each typed value into an Android Bundle that is then logged under the event's name.
 */
package app.context;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralevia.digdeep.events.firebase.GameBundle;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;

import stats.AnalyticsSink;
import stats.StatKey;

public class FirebaseAnalyticsTracker implements AnalyticsSink {
    private final FirebaseAnalytics analytics;

    public FirebaseAnalyticsTracker(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void setStat(StatKey key, String value) {
        // Records a user property named by key.getKey(), not an event.
        Log.i("FIREBASE_ANALYTICS", "setUserProperties: " + key.getKey() + ": " + value);
        analytics.setUserProperty(key.getKey(), value);
    }

    @Override
    public void logFirebaseEvent(IFirebaseEvent event) {
        Bundle bundle = new Bundle();

        Log.i("FIREBASE_ANALYTICS", "fireEvent: " + event.getName());
        // The event only receives the GameBundle interface; each put method copies the value with
        // the Bundle put of the same type and key.
        event.getParams(new GameBundle() {
            @Override
            public void putBoolean(String key, boolean param) {
                bundle.putBoolean(key, param);
            }

            @Override
            public void putFloat(String key, float param) {
                bundle.putFloat(key, param);
            }

            @Override
            public void putInt(String key, int param) {
                bundle.putInt(key, param);
            }

            @Override
            public void putLong(String key, long param) {
                bundle.putLong(key, param);
            }

            @Override
            public void putString(String key, String param) {
                bundle.putString(key, param);
            }
        });

        Log.i("FIREBASE_ANALYTICS", "fireEvent: " + bundle.toString());

        // Logged only after getParams returns, so the bundle holds every parameter the event
        // wrote.
        analytics.logEvent(event.getName(), bundle);
    }
}
