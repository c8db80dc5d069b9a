/*
 * Runs the office building: it loads the player's office data, builds one lab controller per
 * configured lab, hangs their renderers under the building's own, and adds each lab to the
 * building panel. As an event observer, it passes coins, crystals, level and timer events on to
 * each lab or that lab's panel. Lab state and unlock events go to the building panel instead.
 * Master lookups walk the labs in creation order. A click moves the player into or out of the
 * building through the navigation manager.
 */
package com.dralevia.digdeep.controllers;

import building.view.OfficeBuildingView;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.userdata.OfficeBuildingUserData;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfficeLabStateChangeEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.appsflyer.GenericUnlockEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.OfficeBuildingPanel;
import com.dralevia.digdeep.ui.controllers.OfficeLabPanel;
import com.dralevia.digdeep.utils.StageCoords;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;

public class OfficeBuildingController extends BaseController implements IObserver {
	/**
	 * Horizontal offset given to the building renderer in initRenderer.
	 */
	public static final int RENDERING_X = 3200;
	private OfficeBuildingUserData data;
	private Array<OfficeLabBuildingController> officeLabs;
	/**
	 * Holds the last StageCoords.screenToUi result and is reassigned on every UI position update.
	 */
	private Vector2 uITmpPos;

	public OfficeBuildingController() {
		EventManager.getInstance().registerObserver(this);
		data = GameApp.getInstance().getPlayerData().getOfficeBuildingData();
		// The lab loop below uses renderer and ui, so it has to run after init().
		init();
		GameApp.getInstance().registerController(this);
		officeLabs = new Array<>();
		for (int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabsAmount(); i++) {
			ResearchBuildingLabUserData labData = data.getLab(GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabID(i));
			OfficeLabBuildingController lab = new OfficeLabBuildingController(labData, i);
			// The offset on the next line drops by the floor height plus 10 for each lab. With
			// getHeight2() of 200, lab 0 gets -210 and lab 1 gets -420.
			lab.getRenderer().setParent(renderer);
			// stack each lab floor below the previous one
			lab.getRenderer().setOffsetY(-1 * (i+1) * (lab.getRenderer().getHeight2() + 10));
			officeLabs.add(lab);
			((OfficeBuildingPanel) ui).addLab(i);
		}

		tags.add("office");
	}

	/**
	 * Centres the panel horizontally on the renderer and puts its top edge at the renderer's y.
	 * For example, with x 3200, width 400 and a panel 100 wide, the panel's x is the UI conversion
	 * of 3400, minus 50.
	 */
	private void updateUIPosition() {
		if (ui != null) {
			uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());
			ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
		}
	}

	@Override
	public void clicked() {
		super.clicked();
		// In any location mode other than OUTSIDE or OFFICE_BUILDING, the click does nothing
		// beyond super.clicked().
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitOfficeBuilding();

		}
	}

	public boolean containsLab(String laboratoryId) {
		for (OfficeLabBuildingController lab : getOfficeLabs()) {
			if (lab.getID().equals(laboratoryId)) {
				return true;
			}
		}
		return false;
	}

	public void endBoost(float v) {
		for (OfficeLabBuildingController lab : officeLabs) {
			lab.endBoost(v);
		}
	}

	/**
	 * Loops over a copy of officeLabs so that removals cannot disturb the loop. Every lab holding
	 * this master is cleared, not only the first.
	 */
	public void findAndRemoveMaterFromLab(String masterID) {
		Array<OfficeLabBuildingController> temp = new Array<>(officeLabs);
		for (OfficeLabBuildingController lab : temp) {
			if (lab.hasMaster() && lab.getMasterID().equals(masterID)) {
				lab.removeMaster(masterID);
			}
		}
	}

	/**
	 * Returns the first matching lab's ID, or an empty string when no lab holds the master.
	 */
	public String getAssignMasterLabID(String masterID) {
		for (OfficeLabBuildingController lab : officeLabs) {
			if (lab.hasMaster() && lab.getMasterID().equals(masterID)) {
				return lab.getID();
			}
		}
		return "";
	}

	/**
	 * The index follows officeLabs order, which matches the configured lab index i. Returns -1
	 * when no lab matches.
	 */
	public int getAssignMasterLabIndex(String masterID) {
		int i = 0;
		for (OfficeLabBuildingController lab : officeLabs) {
			if (lab.hasMaster() && lab.getMasterID().equals(masterID)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Gives the vertical centre of the floor's lab renderer. A floor out of range falls back to
	 * lab 0, so at least one lab must exist. For example, y 500 and height 200 give 600.
	 */
	public float getFloorCameraY(int floor) {
		float officeLabY;
		float height;
		if (floor < officeLabs.size && floor >= 0) {
			officeLabY = officeLabs.get(floor).getRenderer().getY();
			height = officeLabs.get(floor).getRenderer().getHeight2();
		} else {
			officeLabY = officeLabs.get(0).getRenderer().getY();
			height = officeLabs.get(0).getRenderer().getHeight2();
		}

		return officeLabY + height / 2F;
	}

	@Override
	protected void initRenderer() {
		// Updates the panel position after each draw, so the panel follows the renderer.
		renderer = new OfficeBuildingView(this) {
			@Override
			public void render(Batch batch) {
				super.render(batch);
				updateUIPosition();
			}
		};

		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}

	@Override
	protected void initUI() {
		OfficeBuildingPanel officeBuildingPanel = new OfficeBuildingPanel(this);
		ui = officeBuildingPanel;

		// Sizes the panel to its preferred size before handing it to the buildings UI manager.
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
	}

	public boolean isAssignedToAnyLab(String id) {
		for (OfficeLabBuildingController lab : officeLabs) {
			if (lab.hasMaster() && lab.getMasterID().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when a lab holding this master is in PROGRESS state. Matches in other
	 * states keep the loop going.
	 */
	public boolean isFoundAndImpossibleToRemoveMasterFromLab(String masterID) {
		for (OfficeLabBuildingController lab : officeLabs) {
			if (lab.hasMaster() && lab.getMasterID().equals(masterID)) {
				if (lab.getState() == OfficeLabBuildingController.LabState.PROGRESS) {
					return true;
				}
			}
		}
		return false;
	}

	@EventHandler
	public void onCoinsChange(CoinsChangeEvent event) {
		for (OfficeLabBuildingController lab : officeLabs) {
			// Every lab's UI must be an OfficeLabPanel, or this cast fails.
			OfficeLabPanel officePanel = (OfficeLabPanel) lab.getUi();
			officePanel.onCoinsChange(event);
		}
	}

	@EventHandler
	public void onCrystalsChange(CrystalsChangeEvent event) {
		for (OfficeLabBuildingController lab : officeLabs) {
			OfficeLabPanel officePanel = (OfficeLabPanel) lab.getUi();
			officePanel.onCrystalsChange(event);
		}
	}

	@EventHandler
	public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
		// At level 9, fires a GenericUnlockEvent for the office building with building ordinal 1,
		// before the level goes to the labs.
		if (levelChangeEvent.getLevel() == 9) {
			GenericUnlockEvent unlockEvent = EventManager.getInstance().obtainEvent(GenericUnlockEvent.class);
			unlockEvent.setParentOrdinal(GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingOrdinal());
			unlockEvent.setBuildingOrdinal(1);
			EventManager.getInstance().fireEvent(unlockEvent);
		}
		for (OfficeLabBuildingController lab : officeLabs) {
			lab.onLevelChangeEvent(levelChangeEvent);
		}
	}

	@EventHandler
	public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
		for (OfficeLabBuildingController lab : officeLabs) {
			lab.onTimerFinishEvent(timerFinishedEvent);
		}
	}

	/**
	 * Passes the boost on to every lab unchanged.
	 */
	public void startBoost(float speed, boolean current) {
		for (OfficeLabBuildingController lab : officeLabs) {
			lab.startBoost(speed, current);
		}
	}

	public void enter() {
		((OfficeBuildingView) renderer).enterBuilding();
	}

	public void exit() {
		((OfficeBuildingView) renderer).exitBuilding();
	}

	public OfficeBuildingUserData getData() {
		return data;
	}

	@Override
	public String getID() {
		// A fixed ID, the same for every instance.
		return "office_building";
	}

	public Array<OfficeLabBuildingController> getOfficeLabs() {
		return officeLabs;
	}

	@EventHandler
	public void onOfficeLabStateChangeEvent(OfficeLabStateChangeEvent officeLabStateChangeEvent) {
		// Lab state and unlock events update the building panel rather than being passed to the
		// labs.
		OfficeBuildingPanel panel = (OfficeBuildingPanel) ui;
		panel.onLabStateChange(officeLabStateChangeEvent);
	}

	@EventHandler
	public void onOfficeLabUnlockEvent(OfficeLabUnlockEvent officeLabUnlock) {
		OfficeBuildingPanel panel = (OfficeBuildingPanel) ui;
		panel.onLabUnlock(officeLabUnlock);
	}
}
