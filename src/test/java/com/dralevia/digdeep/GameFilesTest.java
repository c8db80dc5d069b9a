package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.cityActors;
import static com.dralevia.digdeep.GameRun.findIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.managers.citysim.BanditCarActor;
import com.dralevia.digdeep.managers.citysim.CitySimActor;
import com.dralevia.digdeep.managers.citysim.DeliveryTruck;
import com.dralevia.digdeep.managers.citysim.Pedestrian;
import com.dralevia.digdeep.managers.citysim.TaxiCar;
import com.dralevia.digdeep.managers.citysim.Zeppelin;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.dialogs.BanditOfferDialog;
import com.dralevia.digdeep.ui.dialogs.RewardedVideoDialog;
import com.dralevia.digdeep.ui.dialogs.RemoveAdsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.cascade.BaseRewardCard;
import app.context.GameApp;
import app.lte.dialogs.NewDayDialog;

/** Game parts that the game files (skeletons, data, texts) must carry: each is reached as a player reaches it. */
@RunWith(RobolectricTestRunner.class)
public class GameFilesTest {

    /** A player of level 7 back three hours later (a delivery comes every two) meets the delivery truck; its tap offers the video, the video pays and the truck drives off. */
    @Test
    public void deliveryTruckArrivesAndItsVideoPays() throws Exception {
        GameRun run = returningPlayer(7, 0);
        DeliveryTruck truck = (DeliveryTruck) waitFor(run, DeliveryTruck.class);
        assertNotNull("the truck comes at start", truck);
        assertTrue("the truck stops", run.until(() -> truck.getBounds().width > 0, 10));

        // the roof: walkers on the pavement may pass in front of the lower part
        run.tapWorld(truck.getOffsetX(), truck.getOffsetY() + truck.getHeight2() * 0.9f);
        run.frames(5);
        RewardedVideoDialog dialog = GameRun.findOne(RewardedVideoDialog.class);
        long coins = GameApp.getInstance().getPlayerData().getCoins();
        run.tap(findIn(dialog, TimerButton.class));
        run.frames(10);

        assertTrue("the video's coins land", GameApp.getInstance().getPlayerData().getCoins() > coins);
        assertTrue("the truck drives off and leaves the city", run.until(() -> !cityActors().contains(truck, true), 15));
    }

    /** At level 8 the bandit car comes to a returning player; its tap opens the gang's offer, whose claim pays and sends the car away. */
    @Test
    public void banditCarComesAndItsOfferPays() throws Exception {
        GameRun run = returningPlayer(8, 0);
        BanditCarActor car = (BanditCarActor) waitFor(run, BanditCarActor.class);
        assertNotNull("the bandit car comes at start", car);
        assertTrue("the car stops", run.until(() -> car.getBounds().width > 0, 10));

        run.tapWorld(car.getOffsetX(), car.getOffsetY() + car.getHeight2() * 0.9f);
        run.frames(5);
        GameRun.findOne(BanditOfferDialog.class);
        long coins = GameApp.getInstance().getPlayerData().getCoins();
        run.tap(GameRun.findText("Common claim"));
        run.frames(10);

        assertTrue("the gang's coins land", GameApp.getInstance().getPlayerData().getCoins() > coins);
        assertTrue("the car runs off and leaves the city", run.until(() -> !cityActors().contains(car, true), 10));
    }

    /** A walker in the city calls a cab (what a resting Pedestrian does one time in fifty); the taxi comes, takes the walker and rides off. */
    @Test
    public void walkerCallsACabThatRidesOff() throws Exception {
        GameRun run = returningPlayer(5, 0);
        assertNotNull("walkers are in the city", waitFor(run, Pedestrian.class));
        Pedestrian walker = null;
        for (CitySimActor actor : cityActors()) {
            if (actor instanceof Pedestrian && (walker == null || actor.getOffsetX() < walker.getOffsetX())) walker = (Pedestrian) actor;
        }
        GameApp.getInstance().getCitySim().callCabFor(walker, walker.getOffsetX() + 1);
        TaxiCar taxi = (TaxiCar) waitFor(run, TaxiCar.class);
        assertNotNull(taxi);

        Pedestrian fare = walker;
        assertTrue("the taxi comes and the walker gets in", run.until(() -> !cityActors().contains(fare, true), 40));
        float boardedAt = taxi.getOffsetX();
        assertTrue("the taxi rides off with its fare", run.until(() -> taxi.getOffsetX() > boardedAt + 300, 10));
    }

    /** At level 8 the HUD's video icon opens the cascade; its cards are claimed in order by videos, each shows claimed, and the cascade opens again. */
    @Test
    public void cascadeCardsAreClaimedInOrderAndReopen() throws Exception {
        GameRun run = returningPlayer(8, 0);
        PlayerData player = GameApp.getInstance().getPlayerData();
        run.tap(GameRun.findOne(com.dralevia.digdeep.ui.widgets.VideoRewardWidget.class));   // the HUD's video icon
        run.frames(30);
        List<BaseRewardCard> cards = GameRun.find(BaseRewardCard.class);
        assertEquals("five cards", 5, cards.size());
        long coins = player.getCoins(), crystals = player.getCrystals();
        for (int i = 0; i < 4; i++) {
            run.tap(findIn(cards.get(i), AnimatedButton.class)); // the first card is free, the others play a video
            run.frames(60);
            if (GameRun.find(RemoveAdsDialog.class).size() == 1) { // the no-ads offer that videos may bring up: "later"
                run.tap(GameRun.labelReading("Dialog rate us later")); // wrapped on two lines
                run.frames(30);
            }
            assertEquals("card " + i + " is claimed", i + 1, player.getCascadeAdRewardClaimIndex());
        }
        assertTrue("the videos paid coins and crystals", player.getCoins() > coins && player.getCrystals() > crystals);

        run.back();
        run.frames(30);
        run.tap(GameRun.findOne(com.dralevia.digdeep.ui.widgets.VideoRewardWidget.class));
        run.frames(30);
        assertEquals("the cascade opens again on its last card", 5, GameRun.find(BaseRewardCard.class).size());
    }

    /** A level-6 player's airship comes with the event countdown, which follows the airship's time bone. */
    @Test
    public void zeppelinBringsTheEventCountdown() throws Exception {
        GameRun run = returningPlayer(6, 0);
        assertNotNull("the airship comes", waitFor(run, Zeppelin.class));
        assertTrue("it arrives and shows the countdown",
                run.until(() -> GameRun.find(Zeppelin.ZeppelinCountdown.class).size() == 1, 10));
        run.frames(200);

        Zeppelin.ZeppelinCountdown countdown = GameRun.findOne(Zeppelin.ZeppelinCountdown.class);
        assertTrue("the countdown shows the time to the event",
                findIn(countdown, Label.class).getText().toString().startsWith("Lte event starts in"));
        assertEquals(LTEManager.EventState.announced, GameApp.getInstance().getLteManager().getEventState());
    }

    /** The player enters the open event; its levels go up to 12, where the robot hangar is built; the three parts crafted, the robot is assembled and the event ends with its main reward. */
    @Test
    public void eventLevelsLeadToTheRobot() throws Exception {
        GameRun run = inTheEvent();
        LTEManager event = GameApp.getInstance().getLteManager();
        while (event.getLevel() < 12) {
            int level = event.getLevel();
            event.checkLevelUp(); // what the level-up banner does once a level's quests are done
            // a new event day (levels 4 and 8) comes with the tornado scene and its dialog, which the player closes
            boolean up = run.until(() -> {
                if (GameRun.find(NewDayDialog.class).size() == 1) {
                    Actor start = findIn(GameRun.findOne(NewDayDialog.class), NotificationTextButton.class);
                    if (start.getColor().a == 1 && start.isTouchable()) {
                        try { run.tap(start); } catch (InterruptedException e) { throw new AssertionError(e); }
                    }
                }
                return event.getLevel() == level + 1 && GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null;
            }, 60);
            assertTrue("level " + level + " goes up", up);
            run.frames(30);
        }
        assertNotNull("the robot hangar stands at level 12", event.getRobotBuildingController());

        // the player comes back later: the event world is built again with the hangar
        GameRun back = GameRun.enterEvent(GameRun.relaunch());
        LTEManager event2 = GameApp.getInstance().getLteManager();
        assertEquals(12, event2.getLevel());
        RobotBuildingController robot = event2.getRobotBuildingController();
        assertNotNull("the hangar is rebuilt at level 12", robot);

        for (String ore : new String[]{"tin", "platinum"}) event2.getWarehouse().addMaterial(ore, 10); // mined as the event mine does
        robot.openRobotPanel(); // the camera goes to the hangar, as at level 12 and from the robot-part quests
        back.frames(60);
        back.tap(findIn(robot.getUi(), IconStackButton.class)); // the hangar panel's recipes button
        back.frames(30);
        for (int i = 0; i < 3; i++) {
            back.tap(GameRun.findText("Lte robot craft"));
            back.frames(10);
        }
        assertTrue("all three parts are made", robot.isComplete());
        back.back();
        back.frames(30);
        back.tap(GameRun.findText("Lte robot assemble"));
        assertTrue("the robot is assembled and the event ends", back.until(() -> GameApp.getInstance().getPlayerData().getLTEData().completed, 60));
        assertTrue("the event's main reward, the vacuum robot's card, is the player's",
                GameApp.getInstance().getSaveManager().getSaveData().getMasters().containsKey("master_vacuume_robot"));
    }

    // --- as the game gets there ---

    /** A player past the intro at the given level with the tutorial done, back three hours later; or, where the airship came earlier (by that much), back at once. */
    private static GameRun returningPlayer(int level, long airshipEarlier) throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        GameRun.levelTo(run, level);
        GameRun.finishTutorial(run);
        if (airshipEarlier > 0) GameRun.setAirshipArrival(System.currentTimeMillis() - airshipEarlier);
        else GameApp.getInstance().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis() - 3 * 3600_000L;
        return GameRun.relaunch();
    }

    /** A player a day after the airship came: the event is open. */
    private static GameRun inTheEvent() throws InterruptedException {
        GameRun run = returningPlayer(7, 25 * 3600_000L);
        assertEquals(LTEManager.EventState.ongoing, GameApp.getInstance().getLteManager().getEventState());
        return GameRun.enterEvent(run);
    }

    private static CitySimActor waitFor(GameRun run, Class<?> type) throws InterruptedException {
        CitySimActor[] found = new CitySimActor[1];
        run.until(() -> {
            for (CitySimActor actor : cityActors()) if (type.isInstance(actor)) found[0] = actor;
            return found[0] != null;
        }, 10);
        return found[0];
    }
}
