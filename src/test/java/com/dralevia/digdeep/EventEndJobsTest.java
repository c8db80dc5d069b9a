package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.setAirshipArrival;
import static com.dralevia.digdeep.GameRun.startWithAirshipArrivedAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.managers.citysim.Zeppelin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;

/** The event's schedule, airship, offer, rewards track and end. */
@RunWith(RobolectricTestRunner.class)
public class EventEndJobsTest {

    /** An airship that came an hour ago announces the event with a countdown; a tap on the zeppelin opens the start dialog. */
    @Test
    public void announcedEventZeppelinOpensTheStartDialog() throws InterruptedException {
        GameRun run = startWithAirshipArrivedAgo(3_600_000L);
        LTEManager lte = GameApp.getInstance().getLteManager();
        assertEquals("the schedule announces the event", LTEManager.EventState.announced, lte.getEventState());
        Zeppelin zeppelin = GameApp.getInstance().getCitySim().spawnLTEBalloon();   // the one the countdown brought
        run.frames(600);
        assertTrue("no dialog before the tap", GameApp.getInstance().getDialogManager().getLteStartDialog().getStage() == null);
        GameRun.tapWorldObject(run, zeppelin);
        run.frames(30);
        assertNotNull("the start dialog shows", GameApp.getInstance().getDialogManager().getLteStartDialog().getStage());
        assertTrue("counting down the day from the airship's arrival", isShown("Lte event starts in 22"));
    }

    /** An event played to level 2 whose two days are over ends at the next start: the end dialog shows, the event's data goes and the state is back to passive. */
    @Test
    public void endedEventIsClosed() throws InterruptedException {
        GameRun run = startWithAirshipArrivedAgo(86_400_000L + 60_000L);
        LTEManager lte = GameApp.getInstance().getLteManager();
        assertEquals(LTEManager.EventState.ongoing, lte.getEventState());
        lte.levelUP();   // the player reached the event's level 2
        run.frames(10);
        setAirshipArrival(System.currentTimeMillis() - 3 * 86_400_000L - 60_000L);

        run = GameRun.relaunch();
        run.frames(50);
        lte = GameApp.getInstance().getLteManager();
        assertTrue("the end dialog shows", isShown("Lte end title"));
        assertEquals("the event's data is gone", null, GameApp.getInstance().getPlayerData().getLTEData());
        assertEquals("back to passive", LTEManager.EventState.passive, lte.getEventState());
        run.tap(GameRun.findText("Common awesome"));
        assertTrue("the end dialog closes", run.until(() -> !isShown("Lte end title"), 5));
    }

    private static boolean isShown(String start) {
        for (Label l : GameRun.find(Label.class)) if (l.getText().toString().startsWith(start)) return true;
        return false;
    }
}
