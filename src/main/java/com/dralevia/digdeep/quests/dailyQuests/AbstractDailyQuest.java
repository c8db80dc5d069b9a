/*
 * Tracks one daily quest's progress in a DailyQuestUserData record and mirrors it on a
 * DailyQuestWidget2. It reports first progress, completion and claiming as analytics events
 * through EventManager. Subclasses listen for game events in their @EventHandler methods and call
 * addProgress. Once stored progress reaches the required amount, complete unregisters the quest so
 * it stops counting, and the widget switches to its claimable or claimed view. The widget must be
 * set through setQuestWidget before any progress arrives or any view is refreshed, because every
 * view update dereferences it.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.AbstractDailyQuestEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestCompleteEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestFirstProgressEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.widgets.DailyQuestWidget2;

import app.locale.LocalizationKey;

import app.context.GameApp;

public abstract class AbstractDailyQuest implements IObserver {

	/**
	 * Set only through setQuestWidget and null until then.
	 */
	protected DailyQuestWidget2 widget;
	/**
	 * Persistent record holding the progress, required amount, claimed flag, type and reward;
	 * every progress read and write goes through it.
	 */
	private final DailyQuestUserData data;

	public AbstractDailyQuest(DailyQuestUserData data) {
		this.data = data;

		if (data.getProgress() < data.getRequiredProgress()) {
			// only unfinished quests listen for progress events
			EventManager.getInstance().registerObserver(this);
		}
	}

	/**
	 * Adds to the stored progress, pulses the icon, refreshes the widget, and fires analytics events.
	 * Example: progress 0, amount 5, required 5 fires the first-progress event, stores 5, then
	 * completes.
	 */
	protected void addProgress(long amount) {
		// The HUD icon may be absent, so the pulse is skipped when it is null.
		if (GameApp.getInstance().getHud().getDailyQuestIconWidget() != null) {
			GameApp.getInstance().getHud().getDailyQuestIconWidget().pulseIcon();
		}


		// Checked before the amount is added, so only a call that starts from zero reports first
		// progress; a zero amount leaves progress at 0, and the event fires again on the next
		// call.
		if(data.getProgress() == 0) {
			AbstractDailyQuestEvent event = EventManager.getInstance().obtainEvent(DailyQuestFirstProgressEvent.class);
			event.setQuestType(data.getType());
			event.setReward(data.getRewardData().getType());
			event.setRewardAmount(data.getRewardData().getAmount());
			EventManager.getInstance().fireEvent(event);
		}

		long newProgress = data.getProgress() + amount;
		data.setProgress(newProgress);

		// Both long values are narrowed to int for display, so numbers beyond the int range wrap
		// in the widget while the stored long stays exact.
		widget.showInProgress((int) newProgress, (int) data.getRequiredProgress());

		// complete runs before the completion event is fired, so the quest is already unregistered
		// and its widget switched when listeners see the event.
		if (data.getProgress() >= data.getRequiredProgress()) {
			complete();
			AbstractDailyQuestEvent event = EventManager.getInstance().obtainEvent(DailyQuestCompleteEvent.class);
			event.setQuestType(data.getType());
			event.setReward(data.getRewardData().getType());
			event.setRewardAmount(data.getRewardData().getAmount());
			EventManager.getInstance().fireEvent(event);
		}
	}

	/**
	 * Marks the record claimed before granting the reward and refreshing the widget, then saves
	 * with both save and forceSave before the claimed event fires.
	 */
	public void claim() {
		data.setClaimed(true);
		data.getRewardData().reward(OriginType.daily_quest, getQuestType());
		claimedView();
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		AbstractDailyQuestEvent event = EventManager.getInstance().obtainEvent(DailyQuestClaimedEvent.class);
		event.setQuestType(data.getType());
		event.setReward(data.getRewardData().getType());
		event.setRewardAmount(data.getRewardData().getAmount());
		EventManager.getInstance().fireEvent(event);
	}

	/**
	 * Unregistering stops further event-driven progress. A quest already claimed keeps its claimed
	 * view; otherwise the widget offers the claim.
	 */
	protected void complete() {
		EventManager.getInstance().unregisterObserver(this);

		if (isClaimed()) {
			claimedView();
		} else {
			widget.showClaimable();
		}
	}

	/**
	 * Replaces the stored progress outright rather than adding to it, and fires no first-progress
	 * event; it refreshes the widget and completes exactly as addProgress does. Example: with a
	 * requirement of 10, setProgress(12) shows 12/10, completes and fires the completion event.
	 */
	public void setProgress(long progress) {
		data.setProgress(progress);

		widget.showInProgress((int) progress, (int) data.getRequiredProgress());
		if (data.getProgress() >= data.getRequiredProgress()) {
			complete();

			AbstractDailyQuestEvent event = EventManager.getInstance().obtainEvent(DailyQuestCompleteEvent.class);
			event.setQuestType(data.getType());
			event.setReward(data.getRewardData().getType());
			event.setRewardAmount(data.getRewardData().getAmount());
			EventManager.getInstance().fireEvent(event);
		}
	}

	/**
	 * Per-frame hook that does nothing here; subclasses may override it.
	 */
	public void act(float delta) {

	}

	protected abstract Origin getQuestType();

	public long getProgress() {
		return data.getProgress();
	}

	public long getRequiredProgress() {
		return data.getRequiredProgress();
	}

	public AbstractRewardData getReward() {
		return data.getRewardData();
	}

	/**
	 * Uses the same comparison as the completion checks, so progress above the requirement also
	 * counts as complete.
	 */
	public boolean isCompleted() {
		return data.getProgress() >= data.getRequiredProgress();
	}

	public abstract Object[] getTextArguments();

	public abstract LocalizationKey getTextKey();

	public boolean isClaimed() {
		return data.isClaimed();
	}

	/**
	 * Shows the bar as full at the required amount rather than at the stored progress.
	 */
	protected void claimedView() {
		widget.showCompleted((int) data.getRequiredProgress());
	}


	/**
	 * The default of false pairs with the empty navigateToSource below.
	 */
	public boolean isNavigable() {
		return false;
	}

	public void navigateToSource() {

	}

	public void setQuestWidget(DailyQuestWidget2 widget) {
		this.widget = widget;
	}
}
