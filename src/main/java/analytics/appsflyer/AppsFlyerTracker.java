/*
 * Connects the AppsFlyer SDK to the game's AnalyticsService. The constructor does the setup: it
 * starts ad-revenue tracking, builds the conversion listener, initialises and starts the SDK, and
 * writes the Crashlytics user_id key. When conversion data succeeds, the listener stores source,
 * medium, campaign and referrer in fields, fills in fallbacks for missing values, and posts the
 * runnable given to runWhenReady onto the libGDX thread. Three getters copy one of those fields
 * into the save manager only while the saved value is empty, so the first value saved stays.
 * runWhenReady has to be called before conversion data arrives, or there is no action to post.
 */
package analytics.appsflyer;

import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.dralevia.digdeep.AndroidLauncher;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;

import app.events2.AnalyticsService;

public class AppsFlyerTracker implements AnalyticsService {

    /**
     * These are the keys looked up in the conversion data map. statusKey supplies the fallback
     * when no media source is present.
     */
    private final String mediaSourceKey = "media_source";
    private final String mediumKey = "medium";
    private final String campaignKey = "campaign";
    private final String statusKey = "af_status";
    private final String referrerKey = "af_r";

    /**
     * These fields are only set by onConversionDataSuccess and stay null until that callback runs.
     */
    private String source;
    private String medium;
    private String campaign;
    private String referrer;
    private final AppsFlyerConversionListener conversionListener;
    /**
     * Set by runWhenReady and read only when conversion data succeeds.
     */
    private Runnable resumeAction;

    /**
     * A single map is reused for every event and cleared at the start of each trackEvent call.
     */
    private Map<String, Object> attributionData = new HashMap<>();

    private AndroidLauncher launcher;

    public AppsFlyerTracker(AndroidLauncher launcher) {
        this.launcher = launcher;

        conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attribute : conversionData.keySet())
                    Log.d("APPSFLYER_LOG", "conversion data succeeded, attribute: " + attribute + " = " + conversionData.get(attribute));

                // Each value is cast to String, so a value of another type under one of these keys
                // throws ClassCastException.
                source = (String) conversionData.get(mediaSourceKey);
                medium = (String) conversionData.get(mediumKey);
                campaign = (String) conversionData.get(campaignKey);
                referrer = (String) conversionData.get(referrerKey);
                String status = (String) conversionData.get(statusKey);

                // If there is no media_source, source takes the af_status value, which may itself
                // be null.
                if(source == null) {
                    source = status;
                }

                // A missing medium, campaign or referrer gets fixed placeholder text, so later
                // readers of these fields get a non-null string.
                if(medium == null) {
                    medium = "No Medium";
                }

                if(campaign == null) {
                    campaign = "No Campaign";
                }

                if(referrer == null) {
                    referrer = "No link";
                }

                // Queues the resume action to run on the libGDX application thread on a later
                // frame, not inside this callback.
                Gdx.app.postRunnable(resumeAction);
                Log.i("APPSFLYER_LOG", "onConversionDataSuccess: resume");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // A failure only logs, and the resume action is not posted on this path.
                Log.d("APPSFLYER_LOG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attribute : attributionData.keySet())
                    Log.d("APPSFLYER_LOG", "on app opened, attribute: " + attribute + " = " + attributionData.get(attribute));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("APPSFLYER_LOG", "error onAttributionFailure: " + errorMessage);
            }
        };

        // An IllegalStateException from ad-revenue setup is printed and swallowed, so the SDK init
        // below still runs.
        try {
            AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(launcher.getApplication()).build());
        }catch (IllegalStateException exception){
            exception.printStackTrace();
        }

        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        // The conversion listener has to exist before init, which is why it is built first.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, launcher);
        // When no customer user ID is stored, the Firebase installation ID is fetched
        // asynchronously and set as the customer user ID later; start below does not wait for it.
        if (AppsFlyerProperties.getInstance().getString("AppUserId") == null) {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
                AppsFlyerTracker.logInstallationId(task);
            });
        }
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerLib.getInstance().start(launcher);
        // Reads the same AppUserId property checked above, at the moment the constructor ends.
        FirebaseCrashlytics.getInstance().setCustomKey("user_id", getUserId());
    }

    /**
     * This is the completion callback for the installation ID lookup. On success the ID is logged
     * and passed to AppsFlyer as the customer user ID; otherwise only an error is logged.
     */
    private static void logInstallationId(Task<String> task) {
        if (task.isSuccessful()) {
            Log.d("Installations", "Installation ID: " + task.getResult());
            AppsFlyerLib.getInstance().setCustomerUserId(task.getResult());
        } else {
            Log.e("Installations", "Unable to get Installation ID");
        }
    }

    @Override
    public String getAppsflyerId() {
        // Returns the saved campaign. If the saved value is empty, the campaign from conversion
        // data is saved first and persisted with saveExtraData.
        if (GameApp.getInstance().getSaveManager().getCampaign().equals("")) {
            GameApp.getInstance().getSaveManager().setCampaign(campaign);
            GameApp.getInstance().getSaveManager().saveExtraData();
        }
        return GameApp.getInstance().getSaveManager().getCampaign();
    }

    @Override
    public void trackEvent(AppsflyerEventName eventName, ObjectMap<String, Object> eventData) {
        attributionData.clear();

        // Each value is stored in its toString form, whatever its original type.
        for(String key : eventData.keys()) {
            attributionData.put(key, eventData.get(key).toString());
        }

        AppsFlyerLib.getInstance().logEvent(launcher, eventName.getEventName(), attributionData);
    }

    @Override
    public String getSessionId() {
        // Same save-once pattern as getAppsflyerId, applied to the media source.
        if (GameApp.getInstance().getSaveManager().getSource().equals("")) {
            GameApp.getInstance().getSaveManager().setSource(source);
            GameApp.getInstance().getSaveManager().saveExtraData();
        }
        return GameApp.getInstance().getSaveManager().getSource();
    }

    @Override
    public String getDeviceId() {
        // Same save-once pattern, applied to the medium.
        if (GameApp.getInstance().getSaveManager().getMedium().equals("")) {
            GameApp.getInstance().getSaveManager().setMedium(medium);
            GameApp.getInstance().getSaveManager().saveExtraData();
        }
        return GameApp.getInstance().getSaveManager().getMedium();
    }

    @Override
    public void runWhenReady(Runnable resumeRunnable) {
        this.resumeAction = resumeRunnable;
    }

    @Override
    public String getUserId() {
        return AppsFlyerProperties.getInstance().getString("AppUserId");
    }
}
