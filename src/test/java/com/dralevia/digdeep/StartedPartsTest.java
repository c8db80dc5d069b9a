package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.control;
import static com.dralevia.digdeep.GameRun.findIn;
import static com.dralevia.digdeep.GameRun.finishTutorial;
import static com.dralevia.digdeep.GameRun.labelOf;
import static com.dralevia.digdeep.GameRun.labels;
import static com.dralevia.digdeep.GameRun.levelTo;
import static com.dralevia.digdeep.GameRun.merchantCar;
import static com.dralevia.digdeep.GameRun.panTo;
import static com.dralevia.digdeep.GameRun.relaunchAt;
import static com.dralevia.digdeep.GameRun.startPastIntro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.digdeep.events.firebase.AchievementCompleteEvent;
import com.dralevia.digdeep.managers.GameHelperManager.TutorialStep;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.buttons.LanguageLabelButton;
import com.dralevia.digdeep.ui.buttons.LanguageOptionButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.controllers.MiningBuildingPanel;
import com.dralevia.digdeep.ui.controllers.TransportContractWidget;
import com.dralevia.digdeep.ui.dialogs.CloudSaveDialog;
import com.dralevia.digdeep.ui.dialogs.LanguageDialog;
import com.dralevia.digdeep.ui.dialogs.MerchantDialog;
import com.dralevia.digdeep.ui.dialogs.WatchVideoCoinsDialog;
import com.dralevia.digdeep.ui.widgets.VideoRewardButton;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.SaveCompression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.context.GameApp;
import app.locale.Language;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;

/**
 * The intro's SKIP button, the merchant car, the
 * HUD TV coins, the settings language button, the link-account prompt and the
 * achievements, each driven from the launcher by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartedPartsTest {

    /** The SKIP button shows while the intro plays; its tap skips to the real player at OPEN_CHEST, and it goes away. */
    @Test
    public void skipButtonSkipsTheIntro() throws Exception {
        GameRun run = GameRun.start();
        Actor skip = labelOf(LocalizationKey.SKIP);
        assertNotNull("the intro runs", GameApp.getInstance().getGameScreen().getOngoingMovieScript());
        run.tap(skip);
        assertTrue("the intro ends", run.until(() -> GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null, 60));
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), GameApp.getInstance().getPlayerData().getTutorialStep());
        assertEquals(1, GameApp.getInstance().getPlayerData().getLevel());
        assertTrue("the SKIP button is gone", labels(LocalizationKey.SKIP).isEmpty());
    }

    /** A level-9 player back after a while finds the merchant; tap, choose an ore, sell: coins at the merchant price. */
    @Test
    public void merchantCarBuysOre() throws Exception {
        GameRun first = startPastIntro();
        // the only ore in stock: 10 iron
        com.dralevia.digdeep.data.Warehouse stock = GameApp.getInstance().getPlayerData().getWarehouse();
        for (String ore : new String[]{"iron", "coal", "sand", "clay"}) stock.addMaterial(ore, -stock.getMaterialAmount(ore));
        stock.addMaterial("iron", 10);
        // back an hour after the last session
        GameRun run = relaunchAt(first, 9, 3_600_000L);
        PlayerData player = GameApp.getInstance().getPlayerData();
        assertEquals(10, player.getWarehouse().getMaterialAmount("iron"));
        assertTrue("the merchant car stops in town", run.until(() -> merchantCar() != null && merchantCar().getBounds().width > 0, 20));
        GameRun.tapWorldObject(run, merchantCar());
        run.frames(30);
        MerchantDialog dialog = GameRun.findOne(MerchantDialog.class);

        run.tap(labelOf(LocalizationKey.COMMON_TEXT, "+"));       // the empty slot opens the ore chooser
        run.frames(30);
        run.tap(labelOf(LocalizationKey.COMMON_SELECT));  // iron
        run.frames(30);
        assertEquals("all 10 iron reserved for the merchant", 0, player.getWarehouse().getMaterialAmount("iron"));
        long coins = player.getCoins();
        run.tap(labelOf(LocalizationKey.WAREHOUSE_ITEM_SELL));
        run.frames(30);

        int sold = 10 - player.getWarehouse().getMaterialAmount("iron");   // the rest went back to the warehouse
        assertTrue("some iron sold (" + sold + ")", sold > 0 && sold <= 10);
        float multiplier = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget()
                .getPriceMultiplier(GameApp.getInstance().getGameData().getMaterialById("iron"));
        long regular = (long) (GameApp.getInstance().getGameData().getMaterialById("iron").getCost() * sold * multiplier);
        assertEquals("paid at the merchant price: the regular price plus the deal percent",
                (long) (regular + regular / 100f * GameConfig.getInt("merchant_deal_percent")), player.getCoins() - coins);
        assertFalse("the dialog closed", dialog.isVisible() && dialog.getStage() != null);
    }

    /** From level 5 the HUD TV button shows; its tap opens the TV-coins dialog, whose FREE button pays after the video. */
    @Test
    public void tvButtonPaysCoinsAfterTheVideo() throws Exception {
        GameRun run = relaunchAt(5);
        Videos videos = new Videos();
        run.frames(60);
        run.tap(GameRun.findOne(VideoRewardButton.class));
        run.frames(30);
        WatchVideoCoinsDialog dialog = GameRun.findOne(WatchVideoCoinsDialog.class);
        PlayerData player = GameApp.getInstance().getPlayerData();
        long reward = (long) (player.getLevelCoinsAmount() * GameConfig.getFloat("shop_free_coins_amount") * 0.75f);
        long coins = player.getCoins();

        run.tap(findIn(dialog, TimerButton.class));
        run.frames(10);

        assertEquals("the video was watched", 1, videos.finished);
        assertTrue(reward > 0);
        assertEquals("the TV coins landed", coins + reward, GameApp.getInstance().getPlayerData().getCoins());
        EventManager.getInstance().unregisterObserver(videos);
    }

    /** Settings → language → Español: the settings panel's language button shows the new language. */
    @Test
    public void languageChangeShowsOnTheSettingsButton() throws Exception {
        GameRun run = relaunchAt(2);
        run.frames(30);
        run.tap(GameRun.findOne(com.dralevia.digdeep.ui.buttons.MenuIconButton.class));   // the HUD settings button
        run.frames(40);
        LanguageLabelButton languageButton = GameRun.findOne(LanguageLabelButton.class);
        assertEquals(Language.EN.getShortName(), findIn(languageButton, AutoFitLabel.class).getTextKey());

        run.tap(languageButton);
        run.frames(40);
        LanguageDialog dialog = GameRun.findOne(LanguageDialog.class);
        LanguageOptionButton spanish = null;
        for (LanguageOptionButton option : GameRun.find(LanguageOptionButton.class)) {
            if (findIn(option, AutoFitLabel.class).getTextKey().name().endsWith("_ES")) spanish = option;
        }
        assertNotNull("a Spanish option", spanish);
        run.tap(spanish);
        run.frames(40);

        assertEquals(Language.ES, GameApp.getInstance().getSaveManager().getSaveData().getLanguage());
        assertEquals("the settings button shows the new language", Language.ES.getShortName(),
                findIn(languageButton, AutoFitLabel.class).getTextKey());
    }

    /** A level-7 player who is not signed in, launching more than five minutes after the first start, is asked to link; YES opens the cloud save. */
    @Test
    public void authPromptLeadsToCloudSave() throws Exception {
        GameRun run = startPastIntro();
        PlayerData first = GameApp.getInstance().getPlayerData();
        assertTrue("the first start was stored", first.getBulkConfigLongValue("firstOnCreateTimestamp", -1) > 0);
        // the first start was six minutes ago
        first.setBulkConfig("firstOnCreateTimestamp", (System.currentTimeMillis() - 6 * 60_000L) + "");
        run = relaunchAt(run, 7, 0);
        run.frames(40);
        run.tap(labelOf(LocalizationKey.COMMON_YES));
        run.frames(40);

        GameRun.findOne(CloudSaveDialog.class);
        assertFalse("asked once only", GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("askForAuth"));
        assertTrue(GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("askedForAuth"));
    }

    /** Selling 5 units in the warehouse completes achievement 1 (sell_in_warehouse): its event fires, 100 coins are paid, the save keeps it and the next launch does not pay again; achievement 4 waits for its unlock level, then pays. */
    @Test
    public void warehouseSalesEarnAnAchievement() throws Exception {
        GameRun run = startPastIntro();
        Completed completed = new Completed();
        PlayerData player = GameApp.getInstance().getPlayerData();
        String material = "iron-rod";
        player.getWarehouse().addMaterial(material, 5 - player.getWarehouse().getMaterialAmount(material));
        long cost = GameApp.getInstance().getGameData().getMaterialById(material).getCost();
        long coins = player.getCoins();

        GameApp.getInstance().getMainMenu().toggleWarehousePage(material);
        run.frames(10);
        Actor sell = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton();
        for (int i = 0; i < 5 && player.getWarehouse().getMaterialAmount(material) > 0; i++) {
            run.tap(sell);
            run.frames(5);
        }

        assertEquals("all 5 sold", 0, player.getWarehouse().getMaterialAmount(material));
        assertEquals("achievement 1 completed once", List.of(1), completed.ids);
        assertEquals("sales plus the 100-coin reward", coins + 5 * cost + 100, player.getCoins());
        GameApp.getInstance().getSaveManager().forceSave();
        SaveData saved = GameApp.getInstance().getSaveManager().createAndGetSaveData(
                SaveCompression.decode(GameApp.getInstance().getSaveManager().getSaveDataJsonString()));
        assertEquals("the save keeps the progress", Long.valueOf(5), saved.getAchievementProgress().get(1));
        EventManager.getInstance().unregisterObserver(completed);

        // the next launch finds it done and pays nothing again; nor does achievement 4 (a master at
        // level 5) below its unlock level 2
        player.addMasterCard("master_miner", 1);
        player.getMaster("master_miner").setLevel(5);
        long paid = player.getCoins();
        relaunchAt(run, 1, 0);
        player = GameApp.getInstance().getPlayerData();
        assertEquals(paid, player.getCoins());
        assertEquals(5L, player.getAchievementProgress(1));
        // level 2 reached in play: achievement 4 completes and pays its 500 coins
        completed = new Completed();
        player.levelUp();
        assertEquals(List.of(4), completed.ids);
        assertEquals(paid + 500, player.getCoins());
    }

    /** The shipped make_contract achievement 6 (one contract), made at the station's level, completes when SEND starts the station's contract and pays its crystals. */
    @Test
    public void sentContractEarnsItsAchievement() throws Exception {
        GameRun run = startPastIntro();
        int level = GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingUnlockLevel();
        levelTo(run, level);
        run.frames(150);
        finishTutorial(run);
        StationBuildingController station = GameApp.getInstance().getStationBuildingController();
        StationLineController line = station.getStationLines().get(0);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // the warehouse holds the first contract's cargo
        for (ObjectIntMap.Entry<String> cargo : new ObjectIntMap<>(line.getUserData().contractData.materials)) player.getWarehouse().addMaterial(cargo.key, cargo.value);
        panTo(run, station.getRenderer().getX() + station.getRenderer().getWidth2() / 2);
        run.tapWorld(station.getRenderer().getX() + station.getRenderer().getWidth2() / 2, station.getRenderer().getY() + station.getRenderer().getHeight2() / 2);
        run.frames(120);
        Completed completed = new Completed();
        int crystals = player.getCrystals();

        Actor send = control(GameRun.findOne(TransportContractWidget.class), LocalizationKey.SEND);
        assertTrue("SEND takes taps", run.until(() -> send.hit(send.getWidth() / 2, send.getHeight() / 2, true) != null, 10));
        run.tap(send);
        run.frames(10);

        assertEquals(TransportLineUserData.State.PROGRESS, line.getUserData().state);
        assertEquals("the started contract completes achievement 6", List.of(6), completed.ids);
        assertEquals(crystals + 5, player.getCrystals());
        EventManager.getInstance().unregisterObserver(completed);
    }

    /** The shipped max_level_building achievement 7 for the first mine completes in play when its floor's upgrade button takes it from level 49 to 50 (stored 48 to 49). */
    @Test
    public void floorAtLevel50EarnsItsAchievement() throws Exception {
        GameRun run = startPastIntro();
        finishTutorial(run);
        levelTo(run, 2);   // the first mine opens
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        String mineId = mine.getMineConfigData().getId();
        PlayerData player = GameApp.getInstance().getPlayerData();
        player.addCoins(1_000_000_000L, OriginType.shop, Origin.standard);
        mine.startDeployMiningBuilding();   // the HUD's deploy button
        run.frames(150);
        building.view.BuildingView view = mine.getRenderer();
        run.tapWorld(view.getX() + view.getWidth2() / 2, view.getY() + view.getHeight2() / 2);
        assertTrue("underground", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND, 10));
        MiningBuildingController floor = GameApp.getInstance().getMiningBuildingsManager().findBySegment(mineId, 1);
        // a save near the top: the floor at level 49 (stored 48)
        for (MiningBuildingUserData data : player.getAllMiningBuildings()) {
            if (data.getMineId().equals(mineId) && data.getSegment() == 1) data.setLevel(MiningBuildingController.MAX_LEVEL - 2);
        }
        GameApp.getInstance().getNavigationManager().moveToSegment(1);   // the player scrolls to it
        run.frames(60);
        Completed completed = new Completed();
        int crystals = player.getCrystals();

        run.tap(((MiningBuildingPanel) floor.getUi()).getUpgradeButton());
        run.frames(5);

        assertEquals("the last level", MiningBuildingController.MAX_LEVEL - 1, floor.getLevel());
        assertEquals("the floor at level 50 completes achievement 7", List.of(7), completed.ids);
        assertEquals(crystals + 5, player.getCrystals());
        EventManager.getInstance().unregisterObserver(completed);
    }

    // --- helpers ---

    public static class Videos implements IObserver {
        int finished;

        Videos() {
            EventManager.getInstance().registerObserver(this);
        }

        @EventHandler
        public void on(RewardedVideoFinishEvent e) { finished++; }
    }

    public static class Completed implements IObserver {
        final List<Integer> ids = new ArrayList<>();

        Completed() {
            EventManager.getInstance().registerObserver(this);
        }

        @EventHandler
        public void on(AchievementCompleteEvent e) { ids.add(e.getAchievementId()); }
    }
}
