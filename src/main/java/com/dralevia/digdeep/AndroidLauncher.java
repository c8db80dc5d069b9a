/*
 * Hosts the libGDX game. onCreate builds the platform services, starts GameApp with some of them,
 * then hands each service to GameApp.getInstance() through setters. The launching or re-delivered
 * intent sets an "incentive" string, which goes to the save manager at once when one exists and
 * otherwise through the applyIncentive callback given to GameApp. Between onResume and onPause a
 * settings observer watches the music volume to fire SoundMuteEvent, and the other lifecycle
 * callbacks clear notifications and pass work to the sign-in, remote-config, update and ad
 * helpers.
 */
package com.dralevia.digdeep;

import analytics.appsflyer.AppsFlyerTracker;

import app.update.InAppUpdateManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;

import production.ProductionSlot;

import com.asidik.jwise.JWise;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.SoundMuteEvent;
import com.dralevia.digdeep.events.appsflyer.InstallEvent;

import app.ads3.AdmobAdProvider;
import app.ads3.MaxAdProvider;
import app.adjust.AdjustAnalytics;
import app.context.AndroidNotificationScheduler;
import app.context.AndroidPlatformUtils;
import app.context.CrashlyticsLogger;
import game.DeviceInfo;
import app.context.FirebaseAnalyticsTracker;
import app.context.GameApp;
import app.context.GoogleSignInHelper;
import app.context.NoopPlatformListener;
import game.PlatformBridge;
import app.context.RemoteConfigManager;
import app.context.SupportChatHandler;
import app.events.EventRepository;
import app.events2.Hideable;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {

    private MaxAdProvider lifecycleHandler;
    private PlatformBridge platformBridge;

    private InAppUpdateManager resumeHandler;
    private SupportChatHandler storeSync;
    private GoogleSignInHelper platformServices;
    private RemoteConfigManager lifecycleListener;
    private NoopPlatformListener notificationBridge;
    private ProductionSlot keyboardController;
    private AppsFlyerTracker settingsStore;
    private CrashlyticsLogger analyticsTracker;

    /**
     * Registered in onResume and unregistered in onPause, so it only reports while the activity is
     * resumed.
     */
    private ContentObserver volumeObserver;
    /**
     * Shared by the volume observer and applyFrameRate; it stays null until the observer first
     * runs.
     */
    private Timer.Task frameTask;

    /**
     * Incentive taken from the latest intent, or "standard" when none was given; applyIncentive
     * reads it later.
     */
    private String incentive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // No reference to this provider is kept; only its constructor runs.
        new AdmobAdProvider(this);
        platformBridge = new PlatformBridge(this);
        resumeHandler = new InAppUpdateManager(this);
        lifecycleHandler = new MaxAdProvider(this);
        storeSync = new SupportChatHandler(this);
        platformServices = new GoogleSignInHelper(this);
        FirebaseAnalyticsTracker firebaseAnalyticsTracker = new FirebaseAnalyticsTracker(this);
        lifecycleListener = new RemoteConfigManager(this);

        AdjustAnalytics adjustAnalytics = new AdjustAnalytics(getApplication());
        settingsStore = new AppsFlyerTracker(this);

        keyboardController = new ProductionSlot(this, adjustAnalytics, settingsStore);
        AndroidNotificationScheduler notificationScheduler = new AndroidNotificationScheduler(this);

        EventRepository eventRepository = new EventRepository(getContext());

        analyticsTracker = new CrashlyticsLogger();

        DeviceInfo deviceInfo = new DeviceInfo(this);
        // applyIncentive is passed as a callback that copies the incentive field into the save
        // manager, because onNewIntent can only do so itself when getSaveManager is non-null.
        GameApp gameApp = new GameApp(eventRepository, settingsStore, "1.0.83", deviceInfo.getStore(), this::applyIncentive);
        initialize(gameApp, config);

        GameApp.getInstance().setStoreSync(storeSync);

        // elapsedRealtime counts from boot, includes deep sleep and does not move when the wall
        // clock is changed.
        GameApp.getInstance().setTimeProvider(SystemClock::elapsedRealtime);

        GameApp.getInstance().setRegionSettings(new AndroidPlatformUtils(this));

        GameApp.getInstance().setKeyboardHandler(new Hideable() {
            @Override
            public void hide() {
                // Posted to the UI thread because view and input-method calls must run there.
                runOnUiThread(this::hideKeyboard);
            }

            private void hideKeyboard() {
                View view = getCurrentFocus();
                // With no focused view there is no window token, so nothing is hidden.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        GameApp.getInstance().setAdsManager(lifecycleHandler);
        GameApp.getInstance().setPlatformBridge(platformBridge);
        GameApp.getInstance().setAuthService(platformServices);
        GameApp.getInstance().setFirebaseTracker(firebaseAnalyticsTracker);
        GameApp.getInstance().setRemoteConfig(lifecycleListener);
        GameApp.getInstance().setNotificationSettings(notificationScheduler);
        GameApp.getInstance().setCrashlyticsLogger(analyticsTracker);
        GameApp.getInstance().setAdjustAnalytics(adjustAnalytics);
        notificationBridge = new NoopPlatformListener(this);
        GameApp.getInstance().setNotificationBridge(notificationBridge);
        GameApp.getInstance().setPurchaseManager(keyboardController);

        // Keeps the screen from dimming or locking while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        JWise.getInstance().preInitAndroid(this);

        // The launching intent goes through the same path as later ones, so a notification tap
        // that starts the app also sets the incentive.
        onNewIntent(getIntent());

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancelAll();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // NEW_USER is stored on first run only, so the install event fires once until app data is
        // cleared; it is posted to run on the render thread.
        if (!settings.contains("NEW_USER")) {
            settings.edit().putBoolean("NEW_USER", true).apply();
            Gdx.app.postRunnable(AndroidLauncher::fireInstallEvent);
        }

        volumeObserver = new ContentObserver(new Handler()) {

            // Starts at -1, a value no stream volume takes, so the first onChange always counts as
            // a change.
            int lastVolume = -1;

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                // Built once and then reused for every later schedule and cancel.
                if(frameTask == null){
                    frameTask = new Timer.Task() {
                        @Override
                        public void run() {
                            final SoundMuteEvent soundMuteEvent = EventManager.getInstance().obtainEvent(SoundMuteEvent.class);
                            soundMuteEvent.setOrigin(SoundMuteEvent.Origin.NATIVE);
                            EventManager.getInstance().fireEvent(soundMuteEvent);
                        }
                    };
                }

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The observer fires for any system setting change, so comparing the music volume
                // with the last value filters out unrelated changes.
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // Example: 5 to 0 stores 0 and schedules the task; another settings change while
                // still at 0 does nothing; a rise to 3 stores 3 and cancels the task.
                if(lastVolume - currentVolume != 0){
                    lastVolume = currentVolume;
                    // At 0 the task is scheduled 60 s ahead through Gdx.app.postRunnable;
                    // otherwise a pending one is cancelled.
                    if(currentVolume == 0){
                        handleSilentVolume();
                    } else {
                        frameTask.cancel();
                    }
                }
            }
        };

    }

    private void applyIncentive() {
        // Each time GameApp runs this callback, it also asks storeSync for support messages.
        GameApp.getInstance().getSaveManager().setIncentive(incentive);
        storeSync.requestSupportMessages();
    }

    /**
     * Reports a muted volume found at resume, with origin ON_START as opposed to NATIVE for
     * changes the observer sees.
     */
    private static void fireSoundMuteOnStart () {
        final SoundMuteEvent soundMuteEvent = EventManager.getInstance().obtainEvent(SoundMuteEvent.class);
        soundMuteEvent.setOrigin(SoundMuteEvent.Origin.ON_START);
        EventManager.getInstance().fireEvent(soundMuteEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad provider is released after the base class has run its own teardown.
        lifecycleHandler.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Missing extras and a missing key both give "standard".
            incentive = extras.getString("incentive", "standard");
        } else {
            incentive = "standard";
        }

        // Until GameApp has a save manager, the value waits in the field for applyIncentive.
        if (GameApp.getInstance().getSaveManager() != null) {
            GameApp.getInstance().getSaveManager().setIncentive(incentive);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the request code and result data to the sign-in helper.
        platformServices.onActivityResult(requestCode, data);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("ANDROID_MAIN", "onPause: ");
        // unregister the volume observer
        getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
    }

    @Override
    protected void onResume() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Notifications already posted are cleared each time the activity returns to the
        // foreground.
        notificationManager.cancelAll();

        // Check the current volume
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(currentVolume == 0) {
            // Checked before the observer is registered, so a volume already at 0 is reported at
            // once instead of waiting for a change.
            Gdx.app.postRunnable(AndroidLauncher::fireSoundMuteOnStart);
        }
        // Passing true means changes to descendant URIs of the system settings table also trigger
        // the observer.
        getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);

        Log.i("ANDROID_MAIN", "onResume: ");
        super.onResume();

        // With no update helper, resume ends after the base call.
        if (resumeHandler == null) {
            return;
        }
        resumeHandler.checkUpdateOnResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start restores the sign-in session and fetches remote config again.
        platformServices.restoreSession();
        lifecycleListener.fetchRemoteConfig();
    }

    private static void fireInstallEvent() {
        EventManager.quickFire(InstallEvent.class);
    }

    private void applyFrameRate() {
        // libGDX Timer delays are in seconds; the task can still be cancelled by the observer
        // before it runs.
        Timer.schedule(frameTask,60);
    }

    private void handleSilentVolume (){
        // Moves the scheduling from the observer's handler thread to the libGDX render thread.
        Gdx.app.postRunnable(AndroidLauncher.this::applyFrameRate);
    }

    public String getDeviceInfo() {
        // There is no separator between manufacturer and product: manufacturer M, product P and
        // release 13 give "MP_13".
        return Build.MANUFACTURER + Build.PRODUCT + "_" + Build.VERSION.RELEASE;
    }

    public InAppUpdateManager getResumeHandler() {
        return resumeHandler;
    }

    public PlatformBridge getPlatformBridge() {
        return platformBridge;
    }
}
