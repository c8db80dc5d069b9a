/*
 * Tracks a quest's progress against a required amount and mirrors that progress in two widgets.
 * Constructing a quest registers it as an event observer, and subclasses add progress from their
 * event handlers. Reaching the requirement calls complete, which unregisters the quest. Both
 * widget setters must be called before init or any progress change, because those methods
 * dereference the widgets.
 */
package com.dralevia.digdeep.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.quest.ui.QuestWidget;
import app.quest.ui.QuestWindow2;

public abstract class AbstractQuest implements IObserver {

    protected QuestData data;

    protected QuestWindow2 widget;
    protected QuestWidget expandableWidget;
    protected long progress;
    protected long requiredProgress;

    public AbstractQuest(QuestData data) {
        this.data = data;
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Saves the accumulated total to player data after every call, including the call that
     * completes the quest.
     */
    public void addProgress(long addProgress) {
        this.progress += addProgress;

        widget.setCurrentProgress(this.progress);
        expandableWidget.setLongArg(this.progress);

        if(this.progress >= requiredProgress) {
            complete();
            fireQuestCompleteEvent();
        }

        GameApp.getInstance().getPlayerData().addQuestProgress(data.getId(), this.progress);
    }

    protected void complete() {
        EventManager.getInstance().unregisterObserver(this);

        widget.playCompletionAnimation();
        expandableWidget.playCompleteAnimation();

    }


    /**
     * A quest restored as already complete only replays the completion animations;
     * fireQuestCompleteEvent is not called here.
     */
    public void init() {

        widget.setQuest(this);
        expandableWidget.setQuest(this);

        if(progress >= requiredProgress) {
            complete();
        } else {
            widget.setTargetProgress(requiredProgress);
            widget.setCurrentProgress(progress);
            expandableWidget.setLongKey(requiredProgress);
            expandableWidget.setLongArg(progress);

        }

    }

    /**
     * Unlike addProgress, this replaces the total instead of adding to it, and it does not write
     * the total to player data.
     */
    protected void setProgress(long progress) {
        this.progress = progress;

        widget.setCurrentProgress(progress);
        expandableWidget.setLongArg(this.progress);

        if(this.progress >= requiredProgress) {
            complete();
            fireQuestCompleteEvent();
        }
    }

    public void act(float delta) {}

    public abstract void fireQuestCompleteEvent();

    public QuestData getData() {
        return data;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Defaults to no arguments; subclasses return the values for their quest text.
     */
    public Object[] getQuestLongArgs() {
        return new Object[0];
    }

    /**
     * The key is derived from the quest type, so all quests of one type share the same text.
     */
    public LocalizationKey getQuestLongKey() {
        return LocalizationKey.lookup(KeyPrefix.QUEST, data.getType(), TextVariant.LONG_TEXT);
    }

    public Object[] getQuestShortArgs() {
        return new Object[0];
    }

    public LocalizationKey getQuestShortKey() {
        return LocalizationKey.lookup(KeyPrefix.QUEST, data.getType(), TextVariant.TEXT);
    }

    public long getRequiredProgress() {
        return requiredProgress;
    }

    /**
     * Also true when progress overshoots, for example 3 of 1.
     */
    public boolean isCompleted() {
        return progress >= requiredProgress;
    }

    public boolean isNavigable() {
        return false;
    }

    public void navigateToSource() {}

    public void setExpandableQuestWidget(QuestWidget widget) {
        this.expandableWidget = widget;
    }

    public void setQuestWidget(QuestWindow2 widget) {
        this.widget = widget;
    }
}
