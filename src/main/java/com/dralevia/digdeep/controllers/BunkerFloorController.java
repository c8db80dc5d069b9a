/*
 * Drives one bunker floor through its list of items, taken in order from game data, using
 * per-floor user data: item index, start time and a finished flag. startItem spends the
 * ingredients and stamps the start time, getRemainingTime turns that stamp and the item duration
 * into seconds left, and updateState maps those values to a view state. placeItem fires the place
 * and analytics events, grants 15 tokens, then moves on to the next item or completes the floor.
 * setUserData must be called before init or any method that reads userData, since init's
 * refreshSlots reads the item index.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectIntMap;
import app.context.GameApp;
import app.events2.NotificationSettings;
import app.events2.NotificationType;
import app.locale.LocalizationKey;
import com.dralevia.digdeep.data.gamedata.BunkerFloorData;
import com.dralevia.digdeep.data.userdata.BunkerFloorUserData;
import com.dralevia.digdeep.events.BunkerItemPlaceEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.analytics.BunkerEvents;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.controllers.BunkerFloorView;
import com.dralevia.digdeep.utils.StageCoords;

import java.util.Iterator;
import java.util.Locale;

public class BunkerFloorController extends BaseController {

	/**
	 * Zero-based index into the bunker rooms list; analytics reports it plus one.
	 */
	private final int floorIndex;
	private BunkerFloorUserData userData;
	private boolean isActive;

	public BunkerFloorController (int floorIndex) {
		this.floorIndex = floorIndex;
	}

	/**
	 * Cancels any pending notification of the same type first, so only one item-ready reminder is
	 * pending, fired after remainingSeconds.
	 */
	private void notifyItemReady(int remainingSeconds) {
		NotificationSettings notificationSettings = GameApp.getInstance().getNotificationSettings();
		NotificationType key = NotificationType.BUNKER_ITEM_NOTIFICATION;
		notificationSettings.cancelNotification(key);

		GameApp.getInstance().getNotificationSettings().scheduleNotification(key, remainingSeconds, "Your Bunker item is ready", "Your bunker item has been assembled, come claim it");
	}

	/**
	 * Width stretches from the renderer's converted x to the UI stage's right edge less 50, e.g.
	 * stage width 1080 and uiPos.x 300 give 730.
	 */
	private void updateUIPosition () {
		if (ui != null) {
			Vector2 uiPos = StageCoords.screenToUi(getRenderer().getX(), getRenderer().getY());
			ui.setWidth(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiPos.x - 50);
			ui.setHeight(ui.getPrefHeight());
			ui.setPosition(uiPos.x, uiPos.y);
		}
	}

	/**
	 * True only when a current item exists and the warehouse holds at least the required amount of
	 * every ingredient; an empty ingredient map gives true.
	 */
	public boolean hasIngredients () {
		BunkerFloorData.BunkerFloorItemData itemData = getCurrentItemData();
		if (itemData == null) {
			return false;
		}
		Iterator<ObjectIntMap.Entry<String>> iterator = itemData.ingredientsMap.iterator();
		while (iterator.hasNext()) {

			ObjectIntMap.Entry<String> entry = iterator.next();

			if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key) < entry.value) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Checks run in order: completed when the index is past the last item, PLACE when flagged
	 * finished, PASSIVE when not started (-1), IN_PROGRESS while whole seconds remain, otherwise
	 * PLACE. With under one second left, for example 999 ms, the remaining time truncates to 0 and
	 * the state is already PLACE.
	 */
	public void updateState () {
		if (userData.itemIndex >= getItemCount()) {
			setState(BunkerFloorView.State.COMPLETED);
			// Passing the item count marks the last room unlocked and every earlier room idle.
			updateSlots(getItemCount());
			return;
		}
		if (userData.currentItemFinished) {
			setState(BunkerFloorView.State.PLACE);
		} else {
			userData.currentItemFinished = false;
			((BunkerFloorView)(ui)).refresh();
			if (userData.itemStartTime == -1) {
				setState(BunkerFloorView.State.PASSIVE);
			} else {
				if (getRemainingTime() > 0) {
					setState(BunkerFloorView.State.IN_PROGRESS);
				} else {
					setState(BunkerFloorView.State.PLACE);
				}
			}
		}

	}

	/**
	 * Both lookups index lists directly, so userData.itemIndex must be below the item count;
	 * startItem guards this itself.
	 */
	public BunkerFloorData.BunkerFloorItemData getCurrentItemData () {
		BunkerFloorData data = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(floorIndex);
		return data.items.get(userData.itemIndex);
	}

	/**
	 * Returns -1 when not started, otherwise whole seconds truncated toward zero, negative once
	 * overdue; started at t with duration 90 s and now t+30500 ms gives 59500 ms, so 59.
	 */
	public long getRemainingTime () {
		if (userData.itemStartTime == -1) {
			return -1;
		}
		long timeLeft = (userData.itemStartTime + getCurrentItemData().duration * 1000L - System.currentTimeMillis());
		return timeLeft / 1000;
	}

	@Override
	protected void init () {
		// Renderer and UI must exist before refreshSlots, which casts the renderer to unlock and
		// lock rooms.
		super.init();

		refreshSlots();
	}

	@Override
	protected void initUI () {
		// The panel is sized to its preferred size and handed to the buildings UI manager for
		// display.
		ui = new BunkerFloorView(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());
		GameApp.getInstance().getBuildingsUiManager().addBunkerFloorUI((BunkerFloorView)ui);
	}

	public void placeItem () {
		// fire the item place event
		BunkerItemPlaceEvent event = EventManager.getInstance().obtainEvent(BunkerItemPlaceEvent.class);
		// Index and item ID are read before initNextItem below, so the event and the analytics
		// describe the item just placed.
		event.setIndex(userData.itemIndex);
		event.setItemID(getCurrentItemData().id);
		EventManager.getInstance().fireEvent(event);

		building.view.BunkerFloorView renderer = (building.view.BunkerFloorView)getRenderer();
		renderer.unlockFloor();

		// post analytics
		BunkerEvents analyticsEvent = EventManager.getInstance().obtainEvent(BunkerEvents.class);
		analyticsEvent.setFloorId(floorIndex + 1);
		analyticsEvent.setItemId(userData.itemIndex + 1);

		// The analytics name is the item ID with hyphens replaced by underscores and lower-cased
		// in the US locale, e.g. "Iron-Pipe" becomes "iron_pipe".
		analyticsEvent.setItemName(getCurrentItemData().id.replaceAll("-", "_").toLowerCase(Locale.US));
		EventManager.getInstance().fireEvent(analyticsEvent);

		// The same fixed count of 15 is granted here and flown as an effect from the reward widget
		// below.
		GameApp.getInstance().getPlayerData().addTokens(15, OriginType.bunker, Origin.standard);

		Actor reward = ((BunkerFloorView)ui).getRewardWidget();
		GameApp.getInstance().getEffectsManager().flyTokens(reward.localToStageCoordinates(Vector2.Zero.cpy()), 15);

		// After advancing, running out of items unlocks the next floor and returns before the save
		// calls below.
		userData.initNextItem();
		if (userData.itemIndex >= getItemCount()) {
			GameApp.getInstance().getBunkerBuildingController().unlockNextFloor();
			setState(BunkerFloorView.State.COMPLETED);
			updateSlots(getItemCount());
			return;
		}
		refreshSlots();
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
		updateState();
		// Whatever updateState chose, the floor ends this call in PASSIVE for the fresh item.
		setState(BunkerFloorView.State.PASSIVE);
		((BunkerFloorView)ui).refresh();
	}

	/**
	 * Ingredient amounts are spent as listed; whether the warehouse holds them is checked by
	 * hasIngredients, not here.
	 */
	public void startItem () {
		if (userData.itemIndex >= getItemCount()) {
			return;
		}
		GameApp.getInstance().getPlayerData().spendMaterials(getCurrentItemData().ingredientsMap);

		userData.itemStartTime = System.currentTimeMillis();
		updateState();

		// Right after the stamp, remaining time is about the item's full duration, cast to int for
		// the notification delay.
		int totalDuration = (int)getRemainingTime();
		notifyItemReady(totalDuration);

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	/**
	 * Shifts the stored start time by ms and reschedules the reminder for the new remaining
	 * seconds; an unstarted item is left alone, and nothing is saved here.
	 */
	public void speedUpItem (long ms) {
		if (userData.itemStartTime == -1) {
			return;
		}
		userData.itemStartTime += ms;
		int totalDuration = (int)getRemainingTime();
		notifyItemReady(totalDuration);
	}

	/**
	 * Room itemIndex-1 is unlocked, earlier rooms idle, later rooms locked; with 4 items and
	 * itemIndex 2, room 0 is idle, room 1 unlocked, rooms 2 and 3 locked, while itemIndex 0 locks
	 * all.
	 */
	public void updateSlots (int itemIndex) {
		for (int i = 0; i < getItemCount(); i++) {
			if (i == itemIndex - 1) {
				((building.view.BunkerFloorView)renderer).unlockRoom(i);
			} else if (i < itemIndex - 1) {
				((building.view.BunkerFloorView)renderer).showRoomIdle(i);
			} else {
				((building.view.BunkerFloorView)renderer).showRoomLocked(i);
			}
		}
	}

	public void setState (BunkerFloorView.State state) {
		((BunkerFloorView)ui).setState(state);

		// Only the floor the bunker controller treats as current passes its state up to it.
		if(floorIndex == GameApp.getInstance().getBunkerBuildingController().getCurrentFloorIndex()) {
			GameApp.getInstance().getBunkerBuildingController().setState(state);
		}
	}

	private void refreshSlots () {
		updateSlots(userData.itemIndex);
	}

	public int getItemIndex () {
		return userData.itemIndex;
	}

	public LocalizationKey getTitle () {
		BunkerFloorData data = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(floorIndex);
		return data.getFloorTitleKey();
	}

	public String getIconRegion () {
		BunkerFloorData data = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(floorIndex);
		return data.iconRegion;
	}

	@Override
	public String getID () {
		return GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(floorIndex).id;
	}

	public int getIndex () {
		return floorIndex;
	}

	public int getItemCount () {
		return GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(floorIndex).items.size;
	}

	@Override
	protected void initRenderer () {
		// Drawing first and then repositioning the panel each frame keeps the panel following the
		// floor's renderer.
		renderer = new building.view.BunkerFloorView(this, floorIndex) {
			@Override
			public void render (Batch batch) {
				super.render(batch);
				BunkerFloorController.this.updateUIPosition();
			}
		};
	}

	public void setUserData (BunkerFloorUserData data) {
		this.userData = data;
	}

	public void setCurrentItemFinished (boolean currentItemFinished) {
		userData.currentItemFinished = currentItemFinished;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public void onWarehouseChange (WarehouseChangeEvent event) {
		((BunkerFloorView)ui).onWarehouseChange(event);
	}
}
