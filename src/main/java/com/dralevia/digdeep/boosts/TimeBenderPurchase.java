/*
 * Sells a time skip for crystals. If the player can afford the price, it plays an effect and posts
 * a runnable that reruns production over the duration, shortens pending timers, moves gift claim
 * times back, spends the crystals and saves. Timer keys in a static list shared by all instances
 * are left out of the skip. Each instance adds two fixed keys, one key per offer and a mini-offer
 * key to that list.
 */
package com.dralevia.digdeep.boosts;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.TimerManager;

import app.game.GameScreen;

import v1.AppHolder;

public class TimeBenderPurchase {
	/**
	 * Keys excluded from the skip; because the list is static, a key added by any instance or by
	 * addTimerKey applies to every purchase.
	 */
	private static final Array<String> timerKeys = new Array<String>();

	private int duration;

	private int price;

	private TimeBenderData timeBenderData;

	public TimeBenderPurchase(TimeBenderData timeBenderData) {
		this.price = timeBenderData.getPrice();
		// Seconds, since the timer math below adds it to the current time in seconds and
		// multiplies it by 1000 for millis.
		this.duration = (int) timeBenderData.getDuration();
		this.timeBenderData = timeBenderData;

		registerTimerKeys();
	}

	private void registerTimerKeys () {
		addTimerKey("daily_quest_reset_timer_key");
		addTimerKey("cascade_video_ad_timer_key");
		for(String offerId : GameScreen.getContext().getGameData().getOffersMap().o()) {
			addTimerKey(GameScreen.getContext().getOfferManager().getOfferTimeKey(offerId));
		}
		addTimerKey("mini_offer_schedule_new_timer_key");
	}

	public void purchase(OriginType origin) {

		if (GameScreen.getContext().getPlayerData().canAffordCrystals(price)) {
			GameScreen.getContext().getWorld().getScene().getTimeBenderEffect().play(timeBenderData);

			// The skip itself runs later on the application thread; the affordability check is not
			// repeated inside.
			AppHolder.application.postRunnable(new Runnable() {
				@Override
				public void run () {
					long currentTime = System.currentTimeMillis();

					// The simulator is cleared and refilled from mining buildings, plus smelting
					// and crafting when those controllers exist, before simulating the duration
					// from now.
					GameScreen.getContext().getSimulator().reset();

					//miners
					for (MiningBuildingController building : GameScreen.getContext().getMiningManager().getBuildings()) {
						building.addSlotsToSimulator();
					}

					if (GameScreen.getContext().getSmeltingController() != null) {
						GameScreen.getContext().getSmeltingController().resetSimulatorSlots();
					}
					
					if (GameScreen.getContext().getCraftingController() != null) {
						GameScreen.getContext().getCraftingController().resetSimulatorSlots();
					}

					GameScreen.getContext().getSimulator().simulate(duration, currentTime);


					ObjectMap.Keys<String> keyIterator = GameScreen.getContext().getTimerManager().getTimerEventsMap().o().iterator();

					while (keyIterator.hasNext()) {
						String timerKey = keyIterator.next();
						// Null keys are skipped, and excluded keys keep running on real time.
						if (timerKey == null) continue;
						else if (!timerKeys.m(timerKey, false)) {
							TimerManager.TimerEntry entry = GameScreen.getContext().getTimerManager().getTimerEventsMap().j(timerKey);
							// Example: now is 1000 s and duration is 3600, giving 4600; a timer
							// ending at 4000 s would finish inside the skip and is removed, while
							// one ending at 5000 s is rescheduled with its time left minus 3600.
							long tempFinishTimeSeconds = currentTime / 1000L + duration;
							if (entry.finishTime < tempFinishTimeSeconds) {
								GameScreen.getContext().getTimerManager().removeTimer(timerKey);
							} else {

								// the timer still needs to be running
								long timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft(timerKey);
								GameScreen.getContext().getTimerManager().rescheduleTimer(timerKey, timeLeft - duration);

							}


						}
					}

					// Negative delta in millis, e.g. 3600 s gives -3600000, applied to both gift
					// claim times.
					long durationDelay = -(long) duration * 1000L;

					GameScreen.getContext().getPlayerData().changeLastShopDailyGiftClaimedMillis(durationDelay);
					GameScreen.getContext().getPlayerData().changeLastShopCardGiftClaimedMillis(durationDelay);

					// A zero price spends nothing, but both saves still run.
					if (price != 0) GameScreen.getContext().getPlayerData().spendCrystals(price, origin, timeBenderData.getId());
					GameScreen.getContext().getSaveManager().save();
					GameScreen.getContext().getSaveManager().forceSave();
				}


			});

		}
		else {
			// Not enough crystals: the shop dialog selects its diamonds button instead of
			// skipping.
			GameScreen.getContext().getUiManager().getShopDialog().selectDiamondsButton();
		}

	}

	/**
	 * Adds a key to the shared exclusion list, affecting every later purchase.
	 */
	public static void addTimerKey(String key) {
		timerKeys.add(key);
	}

	public void purchaseFromShop() {
		purchase(OriginType.shop);
	}

	public int getPrice() {
		return price;
	}

	public int getDuration() {
		return duration;
	}
}
