/*
 * Builds and tracks the quests for the player's current event level, and switches the HUD between
 * the quest list and the level-up view. The constructor registers the manager as an event
 * observer, and init() then shows the quest view and builds the first set of quests. Each rebuild
 * creates one quest and two widgets for every entry in the level's quest group, and places the
 * widgets in two HUD containers. Level-change events rebuild the quests, and quest-complete events
 * re-check whether the whole group is done. After dispose(), every handler ignores incoming
 * events.
 */
package com.dralevia.digdeep.lte.kansas;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.data.gamedata.QuestGroupData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.lte.LTELevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.digdeep.events.lte.analytics.LTEQuestCompleteEvent;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.quests.QuestFactory;

import app.reward.WidgetFactory;

import app.context.GameApp;

import app.quest.ui.QuestWidget;
import app.quest.ui.QuestWindow2;

public class LteQuestManager implements IObserver {
    private Array<AbstractQuest> activeQuests;

    private boolean initiating;

    private QuestGroupData currentQuestGroupData;

    private boolean disposed;

    public LteQuestManager () {
        activeQuests = new Array<>();
        EventManager.getInstance().registerObserver(this);
    }

    private void initActiveQuests () {
        activeQuests.clear();
        Array<QuestGroupData> miniEventQuestGroups = GameApp.getInstance().getLteManager().getLteQuestsData().getQuestGroups();

        int level = GameApp.getInstance().getLteManager().getLevel();
        // The level is 1-based, so with 3 groups a level of 4 returns here. activeQuests is then
        // left empty and the HUD widgets are not touched.
        if (level >= miniEventQuestGroups.size + 1) {
            // player has completed all groups of quests so no more quests for you
            return;
        }
        // Level 1 maps to group index 0, so a level below 1 would fail here.
        currentQuestGroupData = miniEventQuestGroups.get(level - 1);
        initiating = true;

        Array<QuestData> questsListData = currentQuestGroupData.getQuestsList();
        int listSize = questsListData.size;
        // Both HUD containers are cleared before widgets are added, so a rebuild after a level
        // change does not stack new widgets on top of the old ones.
        GameApp.getInstance().getHud().getLTEQuestGroupWidget().clearChildren();

        GameApp.getInstance().getHud().getLteQuestTopPanelGroup().clearWidgets();

        int i = 0;
        for (QuestData questData : questsListData) {
            AbstractQuest quest = QuestFactory.createQuest(questData);
            QuestWindow2 questWidget = WidgetFactory.createQuestWindow();
            QuestWidget questExpandableWidget = WidgetFactory.createLteQuestTopPanel();
            quest.setQuestWidget(questWidget);
            quest.setExpandableQuestWidget(questExpandableWidget);
            quest.init();
            activeQuests.add(quest);
            // Only the last widget gets no spacing. With 3 quests, i = 0 and 1 add spacing and i =
            // 2 does not.
            boolean shouldAddSpacing = i < listSize - 1;
            GameApp.getInstance().getHud().getLTEQuestGroupWidget().addWidget(questWidget, shouldAddSpacing);
            GameApp.getInstance().getHud().getLteQuestTopPanelGroup().addWidget(questExpandableWidget);
            i++;
        }

        initiating = false;

        // One check runs after the loop, since completion checks are suppressed while initiating
        // is true.
        checkIfAllQuestsAreCompleted();
    }

    public boolean checkIfAllQuestsAreCompleted() {
        // An empty activeQuests list counts as all completed, so this returns true and shows the
        // level-up view.
        boolean allQuestsCompleted = true;
        for (AbstractQuest quest : activeQuests) {
            if (!quest.isCompleted()) {
                allQuestsCompleted = false;
                break;
            }
        }

        if (allQuestsCompleted) {
            GameApp.getInstance().getHud().setLTELevelUpView();
        }

        return allQuestsCompleted;
    }

    public void init () {
        GameApp.getInstance().getHud().setLTEQuestsView();
        initActiveQuests();
    }

    @EventHandler
    public void onLevelChangeEvent (LTELevelChangeEvent event) {
        if (disposed) return;
        // Stored progress is cleared before the quests for the new level are created.
        GameApp.getInstance().getLteManager().clearQuestsProgressMap();
        initActiveQuests();
    }

    @EventHandler
    public void onQuestCompleteEvent (LTEQuestCompleteEvent event) {

        // Completion events that arrive while quests are being built are skipped, and the final
        // check in initActiveQuests covers them.
        if (!initiating && !disposed) checkIfAllQuestsAreCompleted();
    }

    public void dispose() {
        disposed = true;
        EventManager.getInstance().unregisterObserver(this);
        activeQuests.clear();
    }

    public Array<AbstractQuest> getActiveQuests () {
        return activeQuests;
    }

    @EventHandler
    public void onLevelUpDialogCloseEvent (LTELevelUpDialogCloseEvent event) {
        if (disposed) return;
        GameApp.getInstance().getHud().setLTEQuestsView();
    }
}
