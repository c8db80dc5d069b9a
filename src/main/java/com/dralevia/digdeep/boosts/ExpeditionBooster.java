/*
 * Runs a timed booster that doubles expedition speed, with a boost size of 2. Starting it fires an
 * analytics start event and has the expedition building controller shorten running timers.
 * Continuing a booster only reapplies the multiplier. Ending it hands the same size back so the
 * controller can stretch timers again.
 */
package com.dralevia.digdeep.boosts;

import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.ExpeditionBoosterStartEvent;
import com.dralevia.digdeep.localization.TextKey;

public class ExpeditionBooster extends AbstractBooster {

	private final float boostSize = 2f;

	private long getEndTime() {
		return getBoosterRemainingTime() + System.currentTimeMillis();
	}

	@Override
	public String getID() {
		return "expedition_booster";
	}

	@Override
	public TextKey getTitle() {
		return TextKey.BOOST_EXPEDITION_TITLE;
	}

	@Override
	public Long getDuration() {
		// 30L * 60 gives 1800.
		return 30L * 60;
	}

	@Override
	public String getBoostDescription() {
		// Turns the multiplier into a percentage gain: 2 * 100 - 100 = 100, shown as "+100%".
		return "+" + (int) ((boostSize  * 100) - 100f) + "%";
	}

	@Override
	public TextKey getDescription() {
		return TextKey.BOOST_EXPEDITION_DESCRIPTION;
	}

	@Override
	public String getTimerName() {
		return "expedition_booster_timer";
	}

	@Override
	protected void continueBooster() {
		super.continueBooster();
		// Passes false so a timer already shortened when the boost started is not shortened a
		// second time.
		GameContext.getInstance().getExpeditionBuildingController().startBoost(boostSize, false);
	}

	@Override
	public void start() {
		super.start();

		ExpeditionBoosterStartEvent firebaseEvent = EventManager.getInstance().obtainEvent(ExpeditionBoosterStartEvent.class);
		EventManager.getInstance().fireEvent(firebaseEvent);

		GameContext.getInstance().getExpeditionBuildingController().startBoost(boostSize, true);
	}

	@Override
	public void end() {
		super.end();
		GameContext.getInstance().getExpeditionBuildingController().endBoost(boostSize);
	}

	@Override
	public float getBoostSize() {
		return boostSize;
	}

	@Override
	public int getPrice() {
		return 10;
	}
}
