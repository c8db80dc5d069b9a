/*
 * Completes once a specific research, named by id in the quest's custom data, is unlocked. Both
 * the short and long quest text use that research's localized title. Progress comes either from
 * init(), when the research was unlocked before the quest started, or from the unlock event.
 * Navigation toggles the permits page of the main menu.
 */
package com.dralevia.digdeep.quests;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.ResearchUnlockedEvent;

public class UnlockResearchQuest extends GameAbstractQuest {

    private final String researchID;

    public UnlockResearchQuest(QuestData data) {
        super(data);
        researchID = data.getCuatomData().getString("id");

        requiredProgress = 1L;
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {
                LocalizationKey.lookup(KeyPrefix.RESEARCH, researchID, TextVariant.TITLE)
        };
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[] {
                LocalizationKey.lookup(KeyPrefix.RESEARCH, researchID, TextVariant.TITLE)
        };
    }

    @Override
    public void init() {
        super.init();

        // The check in init() covers a research unlocked before this quest existed, which no later
        // event would report.
        if(!isCompleted()) {
            if(GameApp.getInstance().getPlayerData().isResearchUnlocked(researchID)) {
                addProgress(1);
            }
        }
    }

    @EventHandler
    public void onResearchUnlockedEvent(ResearchUnlockedEvent researchUnlockedEvent) {
        String _researchId = researchUnlockedEvent.getResearchId();
        // Unlocks of other research ids are ignored.
        if(_researchId.equals(researchID)) {
            addProgress(1);
        }
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        // This is a toggle, so calling it while the permits page is open may close it.
        GameApp.getInstance().getMainMenu().togglePermitsPage();
    }
}
