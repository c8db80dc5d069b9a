package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.GameHelperManager.TutorialStep;
import com.dralevia.digdeep.utils.SaveCompression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import app.context.GameApp;
import app.context.GameContext;
import app.events2.NotificationType;
import app.movie.MovieScript;
import app.movie.TutorialMovieScript;

/** Jobs A2 (intro cutscene), A5 (autosave and reload) and A9 (local notifications), §3 A of jobs.md. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /** A2: a new player sees the intro over the showcase city; skipping it gives the real player, step OPEN_CHEST, saved. */
    @Test
    public void introCutsceneSkippedGivesTheRealPlayerAtOpenChestAndSaves() throws Exception {
        GameRun run = GameRun.start();
        GameContext game = GameApp.getInstance();
        SaveDataManager saves = game.getSaveManager();

        MovieScript movie = game.getGameScreen().getOngoingMovieScript();
        assertTrue("the intro cutscene runs for a new player", movie instanceof TutorialMovieScript);
        PlayerData showcase = game.getPlayerData();
        assertEquals("the intro plays over the showcase city (endGameUserData.json, level 4)", 4, showcase.getLevel());
        assertTrue(saves.isGameStartMovieData());

        String storedBefore = saves.getSaveDataJsonString();
        saves.save();
        saves.forceSave();
        assertEquals("saving is off while the intro plays", storedBefore, saves.getSaveDataJsonString());

        ((TutorialMovieScript) movie).skipMovie(true); // what the SKIP button (GameScreen2) calls
        finishMovie(run);

        PlayerData player = game.getPlayerData();
        assertNotSame("PlayerData is rebuilt from the real save", showcase, player);
        assertEquals(1, player.getLevel());
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), player.getTutorialStep());
        assertFalse(saves.isGameStartMovieData());

        String stored = saves.getSaveDataJsonString();
        assertNotEquals("the save was forced", storedBefore, stored);
        SaveData written = saves.createAndGetSaveData(SaveCompression.decode(stored));
        assertEquals(1, written.level);
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), written.getTutorialStep());
    }

    /** A5: the render loop's SaveDataManager.act writes "DigTown Preferences"; a new SaveDataManager (as GameApp builds one at start) reads them back. */
    @Test
    public void autosaveWritesThePreferencesAndANewSaveManagerReadsThemBack() throws Exception {
        GameRun run = GameRun.start();
        GameContext game = GameApp.getInstance();
        ((TutorialMovieScript) game.getGameScreen().getOngoingMovieScript()).skipMovie(true);
        finishMovie(run);

        SaveDataManager saves = game.getSaveManager();
        PlayerData player = game.getPlayerData();
        long coins = player.getCoins() + 1234;
        player.addCoins(1234, OriginType.shop, Origin.standard);

        // autosave: every 5 s (Android) from GameScreen.render, sooner when a handled event forces it
        for (long end = System.currentTimeMillis() + 8_000; System.currentTimeMillis() < end
                && saves.createAndGetSaveData(SaveCompression.decode(saves.getSaveDataJsonString())).getCoins() != coins; ) {
            run.frames(1);
        }

        SaveData reloaded = new SaveDataManager().getSaveData();
        assertEquals(coins, reloaded.getCoins());
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), reloaded.getTutorialStep());
        assertEquals(1, reloaded.level);
    }

    /** A9: a scheduled notification sets an alarm for AlarmReceiver; when it fires in the background the notification's tap carries the incentive AndroidLauncher stores. */
    @Test
    public void scheduledNotificationFiresAndItsTapCarriesTheIncentive() throws Exception {
        GameRun run = GameRun.start();
        Context context = run.launcher;
        NotificationType type = NotificationType.STATION_B_NOTIFICATION;

        long before = System.currentTimeMillis();
        GameApp.getInstance().getNotificationSettings().scheduleNotification(type, 3600, "Cargo delivered", "Come back");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("an alarm is set", alarm);
        assertTrue("about an hour from now", alarm.getTriggerAtMs() >= before + 3_600_000L
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3_600_000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(type.getId(), fired.getIntExtra(type.name(), 0));

        // the alarm goes off while the game is in the background
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[]{context.getPackageName()});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(List.of(game));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(context, fired);

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals(type.getKey(), shown.getChannelId());
        assertEquals("Cargo delivered", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        assertEquals("station_b_notification", tap.getStringExtra("incentive"));

        run.launcher.onNewIntent(tap);
        assertEquals("station_b_notification", GameApp.getInstance().getSaveManager().getIncentive());

        // with notifications switched off in the settings nothing is posted
        GameApp.getInstance().getNotificationSettings().setNotificationsEnabled(false);
        new AlarmReceiver().onReceive(context, fired);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Draws frames until the running movie script has ended. */
    private static void finishMovie(GameRun run) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40_000;
             GameApp.getInstance().getGameScreen().getOngoingMovieScript() != null && System.currentTimeMillis() < end; ) {
            run.frames(1);
        }
        assertEquals("the intro has ended", null, GameApp.getInstance().getGameScreen().getOngoingMovieScript());
    }
}
