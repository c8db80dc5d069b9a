/*
 * Builds the quests for the player's current level from the game data's quest groups, gives each
 * quest a HUD window and a top-panel widget, and switches the HUD to the level-up view once every
 * active quest reports completion. A UI-ready event or a level change rebuilds the quests, and a
 * level change also clears the stored quest progress first. Quest completion events re-run the
 * completion check, except while a rebuild is in progress.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.data.gamedata.QuestGroupData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.quests.GainResourceQuest;
import com.dralevia.digdeep.quests.QuestFactory;
import com.dralevia.digdeep.quests.SellResurceQuest;

import app.context.GameApp;
import app.quest.ui.QuestWidget;
import app.quest.ui.QuestWindow2;
import app.reward.WidgetFactory;

public class QuestManager implements IObserver {

    /**
     * True only while initActiveQuests builds quests, so completion events fired during that loop
     * do not run the check.
     */
    private boolean initiating;
    /**
     * Keeps the previous group when the current level has no group, because that early return
     * happens before this field is assigned.
     */
    private QuestGroupData currentQuestGroupData;

    public QuestManager() {
        EventManager.getInstance().registerObserver(this);
    }


    /**
     * getActiveQuests returns this same instance, so callers see it cleared and refilled on each
     * rebuild.
     */
    private Array<AbstractQuest> activeQuests = new Array<>();

    private void initActiveQuests() {
        // On the early-return path below, the list is left empty and the HUD widgets from the
        // previous build are left as they were.
        activeQuests.clear();

        // no quest group defined for the current level
        if(GameApp.getInstance().getGameData().getQuestsGroupDataList().size <= GameApp.getInstance().getPlayerData().getLevel() - 1){
            // Levels start at 1 and the list starts at 0. With two groups, level 3 needs index 2,
            // and since 2 <= 2 it returns without running the completion check.
            return;
        }

        currentQuestGroupData = GameApp.getInstance().getGameData().getQuestsGroupDataList().get((GameApp.getInstance().getPlayerData().getLevel() - 1));

        initiating = true;

        Array<QuestData> questsList = currentQuestGroupData.getQuestsList();

        int questCount = questsList.size;

        // Both HUD groups are emptied before refilling so widgets do not pile up across rebuilds.
        GameApp.getInstance().getHud().getQuestGroupWidget().clearChildren();
        GameApp.getInstance().getHud().getQuestTopPanelGroup().clearWidgets();

        int index = 0;
        for (QuestData questData : questsList) {

            AbstractQuest quest = QuestFactory.createQuest(questData);
            QuestWindow2 windowPanel;
            QuestWidget questWidget;

            // Gain-resource and sell-resource quests get the resource-style window and the
            // alternate top panel. All other quests get the standard pair.
            if (quest instanceof GainResourceQuest || quest instanceof SellResurceQuest){
                windowPanel = WidgetFactory.createResourceQuestWindow();
                questWidget = WidgetFactory.createQuestTopPanelAlt();
            } else {
                windowPanel = WidgetFactory.createQuestWindow();
                questWidget = WidgetFactory.createQuestTopPanel();
            }

            quest.setQuestWidget(windowPanel);
            quest.setExpandableQuestWidget(questWidget);
            // Both widgets are attached before init() runs.
            quest.init();
            activeQuests.add(quest);
            // The flag is true for every quest except the last. With 3 quests, indices 0 and 1
            // pass true and index 2 passes false.
            GameApp.getInstance().getHud().getQuestGroupWidget().addWidget(windowPanel, index < questCount - 1);
            GameApp.getInstance().getHud().getQuestTopPanelGroup().addWidget(questWidget);
            index++;
        }

        initiating = false;

        // A single check after the loop covers quests that were already complete at init, which
        // the guarded handler skipped.
        checkIfAllQuestsAreCompleted();
    }

    /**
     * Stops at the first incomplete quest. An empty list counts as all completed and also switches
     * the HUD to the level-up view.
     */
    public boolean checkIfAllQuestsAreCompleted() {

        boolean commpleteAllQuests = true;
        for (AbstractQuest activeQuest : activeQuests) {
            if (!activeQuest.isCompleted()) {
                commpleteAllQuests = false;
                break;
            }
        }

        if (commpleteAllQuests) {
            GameApp.getInstance().getHud().setLevelUpView();
        }

        return commpleteAllQuests;
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // The rebuild runs against an empty progress map.
        GameApp.getInstance().getPlayerData().clearQuestsProgressMap();
        initActiveQuests();
        // Only level 2 forces the quests view here. For other levels the view stays as the
        // rebuild's completion check left it.
        if (event.getLevel() == 2) {
            GameApp.getInstance().getHud().setQuestsView();
        }
    }

    @EventHandler
    public void onQuestCompleteEvent(QuestCompleteEvent event) {
        if (!initiating) {
            checkIfAllQuestsAreCompleted();
        }
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        // The view is set before the rebuild, so if every quest is already complete, the check at
        // the end of the rebuild switches to the level-up view last.
        GameApp.getInstance().getHud().setQuestsView();
        initActiveQuests();
    }

    public Array<AbstractQuest> getActiveQuests() {
        return activeQuests;
    }

    @EventHandler
    public void onLevelUpDialogCloseEvent(LevelUpDialogCloseEvent event) {
        GameApp.getInstance().getHud().setQuestsView();
    }

}
