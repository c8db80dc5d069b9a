/*
 * Keeps the inner TelroNor buildings of the city council building in step with its view and its UI
 * panel. The constructor registers the controller for events, publishes it on GameApp, then runs
 * init. init calls super.init to build the view and UI, then adds a CityTaxBuilding at player
 * level 5 or above and one building for each unlocked research that ControllerFactory can create.
 * Each addTelroNor appends to innerBuildingsList and mirrors the building into the view and UI, so
 * a building's list position is its floor index for camera placement. Each frame, process ticks
 * every inner building and shows the view's coin when all of them can be claimed.
 */
package com.dralevia.digdeep.controllers;

import building.view.CityCouncilView;
import building.view.WorldRenderer;

import app.context.GameApp;
import app.locale.LocalizationKey;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.firebase.TelroNorUnlockEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.digdeep.events.firebase.ResearchUnlockedEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.BaseBuildingUi;
import com.dralevia.digdeep.utils.StageCoords;

import telronor.BarBuilding;
import telronor.CasinoBuilding;
import telronor.CinemaBuilding;
import telronor.CityTaxBuilding;
import telronor.TelroNor;
import telronor.LiquorFactoryBuilding;
import telronor.MoneyLaundryBuilding;
import telronor.StockMarketBuilding;

import com.badlogic.gdx.math.Vector2;

public class BaseBuildingController extends BaseController implements IObserver {

	/**
	 * Holder for the converted UI position, reassigned on every updateUIPosition call.
	 */
	private Vector2 uITmpPos;
	/**
	 * When true, tapping the building from inside does not exit it; set through
	 * setExitByTapDisabled.
	 */
	private boolean isExitByTapDisabled;

	/**
	 * Insertion order is floor order: getFloorPosY and getFloorCameraY index this list directly,
	 * so entry 0 is whichever building was added first (the city tax building when the player
	 * level is at least 5).
	 */
	private Array<TelroNor> innerBuildingsList = new Array<>();

	public BaseBuildingController () {
		EventManager.getInstance().registerObserver(this);
		GameApp.getInstance().setBaseBuildingController(this);

		init();
	}

	/**
	 * Runs after every render of the view, centring the UI panel over the middle of the building
	 * with its top edge at the renderer's Y converted to UI coordinates.
	 */
	private void updateUIPosition () {
		if (ui != null) {
			uITmpPos = StageCoords.screenToUi(getRenderer().getX() + ((CityCouncilView) getRenderer()).getBuildingWidth() / 2f,
					getRenderer().getY());
			ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
		}
	}

	/**
	 * Needs renderer and ui to exist already as CityCouncilView and BaseBuildingUi, because both
	 * are cast here. The building's renderer is parented to this view at a fixed horizontal offset
	 * of 100, so it moves with the council building.
	 */
	public void addTelroNor (TelroNor building) {
		innerBuildingsList.add(building);
		((CityCouncilView) renderer).addTelroNor(building);
		((BaseBuildingUi) this.ui).addBuildingItem(building);
		building.getRenderer().setParent(renderer);
		building.getRenderer().setOffsetX(100);
	}

	/**
	 * An empty list returns false, so an empty building never shows the claim-all coin; otherwise
	 * the result is true only when every inner building reports canClaim.
	 */
	public boolean canClaimAll () {
		if (innerBuildingsList.size == 0) return false;
		for (TelroNor building : innerBuildingsList) {
			if (!building.canClaim()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void clicked () {
		super.clicked();

		// From outside, a tap enters only if there is at least one inner building; with two or
		// more that are all claimable, the claim-all dialog is shown first and entering runs as
		// its callback.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			if (innerBuildingsList.size > 1) {
				if (canClaimAll()) {
					GameApp.getInstance().getDialogManager().showClaimAllDialog(() -> GameApp.getInstance().getNavigationManager().enterBaseBuilding());
				} else {
					GameApp.getInstance().getNavigationManager().enterBaseBuilding();
				}
			} else if (innerBuildingsList.size > 0) {
				GameApp.getInstance().getNavigationManager().enterBaseBuilding();
			}
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING && !isExitByTapDisabled) {
			GameApp.getInstance().getNavigationManager().exitBaseBuilding();
		}
	}

	/**
	 * The UI is made visible but fully transparent, then fades in over 0.6 seconds after a
	 * two-second Timer delay, while the view is restored and the audio event posted at once.
	 */
	public void dropDown () {
		ui.setVisible(true);
		ui.getColor().a = 0f;

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				ui.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.6f));
			}
		}, 2);
		((CityCouncilView) renderer).restoreBuilding();

		GameApp.getInstance().getAudioManager().postGlobalEvent(4135638132L);
	}

	/**
	 * Floor centre is its Y plus half its renderer height; for example, Y 400 and height 300 give
	 * 550. An index past the list throws from getFloorPosY.
	 */
	public float getFloorCameraY (int buildingFloorIndex) {
		return getFloorPosY(buildingFloorIndex) + innerBuildingsList.get(buildingFloorIndex).getRenderer().getHeight2() / 2f;
	}

	/**
	 * The floor is a list index; an index at or past the list size throws GdxRuntimeException.
	 */
	public float getFloorPosY (int floor) {
		if (floor < innerBuildingsList.size) {
			return innerBuildingsList.get(floor).getRenderer().getY();
		} else {
			throw new GdxRuntimeException("trying to get a building which does not exist !");
		}
	}

	/**
	 * Linear search by ID; returns null when no inner building matches.
	 */
	public TelroNor getTelroNorByID (String buildingID) {
		for (TelroNor telroNor : innerBuildingsList) {
			if (telroNor.getID().equals(buildingID)) {
				return telroNor;
			}
		}
		return null;
	}

	/**
	 * Returns a fixed number per building type, not the list position: "bar_building" gives 2
	 * whenever any BarBuilding is in the list, whatever its index. Unknown IDs, or types not
	 * present, give 0.
	 */
	public int getTelroNorFloorByID (String id) {
		for (TelroNor telroNor : innerBuildingsList) {
			// Base building trenutno = 0
			if (id.equals("liquor_factory_building") && telroNor instanceof LiquorFactoryBuilding) {
				return 1;
			}

			if (id.equals("bar_building") && telroNor instanceof BarBuilding) {
				return 2;
			}

			if (id.equals("cinema_building") && telroNor instanceof CinemaBuilding) {
				return 3;
			}

			if (id.equals("casino_building") && telroNor instanceof CasinoBuilding) {
				return 4;
			}

			if (id.equals("stock_market_building") && telroNor instanceof StockMarketBuilding) {
				return 5;
			}

			if (id.equals("money_laundry_building") && telroNor instanceof MoneyLaundryBuilding) {
				return 6;
			}
		}

		return 0;
	}

	/**
	 * This uses the same fixed floor numbers as getTelroNorFloorByID, keyed by research ID,
	 * which is the building ID without "_building".
	 */
	public int getTelroNorFloorByResearchID (String id) {
		for (TelroNor telroNor : innerBuildingsList) {
			// Base building trenutno = 0
			if (id.equals("liquor_factory") && telroNor instanceof LiquorFactoryBuilding) {
				return 1;
			}

			if (id.equals("bar") && telroNor instanceof BarBuilding) {
				return 2;
			}

			if (id.equals("cinema") && telroNor instanceof CinemaBuilding) {
				return 3;
			}

			if (id.equals("casino") && telroNor instanceof CasinoBuilding) {
				return 4;
			}

			if (id.equals("stock_market") && telroNor instanceof StockMarketBuilding) {
				return 5;
			}

			if (id.equals("money_laundry") && telroNor instanceof MoneyLaundryBuilding) {
				return 6;
			}
		}

		return 0;
	}

	/**
	 * dropDown is the reverse path, making the UI visible again and restoring the view.
	 */
	public void hideBuilding () {
		ui.setVisible(false);

		((CityCouncilView) renderer).hideCouncil();
	}

	@Override
	protected void init () {
		// addTelroNor casts and uses renderer and ui, so it must only run after super.init.
		super.init();

		// At level 5 or above the city tax building is added before the research buildings, so it
		// takes list index 0.
		if (GameApp.getInstance().getPlayerData().getLevel() >= 5) {
			addTelroNor(new CityTaxBuilding());
		}
		// Research names for which ControllerFactory returns null are skipped, so not every
		// unlocked research becomes a floor.
		for (String researchName : GameApp.getInstance().getPlayerData().getUnlockedResearches()) {
			TelroNor telroNor = ControllerFactory.createBuilding(researchName);
			if (telroNor != null) {
				addTelroNor(telroNor);
			}
		}
	}

	@Override
	protected void initRenderer () {
		// Anonymous subclass so updateUIPosition runs after each render, keeping the UI attached
		// to the building as it moves.
		renderer = new CityCouncilView(this) {
			@Override
			public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
				super.render(batch);

				updateUIPosition();
			}
		};

		// Shifts the view left by half the world view width, then 100 back to the right.
		renderer.setOffsetX(WorldRenderer.VIEW_WIDTH * (-1) / 2 + 100);
		renderer.setOffsetY(0);

	}

	@Override
	protected void initUI () {
		// Sized to its preferred size before being handed to the buildings UI manager.
		ui = new BaseBuildingUi(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
	}

	/**
	 * Hands the same elapsed offline time to each inner building in list order.
	 */
	public void offlineProcess (long offlineTime) {
		for (TelroNor telroNor : innerBuildingsList) {
			telroNor.offlineProcess(offlineTime);
		}
	}

	@EventHandler
	public void onResearchUnlockedEvent (ResearchUnlockedEvent event) {
		// Only researches that the factory maps to a building do anything. The unlock event is
		// filled in before addTelroNor but fired last, after the helper, so observers see the
		// building already in the list; its parent ordinal is 0.
		TelroNor telroNor = ControllerFactory.createBuilding(event.getResearchId());
		if (telroNor != null) {
			TelroNorUnlockEvent telroNorUnlockEvent = EventManager.getInstance().obtainEvent(TelroNorUnlockEvent.class);
			telroNorUnlockEvent.setParentBuildingOrdinal(0);
			telroNorUnlockEvent.setBuildingOrdinal(telroNor.getOrdinal());
			telroNorUnlockEvent.setBuildingID(telroNor.getID());
			addTelroNor(telroNor);
			// show helper onBuild
			if (telroNor instanceof LiquorFactoryBuilding) {
				GameApp.getInstance().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_LIQUOR_FACTORY);
			} else if (telroNor instanceof BarBuilding) {
				GameApp.getInstance().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_BAR);
			} else if (telroNor instanceof CinemaBuilding) {
				GameApp.getInstance().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_CINEMA);
			} else if (telroNor instanceof CasinoBuilding) {
				GameApp.getInstance().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_CASINO);
			} else if (telroNor instanceof StockMarketBuilding) {
				GameApp.getInstance().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_STOCK_MARKET);
			} else if (telroNor instanceof MoneyLaundryBuilding) {
				GameApp.getInstance().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_MONEY_LAUNDERING);
			}
			EventManager.getInstance().fireEvent(telroNorUnlockEvent);
		}
	}

	@EventHandler
	public void onSkillMultipliersUpdated (SkillMultipliersUpdated event) {
		// Each inner building recomputes its stats through refreshStats under the new multipliers.
		for (TelroNor building : getInnerBuildingsList()) {
			building.refreshStats();
		}
	}

	/**
	 * Called every frame with the elapsed delta. The coin is re-evaluated after all buildings have
	 * processed, so a building that just became claimable shows in the same frame.
	 */
	public void process (float delta) {
		for (TelroNor telroNor : innerBuildingsList) {
			telroNor.process(delta);
		}

		if (canClaimAll()) {
			((CityCouncilView) renderer).activateCoin();
		} else {
			((CityCouncilView) renderer).deactivateCoin();
		}
	}

	public void enter () {
		((CityCouncilView) renderer).enterBuilding();
	}

	public void exit () {
		((CityCouncilView) renderer).exitBuilding();
	}

	/**
	 * Number of inner buildings, which is also the number of floors that getFloorPosY accepts.
	 */
	public int getFloorsAmount () {
		return innerBuildingsList.size;
	}

	@Override
	public String getID () {
		return "base_building";
	}

	/**
	 * Returns the live list itself, so changes made through it shift floor indexing.
	 */
	public Array<TelroNor> getInnerBuildingsList () {
		return innerBuildingsList;
	}

	public boolean isExitByTapDisabled () {
		return isExitByTapDisabled;
	}

	/**
	 * Copies an upgrade's new level onto the UI item whose building ID matches.
	 */
	@EventHandler
	public void onTelroNorUpgradeEvent (TelroNorUpgradeEvent event) {
		((BaseBuildingUi) ui).setItemLevel(event.getBuildingID(), event.getLevel());
	}

	public void setExitByTapDisabled (boolean exitByTapDisabled) {
		isExitByTapDisabled = exitByTapDisabled;
	}
}
