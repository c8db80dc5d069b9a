package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.PurchaseReceivedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.controllers.MineBoostPanel;
import com.dralevia.digdeep.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.digdeep.ui.dialogs.MayorVaultDialog;
import com.dralevia.digdeep.ui.dialogs.OfflineRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.context.GameApp;

/** The welcome-back popup, the mayor's vault, floor upgrades, the mine boost, building boosts and notifications, run from the player's taps on the landscape surface. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeJobsTest {

    /** A player outside the GDPR countries (the host's US locale) comes back after two hours and sees the welcome-back popup. */
    @Test
    public void welcomeBackShowsOutsideTheGdprCountries() throws Exception {
        GameRun run = startPastTutorial(3);
        assertFalse("no GDPR consent is asked here", GameApp.getInstance().getPlatform().isGdprRequired());
        assertFalse(GameApp.getInstance().getSaveManager().signedGDPR());

        GameApp.getInstance().getGameApp().pause();
        GameApp.getInstance().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis() - 2 * 3600_000L;
        GameApp.getInstance().getGameApp().resume();
        run.frames(10);

        OfflineRewardDialog popup = GameRun.findOne(OfflineRewardDialog.class);
        assertTrue("the welcome-back popup shows", popup.isShown());
    }

    /** A mine deploy fills the vault by 4; a tap on the filling vault panel opens the mayor's vault; the store asks for the purchase (unpaid); once paid, the 4 crystals land and the vault is empty. */
    @Test
    public void breakingTheMayorsVaultPaysItOnceAndEmptiesIt() throws Exception {
        GameRun run = startPastTutorial(8);
        PlayerData player = GameApp.getInstance().getPlayerData();
        GameApp.getInstance().getCurrentMineArea().startDeployMiningBuilding();
        run.frames(5);
        assertEquals("a deploy adds 4 to the vault", 4, player.getVaultAmount());

        // the vault panel shows the gems flying in; from level 8 a tap on it opens the vault
        run.frames(15);
        run.tap(GameRun.field(GameApp.getInstance().getHud().getVaultWidget(), "vaultFillingWidget"));
        run.frames(10);
        MayorVaultDialog vault = GameRun.findOne(MayorVaultDialog.class);
        int crystals = player.getCrystals();
        run.tap(GameRun.find(vault, NotificationTextButton.class).get(0));
        run.frames(5);
        assertTrue("the store was asked", ShadowLog.getLogsForTag("Billing").stream()
                .anyMatch(l -> l.msg.contains("metropolis.basic.mayor_vault") && l.msg.contains("unpaid")));
        assertEquals("unpaid: nothing granted", crystals, player.getCrystals());
        assertEquals(4, player.getVaultAmount());

        // what the store reports for a paid purchase
        PurchaseReceivedEvent paid = EventManager.getInstance().obtainEvent(PurchaseReceivedEvent.class);
        paid.setProductID("metropolis.basic.mayor_vault");
        paid.setOriginType(OriginType.vault.name());
        EventManager.getInstance().fireEvent(paid);
        run.frames(5);
        assertEquals(crystals + 4, player.getCrystals());
        assertEquals("the vault is emptied", 0, player.getVaultAmount());
        assertEquals(1, player.getCurrentVaultIndex());
    }

    /** At level 7 the mine's panel in the city offers BOOST; the video booster speeds the floors up for its time, then ends. */
    @Test
    public void mineBoostButtonOpensTheBoostersAndTheVideoBoostRunsItsTime() throws Exception {
        GameRun run = startPastTutorial(7);
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        mine.startDeployMiningBuilding();   // the HUD's deploy button: the first floor is built at once
        run.frames(10);
        com.dralevia.digdeep.controllers.MiningBuildingController floor = GameApp.getInstance().getMiningBuildingsManager()
                .getMiningBuildings(mine.getMineConfigData().getId()).get(0);
        float speed = floor.getSpeed();

        MineBoostPanel panel = (MineBoostPanel) mine.getUi();
        for (int i = 0; i < 20 && !(panel.isVisible() && screen(panel).x > 400); i++) {
            drag(run, 660, 1260, 540);   // the city scrolls right to left; the mines lie west of the base
            run.frames(10);
        }
        run.tap(GameRun.find(panel, com.dralevia.digdeep.ui.buttons.BoostButton.class).get(0));
        run.frames(10);
        ChooseBuildingBoosterDialog boosters = GameRun.findOne(ChooseBuildingBoosterDialog.class);
        com.dralevia.digdeep.data.gamedata.BuildingBoosterData video = null;
        for (com.dralevia.digdeep.data.gamedata.BuildingBoosterData b : GameApp.getInstance().getGameData().getMineAreaBoosters()) {
            if (b.isFreeWithVideoAd()) video = b;
        }
        assertNotNull(video);
        run.tap(GameRun.find(boosters, com.dralevia.digdeep.ui.buttons.TimerButton.class).get(0));   // watch the video
        run.frames(10);

        assertTrue("the boost runs", mine.hasActiveBooster());
        assertEquals(video.getMultiplier() * speed, floor.getSpeed(), 0.001f);
        assertTrue(GameApp.getInstance().getTimerManager().contains(mine.getActiveBoosterTimerKey()));

        // its time runs out
        String timer = mine.getActiveBoosterTimerKey();
        GameApp.getInstance().getTimerManager().rescheduleTimer(timer, 0);
        assertTrue("the boost ends with its timer", run.until(() -> !mine.hasActiveBooster(), 5));
        assertEquals(speed, floor.getSpeed(), 0.001f);
    }

    /** Underground, the second floor's upgrade button raises that floor's level for its coin price. */
    @Test
    public void secondFloorUpgradesForItsCoins() throws Exception {
        GameRun run = startPastTutorial(7);
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        mine.startDeployMiningBuilding();   // the HUD's deploy button, twice: both floors are built at once
        run.frames(5);
        mine.startDeployMiningBuilding();
        run.frames(5);
        run.frames(150);   // the vault panel that the deploys filled has left the screen
        enterMine(run);
        com.dralevia.digdeep.controllers.MiningBuildingController second = GameApp.getInstance().getMiningBuildingsManager()
                .findBySegment(mine.getMineConfigData().getId(), 2);
        GameApp.getInstance().getNavigationManager().moveToSegment(2);   // the player scrolls down to it
        run.frames(60);
        PlayerData player = GameApp.getInstance().getPlayerData();
        long coins = player.getCoins();
        long price = second.getCurrentUpgradePrice();
        int level = second.getLevel();

        Actor upgrade = ((com.dralevia.digdeep.ui.controllers.MiningBuildingPanel) second.getUi()).getUpgradeButton();
        run.tap(upgrade);
        run.frames(5);
        assertEquals(level + 1, second.getLevel());
        assertEquals(coins - price, player.getCoins());
    }

    /** A level-7 player boosts the smelting building by video for its time, then the crafting building. */
    @Test
    public void factoryVideoBoostsRunTheirTime() throws Exception {
        GameRun run = playerWithFactories();
        com.dralevia.digdeep.controllers.RecipeBuildingController smelting = GameApp.getInstance().getSmeltingBuildingController();
        boostByVideo(run, smelting);
        assertTrue("the smelting boost runs", smelting.hasActiveBooster());
        assertEquals(2f, smelting.getActiveBoostMultiplier(), 0.001f);
        GameApp.getInstance().getTimerManager().rescheduleTimer(smelting.getActiveBoosterTimerKey(), 0);   // its time runs out
        assertTrue("the smelting boost ends with its timer", run.until(() -> !smelting.hasActiveBooster(), 5));

        com.dralevia.digdeep.controllers.RecipeBuildingController crafting = GameApp.getInstance().getCraftingController();
        boostByVideo(run, crafting);
        assertTrue("the crafting boost runs", crafting.hasActiveBooster());
    }

    /** Unlocking a smelting slot sets the alarm; in the background AlarmReceiver posts the notification; its tap brings the incentive into the game; the idle-time notification that a pause sets resumes the game, whose stored on_resume row keeps its incentive; switched off in the settings nothing is posted. */
    @Test
    public void slotUnlockNotificationIsPostedAndItsTapCarriesTheIncentive() throws Exception {
        GameRun run = playerWithFactories();
        android.content.Context context = run.launcher;
        app.events2.NotificationType type = app.events2.NotificationType.SMELTING_SLOT_NOTIFICATION;
        com.dralevia.digdeep.controllers.RecipeBuildingController smelting = GameApp.getInstance().getSmeltingBuildingController();

        building.view.BuildingView view = smelting.getRenderer();
        run.tapWorld(view.getX() + view.getWidth2() / 2, view.getY() + view.getHeight2() / 2);   // opens the smelting page
        run.frames(30);
        app.slot.RecipeSlot locked = null;
        for (app.slot.RecipeSlot slot : smelting.getSlots()) {
            if (locked == null && slot.getState() == app.slot.RecipeSlot.SlotState.LOCKED) locked = slot;
        }
        assertNotNull("a locked slot", locked);
        long coins = GameApp.getInstance().getPlayerData().getCoins();
        long before = System.currentTimeMillis();
        Actor unlock = GameRun.find(locked.getView(), com.dralevia.digdeep.ui.buttons.GreenTokenButton.class).get(0);
        for (int i = 0; i < 5 && screen(unlock).x > 1800; i++) {
            drag(run, 1400, 600, (float) screen(unlock).y);   // the page's slots scroll sideways
            run.frames(30);
        }
        run.tap(unlock);
        run.frames(5);
        assertEquals("the unlock is paid", coins - smelting.getSlotUnlockPrice(), GameApp.getInstance().getPlayerData().getCoins());

        org.robolectric.shadows.ShadowAlarmManager alarms = org.robolectric.Shadows.shadowOf(
                (android.app.AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE));
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("an alarm is set", alarm);
        assertTrue("at the slot's unlock time", alarm.getTriggerAtMs() >= before + smelting.getSlotUnlockTime() * 1000L
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + smelting.getSlotUnlockTime() * 1000L);
        android.content.Intent fired = org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // the alarm goes off while the game is in the background
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo game = new android.app.ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[]{context.getPackageName()});
        game.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        org.robolectric.Shadows.shadowOf(am).setProcesses(List.of(game));
        android.app.NotificationManager notifications = (android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(context, fired);

        List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(type.getKey(), posted.get(0).getChannelId());
        android.content.Intent tap = org.robolectric.Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        run.launcher.onNewIntent(tap);
        assertEquals("smelting_slot_notification", GameApp.getInstance().getSaveManager().getIncentive());

        // sent to the background the game sets the idle-time alarm; its notification's tap resumes the game
        GameApp.getInstance().getGameApp().pause();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            android.content.Intent i = org.robolectric.Shadows.shadowOf(a.operation).getSavedIntent();
            if (i.hasExtra("IDLE_TIME_NOTIFICATION")) new AlarmReceiver().onReceive(context, i);
        }
        for (android.app.Notification n : org.robolectric.Shadows.shadowOf(notifications).getAllNotifications()) {
            if (n.getChannelId().equals("idle_production_notification")) run.launcher.onNewIntent(org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent());
        }
        GameApp.getInstance().getGameApp().resume();
        GameApp.getInstance().getGameApp().pause();
        GameApp.getInstance().getGameApp().resume();
        // the stored on_resume rows: the tap's resume keeps its incentive, the next one is standard
        java.util.TreeMap<Integer, String> resumes = new java.util.TreeMap<>();
        org.json.JSONObject rows = GameApp.getInstance().getEventStorage().getJsonState();
        for (String key : (Iterable<String>) rows::keys) {
            if (key.startsWith("on_resume_")) resumes.put(Integer.valueOf(key.substring(10)), rows.getJSONObject(key).getJSONObject("params").getString("incentive"));
        }
        assertEquals(List.of("idle_time_notification", "standard"), new java.util.ArrayList<>(resumes.values()).subList(resumes.size() - 2, resumes.size()));
        posted = org.robolectric.Shadows.shadowOf(notifications).getAllNotifications();

        GameApp.getInstance().getNotificationSettings().setNotificationsEnabled(false);   // the settings toggle
        new AlarmReceiver().onReceive(context, fired);
        assertEquals(posted.size(), org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().size());
    }

    /** Scrolls the city until the building's panel shows, taps its BOOST, then the video booster in the dialog. */
    private static void boostByVideo(GameRun run, com.dralevia.digdeep.controllers.RecipeBuildingController building) throws InterruptedException {
        Actor panel = building.getUi();
        for (int i = 0; i < 30 && !(panel.isVisible() && panel.getStage() != null && screen(panel).x > 300 && screen(panel).x < 1600); i++) {
            if (panel.getStage() != null && screen(panel).x > 1600) drag(run, 1260, 660, 540);
            else drag(run, 660, 1260, 540);
            run.frames(10);
        }
        run.tap(GameRun.find(panel, com.dralevia.digdeep.ui.buttons.BoostButton.class).get(0));
        run.frames(10);
        ChooseBuildingBoosterDialog boosters = GameRun.findOne(ChooseBuildingBoosterDialog.class);
        assertTrue("the boosters dialog opens", run.until(() -> boosters.getTouchable() == com.badlogic.gdx.scenes.scene2d.Touchable.enabled, 5));
        run.tap(GameRun.find(boosters, com.dralevia.digdeep.ui.buttons.TimerButton.class).get(0));   // watch the video
        run.frames(10);
    }

    /** A level-7 player whose tutorial built and repaired the smelting and crafting buildings (what its helpers do when none stands yet). */
    private static GameRun playerWithFactories() throws InterruptedException {
        GameRun run = startPastTutorial(7);
        for (String id : new String[]{"smelting_building", "crafting_building"}) {
            GameApp.getInstance().getPlayerData().addBaseBuilding(id);
            com.dralevia.digdeep.controllers.BaseController building = com.dralevia.digdeep.controllers.ControllerFactory.createController(id);
            GameApp.getInstance().getGameScreen().addUpGroundController(building);
            GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerUI(building.getUi());
        }
        GameApp.getInstance().getSmeltingBuildingController().setNormalMode();
        GameApp.getInstance().getCraftingController().setNormalMode();
        run.frames(10);
        return run;
    }

    // --- a player's setup ---

    /** A player who has finished the tutorial, at the given level, with coins to spend. */
    private static GameRun startPastTutorial(int level) throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        GameRun.finishTutorial(run);
        GameRun.levelTo(run, level);
        GameApp.getInstance().getPlayerData().addCoins(1_000_000, OriginType.shop, Origin.standard);
        run.frames(10);
        return run;
    }

    /** Taps the current mine in the city and closes the booster offer that greets a mine of one or two floors. */
    private static MineAreaController enterMine(GameRun run) throws InterruptedException {
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        building.view.BuildingView view = mine.getRenderer();
        run.tapWorld(view.getX() + view.getWidth2() / 2, view.getY() + view.getHeight2() / 2);
        assertTrue("underground", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode()
                == com.dralevia.digdeep.managers.NavigationManager.LocationMode.UNDERGROUND, 10));
        assertTrue("the booster offer greets the player", run.until(() -> !GameRun.find(com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog.class).isEmpty(), 5));
        run.frames(30);
        com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog offer = GameRun.findOne(com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog.class);
        run.tap(offer.getCloseButton());
        assertTrue("its close button closes it", run.until(() -> !GameApp.getInstance().getDialogManager().isDialogOpen(), 5));
        return mine;
    }

    /** A finger drawn across the screen. */
    private static void drag(GameRun run, float fromX, float toX, float y) throws InterruptedException {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) fromX, (int) y, 0, 0);
        run.frames(1);
        for (int i = 1; i <= 10; i++) {
            input.touchDragged((int) (fromX + (toX - fromX) * i / 10), (int) y, 0);
            run.frames(1);
        }
        input.touchUp((int) toX, (int) y, 0, 0);
        run.frames(2);
    }

    private static Vector2 screen(Actor a) {
        Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        return a.getStage().stageToScreenCoordinates(v);
    }
}
