/*
 * Drives the shop page and its offers the way a player would. Each test starts a run at a level,
 * taps the Shop tab and its section buttons, and advances frames so that scrolls, dialogs and
 * rewards settle. It then checks crystals, coins, warehouse materials, idle time and the timers
 * the timer manager holds. A buy that reaches the billing client is answered unpaid, which shows
 * in the "Billing" log tag. A paid answer is then produced by firing a PurchaseReceivedEvent that
 * carries the product ID with the shop as origin. Rewarded videos are counted by Videos, which
 * registers with EventManager when it is built, so it must exist before the taps it should count.
 */
package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.closeNoAdsPopup;
import static com.dralevia.digdeep.GameRun.control;
import static com.dralevia.digdeep.GameRun.firstMiningFloor;
import static com.dralevia.digdeep.GameRun.isIn;
import static com.dralevia.digdeep.GameRun.levelUpByTap;
import static com.dralevia.digdeep.GameRun.merchantCar;
import static com.dralevia.digdeep.GameRun.mode;
import static com.dralevia.digdeep.GameRun.relaunch;
import static com.dralevia.digdeep.GameRun.startAtLevel;
import static com.dralevia.digdeep.GameRun.tapWorldObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.boosts.WarehousePriceBooster;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.gamedata.ShopCoinPacksData;
import com.dralevia.digdeep.data.gamedata.ShopCrystalPacksData;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.data.gamedata.WeeklyOfferData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CoinsRewardData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.PurchaseReceivedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoStartEvent;
import com.dralevia.digdeep.headless.ContentStandIn;
import com.dralevia.digdeep.managers.MiniOfferManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.buttons.ExpandableButton;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.dialogs.CascadeVideoRewardDialog;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.dialogs.OfferDialog;
import com.dralevia.digdeep.ui.dialogs.MerchantDialog;
import com.dralevia.digdeep.ui.dialogs.MessageDialog;
import com.dralevia.digdeep.ui.dialogs.RemoveAdsDialog;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferAbstractDialog;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.menu.pages.ShopPage;
import com.dralevia.digdeep.ui.menu.shop.ShopBoostersTab;
import com.dralevia.digdeep.ui.menu.shop.ShopCoinsTab;
import com.dralevia.digdeep.ui.menu.shop.ShopCrystalPackItem;
import com.dralevia.digdeep.ui.menu.shop.ShopVideoRewardCard;
import com.dralevia.digdeep.ui.widgets.VideoRewardWidget;
import com.dralevia.digdeep.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.WarehouseItemSellerWidget;
import com.dralevia.digdeep.utils.GameConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.booster.ui.BoosterCard;
import app.booster.ui.VideoRewardButton;
import app.cascade.BaseRewardCard;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.ralsaVan.BaseOffer;
import app.ralsaVan.BoostPriceOffer;
import app.ralsaVan.CoinsOffer;
import app.reward.AutoFitLabel;
import app.reward.TimeBenderPanel;
import app.shop.ShopCardPacksPanel;
import app.widgets.OfferCardWidget;
import app.widgets.WeeklyOfferWidget;

/**
 * Every test reaches game objects through the GameApp singleton and finds actors on the stage
 * through GameRun. Each check therefore reads the state of the run that the test's own
 * startAtLevel or relaunch call set up.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageJobsTest {

    /** The Shop tab opens the page; each tab button expands and scrolls the row to its section. */
    @Test
    public void shopTabsScrollToTheirSections() throws InterruptedException {
        // Starting at SHOP_APPEAR_LEVEL keeps the row at four tab buttons. Tab index i can then be
        // paired with section class i in the loop below.
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        ShopPage page = GameRun.findOne(ShopPage.class);
        // Both lookups search the whole stage and keep only actors inside the page (isIn), so a
        // ScrollPane or ExpandableButton elsewhere is never picked up.
        ScrollPane row = GameRun.find(ScrollPane.class).stream().filter(p -> isIn(p, page)).findFirst().get();
        // The pairing with sections relies on find returning the buttons in the row's order. If
        // that order changes, every index in the loop points at the wrong section.
        List<ExpandableButton> tabs = GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, page)).collect(Collectors.toList());
        List<Class<? extends Actor>> sections = Arrays.asList(ShopCoinsTab.class, ShopCrystalPackItem.class, ShopCardPacksPanel.class, ShopBoostersTab.class);
        assertEquals("below level 10 no offers tab: coins, gems, cards, boosters", sections.size(), tabs.size());
        // The tabs are walked from last to first, so each tap starts from the scroll position the
        // previous tab left behind.
        for (int i = sections.size() - 1; i >= 0; i--) {
            run.tap(tabs.get(i));
            run.frames(60);
            // This takes the first actor of the section's class anywhere on the stage. For
            // ShopCrystalPackItem, which the row can hold several of, that is the first pack.
            Actor section = GameRun.find(sections.get(i)).get(0);
            assertTrue(sections.get(i).getSimpleName() + " tab expands", tabs.get(i).isExpanded());
            // The visible window uses the visual scroll position, the one drawn at this moment,
            // plus the pane's width. For example, a visual scroll of 800 and a width of 720 give a
            // window from 800 up to 1520.
            float left = row.getVisualScrollX(), right = left + row.getScrollWidth();
            // A section passes in either of two cases. In the first, its left edge lies in the
            // window, with 1 px of slack for rounding: x = 799.5 passes the 800 window. In the
            // second, it starts left of the window and reaches past its right edge, which covers a
            // section wider than the view.
            assertTrue(sections.get(i).getSimpleName() + " scrolled into view",
                    section.getX() >= left - 1 && section.getX() < right || section.getX() < left && section.getX() + section.getWidth() >= right);
        }
    }

    /** The Shop tab's icon steps right while its page is open and is back in its place once the tab closes it. */
    @Test
    public void shopTabIconReturnsToItsPlace() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        MenuTab tab = GameApp.getInstance().getMainMenu().getShopButton();
        // GameRun.field takes the member's name as a string, so this lookup only works while the
        // tab keeps a field named iconHolder.
        Actor icon = GameRun.field(tab, "iconHolder");
        // The icon's x before any tap is the home position that both cycles compare against.
        float home = icon.getX();
        // Two open and close cycles show that the icon comes back to the same place each time and
        // does not drift by offsets that add up.
        for (int i = 0; i < 2; i++) {
            run.tap(tab);
            run.frames(30);
            assertTrue("open, the icon stands out", icon.getX() > home);
            run.tap(tab);
            run.frames(30);
            // The 0.01 tolerance absorbs float rounding left over when the icon's move ends.
            assertEquals("closed, the icon is back in its place", home, icon.getX(), 0.01f);
        }
    }

    /** A coin pack tapped in the coins tab asks for confirmation, then trades its crystals for level-scaled coins. */
    @Test
    public void coinPackIsBoughtWithCrystals() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Entry 1 of the pack list is paired with the first ShopCoinPackWidget tapped below, so
        // the widgets shown must begin at that entry.
        ShopCoinPacksData first = GameApp.getInstance().getGameData().getShopCoinPacksDataList().get(1);
        // Granting exactly the pack's price means the buy can be afforded whatever the player held
        // before. The later check then expects that same amount to be spent.
        player.addCrystals(first.getPrice(), OriginType.level_up, Origin.standard);
        int crystals = player.getCrystals();
        long coins = player.getCoins();
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        // Below level 10 the first ExpandableButton inside the page is the coins tab.
        run.tap(GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, GameRun.findOne(ShopPage.class))).findFirst().get());
        run.frames(60);

        run.tap(GameRun.find(ShopCoinPackWidget.class).get(0));
        run.frames(30);
        // control finds the dialog's YES control by its localization key, the way a player picks
        // the button by its text.
        run.tap(control(GameRun.findOne(ConfirmDialog.class), LocalizationKey.COMMON_YES));
        run.frames(30);
        assertEquals("the pack's crystals are spent", crystals - first.getPrice(), player.getCrystals());
        // The coins paid are the level's coin amount times the pack's amount. For example, 200 per
        // level times an amount of 50 gives 10000 coins.
        assertEquals("its coins land", coins + player.getLevelCoinsAmount() * first.getAmount(), player.getCoins());

        // the free-coins card allows its attempts within the cooldown, then waits
        ShopVideoRewardCard card = GameRun.findOne(ShopVideoRewardCard.class);
        // The configured number of attempts is used up one tap at a time. Seventy frames after
        // each tap let the video and its reward finish, and the card must stay touchable until the
        // last attempt.
        for (int i = 0; i < GameConfig.getInt("shop_free_coins_attempts_amount"); i++) {
            assertEquals(Touchable.enabled, card.getTouchable());
            run.tap(card);
            run.frames(70);
        }
        // Once the attempts are used, the card is disabled for the cooldown.
        assertEquals("attempts used up", Touchable.disabled, card.getTouchable());
    }

    /** The free coins, used up and left for their cooldown, are back when the player opens the shop after it: a tap plays the video and pays. */
    @Test
    public void freeCoinsComeBackAfterTheCooldown() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        // Videos registers on construction, so building it here counts every video started by the
        // taps that follow.
        Videos videos = new Videos();
        PlayerData player = GameApp.getInstance().getPlayerData();
        // openCoinsTab opens the page and scrolls to the coins section. This test uses it both
        // before and after the cooldown.
        openCoinsTab(run);
        ShopVideoRewardCard card = GameRun.findOne(ShopVideoRewardCard.class);
        for (int i = 0; i < GameConfig.getInt("shop_free_coins_attempts_amount"); i++) {
            run.tap(card);
            run.frames(70);
        }
        // The shop is closed before the cooldown ends, so the card has to come back to use the
        // next time the page opens.
        run.tap(GameRun.findOne(ShopPage.class).getCloseButton());
        run.frames(30);
        // the cooldown's hours pass while the shop is closed
        GameApp.getInstance().getTimerManager().rescheduleTimer("shop_ad_coins_cooldown_timer_key", 0);
        // This waits until the timer manager has dropped the key, which means the cooldown's end
        // has been handled.
        assertTrue(run.until(() -> !GameApp.getInstance().getTimerManager().contains("shop_ad_coins_cooldown_timer_key"), 5));
        // Both counts are taken after the cooldown, so only the tap below can change them.
        int watched = videos.started;
        long coins = player.getCoins();

        openCoinsTab(run);
        // The same card instance found before closing is tapped again, so the page is expected to
        // keep that card across a close and reopen.
        run.tap(card);
        run.frames(70);
        assertEquals("the card's video plays again", watched + 1, videos.started);
        // The cast to long drops any fraction of coins. For example, 333 times 1.5 is 499.5, which
        // gives 499.
        assertEquals("and its coins land", coins + (long) (player.getLevelCoinsAmount() * GameConfig.getFloat("shop_free_coins_amount")), player.getCoins());
    }

    /** The Shop tab opens the page; its first tab button, below level 10 the coins tab, scrolls to the coins. */
    private static void openCoinsTab(GameRun run) throws InterruptedException {
        // The page opens with 30 frames, then the first tab button inside it, the coins tab below
        // level 10, is tapped. Sixty frames give the row's scroll time to finish.
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        run.tap(GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, GameRun.findOne(ShopPage.class))).findFirst().get());
        run.frames(60);
    }

    /** A time warp bought in the boosters tab replays its hour on the mining floor and charges its crystals. */
    @Test
    public void timeWarpFromTheShopReplaysProduction() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        // firstMiningFloor supplies the floor whose rate and material shares set the expected
        // production.
        MiningBuildingController floor = firstMiningFloor(run);
        run.frames(150);   // the vault panel that the deploy filled leaves the screen
        ObjectMap<String, Float> share = floor.getMaterialProbability();
        assertTrue("the floor produces", share.size > 0 && floor.getSpeed() > 0);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Entry 1 of the time bender list is the warp bought below. Its price and duration drive
        // both checks.
        TimeBenderData hour = GameApp.getInstance().getGameData().getTimeBenderDataList().get(1);
        player.addCrystals(hour.getPrice(), OriginType.level_up, Origin.standard);
        // The crystal count is read after the grant, so the expected spend is only the warp's
        // price.
        int crystals = player.getCrystals();
        // ObjectIntMap's copy constructor copies the entries, so this snapshot stays fixed while
        // the warp fills the warehouse.
        ObjectIntMap<String> before = new ObjectIntMap<>(player.getWarehouse().getMaterials());
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        List<ExpandableButton> tabs = GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, GameRun.findOne(ShopPage.class))).collect(Collectors.toList());
        // Below level 10 the last tab button in the row is the boosters tab.
        run.tap(tabs.get(tabs.size() - 1));
        run.frames(60);

        // The button is scrolled into view before the tap, so the tap lands on a button that is on
        // screen. Index 1 is the warp bought with the data entry read above.
        run.scrollIntoView(GameRun.find(VideoRewardButton.class).get(1));
        run.tap(GameRun.find(VideoRewardButton.class).get(1));
        run.frames(30);
        assertEquals("the warp's crystals are spent", crystals - hour.getPrice(), player.getCrystals());
        for (ObjectMap.Entry<String, Float> e : share) {
            // A material not yet held counts from 0. The expected amount is its share times the
            // floor's speed times the warp's duration: 0.5 × 2 × 3600 adds 3600.
            float expected = before.get(e.key, 0) + e.value * floor.getSpeed() * hour.getDuration();
            // The tolerance is 1% of the expected amount plus 2, which covers rounding. An
            // expected 3600 allows a difference of up to 38.
            assertEquals(e.key + " made in the warped hour", expected, player.getWarehouse().getMaterialAmount(e.key), expected * 0.01f + 2f);
        }
        assertNotNull("the time-warp overlay shows", GameRun.findOne(TimeBenderPanel.class));
    }

    /** The boosters tab's cards, bought for crystals: idle time added, warehouse prices up for its timer, office labs twice as fast. */
    @Test
    public void shopBoostersAreBoughtForCrystals() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // The final check expects 0 crystals, so this test relies on these granted crystals being
        // spent exactly by the three cards.
        player.addCrystals(10 + 25 + 30, OriginType.level_up, Origin.standard);
        OfficeLabBuildingController lab = GameApp.getInstance().getOfficeBuildingController().getOfficeLabs().get(0);
        // The lab's duration before the boost is the base that the halving is checked against. The
        // integer division rounds down, so 301 becomes 150.
        long labRun = lab.getDuration();
        WarehouseItemSellerWidget seller = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget();
        MaterialData iron = GameApp.getInstance().getGameData().getMaterialById("iron");
        // Iron's sell multiplier before any boost is the base that the boost scales.
        float price = seller.getPriceMultiplier(iron);
        int idle = player.getIdleTime();
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        List<ExpandableButton> tabs = GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, GameRun.findOne(ShopPage.class))).collect(Collectors.toList());
        run.tap(tabs.get(tabs.size() - 1));
        run.frames(60);
        List<BoosterCard> cards = GameRun.find(BoosterCard.class);

        run.scrollIntoView(cards.get(0));
        // Each card's own GemButton is picked by containment, because find returns the gem buttons
        // of every card on the stage.
        run.tap(GameRun.find(GemButton.class).stream().filter(b -> isIn(b, cards.get(0))).findFirst().get());
        run.frames(30);
        assertEquals("an hour of idle time", idle + 3600, player.getIdleTime());
        com.dralevia.digdeep.ui.dialogs.custom.IdleTimeBoostDialog added = GameRun.findOne(com.dralevia.digdeep.ui.dialogs.custom.IdleTimeBoostDialog.class);
        // The next card is only tapped once this dialog has left the stage, which is when getStage
        // returns null.
        assertTrue("the added hour counts up and closes", run.until(() -> added.getStage() == null, 10));
        run.scrollIntoView(cards.get(1));
        run.tap(GameRun.find(GemButton.class).stream().filter(b -> isIn(b, cards.get(1))).findFirst().get());
        run.frames(30);
        // The expected multiplier is the old one times BOOST_SIZE. The 1e-4 tolerance covers float
        // error.
        assertEquals("warehouse prices +10%", price * WarehousePriceBooster.BOOST_SIZE, seller.getPriceMultiplier(iron), 1e-4f);
        assertTrue(GameApp.getInstance().getTimerManager().contains("warehouse_price_booster_timer"));
        run.scrollIntoView(cards.get(2));
        run.tap(GameRun.find(GemButton.class).stream().filter(b -> isIn(b, cards.get(2))).findFirst().get());
        run.frames(30);
        assertEquals("office labs run twice as fast", labRun / 2, lab.getDuration());
        assertEquals("all three paid", 0, player.getCrystals());
    }

    /** Past the tutorial the schedule brings a mini offer to the HUD; its card opens the offer, whose video grants it and starts its cooldown. */
    @Test
    public void miniOfferFromTheHudIsClaimed() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // the schedule's 50 s pass
        GameApp.getInstance().getTimerManager().rescheduleTimer(MiniOfferManager.MINI_OFFER_SCHEDULE_NEW_TIMER_KEY, 1);
        assertTrue("a mini offer card shows", run.until(() -> !GameRun.find(BaseOffer.class).isEmpty(), 10));
        run.frames(30);
        BaseOffer card = GameRun.findOne(BaseOffer.class);
        // at level 7 the coin offer or the sell-price offer can come
        boolean coinsOffer = card instanceof CoinsOffer;
        assertTrue(coinsOffer || card instanceof BoostPriceOffer);
        long coins = player.getCoins();
        WarehouseItemSellerWidget seller = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget();
        MaterialData iron = GameApp.getInstance().getGameData().getMaterialById("iron");
        // The iron multiplier is read before the claim, so the sell-price branch can check that it
        // doubles.
        float price = seller.getPriceMultiplier(iron);

        run.tap(card);
        run.frames(30);
        MiniOfferAbstractDialog dialog = GameRun.findOne(MiniOfferAbstractDialog.class);
        // The dialog's button reads GET_FREE while the free use is available and GET otherwise.
        // The key is chosen to match what the dialog shows now.
        run.tap(control(dialog, player.isVideoButtonFree(1) ? LocalizationKey.GET_FREE : LocalizationKey.GET));
        run.frames(60);
        if (coinsOffer) {
            // The level's coin amount is cast to long before it is multiplied by the configured
            // count, so the product is computed in long.
            assertEquals("the offer's coins land", coins + (long) player.getLevelCoinsAmount() * GameConfig.getInt("mini_offers_coin_amount"), player.getCoins());
            assertTrue("its cooldown runs", GameApp.getInstance().getTimerManager().contains("m_o_coin_cooldown_key"));
            // The list holds the BaseOffer actors found on the stage now, so a claimed card that
            // still sits on the stage fails this check.
            assertFalse("the card leaves the HUD", GameRun.find(BaseOffer.class).contains(card));
        } else {
            assertEquals("warehouse prices doubled", price * 2, seller.getPriceMultiplier(iron), 1e-4f);
            assertTrue("its cooldown runs", GameApp.getInstance().getTimerManager().contains("m_o_sell_price_cooldown_key"));
            assertTrue("the boost's timer runs", GameApp.getInstance().getTimerManager().contains("m_o_sell_price_progress_timer_key"));
        }
    }

    /** The HUD video icon opens the cascade; its first reward is free, the next comes for a video, in order. */
    @Test
    public void cascadeRewardsAreClaimedInOrder() throws InterruptedException {
        GameRun run = startAtLevel(8);
        PlayerData player = GameApp.getInstance().getPlayerData();
        long coins = player.getCoins();
        int crystals = player.getCrystals();
        // the HUD's right icons come in on the next return to the city (BasicUIManager.onLocationChangeEvent)
        OfficeBuildingController office = GameApp.getInstance().getOfficeBuildingController();
        // The tap goes to the centre of the office renderer: its x plus half its width, and its y
        // plus half its height.
        run.tapWorld(office.getRenderer().getX() + office.getRenderer().getWidth2() / 2, office.getRenderer().getY() + office.getRenderer().getHeight2() / 2);
        run.frames(120);
        run.tapScreen(50, 50);   // the HUD's back-to-city button, top left
        run.frames(120);
        // The test carries on only once the run is back outside, where the HUD's right icons
        // appear.
        assertEquals(NavigationManager.LocationMode.OUTSIDE, GameApp.getInstance().getNavigationManager().getLocationMode());
        // peek returns the last child of the widget's children array, and the tap goes to that
        // child.
        run.tap(GameRun.findOne(VideoRewardWidget.class).getChildren().peek());
        run.frames(30);
        CascadeVideoRewardDialog dialog = GameRun.findOne(CascadeVideoRewardDialog.class);
        // The claim index starts at 0 and grows by one for each reward claimed, so it shows how
        // far through the cascade the player is.
        assertEquals(0, player.getCascadeAdRewardClaimIndex());
        List<BaseRewardCard> cards = GameRun.find(BaseRewardCard.class);
        // The bundle's reward array is read in claim order. Entry 0 and entry 1 are the first two
        // cards.
        AbstractRewardData[] rewards = GameApp.getInstance().getGameData().getVideoAdRewardBundleDataById(player.getCascadeRewardBundleId()).getRewardDataArray();

        run.tap(control(cards.get(0), LocalizationKey.COMMON_FREE));
        run.frames(30);
        assertEquals("the first reward is claimed", 1, player.getCascadeAdRewardClaimIndex());
        // The gain is measured in the reward's own currency: coins for a CoinsRewardData and
        // crystals otherwise. The unused currency is not checked.
        assertEquals("its coins (the level's coin amount times the bundle's factor) or gems", rewards[0].getAmount(),
                rewards[0] instanceof CoinsRewardData ? player.getCoins() - coins : player.getCrystals() - crystals);
        // The balances are read again, so the second check measures only the video's reward.
        coins = player.getCoins();
        crystals = player.getCrystals();
        // Only a card that is still unclaimed holds a TimerButton, so the second card's button is
        // the video to watch.
        Actor video = GameRun.find(TimerButton.class).stream().filter(b -> isIn(b, cards.get(1))).findFirst().get();
        // The first card has no TimerButton left once it is claimed.
        assertTrue("the first card shows claimed", GameRun.find(TimerButton.class).stream().noneMatch(b -> isIn(b, cards.get(0))));
        run.tap(video);
        run.frames(30);
        assertEquals("the second reward is claimed for a video", 2, player.getCascadeAdRewardClaimIndex());
        assertEquals("its coins or gems", rewards[1].getAmount(),
                rewards[1] instanceof CoinsRewardData ? player.getCoins() - coins : player.getCrystals() - crystals);
        // The cascade timer key is held by the timer manager after the second claim.
        assertTrue("the set's timer runs", GameApp.getInstance().getTimerManager().contains(CascadeVideoRewardDialog.CASCADE_VIDEO_AD_TIMER_KEY));
    }

    /**
     * The starter packs run from their levels on their timers; from level 10 the offers tab holds the weekly offer,
     * whose tap goes to the store. Paid (set here as the store would answer), its bundle lands and its week starts.
     * (The starter packs' cards: starterPacksShowTheirCardsWhenTheyStart.)
     */
    @Test
    public void weeklyOfferIsBoughtFromTheOffersTab() throws InterruptedException {
        GameRun run = startAtLevel(10);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // At level 10 every offer in the offers map must already be active and have its own timer,
        // keyed by OfferManager's getOfferTimeKey.
        for (OfferData offer : GameApp.getInstance().getGameData().getOffersMap().values()) {
            assertTrue(offer.getId() + " started at its level", player.getActiveOffers().containsKey(offer.getId()));
            assertTrue(GameApp.getInstance().getTimerManager().contains(GameApp.getInstance().getOfferManager().getOfferTimeKey(offer.getId())));
        }
        int crystals = player.getCrystals();
        int tokens = player.getTokens();
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        ShopPage page = GameRun.findOne(ShopPage.class);
        // From level 10 the first tab button in the page is the offers tab.
        run.tap(GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, page)).findFirst().get());
        run.frames(60);
        WeeklyOfferWidget weekly = GameRun.findOne(WeeklyOfferWidget.class);
        // The weekly offer data gives the product ID that the billing log and the paid event must
        // name.
        WeeklyOfferData data = GameApp.getInstance().getOfferManager().getWeeklyOffer();

        // Any no-ads popup is closed first, so the next tap reaches the weekly offer widget.
        closeNoAdsPopup(run);
        run.tap(weekly);
        run.frames(10);
        // The unpaid answer shows only in the "Billing" log tag, as a message that names the
        // product ID.
        assertTrue("the store was asked for the weekly offer", ShadowLog.getLogsForTag("Billing").stream()
                .anyMatch(l -> l.msg.contains(data.getProductID()) && l.msg.contains("unpaid")));
        assertEquals("unpaid: nothing granted", crystals, player.getCrystals());

        // obtainEvent takes the event from EventManager. Filled with the product ID and the shop
        // origin, it is fired just as a paid answer would be.
        PurchaseReceivedEvent paid = EventManager.getInstance().obtainEvent(PurchaseReceivedEvent.class);
        paid.setProductID(data.getProductID());
        paid.setOriginType(OriginType.shop.name());
        EventManager.getInstance().fireEvent(paid);
        run.frames(30);
        assertEquals("its crystals", crystals + data.getBundleData().getCrystals(), player.getCrystals());
        assertEquals("its tokens", tokens + data.getBundleData().getTokens(), player.getTokens());
        assertTrue("its week starts", GameApp.getInstance().getTimerManager().contains("weekly_offer_timer"));
        // After the purchase the widget is made untouchable, so the offer cannot be bought again
        // while its week runs.
        assertEquals("no second purchase this week", Touchable.disabled, weekly.getTouchable());
    }

    /**
     * Each starter pack starts at its level, reached by the LEVEL UP button, and in the same session its card, made
     * from its own media pack, shows in the shop's offers tab; with both running, both cards show. A tap on a card opens
     * the offer, whose buy goes to the store: unpaid, nothing is granted. Paid (set here as the store would answer), its
     * bundle lands and its card leaves; at the next start the other pack's card is made again from media-cache.
     */
    @Test
    public void starterPacksShowTheirCardsWhenTheyStart() throws Exception {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        PlayerData player = GameApp.getInstance().getPlayerData();
        OfferData first = GameApp.getInstance().getGameData().getStarterPackOfferData_1();
        OfferData second = GameApp.getInstance().getGameData().getStarterPackOfferData_2();
        ShopPage page = GameApp.getInstance().getMainMenu().getShopPage();
        // No offer may be active before the first pack's level, otherwise the card lists checked
        // below would not start empty.
        assertEquals("no pack started before the shop came", 0, player.getActiveOffers().size);

        // levelUpByTap raises the level through the LEVEL UP button, so the pack starts the way it
        // does in play.
        levelUpByTap(run, first.getLevel());
        // level 8 also opens the docks, whose hint holds the rest of the screen: the player taps the docks, which ends it, and leaves them by back
        assertTrue("the docks' hint shows", run.until(() -> !GameRun.labels(LocalizationKey.HELPER_DOCKS_UNLOCK).isEmpty(), 10));
        tapWorldObject(run, GameApp.getInstance().getDocksController().getRenderer());
        assertTrue("in the docks", run.until(() -> mode() == NavigationManager.LocationMode.DOCKS_BUILDING
                && !GameApp.getInstance().getCameraController().isMoving(), 10));
        assertTrue("entering ends the hint", GameRun.labels(LocalizationKey.HELPER_DOCKS_UNLOCK).isEmpty());
        run.back();
        assertTrue(run.until(() -> mode() == NavigationManager.LocationMode.OUTSIDE && !GameApp.getInstance().getCameraController().isMoving(), 10));
        assertTrue("the first pack starts at its level", player.getActiveOffers().containsKey(first.getId()));
        openOffersTab(run, page, first);
        // cards returns the pack IDs in drawing order, so this list both counts the cards and
        // names them.
        assertEquals("its card shows in the offers tab", Collections.singletonList(first.getId()), cards(page, first, second));
        run.tap(page.getCloseButton());

        levelUpByTap(run, second.getLevel());
        // level 9's hint brings the merchant car and holds the rest of the screen: the player taps the car, then closes its dialog
        assertTrue("the hint shows and the car stops in town", run.until(() -> !GameRun.labels(LocalizationKey.MERCHANT_HELPER_TEXT_1).isEmpty()
                && merchantCar() != null && merchantCar().getBounds().width > 0, 20));
        tapWorldObject(run, merchantCar());
        assertTrue(run.until(() -> !GameRun.find(MerchantDialog.class).isEmpty(), 5));
        run.frames(30);
        run.tap(GameRun.findOne(MerchantDialog.class).getCloseButton());
        assertTrue(run.until(() -> GameRun.find(MerchantDialog.class).isEmpty(), 5));
        assertTrue("the second pack starts at its level", player.getActiveOffers().containsKey(second.getId()));
        openOffersTab(run, page, second);
        // The order shows that the first pack's card is drawn before the second's. The tap below
        // relies on that order to pick card 0.
        assertEquals("with both running, both cards show", Arrays.asList(first.getId(), second.getId()), cards(page, first, second));

        long coins = player.getCoins();
        int crystals = player.getCrystals();
        // The pack's coins are its bundle coins times the level's coin amount, so 20 times 200
        // gives 4000.
        long packCoins = first.getBundleData().getCoins() * player.getLevelCoinsAmount();
        run.tap(GameRun.find(page, OfferCardWidget.class).get(0));   // the first pack's card
        run.frames(30);
        GameRun.findOne(OfferDialog.class);
        // The offer dialog's buy control is found by the pack's price text.
        run.tap(GameRun.findText(first.getPrice()));
        run.frames(10);
        assertTrue("the store was asked for the pack", ShadowLog.getLogsForTag("Billing").stream()
                .anyMatch(l -> l.msg.contains(first.getProductID()) && l.msg.contains("unpaid")));
        assertEquals("unpaid: no crystals", crystals, player.getCrystals());
        assertEquals("nor coins", coins, player.getCoins());
        // The unpaid answer leaves the offer active, so the paid event below can still complete
        // it.
        assertTrue("the offer runs on", player.getActiveOffers().containsKey(first.getId()));

        PurchaseReceivedEvent paid = EventManager.getInstance().obtainEvent(PurchaseReceivedEvent.class);
        paid.setProductID(first.getProductID());
        paid.setOriginType(OriginType.shop.name());
        EventManager.getInstance().fireEvent(paid);
        run.frames(30);
        assertEquals("its coins, scaled by the level", coins + packCoins, player.getCoins());
        assertEquals("its crystals", crystals + first.getBundleData().getCrystals(), player.getCrystals());
        assertFalse("the offer ends", player.getActiveOffers().containsKey(first.getId()));
        // The card list is read again from the same page, so the paid pack's card must have been
        // removed from it.
        assertEquals("its card leaves, the other stays", Collections.singletonList(second.getId()), cards(page, first, second));

        // The download count is taken before the relaunch, so an extra download during the restart
        // would change it.
        int downloads = ContentStandIn.downloads(second.getMediaPack());
        // After relaunch the old page reference belongs to the previous run, so the new page is
        // fetched as again.
        run = relaunch();
        ShopPage again = GameApp.getInstance().getMainMenu().getShopPage();
        // This waits up to 20 for the running pack's card to enter the new page's offers map.
        assertTrue("the running pack's card is made at the next start", run.until(() -> again.getOffersMap().containsKey(second.getId()), 20));
        assertEquals("from media-cache, not downloaded again", downloads, ContentStandIn.downloads(second.getMediaPack()));
    }

    /** The Shop tab opens the page (a no-ads popup it brings is closed); once the pack's card is there, the offers tab, first of the tabs below level 10. */
    private static void openOffersTab(GameRun run, ShopPage page, OfferData pack) throws InterruptedException {
        // Sixty frames let the page open and any no-ads popup show up before it is closed.
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(60);
        closeNoAdsPopup(run);
        // This waits until the pack's own card exists in the page, since in this session the card
        // is made after the pack starts.
        assertTrue(pack.getId() + "'s card is made in this session", run.until(() -> cards(page, pack).contains(pack.getId()), 20));
        // The first tab button inside the page is then the offers tab.
        run.tap(GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, page)).findFirst().get());
        run.frames(60);
    }

    /** The cards that show in the shop page, in drawing order, each as the starter pack whose price it shows. */
    private static List<String> cards(ShopPage page, OfferData... packs) {
        // Each card is matched to every pack whose price text appears in one of its labels. A card
        // that shows no pack's price adds nothing, and two packs with the same price would both be
        // added for one card.
        List<String> ids = new ArrayList<>();
        for (OfferCardWidget card : GameRun.find(page, OfferCardWidget.class)) {
            for (OfferData pack : packs) {
                if (GameRun.find(card, Label.class).stream().anyMatch(l -> l.getText().toString().equals(pack.getPrice()))) ids.add(pack.getId());
            }
        }
        return ids;
    }

    /**
     * The shop's VIP button opens the remove-ads offer, whose buy goes to the store. Paid (set here as the store
     * would answer), ads are off: the VIP button leaves the shop and a video card pays without a video.
     */
    @Test
    public void removeAdsIsBoughtFromTheShop() throws InterruptedException {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        Videos videos = new Videos();
        PlayerData player = GameApp.getInstance().getPlayerData();
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        ShopPage page = GameRun.findOne(ShopPage.class);
        // The VIP button is found inside the page by its NO_ADS_TEXT label.
        run.tap(control(page, LocalizationKey.NO_ADS_TEXT));
        run.frames(30);
        RemoveAdsDialog dialog = GameRun.findOne(RemoveAdsDialog.class);
        // The dialog's buy control is found by its COMMON_TEXT label.
        run.tap(control(dialog, LocalizationKey.COMMON_TEXT));
        run.frames(10);
        assertTrue("the store was asked for the VIP offer", ShadowLog.getLogsForTag("Billing").stream()
                .anyMatch(l -> l.msg.contains("metropolis.basic.vipoffer") && l.msg.contains("unpaid")));
        // hasNoAdsOffer stays false while the store answer is unpaid.
        assertFalse("unpaid: ads stay", player.hasNoAdsOffer());

        PurchaseReceivedEvent paid = EventManager.getInstance().obtainEvent(PurchaseReceivedEvent.class);
        paid.setProductID("metropolis.basic.vipoffer");
        paid.setOriginType(OriginType.shop.name());
        EventManager.getInstance().fireEvent(paid);
        run.frames(60);
        assertTrue("ads are off", player.hasNoAdsOffer());
        assertTrue("the offer dialog closes", GameRun.find(RemoveAdsDialog.class).isEmpty());
        // The purchase-success message is closed with GOT_IT before the shop is checked again.
        run.tap(control(GameRun.findOne(MessageDialog.class), LocalizationKey.GOT_IT));   // the purchase-successful message
        assertTrue(run.until(() -> GameRun.find(MessageDialog.class).isEmpty(), 5));
        // Any NO_ADS_TEXT label left inside the page would mean the VIP button is still shown.
        assertTrue("the VIP button leaves the shop", GameRun.find(AutoFitLabel.class).stream().noneMatch(l -> l.getTextKey() == LocalizationKey.NO_ADS_TEXT && isIn(l, page)));

        long coins = player.getCoins();
        run.tap(GameRun.findOne(ShopVideoRewardCard.class));
        run.frames(30);
        // Videos was built at the start of the test, so a count of 0 means no video started at any
        // point, the card tap included.
        assertEquals("the free coins come without a video", 0, videos.started);
        // Only a gain is checked here, not its exact amount.
        assertTrue(player.getCoins() > coins);
    }

    /**
     * The free daily gem pack, checked against the game server's time, gives its gems and starts its 8 h cooldown;
     * a gem pack the store answers paid (set here as the store would answer) adds its gems.
     */
    @Test
    public void freeDailyGemsAndAPaidGemPack() throws Exception {
        GameRun run = startAtLevel(ShopPage.SHOP_APPEAR_LEVEL);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Entry 0 of the crystal pack list is the free daily pack, and entry 1 is a paid one.
        ShopCrystalPacksData free = GameApp.getInstance().getGameData().getShopCrystalPacksDataList().get(0);
        ShopCrystalPacksData hundred = GameApp.getInstance().getGameData().getShopCrystalPacksDataList().get(1);
        // A price of exactly 0 confirms that entry 0 is the free pack.
        assertEquals("the first pack is the free one", 0f, free.getPrice(), 0f);
        int crystals = player.getCrystals();
        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        ShopPage page = GameRun.findOne(ShopPage.class);
        // Index 1 of the page's tab buttons is the gems tab below level 10.
        run.tap(GameRun.find(ExpandableButton.class).stream().filter(b -> isIn(b, page)).collect(Collectors.toList()).get(1));
        run.frames(60);

        run.tap(page.getGemPackById(free.getProductID()));
        // The free pack pays only after the server answers, so the test waits for the crystal
        // count to change rather than counting frames.
        assertTrue("the server answers", run.until(() -> player.getCrystals() != crystals, 10));
        assertEquals("the free pack's gems", crystals + free.getAmount(), player.getCrystals());
        assertTrue("its cooldown runs", GameApp.getInstance().getTimerManager().contains(ShopCrystalPackItem.DAILY_GIF_TIMER_KEY));

        PurchaseReceivedEvent paid = EventManager.getInstance().obtainEvent(PurchaseReceivedEvent.class);
        paid.setProductID(hundred.getProductID());
        paid.setOriginType(OriginType.shop.name());
        EventManager.getInstance().fireEvent(paid);
        run.frames(30);
        // The paid pack's gems are added on top of the free pack's gems.
        assertEquals("the paid pack's gems", crystals + free.getAmount() + hundred.getAmount(), player.getCrystals());
    }

    // --- controls as the player sees them ---

    /** Counts the rewarded videos the ad provider starts. */
    public static class Videos implements IObserver {
        /**
         * The count starts at 0 when the observer is built and grows by one for each
         * RewardedVideoStartEvent.
         */
        int started;

        /**
         * Registering here means an observer sees only the events fired after it was constructed.
         */
        Videos() {
            EventManager.getInstance().registerObserver(this);
        }

        /**
         * EventManager calls this handler for each RewardedVideoStartEvent it fires.
         */
        @EventHandler
        public void on(RewardedVideoStartEvent e) { started++; }
    }

    // --- setup as the game does it ---
}
