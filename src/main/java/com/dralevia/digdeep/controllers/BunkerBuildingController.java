/*
 * Controls the bunker building, a vertical stack of floors that are completed one after another by
 * filling item slots. The constructor runs init to build the view and UI, loads or creates
 * BunkerUserData, then creates one BunkerFloorController per room in the bunker building data.
 * Floors with a lower index than the saved current floor are marked completed, the current floor
 * gets its saved data, and later floors are locked. If the current floor is already full, the next
 * floor is unlocked; warehouse events are registered only while floors remain. Entry and the UI
 * are gated at player level 22.
 */
package com.dralevia.digdeep.controllers;

import building.view.BunkerBuildingView;

import app.context.GameApp;
import app.locale.LocalizationKey;

import com.dralevia.digdeep.data.userdata.BunkerFloorUserData;
import com.dralevia.digdeep.data.userdata.BunkerUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.BunkerBuildingUi;
import com.dralevia.digdeep.ui.controllers.BunkerFloorView;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.StageCoords;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BunkerBuildingController extends BaseController implements IObserver {

	/**
	 * Horizontal offset of the bunker view, applied in initRenderer.
	 */
	public static final int RENDERING_X = 5150;

	/**
	 * Last state passed to setState, which chooses the UI view shown.
	 */
	private BunkerFloorView.State state;
	private Vector2 uITmpPos;
	private BunkerUserData userData;

	/**
	 * One controller per room, in room order; the list index is the floor index kept in userData.
	 */
	private com.badlogic.gdx.utils.Array<BunkerFloorController> floors = new com.badlogic.gdx.utils.Array<>();

	public BunkerBuildingController () {

		// init has to run before the floor loop, because each floor's renderer is parented to
		// renderer.
		init();
		userData = GameApp.getInstance().getPlayerData().getBunkerUserData();
		if (userData == null) {
			userData = new BunkerUserData();
			GameApp.getInstance().getPlayerData().setBunkerUserData(userData);
		}

		GameApp.getInstance().setBunkerBuildingController(this);

		for (int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().size; i++) {
			BunkerFloorController floor = new BunkerFloorController(i);

			// The current floor resumes from saved progress; every other floor gets fresh data.
			if (i == userData.getCurrentFloorIndex()) {
				floor.setUserData(userData.getCurrentFloorData());
				floor.init();
			} else {
				BunkerFloorUserData floorData = new BunkerFloorUserData();
				// Earlier floors count as finished: itemIndex is set to the item count so all
				// slots read as filled. Later floors are set active but locked.
				if (this.userData.getCurrentFloorIndex() > i) {
					floorData.itemIndex = floor.getItemCount();
					floor.setUserData(floorData);
					floor.init();
					// set view to completed
					floor.setState(BunkerFloorView.State.COMPLETED);
				} else {
					floor.setActive(true);
					floor.setUserData(floorData);
					floor.init();
					floor.setState(BunkerFloorView.State.LOCKED);
				}
			}

			floor.getRenderer().setParent(renderer);

			// Stacks floors downward: floor i sits (i + 1) times its height plus a gap of 30 below
			// the building. With height 200, floor 0 is at -230 and floor 1 at -460.
			floor.getRenderer().setOffsetY(-1 * (i + 1) * (floor.getRenderer().getHeight2() + 30f));

			floor.getRenderer().setOffsetX(0);

			floors.add(floor);
		}

		// see if we need to unlock next floor
		if (getCurrentFloor().getItemIndex() >= getCurrentFloor().getItemCount()) {
			BunkerFloorController floor = getCurrentFloor();
			unlockNextFloor();
			floor.setState(BunkerFloorView.State.COMPLETED);
			floor.updateSlots(floor.getItemCount());
		}

		getCurrentFloor().updateState();

		// Once the last floor is complete the UI is reset, and the controller never registers for
		// warehouse changes.
		if (allFloorsCompleted()) {
			((BunkerBuildingUi) ui).reset();
		} else {
			EventManager.getInstance().registerObserver(this);
		}
	}

	/**
	 * Looks up the "ui-mat-" drawable for the item and falls back to the steel one if the lookup
	 * throws.
	 */
	public static Drawable obtainBunkerItemDrawable (String itemName) {
		try {
			return FontFactory.getFont("ui-mat-" + itemName);
		} catch (Exception e) {
			return FontFactory.getFont("ui-mat-" + "steel");
		}
	}

	private void updateUIPosition () {
		// Below player level 22 the bunker UI is hidden on every frame.
		if (GameApp.getInstance().getPlayerData().getLevel() < 22) {
			ui.setVisible(false);
		} else {
			ui.setVisible(true);
		}

		if (ui != null) {
			// Centres the UI horizontally on the building, with its top at the renderer's Y in UI
			// coordinates.
			uITmpPos = StageCoords.screenToUi((getRenderer().getX() + getRenderer().getWidth2() / 2f), getRenderer().getY());
			ui.setPosition(uITmpPos.x - (ui.getWidth() / 2), uITmpPos.y - ui.getHeight());
		}
	}

	@Override
	public void clicked () {
		super.clicked();

		// Below level 22 a tap only shows an info tooltip and never enters; from level 16 the
		// second text is shown.
		int level = GameApp.getInstance().getPlayerData().getLevel();
		if (level < 22) {

			if (level < 16) {
				GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.BUNKER_INFO_TOOLTIP_TEXT_1, ui, 0, 300);
			} else {
				GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.BUNKER_INFO_TOOLTIP_TEXT_2, ui, 0, 300);
			}

			return;
		}

		// From outside, a tap enters and scrolls to the current floor; inside the bunker, it
		// exits.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getInstance().getNavigationManager().enterBunkerBuildingAndScrollToCurrentFloor();
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
		}
	}

	/**
	 * Returns the floor's centre Y; for example, Y -230 and height 200 give -130.
	 */
	public float getFloorCameraY (int buildingFloorIndex) {
		float floorYPos, floorHeight;
		if (buildingFloorIndex < floors.size && buildingFloorIndex >= 0) {
			floorYPos = floors.get(buildingFloorIndex).getRenderer().getY();
			floorHeight = floors.get(buildingFloorIndex).getRenderer().getHeight2();
		} else {
			// out of range index falls back to the first floor
			floorYPos = floors.get(0).getRenderer().getY();
			floorHeight = floors.get(0).getRenderer().getHeight2();
		}
		return floorYPos + floorHeight / 2;
	}

	@Override
	protected void initRenderer () {
		renderer = new BunkerBuildingView(this) {
			@Override
			public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
				super.render(batch);

				updateUIPosition();
			}
		};

		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}

	@Override
	protected void initUI () {
		ui = new BunkerBuildingUi(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
	}

	@EventHandler
	public void onWarehouseChange (WarehouseChangeEvent event) {
		// Each floor gets the warehouse change and updates its own state.
		for (BunkerFloorController floor : floors) {
			floor.onWarehouseChange(event);
		}
	}

	/**
	 * Every state except COMPLETED first refreshes the current-floor UI, then the switch shows
	 * that state's view. A state the switch does not list, such as LOCKED, gets only that refresh.
	 */
	public void setState (BunkerFloorView.State state) {
		this.state = state;

		if (this.state != BunkerFloorView.State.COMPLETED) {
			((BunkerBuildingUi) ui).updateCurrentFloor();
		}

		switch (this.state) {
			case PASSIVE: {
				((BunkerBuildingUi) ui).setPassiveView();
				break;
			}
			case IN_PROGRESS: {
				((BunkerBuildingUi) ui).showInProgress();
				break;
			}
			case PLACE: {
				((BunkerBuildingUi) ui).showPlace();
				break;
			}
			case COMPLETED: {
				((BunkerBuildingUi) ui).showCompleted();
				break;
			}
		}
	}

	/**
	 * Stores full item data on the finished floor, then moves the saved index on and gives the
	 * next floor fresh data. Past the last floor the index stays put and the UI resets; both save
	 * calls run in either case.
	 */
	public void unlockNextFloor () {
		int floorIndex = userData.getCurrentFloorIndex();
		// This local userData shadows the field; this.userData below is the bunker save.
		BunkerFloorUserData userData = new BunkerFloorUserData();
		userData.itemIndex = getCurrentFloor().getItemCount();
		floors.get(floorIndex).setUserData(userData);

		floorIndex++;
		if (floorIndex < floors.size) {
			this.userData.setCurrentFloor(floorIndex);
			this.userData.resetFloorData();
			floors.get(floorIndex).setUserData(this.userData.getCurrentFloorData());
			floors.get(floorIndex).updateState();

		} else {
			// last floor
			((BunkerBuildingUi) ui).reset();
		}

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	/**
	 * True only when the saved index is on the last floor and that floor's itemIndex has reached
	 * its item count.
	 */
	private boolean allFloorsCompleted () {
		return userData.getCurrentFloorIndex() >= floors.size - 1 && userData.getCurrentFloorData().itemIndex >= getCurrentFloor().getItemCount();
	}

	public void enter () {
		((BunkerBuildingView) renderer).enterBuilding();
	}

	public void exit () {
		((BunkerBuildingView) renderer).exitBuilding();
	}

	/**
	 * The index comes from saved data and is used directly as a position in floors.
	 */
	public BunkerFloorController getCurrentFloor () {
		return floors.get(userData.getCurrentFloorIndex());
	}

	public int getCurrentFloorIndex () { return userData.getCurrentFloorIndex(); }

	public com.badlogic.gdx.utils.Array<BunkerFloorController> getFloors () {
		return floors;
	}

	@Override
	public String getID () {
		return "bunker_building";
	}
}
