/*
 * Sets up the Adjust attribution SDK and its purchase module from the Application, then forwards
 * game analytics events to Adjust. The constructor builds both configs from one token and
 * environment, initialises the purchase module, starts Adjust and registers activity callbacks
 * that report resume and pause. sendEvent refreshes two session-wide callback parameters, copies
 * each typed parameter of the game event into an Adjust event as text through a GameBundle
 * adapter, adds two player-state flags and tracks the event. It reads player, game and save data
 * from the GameApp singleton, so those must exist whenever an event is sent.
 */
package app.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.firebase.GameBundle;

import app.context.GameApp;
import app.events2.AdjustEventListener;

public class AdjustAnalytics implements AdjustEventListener {

    public AdjustAnalytics(Application application) {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // Both configs share the same token and environment, so core and purchase tracking report
        // under one app.
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        ADJPConfig configP = new ADJPConfig(appToken, environment);

        config.setLogLevel(LogLevel.VERBOSE);
        configP.setLogLevel(ADJPLogLevel.VERBOSE);

        AdjustPurchase.init(configP);
        Adjust.onCreate(config);
        // The callbacks are registered only after Adjust.onCreate, so the resume and pause calls
        // they make reach a configured SDK.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public void sendEvent(final IAdjustEvent event) {
        // Session callback parameters are set again on every event, so a changed user id or client
        // version reaches each event sent from then on.
        Adjust.addSessionCallbackParameter("user_id", GameApp.getInstance().getPlayerData().getUserId());
        Adjust.addSessionCallbackParameter("client_version", GameApp.getInstance().getGameData().getClientVersion());

        final AdjustEvent adjustEvent = new AdjustEvent(event.getEventToken());
        // The adapter turns numbers and booleans into their String.valueOf text, for example 1.5f
        // becomes "1.5" and true becomes "true"; strings pass through unchanged.
        event.getParams(new GameBundle() {
            @Override
            public void putFloat(String key, float value) {
                adjustEvent.addCallbackParameter(key, String.valueOf(value));
            }

            @Override
            public void putBoolean(String key, boolean value) {
                adjustEvent.addCallbackParameter(key, String.valueOf(value));
            }

            @Override
            public void putInt(String key, int value) {
                adjustEvent.addCallbackParameter(key, String.valueOf(value));
            }

            @Override
            public void putLong(String key, long value) {
                adjustEvent.addCallbackParameter(key, String.valueOf(value));
            }

            @Override
            public void putString(String key, String string) {
                adjustEvent.addCallbackParameter(key, string);
            }
        });

        // global event options
        adjustEvent.addCallbackParameter("is_payer", String.valueOf(GameApp.getInstance().getSaveManager().isPayer()));
        // is_loyal is "true" once the player level is 5 or more; level 4 gives "false".
        adjustEvent.addCallbackParameter("is_loyal", String.valueOf(GameApp.getInstance().getPlayerData().getLevel() >= 5));

        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Only resume and pause are forwarded to Adjust; the other lifecycle callbacks are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

}
