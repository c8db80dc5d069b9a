/*
 * Fetches Firebase Remote Config values and copies them into GameConfig. The constructor sets a
 * one-hour minimum fetch interval and in-app defaults. fetchRemoteConfig fetches and activates the
 * values; on success every key is written to GameConfig, a changed test name fires a split-test
 * event on the game thread, and the launcher's resume handler checks for a forced update.
 */
package app.context;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dralevia.digdeep.AndroidLauncher;
import com.dralevia.digdeep.R;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.SplitTestEvent;
import com.dralevia.digdeep.utils.GameConfig;

import com.badlogic.gdx.Gdx;

import stats.RemoteConfigSource;

public class RemoteConfigManager implements RemoteConfigSource {

    private final FirebaseRemoteConfig remoteConfig;
    private final String tag = "FirebaseRC";
    private AndroidLauncher activity;

    public RemoteConfigManager(AndroidLauncher activity) {
        this.activity = activity;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60 * 60)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(R.xml.default_configs);
    }

    private void fireSplitTestEvent(String value) {
        SplitTestEvent event = EventManager.getInstance().obtainEvent(SplitTestEvent.class);
        event.setTestName(value);
        event.setGroupName(remoteConfig.getString("firebase_test_group"));

        EventManager.getInstance().fireEvent(event);
    }

    private void onFetchComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            Log.i(tag, "Fetch succeeded");
            for (String key : remoteConfig.getAll().keySet()) {
                if (key.equals("firebase_test_name")) {
                    String currentValue = GameConfig.getString("firebase_test_name");
                    String newTestName = remoteConfig.getString(key);
                    // Fires only when the fetched test name is not empty and differs from the one
                    // GameConfig held before this fetch. The comparison happens before setValue
                    // below overwrites it; for example, stored "a" and fetched "b" fires the
                    // event.
                    if (!currentValue.equals(newTestName) && !newTestName.isEmpty()) {
                        // Posted to the libGDX thread, because this completion listener runs on
                        // the activity's thread.
                        Gdx.app.postRunnable(() -> this.fireSplitTestEvent(newTestName));
                    }
                }

                String configValue = remoteConfig.getValue(key).asString();
                Log.d(tag, key + ": " + configValue);
                GameConfig.setValue(key, configValue);
            }
            // Runs after every value has been stored, so checkForceUpdate sees the fetched config.
            if (activity.getResumeHandler() != null) {
                activity.getResumeHandler().checkForceUpdate();
            }

        } else {
            Log.e(tag, "Fetch failed");
        }
    }

    public void fetchRemoteConfig() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> onFetchComplete(task));
    }
}
