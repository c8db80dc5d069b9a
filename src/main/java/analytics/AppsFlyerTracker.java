/*
 * Connects the AppsFlyer SDK to the game's analytics interface. The constructor registers a
 * conversion listener, initialises and starts the SDK, and asks Firebase for an installation id
 * when no customer user id is stored yet. When conversion data arrives, the listener caches
 * source, medium, campaign and link with fallbacks, then posts the resume callback. The getters
 * copy a cached value into the game's saved attribution only while the saved field is empty, so a
 * value once saved is kept from then on. Set the resume callback before conversion data can
 * arrive; otherwise the null field is what gets posted.
 */
package analytics;

import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.badlogic.gdx.utils.c0_2;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.dralevia.digdeep.AndroidLauncher;

import app.game.GameScreen;

import java.util.HashMap;
import java.util.Map;

import core.AppHolder;
import tracking.AnalyticsTracker;

public class AppsFlyerTracker implements AnalyticsTracker {
    /**
     * Kept in a field and handed to init below, so the SDK reports attribution results back to
     * this instance.
     */
    private final AppsFlyerConversionListener conversionListener;

    /**
     * Keys looked up in the attribution map; "af_status" is read only as a fallback for the
     * source.
     */
    private final String mediaSourceKey = "media_source";
    private final String mediumKey = "medium";
    private final String campaignKey = "campaign";
    private final String statusKey = "af_status";
    private final String linkKey = "af_r";

    /**
     * Null until onConversionDataSuccess runs. After it runs, only source can still be null, when
     * both media_source and af_status are absent.
     */
    private String source;
    private String medium;
    private String campaign;
    private String link;

    private Runnable resumeCallback;

    /**
     * Reused for every logEvent2 call and cleared first, so keys from an earlier event never carry
     * over.
     */
    private Map<String, Object> eventParams = new HashMap<>();

    private AndroidLauncher launcher;

    public AppsFlyerTracker (AndroidLauncher launcher) {
        this.launcher = launcher;

        conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("APPSFLYER_LOG", "conversion data succeeded, attribute: " + attrName + " = " + attributionData.get(attrName));
                }

                // Each cast throws ClassCastException if the map holds a non-String value under
                // that key.
                source = (String) attributionData.get(mediaSourceKey);
                medium = (String) attributionData.get(mediumKey);
                campaign = (String) attributionData.get(campaignKey);
                link = (String) attributionData.get(linkKey);
                String status = (String) attributionData.get(statusKey);

                // Example: a map holding only af_status leaves source equal to that status, medium
                // "No Medium", campaign "No Campaign" and link "No link".
                if (source == null) {
                    source = status;
                }
                if (medium == null) {
                    medium = "No Medium";
                }
                if (campaign == null) {
                    campaign = "No Campaign";
                }
                if (link == null) {
                    link = "No link";
                }

                // Posted only after all four fields are filled, so the callback sees final values.
                AppHolder.instance.postRunnable(resumeCallback);

                Log.i("APPSFLYER_LOG", "onConversionDataSuccess: resume");

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("APPSFLYER_LOG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("APPSFLYER_LOG", "on app opened, attribute: " + attrName + " = " + attributionData.get(attrName));
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("APPSFLYER_LOG", "error onAttributionFailure: " + errorMessage);

            }
        };

        // Init with the listener must come before start on the line below.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this.launcher);

        // The installation id is fetched asynchronously only when no customer user id is stored;
        // logInstallationId applies it later.
        String appsFlyerCustomUID = AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID);
        if (appsFlyerCustomUID == null) {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> logInstallationId(task));
        }

        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerLib.getInstance().start(this.launcher);

        // The user id is read once here, and this class does not update the key afterwards.
        FirebaseCrashlytics.getInstance().setCustomKey("user_id", getUserId());
    }

    /**
     * On success the id becomes the AppsFlyer customer user id. On failure it is only logged and
     * never retried.
     */
    private static void logInstallationId(Task<String> task) {
        if (task.isSuccessful()) {String id = task.getResult();
            Log.d("Installations", "Installation ID: " + id);
            AppsFlyerLib.getInstance().setCustomerUserId(id);
        } else {
            Log.e("Installations", "Unable to get Installation ID");
        }
    }

    @Override
    public String getCampaign2() {
        // The saved campaign wins: only an empty string triggers a copy and save. Example: saved
        // "" and cached "spring" gives saved "spring", and later cached values are ignored.
        if (GameScreen.getContext().getAttribution().getCampaign().equals("")) {
            GameScreen.getContext().getAttribution().setCampaign(campaign);
            GameScreen.getContext().getAttribution().saveExtraData();
        }

        return GameScreen.getContext().getAttribution().getCampaign();
    }

    @Override
    public void logEvent2(String event, c0_2<String, Object> objectParams) {
        // Every key the parameter map yields is stored with its value's toString; a null value
        // throws NullPointerException.
        eventParams.clear();
        for (String key : objectParams.o()) {
            eventParams.put(key, objectParams.j(key).toString());
        }
        AppsFlyerLib.getInstance().logEvent(launcher, event, eventParams);
    }

    @Override
    public String getMedium2() {
        // Same rule as getCampaign2: copy and save only while the saved medium is empty.
        if (GameScreen.getContext().getAttribution().getMedium().equals("")) {
            GameScreen.getContext().getAttribution().setMedium(medium);
            GameScreen.getContext().getAttribution().saveExtraData();
        }

        return GameScreen.getContext().getAttribution().getMedium();
    }

    @Override
    public String getSource2() {
        // Same rule as getCampaign2, applied to the source.
        if (GameScreen.getContext().getAttribution().getSource().equals("")) {
            GameScreen.getContext().getAttribution().setSource(source);
            GameScreen.getContext().getAttribution().saveExtraData();
        }

        return GameScreen.getContext().getAttribution().getSource();
    }

    @Override
    public void setResumeCallback(Runnable runnable) {
        this.resumeCallback = runnable;
    }

    @Override
    public String getUserId() {
        // Returns null while no customer user id has been set.
        return AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID);
    }

}
