package app.context;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.dralevia.digdeep.AndroidLauncher;
import com.dralevia.digdeep.R;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.SplitTestEvent;
import com.dralevia.digdeep.utils.GameConfig;

import com.badlogic.gdx.Gdx;

import stats.RemoteConfigSource;

public class RemoteConfigManager implements RemoteConfigSource {

    private final com.google.firebase.remoteconfig.a_2 remoteConfig;
    private final String tag = "FirebaseRC";
    private AndroidLauncher activity;

    public RemoteConfigManager(AndroidLauncher activity) {
        this.activity = activity;
        remoteConfig = com.google.firebase.remoteconfig.a_2.k();
        a7.k_2 configSettings = new a7.k_2.b_2()
                .d(60 * 60)
                .c();
        remoteConfig.v(configSettings);

        remoteConfig.w(R.xml.default_configs);
    }

    private void fireSplitTestEvent(String value) {
        SplitTestEvent event = EventManager.getInstance().obtainEvent(SplitTestEvent.class);
        event.setTestName(value);
        event.setGroupName(remoteConfig.m("firebase_test_group"));

        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Copies every fetched key into GameConfig as a string. firebase_test_name is compared before
     * it is overwritten, so SplitTestEvent fires only when the name changes to a non-empty value.
     * A failed fetch leaves GameConfig as it was.
     */
    private void onFetchComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            Log.i(tag, "Fetch succeeded");
            for (String key : remoteConfig.j().keySet()) {
                if (key.equals("firebase_test_name")) {
                    String currentValue = GameConfig.getString("firebase_test_name");
                    String newTestName = remoteConfig.m(key);
                    if (!currentValue.equals(newTestName) && !newTestName.isEmpty()) {
                        Gdx.a.m(() -> this.fireSplitTestEvent(newTestName));
                    }
                }

                String configValue = remoteConfig.n(key).a();
                Log.d(tag, key + ": " + configValue);
                GameConfig.setValue(key, configValue);
            }
            // The resume handler is told only after all keys are copied, and only if one is set.
            if (activity.getResumeHandler() != null) {
                activity.getResumeHandler().onRemoteConfigFetched();
            }

        } else {
            Log.e(tag, "Fetch failed");
        }
    }

    public void fetchRemoteConfig() {
        remoteConfig.i().addOnCompleteListener(activity, task -> onFetchComplete(task));
    }
}
