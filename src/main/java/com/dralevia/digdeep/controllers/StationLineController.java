/*
 * Runs one cargo train line of the station, chosen by index, through a cycle of START, PROGRESS
 * and CLAIM states stored in the shared TransportLineUserData. setStart generates a contract of up
 * to three materials and a coin reward. setProgress takes those materials from the warehouse and
 * starts a timer. setClaim or the finish-now paths end the delivery, after which claimReward pays
 * out and calls setStart again. Each state change saves, updates the contract widget and the train
 * view, and informs the station building controller; initUI restores the matching display for the
 * saved state.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.ClaimContractEvent;
import com.dralevia.digdeep.events.EndContractEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.StartContractEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.GenericUnlockEvent;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.ui.controllers.TransportContractWidget;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.StageCoords;
import app.context.GameApp;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.events2.NotificationType;
import app.reward.NumericConfig;
import building.view.StationLine;

public class StationLineController extends BaseController {
	/**
	 * Persisted state of this line: its current state, its unlock flag, and the contract's
	 * materials and reward. The methods here change it in place.
	 */
	private final TransportLineUserData userData;
	private Vector2 uiPosition;
	private final int index;
	/**
	 * Supplies elapsed and total cargo time for the widget's progress display.
	 */
	private NumericConfig cargoTimeProvider;

	public StationLineController (TransportLineUserData userData, int index) {
		this.userData = userData;
		this.index = index;

		cargoTimeProvider = new NumericConfig() {
			@Override
			public float getFloatValue () {
				// Elapsed time is the total duration minus the time left, for example 3600 - 600 =
				// 3000. With no timer running, both values are 0.
				if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
					return getLongValue() - GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
				}

				return 0;
			}

			@Override
			public long getLongValue () {
				if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
					return getCargoDuration();
				}

				return 0;
			}
		};

		init();
	}

	private void makeFirstContract () {
		// Fixed first contract: 200000 coins for 1000 iron, 750 coal and 500 copper. It replaces
		// any materials already present.
		userData.contractData.reward = 20 * 10000;

		userData.contractData.materials.clear();

		userData.contractData.materials.put("iron", 1000);
		userData.contractData.materials.put("coal", 750);
		userData.contractData.materials.put("copper", 500);
	}

	private void updateUIPosition () {
		// Anchors the widget at the vertical middle of the train line, converted from screen to UI
		// coordinates. It runs on every render, so the widget follows the view.
		uiPosition = StageCoords.screenToUi(getRenderer().getX(), getRenderer().getY() + getRenderer().getHeight2() / 2f);

		// Stretches the widget to 50 units short of the UI stage's right edge and centres it
		// vertically on the anchor, 10 units higher.
		ui.setWidth(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiPosition.x - 50);
		ui.setHeight(ui.getPrefHeight());
		ui.setPosition(uiPosition.x, uiPosition.y - ui.getPrefHeight() / 2f + 10);
	}

	public void claimIncreasedAmountForAd () {
		Origin origin = Origin.standard;
		
		if (index == 0) {
			origin = Origin.station_a_ad;
		} else if (index == 1) {
			origin = Origin.station_b_ad;
		}
		else if (index == 2) {
			origin = Origin.station_c_ad;
		}
		
		// Pays only the extra above the base reward, so together with claimReward the player gets
		// the reward times the multiplier. With a reward of 200000 and a multiplier of 3, this
		// adds 400000. The product is truncated to long.
		GameApp.getInstance().getPlayerData().addCoins((long) (userData.contractData.reward * (getAdMultiplier() - 1f)), OriginType.contract, origin);
	}

	public void claimReward () {
		Origin origin = Origin.standard;

		if (index == 0) {
			origin = Origin.station_a;
		} else if (index == 1) {
			origin = Origin.station_b;
		}
		else if (index == 2) {
			origin = Origin.station_c;
		}

		// The payout must come before setStart, because setStart replaces the contract and its
		// reward.
		GameApp.getInstance().getPlayerData().addCoins(userData.contractData.reward, OriginType.contract, origin);

		setStart();
		GameApp.getInstance().getGameScreen().getUiStage().getStationIncomeClaimPanel().show(this);

		ClaimContractEvent claimContractEvent = EventManager.getInstance().obtainEvent(ClaimContractEvent.class);
		claimContractEvent.setStationLineID(getID());
		EventManager.getInstance().fireEvent(claimContractEvent);
	}

	public void finishNowForFree () {

		// Fires the finish-now event with a price of 0, whereas setFinishNowProcess charges
		// crystals.
		FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
		finishNowEvent.setId(getID());
		finishNowEvent.setPrice(0);
		EventManager.getInstance().fireEvent(finishNowEvent);

		// With a running timer, only the timer is removed; setClaim runs directly only when no
		// timer exists.
		if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
			GameApp.getInstance().getTimerManager().removeTimer(getTimerKey());
		} else {
			setClaim();
		}

		NotificationType notificationId = NotificationType.STATION_A_NOTIFICATION;

		// Only ids station_line_0 to station_line_2 have their own notification; any other id
		// cancels the station A notification.
		switch (getID()) {
		case "station_line_0":
			notificationId = NotificationType.STATION_A_NOTIFICATION;
			break;
		case "station_line_1":
			notificationId = NotificationType.STATION_B_NOTIFICATION;
			break;
		case "station_line_2":
			notificationId = NotificationType.STATION_C_NOTIFICATION;
			break;

		}

		GameApp.getInstance().getNotificationSettings().cancelNotification(notificationId);
		
	}

	@Override
	protected void initUI () {
		ui = new TransportContractWidget(this);
		GameApp.getInstance().getBuildingsUiManager().addStationLineBuildingUI(((TransportContractWidget)ui));

		// Below the unlock level, the widget shows the required level, the train stops, and no
		// contract is made.
		if (GameApp.getInstance().getPlayerData().getLevel() < GameApp.getInstance().getGameData().getBuildingsData().getStationLineUnlockLevel(index)) {
			((TransportContractWidget)ui).showRequiredLevel(GameApp.getInstance().getGameData().getBuildingsData().getStationLineUnlockLevel(index));
			((StationLine)renderer).onTrainStop();
		} else {
			if (userData.state == TransportLineUserData.State.START) {
				if (userData.contractData.materials.size == 0) {
					if (index == 0) {
						makeFirstContract();
					} else {
						makeNewContract();
					}
				}

				((TransportContractWidget)ui).showActiveContract();
				((StationLine)renderer).setTrainIdle();
			} else if (userData.state == TransportLineUserData.State.PROGRESS) {
				((TransportContractWidget)ui).playShowAnimation();
				((StationLine)renderer).onLineReset();

				// A saved PROGRESS line whose timer is gone has already finished, so it is moved
				// to CLAIM and saved at once.
				if (!GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
					userData.state = TransportLineUserData.State.CLAIM;

					GameApp.getInstance().getSaveManager().save();
					GameApp.getInstance().getSaveManager().forceSave();

					((TransportContractWidget)ui).showDelivered();
					((StationLine)renderer).onLineReset();
				}
			} else if (userData.state == TransportLineUserData.State.CLAIM) {
				((TransportContractWidget)ui).showDelivered();
				((StationLine)renderer).onLineReset();
			}
		}
	}

	public void makeNewContract () {
		// The previous contract's materials are copied before clearing, so the new contract never
		// repeats any of them.
		ObjectIntMap<String> exclude = new ObjectIntMap<>(userData.contractData.materials);

		userData.contractData.materials.clear();

		float dMult;

		// The reward is the line's configured amount times the player's level coin amount.
		userData.contractData.reward = GameApp.getInstance().getGameData().getBuildingsData().getStationLineRewardAmount(index) * GameApp.getInstance().getPlayerData().getLevelCoinsAmount();

		// the material budget is based on the reward before doubling
		long reward = userData.contractData.reward;
		userData.contractData.reward *= 2;
		
		if (index == 0) {
			dMult = 0.3f;
		} else if (index == 1) {
			dMult = 0.2f;
		} else if (index == 2) {
			dMult = 0.15f;
		} else {
			dMult = 0.4f;
		}

		int dangerLevel = (int)(reward * dMult);

		Array<String> materials = new Array<>(GameApp.getInstance().getPlayerData().getWarehouse().getMaterials().keys().toArray());

		int materialCounter = 0;

		boolean ore = false;

		// The loop runs until three materials are accepted or no candidates remain. Every rejected
		// pick repeats the loop.
		while (materialCounter < 3 && materials.size > 0) {
			// Each pick is removed from the list, so no material is tried twice and the loop
			// always ends.
			String materialId = materials.removeIndex(MathUtils.random(materials.size - 1));

			if (exclude.containsKey(materialId)) {
				continue;
			}

			// Materials that appear in the mine's first segment are skipped until the current
			// segment is at least 4.
			if (GameApp.getInstance().getCurrentMineArea().getMineConfigData().getSegment(0).materialProbabilities.containsKey(materialId)) {
				if (GameApp.getInstance().getCurrentMineArea().getCurrentSegment() < 4) {
					continue;
				}
			}

			int maxM;

			MaterialData data = GameApp.getInstance().getGameData().getMaterialById(materialId);
			// Imported and makery materials never enter a contract.
			if (data.getTags().contains(ItemTags.importTag, false) || data.getTags().contains(ItemTags.makeryTag, false)) {
				continue;
			}

			// A non-ore material is only accepted as the first pick. Once one is taken, later ore
			// picks get half of the budget instead of a third.
			if (!data.getTags().contains(ItemTags.oreTag, false)) {
				if (materialCounter != 0) {
					continue;
				}

				// The division by 100 happens first. Example: a dangerLevel of 30000 gives maxM
				// 3000; at cost 40 that is 75 units, and the budget drops to 27000. A budget below
				// 100 gives maxM 0, so the material is skipped.
				maxM = dangerLevel / 100 * 10;

				if (maxM < data.getCost()) {
					continue;
				}

				dangerLevel -= maxM;

				ore = true;
			} else if (ore) {
				// Ore picks do not reduce dangerLevel, so each ore draws half or a third of the
				// same budget. An ore whose cost exceeds maxM is still counted, with an amount of
				// 0.
				maxM = dangerLevel / 2;
			} else {
				maxM = dangerLevel / 3;
			}

			int amount = maxM / data.getCost();

			// Adds back what the integer division left unused. For maxM 13500 and cost 7, the
			// amount is 1928 and 4 is added.
			dangerLevel = (int) ((float) dangerLevel + maxM % data.getCost());

			// The keys are absent after clear and each candidate is picked only once, so this
			// stores the amount itself; the increment of 0 adds nothing.
			userData.contractData.materials.getAndIncrement(materialId, amount, 0);

			materialCounter++;
		}
	}

	public void onLevelChangeEvent (int newLevel) {
		// The unlock only runs when the new level equals the unlock level exactly.
		if (newLevel == GameApp.getInstance().getGameData().getBuildingsData().getStationLineUnlockLevel(index)) {
			GenericUnlockEvent genericUnlockEvent = EventManager.getInstance().obtainEvent(GenericUnlockEvent.class);
			genericUnlockEvent.setParentOrdinal(GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingOrdinal());
			// Lines are reported as ordinals 1 to 3 under the station building.
			genericUnlockEvent.setBuildingOrdinal(index + 1);
			EventManager.getInstance().fireEvent(genericUnlockEvent);

			userData.isUnlocked = true;

			if (index != 0) {
				setStart();
			}
		}
	}

	public void setClaim () {
		userData.state = TransportLineUserData.State.CLAIM;

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		((TransportContractWidget)ui).showDelivered();
		((StationLine)renderer).onLineReset();

		// The station building and the end event are told only after the local state and display
		// are updated.
		GameApp.getInstance().getStationBuildingController().setClaim(getID());

		EndContractEvent endContractEvent = EventManager.getInstance().obtainEvent(EndContractEvent.class);
		endContractEvent.setStationLineID(getID());
		EventManager.getInstance().fireEvent(endContractEvent);
	}

	public void setFinishNowProcess () {
		// The crystal price scales with the remaining time by a factor of 0.7. If the player can't
		// afford it, the not-enough dialog shows that price and nothing else changes.
		int price = MathHelper.scaleToIntWithFactor(GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey()), 0.7f);

		if (GameApp.getInstance().getPlayerData().canAffordCrystals(price)) {
			if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {

				FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
				finishNowEvent.setId(getID());
				finishNowEvent.setPrice(price);
				EventManager.getInstance().fireEvent(finishNowEvent);

				// Crystals are spent only when a timer is running.
				GameApp.getInstance().getPlayerData().spendCrystals(price, OriginType.finish_now, Origin.cargo);

				if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
					GameApp.getInstance().getTimerManager().removeTimer(getTimerKey());
				} else {
					setClaim();
				}

				NotificationType notificationId = NotificationType.STATION_A_NOTIFICATION;

				switch (getID()) {
				case "station_line_0":
					notificationId = NotificationType.STATION_A_NOTIFICATION;
					break;
				case "station_line_1":
					notificationId = NotificationType.STATION_B_NOTIFICATION;
					break;
				case "station_line_2":
					notificationId = NotificationType.STATION_C_NOTIFICATION;
					break;
				}

				GameApp.getInstance().getNotificationSettings().cancelNotification(notificationId);
			}
		} else {
			GameApp.getInstance().getDialogManager().showNotEnoughCrystals(price);
		}
	}

	public void setProgress () {
		StartContractEvent startContractEvent = EventManager.getInstance().obtainEvent(StartContractEvent.class);
		startContractEvent.setStationLineID(getID());

		// This counter shadows the index field; it only numbers the event's material slots from 1.
		int index = 1;
		for (String material : userData.contractData.materials.keys()) {
			int amount = userData.contractData.materials.get(material, 0);

			// Takes at most what the warehouse holds, so a short stock is spent in full and the
			// contract still starts. The event records the amount actually spent.
			if (amount > GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material)) {
				amount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material);
			}

			GameApp.getInstance().getPlayerData().getWarehouse().spend(material, amount);

			startContractEvent.setMaterials(index++, material, amount);
		}
		startContractEvent.setRevenue(getUserData().contractData.reward);
		EventManager.getInstance().fireEvent(startContractEvent);

		// The timer runs for this line's configured duration, and the state switches to PROGRESS
		// right after.
		GameApp.getInstance().getTimerManager().addTimer(getTimerKey(), getCargoDuration());
		userData.state = TransportLineUserData.State.PROGRESS;

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		((TransportContractWidget)ui).playShowAnimation();
		((StationLine)renderer).playDeparture();

		GameApp.getInstance().getStationBuildingController().setProgress(getID());

		NotificationType notificationId = NotificationType.STATION_A_NOTIFICATION;

		// Ids outside station_line_0 to station_line_2 schedule the station A notification with an
		// empty message.
		String message = "";
		switch (getID()) {
		case "station_line_0":
			notificationId = NotificationType.STATION_A_NOTIFICATION;
			message = "Station A has finished its delivery";
			break;
		case "station_line_1":
			notificationId = NotificationType.STATION_B_NOTIFICATION;
			message = "Station B has finished its delivery";
			break;
		case "station_line_2":
			notificationId = NotificationType.STATION_C_NOTIFICATION;
			message = "Station C has finished its delivery";
			break;
		}
		
		// The notification is due after the cargo duration, cast to int.
		GameApp.getInstance().getNotificationSettings().scheduleNotification(notificationId, (int)getCargoDuration(), "Cargo delivery", message);
	}

	public void setStart () {
		userData.state = TransportLineUserData.State.START;
		makeNewContract();
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
		((TransportContractWidget)ui).showActiveContract();
		((StationLine)renderer).playTrainArrival();

		GameApp.getInstance().getStationBuildingController().setStart(getID());
	}

	public void skipTime (int skipTime) {
		if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
			// Shortens the running timer by skipTime, and does nothing when no timer exists. The
			// notification is then cancelled and scheduled again for the new remaining time.
			GameApp.getInstance().getTimerManager().rescheduleTimer(getTimerKey(), getRemainingTime() - skipTime);

			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			NotificationType notificationId = NotificationType.STATION_A_NOTIFICATION;
			String message = "";
			switch (getID()) {
			case "station_line_0":
				notificationId = NotificationType.STATION_A_NOTIFICATION;
				message = "Station A has finished its delivery";
				break;
			case "station_line_1":
				notificationId = NotificationType.STATION_B_NOTIFICATION;
				message = "Station B has finished its delivery";
				break;
			case "station_line_2":
				notificationId = NotificationType.STATION_C_NOTIFICATION;
				message = "Station C has finished its delivery";
				break;
			}

			GameApp.getInstance().getNotificationSettings().cancelNotification(notificationId);

			GameApp.getInstance().getNotificationSettings().scheduleNotification(notificationId, (int) getRemainingTime(), "Cargo delivery", message);
		}
	}



	public long getReward () {
		return userData.contractData.reward;
	}

	public TransportLineUserData getUserData () {
		return userData;
	}

	public float getAdMultiplier () {
		return GameApp.getInstance().getGameData().getBuildingsData().getStationLineAdMultiplier(index);
	}

	public long getCargoDuration () {
		return GameApp.getInstance().getGameData().getBuildingsData().getStationLineDuration(index);
	}
	public NumericConfig getCargoTimeProvider () {
		return cargoTimeProvider;
	}

	@Override
	public String getID () {
		// Produces ids station_line_0, station_line_1 and so on, which the switches above map to
		// notifications.
		return "station_line_" + index;
	}

	public int getIndex () {
		return index;
	}

	public String getName () {
		return GameApp.getInstance().getGameData().getBuildingsData().getStationLineName(index);
	}

	public int getRefillPrice () {
		return GameApp.getInstance().getGameData().getBuildingsData().getStationLineRefillPrice(index);
	}

	public long getRemainingTime () {
		return GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
	}

	public String getTimerKey () {
		return "station_line_timer" + getID();
	}

	@Override
	protected void initRenderer () {
		// The override repositions the widget after every draw.
		renderer = new StationLine(this, index) {
			@Override
			public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
				super.render(batch);

				updateUIPosition();
			}
		};
	}

	public void onMaterialChange (String materialId, int newAmount) {
		((TransportContractWidget)ui).onMaterialAmountChanged(materialId, newAmount);
	}

	public void onNoAdsOfferPurchase () {
		((TransportContractWidget)ui).refreshRefillBadge();
	}
}
