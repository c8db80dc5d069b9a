package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.isIn;
import static com.dralevia.digdeep.GameRun.startPastIntro;
import static com.dralevia.digdeep.GameRun.startWithAirshipArrivedAgo;
import static com.dralevia.digdeep.GameRun.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.managers.DailyQuestManager;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.GainCoinsDailyQuest;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.widgets.DailyQuestWidget;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.dialogs.LteOfferDialog;
import com.dralevia.digdeep.ui.widgets.EventOfferWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.context.GameApp;
import app.hangar.RecipeBuildingPanel;

/**
 * The event and the daily quests, driven by a player's taps from a new game.
 * A player who has reached a level is set up by levelling as the quest bar's LEVEL UP button does
 * (PlayerData.levelUp), with the tutorial done, then the game is started again as the phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /** The HUD event button and the start dialog take the player into the event; its back-to-city button and YES bring them back. */
    @Test
    public void enterAndLeaveTheEvent() throws InterruptedException {
        GameRun run = enterEvent();
        assertEquals(GameMode.LTE, GameApp.getInstance().getNavigationManager().getGameMode());
        repair(run);

        run.tap(GameRun.findText("Lte back to city"));
        assertTrue("the leave dialog asks", run.until(() -> visible("Common yes"), 5));
        run.frames(30);
        run.tap(GameRun.findText("Common yes"));
        assertTrue("back in the city", run.until(() -> GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME, 20));
    }

    /** The event's recipe building waits for repair; its repair button builds it, and the event's first coins, material and mine come; the mine is built, entered and mined. */
    @Test
    public void repairTheEventRecipeBuilding() throws InterruptedException {
        GameRun run = enterEvent();
        LTEManager lte = GameApp.getInstance().getLteManager();
        LTERecipeBuildingController building = lte.getLteRecipeBuildingController();
        assertTrue("a new event's recipe building waits for repair", building.isInRepairMode());
        String firstMaterial = ((MaterialData) lte.getLteMaterialsData().getMaterials().first()).getId();

        repair(run);

        assertFalse("repaired", building.isInRepairMode());
        assertEquals("the event's first coins", 50, lte.getCoins());
        assertEquals("the event's first material", 10, lte.getWarehouse().getMaterialAmount(firstMaterial));
        LTEMineAreaController mine = lte.getMineAreaControllerByID(lte.getLteMineAreasData().getFirstArea().getId());
        assertNotNull("the first event mine", mine);

        // The mine's build button takes the player down; its first mining building is built for free and mines.
        run.tap(GameRun.findText("Mine building build"));
        assertTrue("down in the event mine", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND, 10));
        assertEquals("the mine being dug is the one entered", mine, GameApp.getInstance().getCurrentLteMineArea());
        run.frames(30);
        run.tap(GameRun.findText("Build for free"));
        run.frames(30);
        assertEquals("its first mining building", 1, lte.getLteUserData().miningBuildings.size);
        int mined = lte.getWarehouse().getMaterialAmount(firstMaterial);
        assertTrue("it mines", run.until(() -> lte.getWarehouse().getMaterialAmount(firstMaterial) > mined, 15));
    }

    /** In the event, the HUD's offer opens with the card of the master its bundle names (the vacuum robot); Buy asks the store for the offer, which stays unpaid here. */
    @Test
    public void eventOfferShowsItsMasterAndBuyAsksTheStore() throws InterruptedException {
        GameRun run = enterEvent();
        repair(run);
        EventOfferWidget offer = GameRun.findOne(EventOfferWidget.class);
        assertTrue("the offer takes taps", run.until(() -> !offer.hasActions() && offer.isTouchable(), 10));
        run.tap(offer);
        run.frames(30);
        LteOfferDialog dialog = GameRun.findOne(LteOfferDialog.class);
        assertTrue("the vacuum robot's card shows", GameRun.find(Label.class).stream()
                .anyMatch(l -> l.getText().toString().startsWith("Master vacuume robot title") && isIn(l, dialog)));
        run.tap(GameRun.find(NotificationTextButton.class).stream().filter(b -> isIn(b, dialog)).findFirst().get());   // Buy
        run.frames(10);
        assertTrue("the store was asked for the event's offer", ShadowLog.getLogsForTag("Billing").stream()
                .anyMatch(l -> l.msg.contains("metropolis.kansas.offer") && l.msg.contains("unpaid")));
    }

    /** At the event's level 12 the robot hangar comes; its recipes button shows the part cards, and each card's craft button makes its part. */
    @Test
    public void craftTheRobotParts() throws InterruptedException {
        GameRun run = enterEvent();
        LTEManager lte = GameApp.getInstance().getLteManager();
        repair(run);
        while (lte.getLevel() < 12) lte.levelUP();
        run.frames(60);
        RobotBuildingController robot = lte.getRobotBuildingController();
        assertNotNull("level 12 builds the robot hangar", robot);
        for (RecipeData recipe : robot.getRequiredRecipes()) {
            for (ObjectIntMap.Entry<String> e : recipe.getIngredientsMap()) lte.getWarehouse().addMaterial(e.key, e.value);
        }

        run.tap(GameRun.find(IconStackButton.class).stream().filter(b -> isIn(b, robot.getUi())).findFirst().get());
        run.frames(60);
        List<Actor> craftButtons = new ArrayList<>();
        for (Label label : GameRun.find(Label.class)) {
            if (label.getText().toString().equalsIgnoreCase("Lte robot craft")) craftButtons.add(label.getParent());
        }
        assertEquals("a card per part", robot.getRequiredRecipes().size, craftButtons.size());
        for (Actor craft : craftButtons) {
            run.tap(craft);
            run.frames(10);
        }

        for (RecipeData recipe : robot.getRequiredRecipes()) assertTrue(recipe.getId() + " is made", robot.hasPart(recipe.getId()));
        assertTrue(robot.isComplete());
    }

    /** Level 14 brings three daily quests; coins earned fill the coins quest, and its CLAIM button in the daily tasks dialog pays its reward. */
    @Test
    public void dailyQuestsGainProgressAndClaim() throws InterruptedException {
        startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        player.setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
        while (player.getLevel() < DailyQuestManager.APPEAR_LEVEL - 1) player.levelUp();
        // The quests are drawn at random: this seed draws a coins quest among the three.
        MathUtils.random.setSeed(1);
        player.levelUp();
        assertEquals("three daily quests", 3, GameApp.getInstance().getDailyQuestManager().getActiveQuests().size);
        saveNow();

        GameRun run = GameRun.start();
        run.frames(30);
        player = GameApp.getInstance().getPlayerData();
        GainCoinsDailyQuest coinsQuest = null;
        for (AbstractDailyQuest quest : GameApp.getInstance().getDailyQuestManager().getActiveQuests()) {
            if (quest instanceof GainCoinsDailyQuest) coinsQuest = (GainCoinsDailyQuest) quest;
        }
        assertNotNull("the saved quests are back, a coins quest among them", coinsQuest);

        // Coins as a floor's collect brings them.
        player.addCoins(coinsQuest.getRequiredProgress(), OriginType.inner_building, Origin.city_tax);
        assertTrue("the earned coins fill the quest", coinsQuest.isCompleted());

        run.tap(GameRun.findOne(DailyQuestWidget.class));
        assertTrue("the daily tasks dialog shows the claim button", run.until(() -> claimButton() != null, 5));
        run.frames(30);
        int crystals = player.getCrystals();
        run.tap(claimButton());
        run.frames(10);
        assertTrue("claimed", coinsQuest.isClaimed());
        assertEquals("its crystals are paid", crystals + coinsQuest.getReward().getAmount(), player.getCrystals());
    }

    /** The CLAIM button in the daily tasks dialog. */
    private static Actor claimButton() {
        Actor dialog = GameApp.getInstance().getDialogManager().getDailyQuestsDialog();
        for (Label label : GameRun.find(Label.class)) {
            if (label.getText().toString().replaceAll("\\s+", " ").startsWith("Common claim") && isIn(label, dialog)) return label.getParent();
        }
        return null;
    }

    /**
     * A player at the event's level (6), past the tutorial, whose event airship came a day ago: at
     * the next start the schedule has opened the event. The HUD event button and the start
     * dialog's button take the player in.
     */
    private static GameRun enterEvent() throws InterruptedException {
        GameRun run = startWithAirshipArrivedAgo(86_400_000L + 60_000L);
        assertEquals("the schedule has opened the event", LTEManager.EventState.ongoing, GameApp.getInstance().getLteManager().getEventState());
        return GameRun.enterEvent(run);
    }

    /** The event tutorial points at the recipe building's repair button; the player taps it. */
    private static void repair(GameRun run) throws InterruptedException {
        Actor repair = ((RecipeBuildingPanel) GameApp.getInstance().getLteManager().getLteRecipeBuildingController().getUi()).getRepairButton();
        assertTrue("the tutorial points at the repair button", run.until(() -> repair.isTouchable() && repair.getStage() != null, 10));
        run.frames(30);
        run.tap(repair);
        run.frames(30);
    }

    private static void saveNow() {
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }
}
