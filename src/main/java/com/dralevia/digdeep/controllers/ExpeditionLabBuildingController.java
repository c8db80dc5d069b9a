/*
 * Drives one expedition lab through its states: locked, waiting for the player to pay the unlock
 * price, idle, running a timed expedition, and holding a reward to claim. Its per-lab settings
 * come from building data by index, and its persisted progress lives in the shared user-data
 * object. Player actions move it between states: unlock, start, finish now with crystals, and
 * claim. Timer-finished and level-change events do the same. Each set* helper updates the UI view
 * and re-fires one reused state-change event. Expedition boosts change a speed multiplier that
 * divides new timer lengths and rescales running timers.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.providers.TimeProvider;
import com.dralevia.digdeep.utils.CrystalPriceUtils;
import com.dralevia.digdeep.utils.PositionUtils;
import com.dralevia.digdeep.utils.Rarity;
import com.dralevia.digdeep.utils.WeightedRandom;
import com.dralevia.digdeep.data.gamedata.ExpeditionItemData;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.ExpeditionItemChangeEvent;
import com.dralevia.digdeep.events.ExpeditionLabStateChangeEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.ExpeditionItemClaimEvent;
import com.dralevia.digdeep.events.firebase.ExpeditionLabUnlockEvent;
import com.dralevia.digdeep.events.firebase.ExpeditionStartEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.ui.controllers.ExpeditionLabBuildingUI;
import com.dralevia.digdeep.renderers.LabRenderer;

import java.util.Iterator;

public class ExpeditionLabBuildingController extends BaseController implements IObserver {

	/**
	 * LOCKED covers both the below-level view and the pay-to-unlock view. READY means an item
	 * waits to be claimed.
	 */
	public enum LabState {
		LOCKED, IDLE, READY, PROGRESS
	}

	private final String labID;
	private String labName;
	private int duration;
	private final int expeditionPrice;
	private ObjectMap<Rarity, Float> probabilities;
	private int unlockLevel;
	private final int unlockPrice;
	private final String labRenderingSource;
	/**
	 * A single event instance, obtained once and reused for every state change, with its state and
	 * lab id refreshed before each fire.
	 */
	private final ExpeditionLabStateChangeEvent event;

	private TimeProvider expeditionTimeProvider;
	private LabState state;
	private String claimItemId;


	private Vector2 uiTmpPos;
	private ResearchBuildingLabUserData userData;

	/**
	 * Divides expedition durations; 1 means no boost and 2 halves them.
	 */
	private float speedMultiplier = 1f;

	public ExpeditionLabBuildingController (ResearchBuildingLabUserData userData, int index) {
		super();
		EventManager.getInstance().registerObserver(this);
		this.userData = userData;

		labID = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabID(index);
		labName = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabName(index);
		duration = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabDuration(index);
		expeditionPrice = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabExpeditionPrice(index);
		probabilities = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabProbabilities(index);
		unlockLevel = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabUnlockLevel(index);
		unlockPrice = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabUnlockPrice(index);
		labRenderingSource = GameContext.getInstance().getData().getBuildingsData().getExpeditionBuildingLabRenderingSource(index);

		event = EventManager.getInstance().obtainEvent(ExpeditionLabStateChangeEvent.class);
		event.setLabId(labID);

		// Reads the live timer on each call, so the UI always sees current values, and returns 0
		// when no timer exists. The total is the boosted length, for example 600 / 2 = 300.
		expeditionTimeProvider = new TimeProvider() {
			@Override
			public float getRemainingTime() {
				boolean hasTimer = GameContext.getInstance().getTimers().contains(getTimerKey());
				if (hasTimer) {
					return GameContext.getInstance().getTimers().getTimeLeft(getTimerKey());
				}
				return 0;
			}

			@Override
			public long getTotalDuration() {
				boolean hasTimer = GameContext.getInstance().getTimers().contains(getTimerKey());
				if(hasTimer) {
					return (long) (duration / speedMultiplier);
				}
				return 0;
			}
		};

		init();
	}

	@Override
	protected void initUI () {
		ui = new ExpeditionLabBuildingUI(this, labName, probabilities);
		ui.setHeight(ui.getPrefHeight());

		GameContext.getInstance().getUi().addExpeditionLabUI((ExpeditionLabBuildingUI)ui);

		int playerLevel = GameContext.getInstance().getPlayerData().getLevel();

		// The order of checks sets priority: level gate first, then the unlock purchase, then a
		// pending reward, then a running timer, and otherwise idle.
		if(playerLevel < unlockLevel) {
			setLocked(unlockLevel);
		}else {
			if(!userData.isUnlocked) {
				setUnlock(unlockPrice);
			}else {
				// A saved reward is checked before the timer, so a restored game shows the claim
				// view even if the timer key is gone.
				if(hasItemToClaim()) {
                    setClaim(userData.claimItemId);
                }else {
                    boolean hasActiveTimer = GameContext.getInstance().getTimers().contains(getTimerKey());
                    if(hasActiveTimer) {
                        setProgress(expeditionTimeProvider);
                    }else {
                        setStart(duration, expeditionPrice);
                    }
                }
			}
		}
	}

	// Getters

	public String getLabRenderingSource () {
		return labRenderingSource;
	}

	public  int getUnlockPrice () {
		return unlockPrice;
	}

	public  String getLabName () {
		return labName;
	}

	public TimeProvider getExpeditionTimeProvider () {
		return expeditionTimeProvider;

	}

	public  int getExpeditionPrice () {
		return expeditionPrice;
	}

	@Override
	public String getID () {
		return "expedition_lab" + labID;
	}

	@Override
	protected  void initRenderer () {
		// An unmatched lab id leaves an empty source name and zero width.
		String sourceName = "";
		float width = 0;
		if(labID.equals("alphaLab")) {
			sourceName = "a-lab-idle";
			width = 175;
		}else if(labID.equals("bettaLab")) {
			sourceName = "b-lab-idle";
			width = 300;
		}else if(labID.equals("gammaLab")) {
			sourceName = "c-lab-idle";
			width = 400;
		}

		renderer = new LabRenderer(this, sourceName, width) {
			@Override
			public void render (Batch batch) {
				super.render(batch);
				// The UI is repositioned every render frame so it keeps following the lab.
				updateUIPosition();
			}
		};
	}

	private void updateUIPosition () {
		// Anchor the UI to the right edge of the lab, vertically centered
		uiTmpPos = PositionUtils.toVector(getRenderer().getX() + getRenderer().getWidth(), getRenderer().getY() + getRenderer().getHeight() / 2f);
		// The width fills from the lab's right edge to the viewport edge minus a 50 margin. With a
		// world width of 1080 and an edge at 600, it is 430.
		ui.setWidth(GameContext.getInstance().getCamera().getViewport().getWorldWidth() - uiTmpPos.x - 50);
		ui.setHeight(ui.getPrefHeight());

		// Subtracting half the preferred height centers the UI on the lab's vertical midpoint.
		ui.setPosition(uiTmpPos.x, uiTmpPos.y - ui.getPrefHeight() / 2f);
	}

	// Lab actions

	public void endExpedition() {
		// The item is stored in user data before saving so the pending reward survives a restart;
		// save() is then followed by forceSave().
		userData.claimItemId = getRandomExpeditionItem();
		setClaim(userData.claimItemId);
		GameContext.getInstance().getSaveManager().save();
		GameContext.getInstance().getSaveManager().forceSave();
	}

	public void finishExpedition() {
		if(GameContext.getInstance().getTimers().contains(getTimerKey())) {
			// The crystal cost is derived from the time left. Paying removes the timer and ends
			// the expedition at once. With no running timer, nothing happens.
			int crystalPrice = CrystalPriceUtils.fromTime(GameContext.getInstance().getTimers().getTimeLeft(getTimerKey()));
			if(GameContext.getInstance().getPlayerData().canAffordCrystals(crystalPrice)) {
				GameContext.getInstance().getPlayerData().spendCrystals(crystalPrice, OriginType.finish_now, Origin.expedition);
				GameContext.getInstance().getTimers().removeTimer(getTimerKey());
				endExpedition();
			}else {
				GameContext.getInstance().getPopups().showNotEnoughResources();
			}
		}
	}

	public void claimItem() {
		GameContext.getInstance().getStatistics().increment(1);
		// Using player data to store item key and amount

		if(GameContext.getInstance().getPlayerData().getOwnedExpeditionItems().size == 0){
			GameContext.getInstance().getHelper().helpWithResearchTab();
		}

		GameContext.getInstance().getPlayerData().addExpeditionItem(userData.claimItemId, 1);

		ExpeditionItemChangeEvent changeEvent = EventManager.getInstance().obtainEvent(ExpeditionItemChangeEvent.class);
		changeEvent.setItemId(userData.claimItemId);
		changeEvent.setChangeAmount(1);
		// The final amount is read after addExpeditionItem, so it already includes this claim.
		changeEvent.setFinalAmount(GameContext.getInstance().getPlayerData().getOwnedExpeditionItem(userData.claimItemId));
		changeEvent.setRarity((GameContext.getInstance().getData().getExpeditionItemByID(userData.claimItemId).getRarity()).getId());
		changeEvent.setOrigin(Origin.claim);
		EventManager.getInstance().fireEvent(changeEvent);

		ExpeditionItemClaimEvent firebaseEvent = EventManager.getInstance().obtainEvent(ExpeditionItemClaimEvent.class);
		firebaseEvent.setItemId(userData.claimItemId);
		EventManager.getInstance().fireEvent(firebaseEvent);

		// The saved id is cleared only after both events have used it.
		userData.claimItemId = null;
		GameContext.getInstance().getSaveManager().save();
		GameContext.getInstance().getSaveManager().forceSave();

		setStart(duration, expeditionPrice);
	}

	public void startExpedition() {
		// The timer length uses the current multiplier, so an expedition started during a boost is
		// already shortened, for example 600 / 2 = 300.
		if(GameContext.getInstance().getPlayerData().canAffordCoins(expeditionPrice)) {
			GameContext.getInstance().getPlayerData().spendCoins(expeditionPrice, OriginType.expedition_start, labID);
			GameContext.getInstance().getTimers().addTimer(getTimerKey(), (long) (duration / speedMultiplier));
			setProgress(expeditionTimeProvider);

			ExpeditionStartEvent firebaseEvent =  EventManager.getInstance().obtainEvent(ExpeditionStartEvent.class);
			firebaseEvent.setLabId(labID);
			firebaseEvent.setPrice(expeditionPrice);
			EventManager.getInstance().fireEvent(firebaseEvent);
		}else {
			// When coins are short, the player is pointed toward selling resources instead of
			// being charged.
			GameContext.getInstance().getHelper().helpWithSellResources();
		}
	}

	public  void unlockLab() {
		if(GameContext.getInstance().getPlayerData().canAffordCoins(unlockPrice)) {
			GameContext.getInstance().getPlayerData().spendCoins(unlockPrice, OriginType.unlock, Origin.expedition_slot);
			// The unlock flag is set before saving so the purchase is persisted.
			userData.isUnlocked = true;
			setStart(duration, expeditionPrice);
			GameContext.getInstance().getSaveManager().save();
			GameContext.getInstance().getSaveManager().forceSave();

			ExpeditionLabUnlockEvent event = EventManager.getInstance().obtainEvent(ExpeditionLabUnlockEvent.class);
			event.setId(userData.id);
			EventManager.getInstance().fireEvent(event);

		}else {
			GameContext.getInstance().getPopups().showNotEnoughResources();
		}
	}

	// Events
	@EventHandler
	public void onTimerFinishEvent(TimerFinishedEvent event) {
		// Timer keys are lab-specific, so only this lab's timer ends its expedition.
		if(event.getTimerKey().equals(getTimerKey())) {
			endExpedition();
		}
	}

	@EventHandler
	public void onLevelChangeEvent(LevelChangeEvent event) {
		// Only a LOCKED lab reacts. Reaching the level shows the unlock view, and the state stays
		// LOCKED until the player pays.
		if(state == LabState.LOCKED) {
			if(event.getLevel() >= unlockLevel) {
				setUnlock(unlockPrice);
			}
		}
	}

	/**
	 * Sets the multiplier and, when reschedule is true, shrinks the running timer. With 600 left
	 * and a boost of 2, it is rescheduled to 300. With reschedule false, only later starts are
	 * affected.
	 */
	public void startBoost(float boostSize, boolean reschedule) {
		speedMultiplier = boostSize;
		if(reschedule && GameContext.getInstance().getTimers().contains(getTimerKey())){
			float timeLeft = GameContext.getInstance().getTimers().getTimeLeft(getTimerKey());
			timeLeft = timeLeft * 1f / boostSize;
			GameContext.getInstance().getTimers().rescheduleTimer(getTimerKey(), timeLeft);
		}
	}

	/**
	 * Reverses startBoost by multiplying the time left by the same boost size, so 300 left becomes
	 * 600. Callers must pass the size they used to start.
	 */
	public void endBoost(float boostSize) {
		speedMultiplier = 1f;
		if(GameContext.getInstance().getTimers().contains(getTimerKey())){
			float timeLeft = GameContext.getInstance().getTimers().getTimeLeft(getTimerKey());
			timeLeft *= boostSize;
			GameContext.getInstance().getTimers().rescheduleTimer(getTimerKey(), timeLeft);
		}
	}

	//Helper Methods

	private String getTimerKey() {
		// The lab id is appended so each lab has its own timer entry.
		return "expedition_lab_timer"+labID;
	}

	private  String getRandomExpeditionItem() {
		// The very first expedition always yields the first item
		if(GameContext.getInstance().getPlayerData().getOwnedExpeditionItems().size == 0) return "expedition_item_1";

		// Draws a rarity by the lab's weights, then picks uniformly among all items of that
		// rarity.
		WeightedRandom<Rarity> probList = new WeightedRandom<>();
		for(ObjectMap.Entry<Rarity,Float> entry : probabilities) {
			probList.add(entry.key, entry.value);
		}
		Rarity r = probList.next();
		Array<ExpeditionItemData> itemsWithRareness = new Array<>();

		Iterator iterator = GameContext.getInstance().getData().getExpeditionItems().iterator();
		while (iterator.hasNext()) {
			ExpeditionItemData item = (ExpeditionItemData) iterator.next();
			if(item.getRarity() == r) {
				itemsWithRareness.add(item);
			}
		}
		// MathUtils.random(int) is inclusive of both ends, so size - 1 keeps the index within
		// 0..size-1.
		ExpeditionItemData randomItem = itemsWithRareness.get(MathUtils.random(itemsWithRareness.size - 1));
		return randomItem.getId();
	}

	//State handle

	private void setLocked(int levelIndex) {
		state = LabState.LOCKED;
		((ExpeditionLabBuildingUI)ui).setLockedView(levelIndex);
		event.setState(state);
		event.setLabId(labID);
		EventManager.getInstance().fireEvent(event);
	}

	private void setUnlock(int price) {
		state = LabState.LOCKED;
		((ExpeditionLabBuildingUI)ui).setUnlockView(price);
		event.setState(state);
		event.setLabId(labID);
		EventManager.getInstance().fireEvent(event);
	}

	private  void setStart(int duration, int price) {
		state = LabState.IDLE;
		((ExpeditionLabBuildingUI)ui).setStartView(duration, price);
		event.setState(state);
		event.setLabId(labID);
		EventManager.getInstance().fireEvent(event);
	}

	private  void  setProgress(TimeProvider remainingTime) {
		state = LabState.PROGRESS;
		((ExpeditionLabBuildingUI)ui).setProgressView(remainingTime);
		event.setState(state);
		event.setLabId(labID);
		EventManager.getInstance().fireEvent(event);
	}

	private  void  setClaim(String claimID) {
		// The id is kept on the controller for getClaimItemId; hasItemToClaim reads the persisted
		// copy instead.
		this.claimItemId = claimID;
		state = LabState.READY;
		((ExpeditionLabBuildingUI)ui).setClaimView(claimID);
		event.setState(state);
		event.setLabId(labID);
		EventManager.getInstance().fireEvent(event);
	}

	public LabState getState () {
		return state;
	}

	/**
	 * Reads persisted user data, so it stays correct after a reload before any state setter has
	 * run.
	 */
	public boolean hasItemToClaim() {
		return userData.claimItemId != null;
	}

	public String getClaimItemId() {
		return claimItemId;
	}

	public boolean isUnlocked () {
		return userData.isUnlocked;
	}
}
