package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;

import widgets.AchievementWidget;

import app.context.GameApp;

/**
 * Base achievement. Progress starts from the saved value for the data id. Subclasses set
 * requiredProgress in their constructors and add progress from events.
 */
public class AbstractAchievement implements IObserver {

    protected AchievementData data;
    protected long progress;
    protected long requiredProgress;
    private AchievementWidget widget;

    public AbstractAchievement(AchievementData data) {
        this.data = data;
        this.progress = GameApp.getInstance().getPlayerData().getAchievementProgress(data.getId());
        // Registered as an observer on construction, so subclass @EventHandler methods get events
        // from then on.
        EventManager.getInstance().registerObserver(this);
    }

    public AchievementData getData() {
        return data;
    }

    public boolean isCompleted() {
        // requiredProgress is 0 until a subclass constructor sets it, so any progress counts as
        // complete before that.
        return progress >= requiredProgress;
    }

    public long getRequiredProgress() {
        return requiredProgress;
    }

    public void init() {
        throw null;
    }

    protected void complete() {
        // Completion unregisters this observer so no further events reach it.
        EventManager.getInstance().unregisterObserver(this);
        throw null;
    }

    protected void addProgress(long amount) {
        this.progress += amount;
        throw null;
    }

    public void setAchievementWidget(AchievementWidget achievementWidget) {
    }

}
