/*
 * Base for achievements driven by game events. The constructor loads saved progress and registers
 * with the EventManager. Subclasses set requiredProgress and call addProgress from their handlers.
 * complete stores the result, grants the reward bundle, fires AchievementCompleteEvent and saves.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.AchievementCompleteEvent;

import widgets.AchievementWidget;

import app.context.GameApp;

public class AbstractAchievement implements IObserver {

    protected AchievementData data;
    protected long progress;
    /**
     * Zero until a subclass constructor sets it after super returns, so isCompleted is true inside
     * the base constructor; init must be called after construction.
     */
    protected long requiredProgress;
    private AchievementWidget widget;

    public AbstractAchievement(AchievementData data) {
        this.data = data;
        this.progress = GameApp.getInstance().getPlayerData().getAchievementProgress(data.getId());
        EventManager.getInstance().registerObserver(this);
    }

    public AchievementData getData() {
        return data;
    }

    public boolean isCompleted() {
        // Example: progress 7 with requiredProgress 10 is not completed; after addProgress(3) it
        // is.
        return progress >= requiredProgress;
    }

    public long getRequiredProgress() {
        return requiredProgress;
    }

    /**
     * An achievement completed in an earlier session listens to nothing more.
     */
    public void init() {
        if (isCompleted()) {
            EventManager.getInstance().unregisterObserver(this);
        }
    }

    protected void complete() {
        // Unregistering first keeps later events from adding progress or completing again.
        EventManager.getInstance().unregisterObserver(this);
        // Stored as complete, so a later session finds it done even when completion came from a
        // level reached rather than from counted progress.
        progress = Math.max(progress, requiredProgress);
        GameApp.getInstance().getPlayerData().addAchievementProgress(data.getId(), progress);
        GameApp.getInstance().getPlayerData().addBundle(data.getRewardBundle(), OriginType.unlock, "achievement");

        AchievementCompleteEvent event = EventManager.getInstance().obtainEvent(AchievementCompleteEvent.class);
        event.setAchievementId(data.getId());
        event.setAchievementType(data.getType());
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getSaveManager().save();
    }

    protected void addProgress(long amount) {
        this.progress += amount;
        // Stores the running total under the achievement id, not just the increment.
        GameApp.getInstance().getPlayerData().addAchievementProgress(data.getId(), progress);
        if (isCompleted()) {
            complete();
        }
    }

    public void setAchievementWidget(AchievementWidget achievementWidget) {
    }

}
