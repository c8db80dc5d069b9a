/*
 * Base for event-mode quests that keeps progress in player data as well as in memory: the
 * constructor restores saved progress by quest id, and both progress setters write the new total
 * back after the parent updates it. It also fires analytics events on the first progress step and
 * on completion.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.lte.analytics.LTEQuestCompleteEvent;
import com.dralevia.digdeep.events.lte.analytics.LTEQuestFirstProgressEvent;
import com.dralevia.digdeep.quests.AbstractQuest;

import app.context.GameApp;

public class LTEAbstractQuest extends AbstractQuest {
    public LTEAbstractQuest(QuestData questData) {
        super(questData);
        // Overwrites whatever the parent constructor left in progress, so a rebuilt quest resumes
        // from its saved value.
        progress = GameApp.getInstance().getPlayerData().getQuestProgress(questData.getId());
    }

    @Override
    public void addProgress(long progress) {
        // Checks the field before adding, so the first-progress event fires only when nothing was
        // saved yet: saved 0 then addProgress(5) fires it, while saved 2 does not.
        if(this.progress == 0){
            LTEQuestFirstProgressEvent event = EventManager.getInstance().obtainEvent(LTEQuestFirstProgressEvent.class);
            event.setQuestId(data.getId());
            EventManager.getInstance().fireEvent(event);
        }

        super.addProgress(progress);
        // Passes the updated total this.progress, not the amount just added.
        GameApp.getInstance().getPlayerData().addQuestProgress(data.getId(), this.progress);
    }

    @Override
    public void fireQuestCompleteEvent() {
        LTEQuestCompleteEvent questCompleteEvent = EventManager.getInstance().obtainEvent(LTEQuestCompleteEvent.class);
        questCompleteEvent.setQuestId(data.getId());
        EventManager.getInstance().fireEvent(questCompleteEvent);
    }

    @Override
    protected void setProgress(long amount) {
        super.setProgress(amount);
        GameApp.getInstance().getPlayerData().addQuestProgress(data.getId(), this.progress);
    }
}
