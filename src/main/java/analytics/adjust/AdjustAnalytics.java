/*
 * Reports game events to the Adjust SDK and keeps its session state in step with the app's
 * activities. The constructor sets up the purchase module and the main SDK, then registers an
 * observer that forwards each activity resume and pause to Adjust. Each track call sets user id
 * and client version as session callback parameters. It then copies the event's own parameters as
 * strings, adds payer and loyalty flags, and sends the event.
 */
package analytics.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.firebase.GameBundle;

import analytics.EventTracker;

import app.game.GameScreen;

public class AdjustAnalytics implements EventTracker {

	/**
	 * Only resume and pause are forwarded to Adjust; every other lifecycle callback is empty.
	 */
	private static final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	}

	public AdjustAnalytics(Application application) {
		String appToken = "YOUR_ADJUST_APP_TOKEN";

		AdjustConfig config = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
		ADJPConfig purchaseConfig = new ADJPConfig(appToken, "production");
		config.setLogLevel(LogLevel.VERBOSE);
		purchaseConfig.setLogLevel(ADJPLogLevel.VERBOSE);

		// The purchase module is initialized before Adjust.onCreate, and the lifecycle observer is
		// registered last, after the SDK has received its config.
		AdjustPurchase.init(purchaseConfig);
		Adjust.onCreate(config);
		application.registerActivityLifecycleCallbacks(new ActivityLifecycleObserver());
	}

	@Override
	public void track(final IAdjustEvent adjustEvent) {

		// Session parameters are set again on every call, so they follow the user id and client
		// version read from the game context at that moment.
		Adjust.addSessionCallbackParameter("user_id", GameScreen.getContext().getUserData().getUserId());
		Adjust.addSessionCallbackParameter("client_version", GameScreen.getContext().getClientInfo().getClientVersion());

		String eventToken = adjustEvent.getEventToken();
		final AdjustEvent adjustEvent1 = new AdjustEvent(eventToken);

		// Adapter that turns each typed parameter into a string callback parameter; for example,
		// putInt(k, 12) adds "12" under k, and putString passes its value through unchanged.
		adjustEvent.getParams(new GameBundle() {
			@Override
			public void putBoolean(String key, boolean value) {
				adjustEvent1.addCallbackParameter(key, String.valueOf(value));
			}

			@Override
			public void putFloat(String key, float value) {
				adjustEvent1.addCallbackParameter(key, String.valueOf(value));
			}

			@Override
			public void putInt(String key, int value) {
				adjustEvent1.addCallbackParameter(key, String.valueOf(value));
			}

			@Override
			public void putLong(String key, long value) {
				adjustEvent1.addCallbackParameter(key, String.valueOf(value));
			}

			@Override
			public void putString(String key, String value) {
				adjustEvent1.addCallbackParameter(key, value);
			}
		});

		adjustEvent1.addCallbackParameter("is_payer", String.valueOf(GameScreen.getContext().getPurchaseData().isPayer()));
		// A player counts as loyal from level 5 up: level 4 sends "false", level 5 sends "true".
		adjustEvent1.addCallbackParameter("is_loyal", String.valueOf(GameScreen.getContext().getUserData().getLevel() >= 5));

		Adjust.trackEvent(adjustEvent1);
	}
}
