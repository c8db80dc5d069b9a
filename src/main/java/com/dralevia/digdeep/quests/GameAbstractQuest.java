/*
 * Base class for the game's quests, tying quest progress to saved player data and analytics
 * events. The constructor loads the stored progress for the quest id. Every addProgress and
 * setProgress call writes the new value back to player data after the parent class has updated it.
 * The first addProgress made while progress is zero fires a first-progress event once per
 * instance, and completion fires a complete event; both name the quest with its short key and
 * arguments formatted in English.
 */
package com.dralevia.digdeep.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;
import com.dralevia.digdeep.events.firebase.QuestFirstProgressEvent;

import app.context.GameApp;
import app.locale.Language;
import app.locale.Localizer;

public class GameAbstractQuest extends AbstractQuest {

    /**
     * Kept only on the instance and never saved, so a new instance whose progress is still zero
     * fires the event again.
     */
    private boolean firstProgressFired;

    public GameAbstractQuest(QuestData data) {
        super(data);
        progress = GameApp.getInstance().getPlayerData().getQuestProgress(data.getId());
        firstProgressFired = false;
    }

    @Override
    public void addProgress(long amount) {
        // This check runs before super.addProgress, so it sees the progress from before this
        // amount is added.
        if(progress == 0) {
            if(!firstProgressFired) {
                QuestFirstProgressEvent event = EventManager.getInstance().obtainEvent(QuestFirstProgressEvent.class);
                event.setQuestId(data.getId());
                event.setQuestName(Localizer.formatFor(Language.EN, getQuestShortKey(), getQuestShortArgs()));
                event.setQuestType(data.getType());
                EventManager.getInstance().fireEvent(event);
                firstProgressFired = true;
            }
        }
        super.addProgress(amount);
        // Saves the value after the parent has applied the amount.
        GameApp.getInstance().getPlayerData().addQuestProgress(data.getId(), progress);
    }

    @Override
    public void fireQuestCompleteEvent() {
        QuestCompleteEvent event = EventManager.getInstance().obtainEvent(QuestCompleteEvent.class);
        event.setQuestId(data.getId());
        event.setQuestName(Localizer.formatFor(Language.EN, getQuestShortKey(), getQuestShortArgs()));
        event.setQuestType(data.getType());
        EventManager.getInstance().fireEvent(event);
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return  new Object[]{requiredProgress};
    }

    @Override
    protected void setProgress(long progress) {
        super.setProgress(progress);
        // Saves the field as it stands after the parent's setProgress, not the argument itself.
        GameApp.getInstance().getPlayerData().addQuestProgress(data.getId(), this.progress);
    }

}
