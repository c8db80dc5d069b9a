/*
 * Runs one paper-making lab in the office building, moving it through LOCKED, IDLE, PROGRESS and
 * READY states. Each step updates the OfficeLabPanel and OfficeLabView and fires an
 * OfficeLabStateChangeEvent. Starting a run spends coins and adds a timer under getTimerKey().
 * When that timer finishes, onTimerFinishEvent picks a paper, stores it in userData.claimItemId
 * and saves, and claimPaper grants it and returns the lab to idle. A master assigned to the lab
 * shifts probability from COMMON to RARE in currentProbabilities, and boosts divide timer
 * durations by boostMultiplier. Game data is read by lab index at construction.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficeLabStateChangeEvent;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.digdeep.events.firebase.OfficePaperClaimEvent;
import com.dralevia.digdeep.events.firebase.PaperMakingStartEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.controllers.OfficeLabPanel;
import com.dralevia.digdeep.utils.ItemRarity;
import com.dralevia.digdeep.utils.ScaleUtils;
import com.dralevia.digdeep.utils.ViewportPosition;
import com.dralevia.digdeep.utils.WeightedRandom;

import app.game.GameScreen;
import app.graphics.RenderBatch;
import app.mine.OfficeLabAView;
import app.mine.OfficeLabBView;
import app.mine.OfficeLabCView;
import app.mine.OfficeLabView;
import app.text.Language;
import app.text.Localizer;
import app.text.StringKey;
import app.ui.ProgressSource;

import java.util.Iterator;

import app.math.Point2D;
import app.math.RandomUtils;

import app.notifications.NotificationType;

public class OfficeLabController extends BuildingController {

	/**
	 * Screen position of the panel, recomputed every frame from the renderer's bounds.
	 */
	private Point2D uiPosition;
	private OfficeLabState state;

	public enum OfficeLabState {
		LOCKED,
		IDLE,
		READY,
		PROGRESS
	}

	/**
	 * Set by setClaim, which the UI uses to display the pending paper; claimPaper reads
	 * userData.claimItemId instead.
	 */
	private String claimPaperId;
	private float boostMultiplier = 1.0f; // divisor applied to timer durations while a boost is active
	private ResearchBuildingLabUserData userData;
	private final String labId;
	private StringKey nameKey;
	private int duration;
	private final int paperMakingPrice;
	/**
	 * Base odds from game data; never modified, so removing a master can restore from it.
	 */
	private ObjectMap<ItemRarity, Float> rarityProbabilities;
	private int unlockLevel;
	private final int unlockPrice;
	private final String renderingSource;

	/**
	 * Working odds used for rolls; the master bonus edits this copy, leaving the base map intact.
	 */
	private ObjectMap<ItemRarity, Float> currentProbabilities;

	/**
	 * Progress source handed to the panel; it reads the live timer each call rather than caching a
	 * value.
	 */
	private ProgressSource timer;

	public OfficeLabController(ResearchBuildingLabUserData userData, int labIndex) {
		this.userData = userData;
		this.labId = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabID(labIndex);
		this.nameKey = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabNameKey(labIndex);
		this.duration = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabDuration(labIndex);
		this.paperMakingPrice = GameScreen.getContext().getGameData().getBuildingsData().getOfficenBuildingLabPaperMakingPrice(labIndex);
		this.rarityProbabilities = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabProbabilities(labIndex);
		this.unlockLevel = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabUnlockLevel(labIndex);
		this.unlockPrice = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabUnlockPrice(labIndex);
		this.renderingSource = GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabRenderingSource(labIndex);

		// Copy the base odds so later bonus edits don't touch rarityProbabilities.
		currentProbabilities = new ObjectMap<>();

		for (ObjectMap.Entry<ItemRarity, Float> rarity : rarityProbabilities) {
			currentProbabilities.put(rarity.key, rarity.value);
		}

		timer = new ProgressSource() {
			@Override
			public float getValue() {
				// While no timer exists under this lab's key, both value and max report 0.
				if (GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
					return GameScreen.getContext().getTimerManager().getTimeLeft(getTimerKey());
				}
				return 0f;
			}

			@Override
			public long getMax() {
				if(GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
					// Uses the current boostMultiplier, so the max changes if a boost starts or
					// ends mid-run.
					return getEffectiveDuration();
				}
				return 0;
			}
		};

		// init() runs checkMaster before the bonus is applied; applyMasterBonus needs the UI panel
		// to exist.
		init();
		if (hasMaster()) {
			applyMasterBonus();
		}
	}

	/**
	 * Chooses the paper for the next claim, checking in order: the first-ever paper, then
	 * ingredients of the "bar" research while it is still locked, then a weighted random roll.
	 */
	private String pickClaimablePaperId() {
		// 1) first paper ever
		if (GameScreen.getContext().getPlayerData().getOwnedOfficePapers().size == 0) {
			return "office_paper_1";
		}

		// 2) only consider fallbacks if Bar isn't yet unlocked
		if (!GameScreen.getContext().getPlayerData().isResearchUnlocked("bar")) {
			// 2a) find one rare & one common ingredient of the Bar research
			ResearchData barResearchData = (ResearchData) GameScreen.getContext().getGameData().getBuildingsData()
					.getResearches().get("bar");
			// Only the last RARE and the last COMMON ingredient seen in the map are kept; other
			// rarities are ignored.
			ObjectIntMap<String> ingredientsMap = barResearchData.getIngredientsMap();

			String rareId = null, commonId = null;
			for (ObjectIntMap.Entry<String> e : ingredientsMap) {
				ItemRarity r = GameScreen.getContext().getGameData().getOfficePaperByID(e.key).getRarity();
				if (r == ItemRarity.RARE) {
					rareId = e.key;
				} else if (r == ItemRarity.COMMON) {
					commonId = e.key;
				}
			}

			// 2b) compute total papers currently owned
			int totalCount = 0;
			// Sums quantities, not distinct ids; e.g. owning 2 of one paper and 1 of another gives
			// 3.
			for (ObjectIntMap.Entry<String> e : GameScreen.getContext().getPlayerData().getOwnedOfficePapers()) {
				totalCount += e.value;
			}

			// 2c) try common fallback if we have ≥ 3 papers and haven't got it yet
			if (commonId != null
					&& totalCount >= 3
					&& GameScreen.getContext().getPlayerData().getOwnedOfficePaper(commonId) == 0) {
				return commonId;
			}

			// 2d) try rare fallback if we have ≥ 5 papers and haven't got it yet
			if (rareId != null
					&& totalCount >= 5
					&& GameScreen.getContext().getPlayerData().getOwnedOfficePaper(rareId) == 0) {
				return rareId;
			}
		}

		// 3) final fallback: weighted random by this lab's rarity probabilities
		WeightedRandom<ItemRarity> rarityRandom = new WeightedRandom<>();
		for (ObjectMap.Entry<ItemRarity, Float> e : currentProbabilities) {
			rarityRandom.setWeight(e.key, e.value);
		}
		ItemRarity chosenRarity = rarityRandom.pick();

		Array<OfficePaperData> candidates = new Array<>();
		for (OfficePaperData paper : GameScreen.getContext().getGameData().getOfficePapersList()) {
			if (paper.getRarity() == chosenRarity) {
				candidates.add(paper);
			}
		}
		return candidates.get(RandomUtils.randomInt(candidates.size - 1)).getId();
	}

	private void fireStateChanged() {
		OfficeLabStateChangeEvent e = EventManager.getInstance().obtainEvent(OfficeLabStateChangeEvent.class);
		e.setLabId(labId);
		e.setState(state);
		e.setLabId(labId);

		EventManager.getInstance().fireEvent(e);
	}

	/**
	 * LOCKED by player level; showUnlockPrompt uses the same state once the level is reached but
	 * the lab is unpaid.
	 */
	private void showLocked(int unlockLevel) {
		state = OfficeLabState.LOCKED;
		((OfficeLabPanel)ui).showLockedState(unlockLevel);
		((OfficeLabView)renderer).playLocked();
		fireStateChanged();
	}

	/**
	 * Stores the paper id and switches to READY; the caller is responsible for persisting
	 * userData.claimItemId.
	 */
	private void setClaim(String claimPaperId) {
		this.claimPaperId = claimPaperId;
		state = OfficeLabState.READY;
		((OfficeLabPanel)ui).showReadyState(claimPaperId);
		((OfficeLabView)renderer).playIdle();
		fireStateChanged();
	}

	private void showProgress(ProgressSource timer) {
		state = OfficeLabState.PROGRESS;
		((OfficeLabPanel)ui).showProgress(timer);
		((OfficeLabView)renderer).playActive();
		fireStateChanged();
	}

	private void showIdle(int duration, int price) {
		state = OfficeLabState.IDLE;
		((OfficeLabPanel)ui).showOpenState(duration, price);
		((OfficeLabView)renderer).playIdle();
		fireStateChanged();
	}

	/**
	 * Anchors the panel to the right of the lab's centre and vertically centres it on a point half
	 * the renderer's half-height above its y. The panel stretches to the main layout's right edge
	 * minus a 50-unit margin.
	 */
	private void updateUIPosition() {
		uiPosition = ViewportPosition.worldPositionFlipped(getRenderer().getX() + getRenderer().getWidth2(),
				getRenderer().getY() + getRenderer().getHeight2() / 2.0f);

		ui.setWidth(GameScreen.getContext().getUIManager().getMainLayout().getWidth() - uiPosition.x - 50f);
		ui.setHeight(ui.getPrefHeight());
		ui.setPosition(uiPosition.x, uiPosition.y - ui.getPrefHeight() / 2.0f);
	}

	private void showUnlockPrompt(int price) {
		state = OfficeLabState.LOCKED;
		((OfficeLabPanel)ui).showAwaitingState(price);
		((OfficeLabView)renderer).playLocked();
		fireStateChanged();
	}

	/**
	 * Detaches the master from any mine slot, building slot or lab before assigning it here, so
	 * one master sits in one place.
	 */
	public void addMaster(String id) {
		GameScreen.getContext().getMasterManager().releaseMaster(id);
		GameScreen.getContext().getMineManager().findAndRemoveMaterFromSlot(id);
		GameScreen.getContext().getBuildingManager().findAndRemoveMaterFromSlot(id);
		GameScreen.getContext().getLabManager().findAndRemoveMaterFromLab(id);

		userData.setMasterId(id);

		AddMasterEvent addMasterEvent = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
		addMasterEvent.setCustomID(getID());
		addMasterEvent.setMasterID(id);
		EventManager.getInstance().fireEvent(addMasterEvent);
		// Recomputes the odds from the base map, so reassigning a master does not stack bonuses.
		applyMasterBonus();
	}

	/**
	 * Grants the stored paper, reports it with its resulting total and rarity, then clears the
	 * stored claim and saves before going idle. Requires userData.claimItemId to be set.
	 */
	public void claimPaper() {
		GameScreen.getContext().getStatsManager().addOfficePapersClaimed(1);
		GameScreen.getContext().getPlayerData().addOfficePaper(userData.claimItemId, 1);

		OfficePaperChangeEvent paperEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
		paperEvent.setItemId(userData.claimItemId);
		paperEvent.setChangeAmount(1);
		paperEvent.setFinalAmount(GameScreen.getContext().getPlayerData().getOwnedOfficePaper(userData.claimItemId));
		paperEvent.setRarity(GameScreen.getContext().getGameData().getOfficePaperByID(userData.claimItemId).getRarity().getKey());
		paperEvent.setOriginType(OriginType.permit_office);
		paperEvent.setOrigin(labId);
		EventManager.getInstance().fireEvent(paperEvent);

		OfficePaperClaimEvent paperClaimEvent = EventManager.getInstance().obtainEvent(OfficePaperClaimEvent.class);
		paperClaimEvent.setItemId(userData.claimItemId);
		EventManager.getInstance().fireEvent(paperClaimEvent);

		// Clearing before the save keeps a reload from offering the same paper twice.
		userData.claimItemId = null;
		GameScreen.getContext().getSaveManager().save();
		GameScreen.getContext().getSaveManager().forceSave();
		showIdle(duration, paperMakingPrice);
	}

	public void checkMaster() {
		if (hasMaster()) {
			GameScreen.getContext().getMasterActionManager().startAction(getMaster());
		}
	}

	/**
	 * Runs when this lab's timer finishes; the chosen id is saved at once so a restart restores
	 * the READY state with the same paper.
	 */
	public void prepareNextClaim() {
		// 1) pick and store ID
		userData.claimItemId = pickClaimablePaperId();

		// 2) show in UI
		setClaim(userData.claimItemId);

		// 3) persist
		GameScreen.getContext().getSaveManager().save();
		GameScreen.getContext().getSaveManager().forceSave();
	}

	/**
	 * Does nothing if no timer is running. The crystal price comes from the scaled time left, and
	 * the timer is only removed after the crystals are spent.
	 */
	public void finishNow() {
		if (GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
			int price = ScaleUtils.toScaledInt(GameScreen.getContext().getTimerManager().getTimeLeft(getTimerKey()));
			if (GameScreen.getContext().getPlayerData().canAffordCrystals(price)) {
				FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
				finishNowEvent.setId(Localizer.buildEventId(Language.EN, this.getNameKey()));
				finishNowEvent.setPrice(price);
				EventManager.getInstance().fireEvent(finishNowEvent);

				GameScreen.getContext().getPlayerData().spendCrystals(price, OriginType.finish_now, Origin.permit_office);
				GameScreen.getContext().getTimerManager().removeTimer(getTimerKey());
				NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
				// Maps the lab id to its notification channel; an unknown id falls back to the
				// alpha channel.
				switch (labId) {
					case "alphaLab" -> type = NotificationType.ALPHA_LAB_NOTIFICATION;
					case "bettaLab" -> type = NotificationType.BETA_LAB_NOTIFICATION;
					case "gammaLab" -> type = NotificationType.GAMMA_LAB_NOTIFICATION;
					default -> {
					}
				}
				GameScreen.getContext().getNotificationManager().cancelNotification(type);
			} else {
				GameScreen.getContext().getDialogManager().showNotEnoughCrystalsDialog(price);
			}
		}
	}

	/**
	 * Undoes a boost by multiplying the time left by the old boost; e.g. 60 left under a boost of
	 * 2 becomes 120. The notification is rescheduled to match, and nothing happens to the timer if
	 * none is running.
	 */
	public void endBoost(float oldBoostValue) {
		boostMultiplier = 1.0f;
		if (GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
			float timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft(getTimerKey());
			timeLeft *= oldBoostValue;

			NotificationType notificationType = NotificationType.ALPHA_LAB_NOTIFICATION;
			String title = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TITLE);
			String name = Localizer.translateKey(nameKey);
			String text = "";

			// Only the channel differs per lab; the text uses the localized lab name in every
			// case.
			switch (labId) {
				case "alphaLab": {
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, name);
					break;
				}
				case "bettaLab": {
					notificationType = NotificationType.BETA_LAB_NOTIFICATION;
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, name);
					break;
				}
				case "gammaLab": {
					notificationType = NotificationType.GAMMA_LAB_NOTIFICATION;
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, name);
					break;
				}
			}
			GameScreen.getContext().getNotificationManager().cancelNotification(notificationType);
			GameScreen.getContext().getNotificationManager().scheduleNotification(notificationType, (int) timeLeft, text, title);

			GameScreen.getContext().getTimerManager().rescheduleTimer(getTimerKey(), timeLeft);
		}
	}

	/**
	 * Free counterpart of finishNow after a video ad: it fires a zero-price event and removes the
	 * timer without any balance check.
	 */
	public void finishNowForFree() {
		FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
		finishNowEvent.setId(Localizer.buildEventId(Language.EN, this.getNameKey()));
		finishNowEvent.setPrice(0);
		EventManager.getInstance().fireEvent(finishNowEvent);

		VideoAdViewEvent videoAdViewEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
		videoAdViewEvent.setGoal(VideoAdViewEvent.Goal.reduce_office_time);
		videoAdViewEvent.setReward(VideoAdViewEvent.Reward.finish_now);
		EventManager.getInstance().fireEvent(videoAdViewEvent); //watched video and finished timer now

		GameScreen.getContext().getTimerManager().removeTimer(getTimerKey());
		NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
		switch (labId) {
			case "alphaLab" -> type = NotificationType.ALPHA_LAB_NOTIFICATION;
			case "bettaLab" -> type = NotificationType.BETA_LAB_NOTIFICATION;
			case "gammaLab" -> type = NotificationType.GAMMA_LAB_NOTIFICATION;
			default -> {
			}
		}
		GameScreen.getContext().getNotificationManager().cancelNotification(type);
	}

	@Override
	protected void init() {
		super.init();
		checkMaster();
	}

	@Override
	protected void initRenderer() {
		if (renderingSource.equals("office-a")) {
			renderer = new OfficeLabAView(this, renderingSource) {
				@Override
				public void render(RenderBatch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if (renderingSource.equals("office-b")) {
			renderer = new OfficeLabBView(this, renderingSource) {
				@Override
				public void render(RenderBatch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if (renderingSource.equals("office-c")) {
			renderer = new OfficeLabCView(this, renderingSource) {
				@Override
				public void render(RenderBatch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		}
	}

	@Override
	protected void initUI() {
		ui = new OfficeLabPanel(this, nameKey, rarityProbabilities);
		ui.setHeight(((OfficeLabPanel) ui).getPrefHeight());
		GameScreen.getContext().getOfficeBuildingManager().addOfficeLabUI((OfficeLabPanel) ui);
		int playerLevel = GameScreen.getContext().getPlayerData().getLevel();
		if (playerLevel < unlockLevel) {
			showLocked(unlockLevel);
		} else if(!userData.isUnlocked) {
			showUnlockPrompt(unlockPrice);
		} else if (hasClaimItem()) {
			setClaim(userData.claimItemId);
		} else if (GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
			showProgress(timer);
		} else {
			showIdle(duration, paperMakingPrice);
		}
	}

	/**
	 * Any LOCKED lab re-shows the unlock prompt once the level is reached, including one already
	 * showing it.
	 */
	public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
		if (state == OfficeLabState.LOCKED && levelChangeEvent.getLevel() >= unlockLevel) {
			showUnlockPrompt(unlockPrice);
		}
	}

	public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
		// Timers are shared across labs, so only this lab's key is acted on.
		if (timerFinishedEvent.getTimerKey().equals(getTimerKey())) {
			prepareNextClaim();
		}
	}

	/**
	 * Reads the assigned master's current level data; an OFFICE master moves (primarySpeedMul - 1)
	 * / 10 from COMMON to RARE, e.g. 1.5 gives 0.05, and any other type moves a flat 0.03.
	 * Requires a master to be assigned.
	 */
	public void applyMasterBonus() {
		MasterData data = GameScreen.getContext().getGameData().getMasterByID(userData.getMasterId());
		int level = GameScreen.getContext().getPlayerData().getMaster(userData.getMasterId()).getLevel();

		float percentage = 0;
		MasterData.MasterLevelData levelData = data.getLevels().get(level);
		if (data.getType() == MasterData.Type.OFFICE) {
			percentage = levelData.getPrimarySpeedMul() - 1F;
			percentage /= 10;
		} else {
			percentage = 0.03f;
		}

		// Both values derive from the base odds, so the total weight is unchanged.
		currentProbabilities.put(ItemRarity.COMMON, rarityProbabilities.get(ItemRarity.COMMON) - percentage);
		currentProbabilities.put(ItemRarity.RARE, rarityProbabilities.get(ItemRarity.RARE) + percentage);

		((OfficeLabPanel) ui).refreshMasterSlot();
		((OfficeLabPanel) ui).updateRarityPercentages(currentProbabilities);
	}

	/**
	 * Restores the base odds before clearing the master and refreshing the panel.
	 */
	public void removeMaster(String id) {
		for (ObjectMap.Entry<ItemRarity, Float> rarity : rarityProbabilities) {
			currentProbabilities.put(rarity.key, rarity.value);
		}

		RemoveMasterEvent event = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
		event.setMineCustomID(getID());
		event.setMasterID(id);
		EventManager.getInstance().fireEvent(event);

		userData.setMasterId(null);

		((OfficeLabPanel) ui).refreshMasterSlot();
		((OfficeLabPanel) ui).resetRarityColors();
	}

	/**
	 * Sets the divisor used for future runs. Only with force is a running timer shortened as well;
	 * e.g. 120 left with value 2 becomes 60.
	 */
	public void startBoost(float value, boolean force) {
		boostMultiplier = value;
		if (force) {
			if (GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
				float timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft(getTimerKey());
				timeLeft = timeLeft * 1f / value;

				GameScreen.getContext().getTimerManager().rescheduleTimer(getTimerKey(), timeLeft);
			}
		}
	}

	/**
	 * Subtracts value from the running timer and reschedules the notification. The time left is
	 * read again after the reschedule so the notification matches the new end.
	 */
	public void reduceTime(int value) {
		if (GameScreen.getContext().getTimerManager().contains(getTimerKey())) {
			VideoAdViewEvent videoAdViewEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
			videoAdViewEvent.setGoal(VideoAdViewEvent.Goal.reduce_office_time);
			videoAdViewEvent.setReward(VideoAdViewEvent.Reward.reduce_time);
			EventManager.getInstance().fireEvent(videoAdViewEvent); //reduced time of the timer

			GameScreen.getContext().getTimerManager().rescheduleTimer(getTimerKey(), getTimeRemaining() - value);

			NotificationType notificationType = NotificationType.ALPHA_LAB_NOTIFICATION;
			String title = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TITLE);
			String text = "";
			// Unlike the other methods, the notification text here uses fixed lab names rather
			// than nameKey.
			switch (labId) {
				case "alphaLab": {
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, "Alpha");
					break;
				}
				case "bettaLab": {
					notificationType = NotificationType.BETA_LAB_NOTIFICATION;
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, "Beta");
					break;
				}
				case "gammaLab": {
					notificationType = NotificationType.GAMMA_LAB_NOTIFICATION;
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, "Gamma");
					break;
				}
			}
			GameScreen.getContext().getNotificationManager().cancelNotification(notificationType);
			long timeLeft = getTimeRemaining();

			GameScreen.getContext().getNotificationManager().scheduleNotification(notificationType, (int) timeLeft, text, title);
		}
	}

	/**
	 * Run length is the base duration divided by the boost; e.g. 600 with a boost of 2 gives a 300
	 * timer. If the player can't afford it, players above level 10 see a dialog and lower-level
	 * players get the sell-resources guide.
	 */
	public void startPaperMaking() {
		if (GameScreen.getContext().getPlayerData().canAffordCoins(paperMakingPrice)) {
			GameScreen.getContext().getPlayerData().spendCoins(paperMakingPrice, OriginType.permit_office_start, labId);
			long time = (long) (duration / boostMultiplier);
			GameScreen.getContext().getTimerManager().addTimer(getTimerKey(), time);
			NotificationType notificationType = NotificationType.ALPHA_LAB_NOTIFICATION;
			String title = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TITLE);
			String name = Localizer.translateKey(nameKey);
			String text = "";
			switch (labId) {
				case "alphaLab": {
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, name);
					break;
				}
				case "bettaLab": {
					notificationType = NotificationType.BETA_LAB_NOTIFICATION;
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, name);
					break;
				}
				case "gammaLab": {
					notificationType = NotificationType.GAMMA_LAB_NOTIFICATION;
					text = Localizer.translateKey(StringKey.NOTIFICATION_LAB_TEXT, name);
					break;
				}
			}
			GameScreen.getContext().getNotificationManager().scheduleNotification(notificationType, (int) time, text, title);
			showProgress(timer);
			PaperMakingStartEvent paperMakingStartEvent = EventManager.getInstance().obtainEvent(PaperMakingStartEvent.class);
			paperMakingStartEvent.setLabId(labId);
			paperMakingStartEvent.setPrice(paperMakingPrice);
			EventManager.getInstance().fireEvent(paperMakingStartEvent);
		} else {
			if(GameScreen.getContext().getPlayerData().getLevel() > 10) {
				GameScreen.getContext().getDialogManager().showNotEnoughCoinsDialog(paperMakingPrice);
			} else {
				GameScreen.getContext().getGuideManager().helpWithSellResources();
			}
		}
	}

	/**
	 * Spends the unlock price, marks the lab unlocked and saves before playing the unlock
	 * animation and reporting the lab's ordinal.
	 */
	public void unlockLab() {
		if (GameScreen.getContext().getPlayerData().canAffordCoins(unlockPrice)) {
			GameScreen.getContext().getPlayerData().spendCoins(unlockPrice, OriginType.unlock, Origin.permit_office_floor);
			userData.isUnlocked = true;
			showIdle(duration, paperMakingPrice);
			GameScreen.getContext().getSaveManager().save();
			GameScreen.getContext().getSaveManager().forceSave();
			((OfficeLabView) renderer).playUnlocked();

			OfficeLabUnlockEvent e = EventManager.getInstance().obtainEvent(OfficeLabUnlockEvent.class);
			e.setParentOrdinal(GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingOrdinal());
			e.setBuildingOrdinal(GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingLabOrdinalById(userData.id));
			e.setId(userData.id);
			EventManager.getInstance().fireEvent(e);
		} else {
			if(GameScreen.getContext().getPlayerData().getLevel() > 10) {
				GameScreen.getContext().getDialogManager().showNotEnoughCoinsDialog(unlockPrice);
			} else {
				GameScreen.getContext().getGuideManager().helpWithSellResources();
			}
		}
	}

	/**
	 * Also used to match TimerFinishedEvents, so it must stay stable across saves.
	 */
	private String getTimerKey() {
		return "office_lab_timer" + labId;
	}

	public String getClaimPaperId() {
		return claimPaperId;
	}

	/**
	 * Truncates toward zero after dividing by the boost.
	 */
	public long getEffectiveDuration() {
		return (long)(duration / boostMultiplier);
	}

	@Override
	public String getID() {
		return "office_lab" + labId;
	}

	public String getMaster() {
		return userData.getMasterId();
	}

	public StringKey getNameKey() {
		return nameKey;
	}

	public boolean hasMaster() {
		return userData.getMasterId() != null;
	}

	public int getPaperMakingPrice() {
		return paperMakingPrice;
	}

	public ProgressSource getTimer() {
		return timer;
	}

	/**
	 * Reads the timer manager directly, with none of the contains check the timer source performs.
	 */
	public long getTimeRemaining() {
		return GameScreen.getContext().getTimerManager().getTimeLeft(getTimerKey());
	}

	public OfficeLabState getState() {
		return state;
	}

	public int getUnlockPrice() {
		return unlockPrice;
	}

	public boolean hasClaimItem() {
		return userData.claimItemId != null;
	}
}
