package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.labelOf;
import static com.dralevia.digdeep.GameRun.startAtLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.ui.dialogs.LogDialog;
import com.dralevia.digdeep.ui.widgets.LevelTooltip;
import com.dralevia.digdeep.ui.widgets.RadioLogWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.ui.QuestWindow2;

/** The quest bar and the radio logs, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class QuestJobsTest {

    /**
     * At level 2 the quest bar holds the level's two quests; the coins quest completes from
     * warehouse sales (saved, its event fired), and the mining-building quest's GO button leads
     * down into the base mine.
     */
    @Test
    public void mainQuestsCompleteAndGoNavigates() throws InterruptedException {
        GameRun run = startAtLevel(2);
        Array<AbstractQuest> quests = GameApp.getInstance().getQuestManager().getActiveQuests();
        assertEquals("have_mining_building", quests.get(0).getData().getType());
        assertEquals("have_coins", quests.get(1).getData().getType());
        assertEquals("the bar shows both", 2, GameRun.find(QuestWindow2.class).size());
        Completed completed = new Completed();
        PlayerData player = GameApp.getInstance().getPlayerData();

        // the coins come from selling 10 steel plates (50 each) in the warehouse
        player.getWarehouse().addMaterial("steel-plate", 10);
        GameApp.getInstance().getMainMenu().toggleWarehousePage("steel-plate");
        run.frames(20);
        Actor sell = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton();
        for (int i = 0; i < 10 && player.getWarehouse().getMaterialAmount("steel-plate") > 0; i++) {
            run.tap(sell);
            run.frames(5);
        }
        assertTrue("the coins quest is done", quests.get(1).isCompleted());
        assertEquals(java.util.List.of(4), completed.ids);
        assertTrue("its progress is saved", player.getQuestProgress(4) >= 500);
        GameApp.getInstance().getMainMenu().close();
        run.frames(30);

        // the bar opens the quest list; GO on the mining-building quest goes down into the mine
        run.tap(GameRun.find(QuestWindow2.class).get(0));
        run.frames(30);
        run.tap(GameApp.getInstance().getHud().getQuestTopPanelGroup().findQuest(3).getAssignButton());
        assertTrue("underground", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND, 10));
        assertEquals("in the quest's mine", "iron_coal_mine_area", GameApp.getInstance().getMineController().getMineConfigData().getId());
        EventManager.getInstance().unregisterObserver(completed);
    }

    /**
     * Reaching level 2 fires the level-up trigger, which unlocks radio log 0; the HUD radio
     * plays it and marks it read, and settings → "Radio logs" lists it.
     */
    @Test
    public void levelUpTriggerUnlocksARadioLog() throws InterruptedException {
        GameRun run = startAtLevel(2);
        PlayerData player = GameApp.getInstance().getPlayerData();
        assertTrue("log 0 unlocked", player.getUnlockedRadioLogs().contains(0, false));
        assertTrue("and unread", player.getUnreadRadioLogs().contains(0, false));
        RadioLogWidget radio = GameApp.getInstance().getHud().getRadioLogWidget();
        assertTrue("the radio shows", radio.isShow() && radio.getStage() != null);

        run.tap(radio);
        run.frames(30);
        assertTrue("log 0 read", player.getReadRadioLogs().contains(0, false));
        assertEquals("reading it unlocks log 9 (the log_read trigger)", "[9]", player.getUnreadRadioLogs().toString());

        run.tapScreen(960, 300);   // closes the log panel
        run.frames(30);
        run.tap(GameApp.getInstance().getHud().getShowSettingsButton());
        run.frames(40);
        run.tap(labelOf(LocalizationKey.RADIO_LOGS));
        run.frames(40);
        GameRun.findOne(LogDialog.class);
        assertEquals("the read log is listed", 1, GameRun.find(LevelTooltip.class).size());
    }

    public static class Completed implements IObserver {
        final java.util.List<Integer> ids = new java.util.ArrayList<>();

        Completed() {
            EventManager.getInstance().registerObserver(this);
        }

        @EventHandler
        public void on(QuestCompleteEvent e) { ids.add(e.getQuestId()); }
    }
}
