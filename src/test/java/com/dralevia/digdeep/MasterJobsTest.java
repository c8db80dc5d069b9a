/*
 * These tests drive the game's master features the way a player would. Each test starts a game run
 * at a chosen player level and grants cards, coins, crystals or tokens straight through
 * PlayerData. It then taps actors, advances frames and checks both the player data and the widgets
 * found on stage. Every call reaches the game through the GameApp singleton. The two drawing
 * helpers reseed the global MathUtils.random just before the finger lifts, so a skill draw that
 * happens on release is fixed ahead of time. openMinersFirstSkillSlot prepares the miner and
 * leaves its first skill slot tapped, for the roll tests to continue from.
 */
package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.closeNoAdsPopup;
import static com.dralevia.digdeep.GameRun.control;
import static com.dralevia.digdeep.GameRun.iconControl;
import static com.dralevia.digdeep.GameRun.isIn;
import static com.dralevia.digdeep.GameRun.ownedCards;
import static com.dralevia.digdeep.GameRun.startAtLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.ui.widgets.shop.ShopTokenPackWidget;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.dialogs.CardPackDialog;
import com.dralevia.digdeep.ui.dialogs.MasterCardPurchaseDialog;
import com.dralevia.digdeep.ui.dialogs.MasterUpgradeDialog;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.CardPackRewardPopup;
import app.reward.MasterUpgradePanel;
import app.reward.SkillRerollPopup;
import app.skills.ui.SkillInfoDialog;
import app.skills.widgets.SkillWidget;
import app.shop.CardMasterWidget;
import app.welvavan.CardCounter;
import app.welvavan.LockedMasterCard;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import app.skills.ui.SkillRemoveDialog;
import app.skills.ui.SkillRollDialog;
import com.dralevia.digdeep.ui.buttons.YellowTokenButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.Rarity;
import app.skills.widgets.SkillSlotWidget;

/** The masters: their cards, upgrades, skills and card packs, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

    /** The Managers tab shows a card for every master that is not secret, unlocked ones as unlocked, and its Skills switch lists the skills. */
    @Test
    public void managersTabShowsCardsAndSkills() throws InterruptedException {
        GameRun run = startAtLevel(3);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // The marie card is granted before the tab opens, so the later check that at least one
        // master is unlocked has a card behind it.
        player.addMasterCard("master_marie", 1, OriginType.chest, Origin.standard);
        run.tap(GameApp.getInstance().getMainMenu().getManagersButton());
        run.frames(30);
        int masters = 0, unlocked = 0;
        for (MasterData m : GameApp.getInstance().getGameData().getMastersList()) {
            // A master is expected on the tab unless it is tagged SECRET and still locked; a
            // SECRET master the player has unlocked still gets a card.
            if (!m.getTags().contains(MasterData.Tag.SECRET) || player.isMasterUnlocked(m.getId())) masters++;
            if (player.isMasterUnlocked(m.getId())) unlocked++;
        }
        assertTrue(unlocked >= 1);
        assertEquals("a card per master", masters, GameRun.find(LockedMasterCard.class).size());
        // The tab opens on the cards view, so no skill widget is on stage yet.
        assertEquals(0, GameRun.find(SkillWidget.class).size());

        run.tap(control(GameRun.ui().getRoot(), LocalizationKey.SKILLS));
        run.frames(30);
        int skills = 0;
        // Only skills that are not hidden are expected in the list.
        for (AbstractSkill skill : GameApp.getInstance().getGameData().getSkillMap().values()) if (!skill.isHidden()) skills++;
        assertEquals("the skills list", skills, GameRun.find(SkillWidget.class).size());
        // The two views replace each other: switching to skills takes every master card off the
        // stage.
        assertEquals(0, GameRun.find(LockedMasterCard.class).size());

        run.tap(control(GameRun.ui().getRoot(), LocalizationKey.MANAGERS));
        run.frames(30);
        assertEquals("back to the cards", masters, GameRun.find(LockedMasterCard.class).size());
    }

    /** A master holding the cards for two levels is upgraded twice from its card in the Managers tab; each upgrade pays its cards and coins. */
    @Test
    public void masterIsUpgradedFromItsCard() throws InterruptedException {
        GameRun run = startAtLevel(3);
        PlayerData player = GameApp.getInstance().getPlayerData();
        MasterData miner = GameApp.getInstance().getGameData().getMasterByID("master_miner");
        player.addMasterCard(miner.getId(), 1, OriginType.chest, Origin.standard);
        // The miner's level is read after its first card is added, because that card may change
        // it.
        int level = player.getMaster(miner.getId()).getLevel();
        // Card prices are read at the levels being reached, while coin prices are read at the
        // level being left. For example, at level 1 this needs the card prices of levels 2 and 3
        // and the coin prices of levels 1 and 2.
        int cards = miner.getLevels().get(level + 1).getCardPrice() + miner.getLevels().get(level + 2).getCardPrice();
        long price = miner.getLevels().get(level).getCoinPrice() + miner.getLevels().get(level + 1).getCoinPrice();
        // Only the difference from the cards already held is added, so the miner holds exactly the
        // needed count and none are left after both upgrades.
        player.addMasterCard(miner.getId(), cards - player.getMaster(miner.getId()).getCards(), OriginType.chest, Origin.standard);
        player.addCoins(price, OriginType.level_up, Origin.standard);
        // Coins are read after the grant, so the final check expects exactly the two coin prices
        // to be gone.
        long coins = player.getCoins();

        run.tap(GameApp.getInstance().getMainMenu().getManagersButton());
        run.frames(30);
        run.tap(GameApp.getInstance().getMainMenu().getManagersPage().getMasterWidgetByID(miner.getId()));
        run.frames(30);
        // One dialog instance is used for both upgrades; the loop taps its upgrade button again
        // after each result overlay is closed.
        MasterUpgradeDialog dialog = GameRun.findOne(MasterUpgradeDialog.class);
        for (int i = 1; i <= 2; i++) {
            run.tap(dialog.getUpgradeButton());
            run.frames(60);
            assertEquals("level up " + i, level + i, player.getMaster(miner.getId()).getLevel());
            MasterUpgradePanel panel = GameRun.findOne(MasterUpgradePanel.class);
            // The upgrade result panel must be dismissed with its COMMON_GREAT control before the
            // next upgrade tap.
            run.tap(control(panel, LocalizationKey.COMMON_GREAT));
            run.frames(10);
            assertEquals("the overlay closes", 0, GameRun.find(MasterUpgradePanel.class).size());
        }
        assertEquals("the cards are spent", 0, player.getMaster(miner.getId()).getCards());
        assertEquals("the coins are spent", coins - price, player.getCoins());
    }

    /** In the shop's Card packs section the token pack is bought for crystals, and a card pack gives its cards, revealed one by one. */
    @Test
    public void cardPackIsBoughtAndRevealed() throws InterruptedException {
        GameRun run = startAtLevel(7);
        PlayerData player = GameApp.getInstance().getPlayerData();
        ShopCardPackData pack = GameApp.getInstance().getGameData().getShopCardPacksDataList().get(1);   // 0 is the free pack
        // Exactly the pack's price is granted; the crystal count taken next is the baseline for
        // the token pack and the card pack.
        player.addCrystals(pack.getPrice(), OriginType.level_up, Origin.standard);
        int crystals = player.getCrystals();
        int cards = ownedCards(player);

        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        run.tap(iconControl("ui-shop-cards-icon"));
        run.frames(30);
        int tokens = player.getTokens();
        // These 50 crystals are added after the baseline, and the token pack spends them, so the
        // check below expects the baseline back.
        player.addCrystals(50, OriginType.level_up, Origin.standard);
        run.scrollIntoView(GameRun.findOne(ShopTokenPackWidget.class));
        run.tap(GameRun.findOne(ShopTokenPackWidget.class));
        run.frames(30);
        run.tap(control(GameRun.ui().getRoot(), LocalizationKey.COMMON_YES));
        run.frames(30);
        assertEquals("the token pack: 150 tokens", tokens + 150, player.getTokens());
        assertEquals("for 50 crystals", crystals, player.getCrystals());
        // The test relies on the second pack widget showing the same pack as entry 1 of the data
        // list, since that entry's price and card count are asserted below.
        run.scrollIntoView(GameRun.find(CardPackWidget.class).get(1));
        run.tap(GameRun.find(CardPackWidget.class).get(1));
        run.frames(30);
        CardPackDialog dialog = GameRun.findOne(CardPackDialog.class);
        run.tap(control(dialog, LocalizationKey.COMMON_TEXT));   // the gem price
        run.frames(30);
        assertEquals("the pack's price is paid", crystals - pack.getPrice(), player.getCrystals());
        assertEquals("its cards are given", cards + pack.getAllCardsCount(), ownedCards(player));

        // The popup reference is taken before it is shown, so the wait below can detect it joining
        // a stage.
        CardPackRewardPopup popup = GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup();
        assertTrue("the pack flies in, bursts and its reveal opens", run.until(() -> popup.getStage() != null, 10));
        GameRun.revealCardPack(run);
        run.frames(10);
        // A popup that has been removed from the stage returns null from getStage.
        assertNull("the reveal closes", popup.getStage());
    }

    /** The shop's Cardinal card opens its purchase dialog; for a Cardinal at its last level the card there reads max level, not card progress. */
    @Test
    public void maxLevelCardinalShowsMaxLevelInItsShopDialog() throws InterruptedException {
        GameRun run = startAtLevel(11);
        PlayerData player = GameApp.getInstance().getPlayerData();
        MasterData cardinal = GameApp.getInstance().getGameData().getMasterByID("master_cardinal");
        player.addMasterCard(cardinal.getId(), 1, OriginType.chest, Origin.standard);
        // The level list's last index is the highest level; with ten levels, for example, this
        // sets level 9.
        player.getMaster(cardinal.getId()).setLevel(cardinal.getLevels().size - 1);

        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        run.tap(iconControl("ui-shop-cards-icon"));
        run.frames(60);
        closeNoAdsPopup(run);   // from level 8 the shop may bring it
        run.scrollIntoView(GameRun.findOne(CardMasterWidget.class));
        run.tap(GameRun.findOne(CardMasterWidget.class));
        run.frames(30);
        // The card is looked up inside the purchase dialog only, so cards elsewhere on screen do
        // not count.
        LockedMasterCard card = GameRun.find(GameRun.findOne(MasterCardPurchaseDialog.class), LockedMasterCard.class).get(0);
        // isIn limits the max-level labels to those under this card.
        assertTrue("the card reads max level", GameRun.labels(LocalizationKey.COMMON_MAX_LEVEL).stream().anyMatch(l -> isIn(l, card)));
        assertTrue("no card progress", GameRun.find(card, CardCounter.class).isEmpty());
    }

    /** A skill is rolled into a master's first slot for tokens, rerolled once, picked, then removed for a coin refund. */
    @Test
    public void skillIsRolledRerolledAndRemoved() throws InterruptedException {
        GameRun run = startAtLevel(3);
        PlayerData player = GameApp.getInstance().getPlayerData();
        MasterData miner = GameApp.getInstance().getGameData().getMasterByID("master_miner");
        // Thirty tokens pay for exactly two draws at 15 each, so one remains after the roll and
        // none after the reroll.
        MasterUpgradeDialog dialog = openMinersFirstSkillSlot(run, 30);
        SkillRollDialog roll = GameRun.findOne(SkillRollDialog.class);
        // The first draw goes through pressCommonDraw so that all three offered skills are common,
        // which the data can serve.
        pressCommonDraw(run, control(roll, LocalizationKey.GET));
        run.frames(30);
        assertEquals("the roll costs 15 tokens", 15, player.getTokens());
        SkillRerollPopup popup = GameApp.getInstance().getGameScreen().getUiStage().getSkillRerollPopup();
        assertTrue(popup.isShown());
        // The reroll offer is detected by a COMMON_CONCATENATE label inside the popup; the check
        // polls with a limit of 6.
        assertTrue("the reroll offer shows after 3 s", run.until(() -> GameRun.find(AutoFitLabel.class).stream()
                .anyMatch(l -> l.getTextKey() == LocalizationKey.COMMON_CONCATENATE && isIn(l, popup)), 6));
        run.tap(control(popup, LocalizationKey.COMMON_CONCATENATE));
        run.frames(30);
        // Coins are read just before the reroll so the check isolates what it pays. If
        // getLevelCoinsAmount returned 100, the expected gain would be 300.
        long coins = player.getCoins();
        pressCommonDraw(run, GameRun.find(YellowTokenButton.class).stream().filter(b -> isIn(b, popup)).findFirst().get());
        run.frames(90);
        assertEquals("the reroll costs 15 more tokens", 0, player.getTokens());
        assertEquals("and pays its coins", coins + player.getLevelCoinsAmount() * 3L, player.getCoins());

        // Skill cards are found among BackgroundTable actors by their simple class name,
        // restricted to the popup; the first one is picked.
        Actor card = GameRun.find(BackgroundTable.class).stream().filter(c -> c.getClass().getSimpleName().equals("SkillCard") && isIn(c, popup)).findFirst().get();
        run.tap(card);
        run.frames(120);
        // Key 0 of the master's skill map is its first slot.
        assertTrue("the picked skill sits in the first slot", player.getMaster(miner.getId()).getSkills().containsKey(0));
        int skill = player.getMaster(miner.getId()).getSkills().get(0);

        // The now filled slot inside the upgrade dialog is tapped to open the skill's info dialog.
        run.tap(GameRun.find(SkillSlotWidget.class).stream().filter(w -> isIn(w, dialog)).findFirst().get());
        run.frames(30);
        run.tap(control(GameRun.findOne(SkillInfoDialog.class), LocalizationKey.REMOVE_SKILL_TITLE));
        run.frames(30);
        // Coins are read again here so the refund is measured apart from the reroll's coins.
        coins = player.getCoins();
        run.tap(control(GameRun.findOne(SkillRemoveDialog.class), LocalizationKey.REMOVE_SKILL_BUTTON));
        run.frames(30);
        assertTrue("skill " + skill + " is removed", player.getMaster(miner.getId()).getSkills().size == 0);
        assertEquals("with a coin refund", coins + player.getLevelCoinsAmount() * 3L, player.getCoins());
        assertEquals("both dialogs close", 0, GameRun.find(SkillInfoDialog.class).size() + GameRun.find(SkillRemoveDialog.class).size());
    }

    /**
     * A tap whose release draws three skills. The game data holds only common skills (data/masterSkills.xml),
     * while a common master draws a rare one 19% and an epic one 1% of the time (SkillManager.generateSkillsForMaster),
     * so the draw is set, just before the release, to one of the common draws the data can serve.
     */
    private static void pressCommonDraw(GameRun run, Actor control) throws InterruptedException {
        // The tap lands at the control's centre, converted to stage coordinates for the events
        // built below.
        Vector2 at = control.localToStageCoordinates(new Vector2(control.getWidth() / 2, control.getHeight() / 2));
        long seed = 0;
        // Seeds are tried from 1 upward until three successive MathUtils.random(0, 100) draws each
        // give 20 or more. The first seed that passes is kept for the release.
        for (boolean common = false; !common; ) {
            MathUtils.random.setSeed(++seed);
            common = MathUtils.random(0, 100) >= 20 && MathUtils.random(0, 100) >= 20 && MathUtils.random(0, 100) >= 20;
        }
        // Touch-down and touch-up are built as scene2d events and fired at the actor hit at the
        // centre, without going through the input processor.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(control.getStage());
            event.setStageX(at.x);
            event.setStageY(at.y);
            // The seed is set again right before the release, because the frames run while the
            // finger is down may have used the random sequence.
            if (type == InputEvent.Type.touchUp) MathUtils.random.setSeed(seed);
            control.hit(control.getWidth() / 2, control.getHeight() / 2, true).fire(event);
            // Two frames pass between down and up, as they would during a real tap.
            if (type == InputEvent.Type.touchDown) run.frames(2);
        }
        run.frames(2);
    }

    /** A roll and its rerolls draw their skills at random from the pool: over four draws every common skill is offered, not only the pool's last ones. */
    @Test
    public void rerollsDrawFromTheWholePool() throws InterruptedException {
        GameRun run = startAtLevel(3);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Four draws means one roll plus three rerolls, paid with 15 tokens each.
        int rolls = 4;
        Set<Integer> common = new HashSet<>();
        for (AbstractSkill skill : GameApp.getInstance().getGameData().getSkillMap().values()) {
            // The expected pool holds the common skills that are not hidden and whose level is at
            // or below the player's level.
            if (!skill.isHidden() && skill.getRarity() == Rarity.COMMON && skill.getLevel() <= player.getLevel()) common.add(skill.getId());
        }
        openMinersFirstSkillSlot(run, 15 * rolls);
        SkillRerollPopup popup = GameApp.getInstance().getGameScreen().getUiStage().getSkillRerollPopup();
        // Only the first draw uses the roll dialog's GET control; after each reroll offer, the
        // draw button is the yellow token button inside the popup.
        Actor draw = control(GameRun.findOne(SkillRollDialog.class), LocalizationKey.GET);
        Set<Integer> offered = new HashSet<>();
        for (int roll = 1; roll <= rolls; roll++) {
            if (roll > 1) {
                assertTrue("the reroll offer shows", run.until(() -> GameRun.find(AutoFitLabel.class).stream()
                        .anyMatch(l -> l.getTextKey() == LocalizationKey.COMMON_CONCATENATE && isIn(l, popup)), 6));
                run.tap(control(popup, LocalizationKey.COMMON_CONCATENATE));
                run.frames(30);
                draw = GameRun.find(YellowTokenButton.class).stream().filter(b -> isIn(b, popup)).findFirst().get();
            }
            // The roll number doubles as the seed, so the four draws are the same on every run.
            tapDrawing(run, draw, roll);
            run.frames(30);
            // The popup's offeredSkills field is read after each draw; the set keeps each skill id
            // once across all draws.
            for (AbstractSkill skill : GameRun.<Array<AbstractSkill>>field(popup, "offeredSkills")) offered.add(skill.getId());
        }
        assertEquals("every draw is paid", 0, player.getTokens());
        assertTrue("every common skill " + common + " is offered over " + rolls + " draws, not only the pool's last ones: " + offered,
                offered.containsAll(common));
    }

    /** The miner, given its card and its level 2 (where the first skill slot opens) and the tokens, is opened from the Managers tab and its first skill slot tapped. */
    private static MasterUpgradeDialog openMinersFirstSkillSlot(GameRun run, int tokens) throws InterruptedException {
        PlayerData player = GameApp.getInstance().getPlayerData();
        MasterData miner = GameApp.getInstance().getGameData().getMasterByID("master_miner");
        // The miner gets as many cards as the level at index 1 costs.
        player.addMasterCard(miner.getId(), miner.getLevels().get(1).getCardPrice(), OriginType.chest, Origin.standard);
        // The upgrade happens only from level 0, so a miner already past it keeps its level.
        if (player.getMaster(miner.getId()).getLevel() == 0) player.upgradeMasterLevel(miner.getId());
        player.addTokens(tokens, OriginType.shop, Origin.standard);

        run.tap(GameApp.getInstance().getMainMenu().getManagersButton());
        run.frames(30);
        run.tap(GameApp.getInstance().getMainMenu().getManagersPage().getMasterWidgetByID(miner.getId()));
        run.frames(30);
        MasterUpgradeDialog dialog = GameRun.findOne(MasterUpgradeDialog.class);
        // The first skill slot widget found inside the upgrade dialog is the one tapped.
        run.tap(GameRun.find(SkillSlotWidget.class).stream().filter(w -> isIn(w, dialog)).findFirst().get());
        run.frames(30);
        return dialog;
    }

    /** A tap whose release draws from the seed (frames run while the finger is down, so the draw is set just before it lifts). */
    private static void tapDrawing(GameRun run, Actor control, long seed) throws InterruptedException {
        // The centre is converted from local to stage and then to screen coordinates, because the
        // input processor below takes screen positions.
        Vector2 at = control.getStage().stageToScreenCoordinates(control.localToStageCoordinates(new Vector2(control.getWidth() / 2, control.getHeight() / 2)));
        // Unlike pressCommonDraw, this goes through the input processor, so the stage does its own
        // hit test for the tap.
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        run.frames(2);
        MathUtils.random.setSeed(seed);
        Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        run.frames(2);
    }
}
