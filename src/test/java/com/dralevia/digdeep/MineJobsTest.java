package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dralevia.digdeep.GameRun.panTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.NavigationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;

/** The mine, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /** The first mining floor, built for free, mines ore into the warehouse at a tap and by itself. */
    @Test
    public void miningFloorMinesByTapAndPassively() throws InterruptedException {
        GameRun run = startPastTutorial();
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        enterMine(run, mine);
        run.tap(GameRun.findText("Build for free"));
        run.frames(60);
        Array<MiningBuildingController> floors = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mine.getMineConfigData().getId());
        assertEquals("the first floor is built", 1, floors.size);
        MiningBuildingController floor = floors.first();
        PlayerData player = GameApp.getInstance().getPlayerData();
        building.view.BuildingView view = floor.getRenderer();
        // the floor's lower edge: its top lies under the HUD while the camera shows the next floor
        Vector3 at = GameApp.getInstance().getCameraController().getCamera().project(new Vector3(view.getX() + view.getWidth2() / 2, view.getY() + 20, 0));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) at.x, (int) (GameRun.HEIGHT - at.y), 0, Input.Buttons.LEFT);
        run.frames(2);
        // the floor also mines by itself in each frame, so the count spans the finger's lift alone
        int before = total(player, floor);
        input.touchUp((int) at.x, (int) (GameRun.HEIGHT - at.y), 0, Input.Buttons.LEFT);
        int tapped = total(player, floor);
        assertTrue("a tap mines one or two ores (up to the mine's segment, 2)", tapped - before >= 1 && tapped - before <= 2);
        run.frames(300);
        assertTrue("the floor mines by itself", total(player, floor) > tapped);
    }

    /** The next floors are bought for coins at the HUD build button; the timed one is finished now, and the finished mine says so. */
    @Test
    public void nextFloorsAreDeployedUntilTheMineIsDone() throws InterruptedException {
        GameRun run = startPastTutorial();
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        enterMine(run, mine);
        run.tap(GameRun.findText("Build for free"));
        run.frames(60);
        PlayerData player = GameApp.getInstance().getPlayerData();
        long price = mine.getUnlockNewSegmentCoinPrice(2);
        player.addCoins(price, OriginType.level_up, Origin.standard);
        long coins = player.getCoins();
        run.frames(10);
        run.tap(GameRun.findText("Mine building build"));
        run.frames(30);
        assertEquals("the second floor's price is paid", coins - price, player.getCoins());
        assertEquals("it deploys at once: two floors", 2, GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mine.getMineConfigData().getId()).size);

        price = mine.getUnlockNewSegmentCoinPrice(3);
        player.addCoins(price, OriginType.level_up, Origin.standard);
        run.frames(10);
        run.tap(GameRun.findText("Mine building build"));
        run.frames(30);
        assertEquals("paid", 0, player.getCoins());
        assertTrue("the third floor deploys on a timer", GameApp.getInstance().getTimerManager().contains(mine.DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX + mine.getMineConfigData().getId()));
        // a deploy of a minute or less offers its finish-now button
        run.tap(GameRun.findText("Common finish now"));
        run.frames(60);
        assertEquals("the third floor is built", 3, GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mine.getMineConfigData().getId()).size);
        assertTrue("the mine is done", mine.isMineFinished());
        assertNotNull("the mine-finished dialog shows", GameRun.findText("Dialog info mine finish"));
    }

    private static int total(PlayerData player, MiningBuildingController floor) {
        int n = 0;
        for (com.badlogic.gdx.utils.ObjectMap.Entry<String, Float> e : floor.getMaterialProbability()) n += player.getWarehouse().getMaterialAmount(e.key);
        return n;
    }

    private static void enterMine(GameRun run, MineAreaController mine) throws InterruptedException {
        panTo(run, mine.getRenderer().getX() + mine.getRenderer().getWidth2() / 2);
        run.tapWorld(mine.getRenderer().getX() + mine.getRenderer().getWidth2() / 2, mine.getRenderer().getY() + mine.getRenderer().getHeight2() / 2);
        assertTrue("down in the mine", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND, 10));
        run.frames(30);
    }

    /**
     * A player past the guided tutorial at the next start of the game: its level-up step made the
     * first mine current (GameHelperManager.helpWithLevelUp), its last step set FINISHED.
     */
    private static GameRun startPastTutorial() throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        player.addBaseBuilding("iron_coal_mine_area");
        player.setCurrentMineID("iron_coal_mine_area");
        player.getMineAreaUserData("iron_coal_mine_area").setSegment(1);
        GameRun.finishTutorial(run);
        run = GameRun.relaunch();
        run.frames(20);
        return run;
    }
}
