// Stand-in for the AppLovin MAX rewarded-video provider: ads are an outside service, so this plain
// provider "loads" a video at once and, when shown, reports it watched (reward, then revenue 0), so
// the game's reward jobs run. No network is contacted.
package app.ads3;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.Gdx;

/**
 * Rewarded-video provider held by the game as its ad provider. Listener calls are posted to the
 * game's render thread, where the game code they run lives.
 */
public class MaxAdProvider implements DebuggableAdProvider {

    private static final String TAG = "MaxAdProvider";
    private static final String NETWORK_NAME = "stand-in";
    private static final String AD_UNIT_ID = "rewarded-stand-in";

    private final Activity activity;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public MaxAdProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadAd() {
        if (destroyed) {
            return;
        }
        loaded = true;
        final AdListener target = listener;
        if (target != null) {
            post(target::onAdLoaded);
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the loaded video: the listener hears it rewarded, then its revenue. Without a loaded
     * video it hears a display failure. Each show uses up the loaded video.
     */
    @Override
    public void showAd() {
        final AdListener target = listener;
        if (destroyed || target == null) {
            return;
        }
        if (!loaded) {
            post(() -> target.onAdDisplayFailed(-1, NETWORK_NAME));
            return;
        }
        loaded = false;
        Log.i(TAG, "rewarded video shown and watched");
        post(() -> {
            target.onAdRewarded();
            target.onRevenue(new AdListener.AdRevenueInfo(0d, NETWORK_NAME, AD_UNIT_ID));
        });
    }

    @Override
    public void showDebugger() {
        Log.i(TAG, "no mediation debugger: ads are served by the stand-in provider");
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    private static void post(Runnable runnable) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(runnable);
        } else {
            runnable.run();
        }
    }
}
