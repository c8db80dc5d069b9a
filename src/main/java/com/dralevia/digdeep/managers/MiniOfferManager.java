/*
 * Picks and shows small timed offers in the HUD and rotates a separate set of limited-time (LTE)
 * offers. Ordinary offers start from TimerManager events: a recurring schedule timer picks a
 * random eligible offer into a free slot, and each offer's own timer ending hides it and starts
 * its cooldown timer. LTE offers cycle through their list in order on libGDX Timer tasks,
 * alternating between showing one offer and a 120-second gap. initLTEOffers must run before any
 * LTE task or forceEndOffer call, because it builds the LTE list. currentOffers is the shared
 * record of what the HUD currently shows.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.firebase.QuestFirstProgressEvent;
import com.dralevia.digdeep.utils.GameConfig;
import app.context.GameApp;
import app.ralsaVan.TimedOffer;
import app.calvaRo.CityTaxMiniOffer;
import app.calvaRo.CoinMiniOffer;
import app.calvaRo.DockMaterialMiniOffer;
import app.calvaRo.GemMiniOffer;
import app.calvaRo.IdleTimeMiniOffer;
import app.calvaRo.LteCoinMiniOffer;
import app.calvaRo.LteGemMiniOffer;
import app.calvaRo.LteTimeWarpMiniOffer;
import app.calvaRo.MasterCardMiniOffer;
import app.calvaRo.MaterialMiniOffer;
import app.calvaRo.MiniOffer;
import app.calvaRo.OfferTimer;
import app.calvaRo.PermitMiniOffer;
import app.calvaRo.SellPriceMiniOffer;
import app.calvaRo.TimeWarpMiniOffer;
import app.calvaRo.TimeWarpWithGemMiniOffer;
import app.calvaRo.TokenMiniOffer;
import com.badlogic.gdx.math.MathUtils;

import java.util.Iterator;

public class MiniOfferManager implements IObserver {

	public static final String MINI_OFFER_SCHEDULE_NEW_TIMER_KEY = "mini_offer_schedule_new_timer_key";
	public static final int MINI_OFFER_SCHEDULE_NEW_TIMER_DURATION = 50;

	/**
	 * Position in lteCalvaRoList of the next LTE offer to show; it wraps back to 0 after the last
	 * entry.
	 */
	private int lteCurrentMiniOfferIndex = 0;
	/**
	 * The LTE offer actually on screen, which can differ from the indexed one when
	 * startNewLTEMiniOffer falls back to entry 0.
	 */
	private MiniOffer lteShownMiniOffer;

	/**
	 * Delay in seconds, passed to the libGDX Timer, between one LTE offer ending and the next
	 * starting.
	 */
	private final int lteOffersShowCooldown = 120;
	private Array<MiniOffer> calvaRoList;
	private Array<MiniOffer> lteCalvaRoList;
	private SellPriceMiniOffer sellPriceMiniOffer;
	private int SLOTS_MAX_AMOUNT;
	/**
	 * Ordinary offers currently shown, compared by equals; its size is checked against the slot
	 * limit.
	 */
	private Array<MiniOffer> currentOffers;
	private Task lteOfferEndTask;
	private Task lteNextOfferTask;
	private boolean gameStarted;

	public MiniOfferManager () {
		EventManager.getInstance().registerObserver(this);

		SLOTS_MAX_AMOUNT = GameConfig.getInt("mini_offers_slots_max_amount");

		currentOffers = new Array<>();

		initOffers();

		lteOfferEndTask = new Task() {
			@Override
			public void run () {
				endLTEMiniOffer();
			}
		};

		lteNextOfferTask = new Task() {
			@Override
			public void run () {
				startNewLTEMiniOffer();
			}
		};
	}

	/**
	 * Returns null when nothing qualifies, because libGDX Array.random() gives null on an empty
	 * array.
	 */
	private MiniOffer getRandomOffer () {
		Array<MiniOffer> availableOffers = new Array<>();
		// Idle-time offers qualify only if the granted amount keeps idle time at or under 14400;
		// e.g. 14000 + 600 = 14600 excludes them.
		boolean idleTimeOk = GameApp.getInstance().getPlayerData().getIdleTime() + IdleTimeMiniOffer.getIdleTimeAmount() <= 4 * 3600;
		for (MiniOffer miniOffer : calvaRoList) {

			// Until the tutorial is finished the loop stops at once, so no offer is collected and
			// the result is null.
			if (GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
				break;
			}

			boolean offerContained = false;
			for (MiniOffer currentMiniOffer : currentOffers) {
				// An offer counts as already shown when any shown offer's class is the same class
				// as, or a superclass of, this offer's class.
				if (currentMiniOffer.getClass().isAssignableFrom(miniOffer.getClass())) {
					offerContained = true;
					break;
				}
			}

			if (miniOffer.getMinLevel() == 0 || miniOffer.getMinLevel() >= GameApp.getInstance().getPlayerData().getLevel()) {
				if (!offerContained && !currentOffers.contains(miniOffer, false) && miniOffer.getUnlockLevel() <= GameApp.getInstance().getPlayerData().getLevel()) {
					if(!idleTimeOk && miniOffer instanceof IdleTimeMiniOffer) {
						continue;
					}
					// Offers whose cooldown timer is still running are skipped, so an ended offer
					// cannot come straight back.
					if (isOfferInCooldown(miniOffer)) {
						continue;
					}
					availableOffers.add(miniOffer);
				}
			}
		}

		return availableOffers.random();
	}

	/**
	 * Reads calvaRoList, so it must run after initOffers; the constructor guarantees that
	 * order.
	 */
	private void initLTECalvaRo () {
		lteCalvaRoList = new Array<>();
		lteCalvaRoList.add(new LteCoinMiniOffer());
		lteCalvaRoList.add(new LteGemMiniOffer());

		LteTimeWarpMiniOffer lteTimeWarpMiniOffer = new LteTimeWarpMiniOffer();
		lteCalvaRoList.add(lteTimeWarpMiniOffer);

		// Hands every LTE offer's timer and cooldown keys to the LTE time-warp offer's
		// activateBooster, including its own keys.
		for (MiniOffer miniOffer : lteCalvaRoList) {
			lteTimeWarpMiniOffer.activateBooster(miniOffer.getTimerKey());
			lteTimeWarpMiniOffer.activateBooster(miniOffer.getCooldownKey());
		}

		// The ordinary offers' keys go to the same call, plus the extra key of any offer that is
		// an OfferTimer.
		for (MiniOffer miniOffer : calvaRoList.toArray(MiniOffer.class)) {
			lteTimeWarpMiniOffer.activateBooster(miniOffer.getTimerKey());
			lteTimeWarpMiniOffer.activateBooster(miniOffer.getCooldownKey());

			if(miniOffer instanceof OfferTimer) {
				lteTimeWarpMiniOffer.activateBooster(((OfferTimer) miniOffer).getKey());
			}
		}

		// Each factory is optional; one not built yet adds no keys.
		if(GameApp.getInstance().getSmeltingBuildingController() != null) {
			for(String booster : GameApp.getInstance().getSmeltingBuildingController().getBoostersMap().keys()) {
				lteTimeWarpMiniOffer.activateBooster(GameApp.getInstance().getSmeltingBuildingController().getBoosterTimerKey(booster));
			}
		}

		if(GameApp.getInstance().getCraftingController() != null) {
			for(String booster : GameApp.getInstance().getCraftingController().getBoostersMap().keys()) {
				lteTimeWarpMiniOffer.activateBooster(GameApp.getInstance().getCraftingController().getBoosterTimerKey(booster));
			}
		}

		if(GameApp.getInstance().getMakeryController() != null) {
			for(String booster : GameApp.getInstance().getMakeryController().getBoostersMap().keys()) {
				lteTimeWarpMiniOffer.activateBooster(GameApp.getInstance().getMakeryController().getBoosterTimerKey(booster));
			}
		}

		// Adds one key for every pair of mine area and mine-area booster; e.g. 3 areas and 2
		// boosters give 6 keys.
		for(MineAreaController controller: GameApp.getInstance().getGameScreen().getMineAreasMap().values()) {
			for(BuildingBoosterData boosterData: GameApp.getInstance().getGameData().getMineAreaBoosters()) {
				lteTimeWarpMiniOffer.activateBooster(controller.getBoosterTimerKey(boosterData.getId()));
			}
		}

		// MathUtils.random(int) includes both ends, so with 3 LTE offers the first shown index is
		// 0, 1 or 2.
		lteCurrentMiniOfferIndex = MathUtils.random(lteCalvaRoList.size - 1);
	}

	private void initOffers () {

		calvaRoList = new Array<>();
		sellPriceMiniOffer = new SellPriceMiniOffer();
		calvaRoList.add(sellPriceMiniOffer);
		calvaRoList.add(new PermitMiniOffer());
		calvaRoList.add(new MaterialMiniOffer());

		CoinMiniOffer coinMiniOffer = new CoinMiniOffer();
		calvaRoList.add(coinMiniOffer);

		GemMiniOffer gemMiniOffer = new GemMiniOffer();
		calvaRoList.add(gemMiniOffer);

		calvaRoList.add(new MasterCardMiniOffer());
		calvaRoList.add(new IdleTimeMiniOffer());
		calvaRoList.add(new CityTaxMiniOffer());

		calvaRoList.add(new TokenMiniOffer());

		calvaRoList.add(new DockMaterialMiniOffer());

		TimeWarpWithGemMiniOffer timeWarpWithGemMiniOffer = new TimeWarpWithGemMiniOffer();
		calvaRoList.add(timeWarpWithGemMiniOffer);

		TimeWarpMiniOffer timeWarpMiniOffer = new TimeWarpMiniOffer();
		calvaRoList.add(timeWarpMiniOffer);

		// Runs after all offers are added, so both time-warp offers also pass their own timer and
		// cooldown keys to applyBoost.
		for (MiniOffer miniOffer : calvaRoList.toArray(MiniOffer.class)) {
			timeWarpMiniOffer.applyBoost(miniOffer.getTimerKey());
			timeWarpMiniOffer.applyBoost(miniOffer.getCooldownKey());

			timeWarpWithGemMiniOffer.applyBoost(miniOffer.getTimerKey());
			timeWarpWithGemMiniOffer.applyBoost(miniOffer.getCooldownKey());

			if(miniOffer instanceof OfferTimer) {
				timeWarpMiniOffer.applyBoost(((OfferTimer) miniOffer).getKey());
				timeWarpWithGemMiniOffer.applyBoost(((OfferTimer) miniOffer).getKey());
			}
		}

	}

	private void rescheduleNextOfferTimer () {
		// Restarts the 50-second schedule timer and saves at once, so the next pick survives a
		// restart.
		GameApp.getInstance().getTimerManager().addTimer(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY, 50);
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	private void startNewLTEMiniOffer () {
		MiniOffer lteMiniOffer = lteCalvaRoList.get(lteCurrentMiniOfferIndex);

		// When LTE data exists and the indexed offer is still locked for the player's level, entry
		// 0 is shown instead.
		if(GameApp.getInstance().getPlayerData().getLTEData() != null && lteMiniOffer.getUnlockLevel() > GameApp.getInstance().getPlayerData().getLevel()) {
			lteMiniOffer = lteCalvaRoList.get(0);
		}

		lteShownMiniOffer = lteMiniOffer;
		GameApp.getInstance().getHud().addLTEMiniOffer(lteMiniOffer);
		lteMiniOffer.showOffer();

		// Cancels any pending end task first, so one LTE offer is never closed twice.
		if (lteOfferEndTask.isScheduled()) {
			lteOfferEndTask.cancel();
		}

		Timer instance = Timer.instance();
		// The end is driven by the libGDX Timer task; the TimerManager timer with the same
		// duration is removed again in endLTEMiniOffer.
		instance.scheduleTask(lteOfferEndTask, lteMiniOffer.getDurationSeconds());
		GameApp.getInstance().getTimerManager().addTimer(lteMiniOffer.getTimerKey(), lteMiniOffer.getDurationSeconds());
	}

	private void startNewOffer () {
		// Picks before the slot check, so a pick made while every slot is full is discarded.
		MiniOffer randomOffer = getRandomOffer();

		int lookupMax = SLOTS_MAX_AMOUNT;

		// Below level 11 only one slot is used; e.g. at level 10 with one offer shown, nothing new
		// starts.
		if (GameApp.getInstance().getPlayerData().getLevel() < 11) {
			lookupMax = 1;
		}

		if (currentOffers.size >= lookupMax) {
			return;
		}

		if (randomOffer == null) {
			return;
		}

		currentOffers.add(randomOffer);
		GameApp.getInstance().getHud().addMiniOffer(randomOffer);
		randomOffer.showOffer();

		GameApp.getInstance().getTimerManager().addTimer(randomOffer.getTimerKey(), randomOffer.getDurationSeconds());
	}

	/**
	 * Shows a specific offer, outside the random pick and slot limit, unless it is already shown.
	 */
	private void startOffer (MiniOffer offer) {
		if (!currentOffers.contains(offer, false)) {
			currentOffers.add(offer);
			GameApp.getInstance().getHud().addMiniOffer(offer);
			offer.showOffer();

			GameApp.getInstance().getTimerManager().addTimer(offer.getTimerKey(), offer.getDurationSeconds());
		}
	}

	/**
	 * Records an offer as shown without adding it to the HUD or starting a timer.
	 */
	public void addToCurrentOffer (MiniOffer offer) {
		if(!currentOffers.contains(offer, false)) {
			currentOffers.add(offer);
		}
	}

	public void endLTEMiniOffer () {
		MiniOffer lteMiniOffer = lteShownMiniOffer != null ? lteShownMiniOffer : lteCalvaRoList.get(lteCurrentMiniOfferIndex);
		GameApp.getInstance().getHud().removeLTEMiniOffer(lteMiniOffer);
		lteMiniOffer.hideButton();
		// Advances to the next LTE offer, wrapping; with 3 offers, index 2 goes to 3 and is reset
		// to 0.
		lteCurrentMiniOfferIndex++;
		if (lteCurrentMiniOfferIndex >= lteCalvaRoList.size) {
			lteCurrentMiniOfferIndex = 0;
		}

		if (lteNextOfferTask.isScheduled()) {
			lteNextOfferTask.cancel();
		}

		Timer instance = Timer.instance();
		instance.scheduleTask(lteNextOfferTask, lteOffersShowCooldown);

		// The timer is still present when the offer ended early, for example through
		// forceEndLTEMinOffer.
		if(GameApp.getInstance().getTimerManager().contains(lteMiniOffer.getTimerKey())) {
			GameApp.getInstance().getTimerManager().removeTimer(lteMiniOffer.getTimerKey());
		}
	}

	public void endOffer (MiniOffer offer) {
		// The cooldown starts even if the offer is not in currentOffers, which keeps
		// getRandomOffer from choosing it.
		GameApp.getInstance().getTimerManager().addTimer(offer.getCooldownKey(), offer.getCooldownSeconds());

		if (currentOffers.contains(offer, false)) {
			GameApp.getInstance().getHud().removeMiniOffer(offer);
			offer.hideButton();
			currentOffers.removeValue(offer, false);
		}
	}

	public void forceEndGameOffer (MiniOffer offer) {
		if(GameApp.getInstance().getTimerManager().contains(offer.getTimerKey())) {
			GameApp.getInstance().getTimerManager().removeTimer(offer.getTimerKey());
		}
	}

	public void forceEndLTEMinOffer (MiniOffer offer) {
		if (lteOfferEndTask.isScheduled()) {
			lteOfferEndTask.cancel();
		}

		endLTEMiniOffer();
	}

	public void forceEndOffer (MiniOffer offer) {
		// GAME offers only lose their TimerManager timer here; LTE offers are closed immediately
		// and the next one is scheduled.
		if (offer.getMode() == GameMode.GAME) {
			forceEndGameOffer(offer);
		} else if (offer.getMode() == GameMode.LTE) {
			forceEndLTEMinOffer(offer);
		}
	}

	public void initLTEOffers () {
		initLTECalvaRo();
		startNewLTEMiniOffer();
	}

	@EventHandler
	public void onGameStart (GameStartEvent event) {
		// Offers whose timers survived a reload are shown again; an OfferTimer whose key is
		// running shows the boosted panel and gets cancel() called.
		for (MiniOffer miniOffer : calvaRoList) {
			if(miniOffer instanceof OfferTimer && GameApp.getInstance().getTimerManager().contains(((OfferTimer) miniOffer).getKey())) {
				currentOffers.add(miniOffer);
				GameApp.getInstance().getHud().addMiniOffer(miniOffer);
				miniOffer.showOffer();
				((TimedOffer)miniOffer.getButton()).showBoostedPanel();
				((OfferTimer)miniOffer).cancel();
			} else if (GameApp.getInstance().getTimerManager().contains(miniOffer.getTimerKey())) {
				currentOffers.add(miniOffer);
				GameApp.getInstance().getHud().addMiniOffer(miniOffer);
				miniOffer.showOffer();
			}
		}

		// Starts the schedule timer only if none was restored, so the pick interval is not reset
		// on each start.
		if (!GameApp.getInstance().getTimerManager().contains(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY)) {
			GameApp.getInstance().getTimerManager().addTimer(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY, MINI_OFFER_SCHEDULE_NEW_TIMER_DURATION);
		}

		gameStarted = true;
	}

	@EventHandler
	public void onQuestFirstProgress (QuestFirstProgressEvent event) {
		// Quest id 10 shows the sell-price offer directly, ignoring the slot limit.
		if (event.getQuestId() == 10) {
			startOffer(sellPriceMiniOffer);
		}
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		for (MiniOffer miniOffer : calvaRoList) {
			if (event.getTimerKey().equals(miniOffer.getTimerKey())) {
				endOffer(miniOffer);
			} else if (miniOffer instanceof OfferTimer) {
				if(event.getTimerKey().equals(((OfferTimer) miniOffer).getKey())) {
					endOffer(miniOffer);
					((OfferTimer)miniOffer).start();
				}
			}
		}

		// The schedule timer both tries a new pick and restarts itself, so picks repeat every 50
		// seconds.
		if (event.getTimerKey().equals(MiniOfferManager.MINI_OFFER_SCHEDULE_NEW_TIMER_KEY)) {
			startNewOffer();
			rescheduleNextOfferTimer();
		}
	}

	/**
	 * Only cancels both LTE tasks; a new cycle needs initLTEOffers again.
	 */
	public void reInitLTEOffers() {
		if (lteNextOfferTask.isScheduled()) {
			lteNextOfferTask.cancel();
		}

		if (lteOfferEndTask.isScheduled()) {
			lteOfferEndTask.cancel();
		}
	}

	private boolean isOfferInCooldown(MiniOffer miniOffer) {
		return GameApp.getInstance().getTimerManager().contains(miniOffer.getCooldownKey());
	}

	public void test() {

	}
}
