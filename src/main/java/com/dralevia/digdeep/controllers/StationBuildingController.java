/*
 * Controls the station building: it builds its renderer and panel, then creates one
 * StationLineController per configured line, parenting each line renderer to the station renderer
 * and stacking the lines below it. As an event observer it forwards level, warehouse, no-ads
 * purchase and timer-finished events to every line, while setClaim, setProgress and setStart
 * switch the panel's per-line display. A click enters or leaves the building depending on the
 * navigation mode.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import app.context.GameApp;
import building.view.StationBuilding;
import com.dralevia.digdeep.data.userdata.StationBuildingUserData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.NoAdsOfferBuyEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.StationBuildingPanel;
import com.dralevia.digdeep.utils.StageCoords;

public class StationBuildingController extends BaseController implements IObserver {

	/**
	 * Fixed horizontal offset of the station renderer.
	 */
	public static final int RENDERING_X = 6750;
	private StationBuildingUserData data;
	private Array<StationLineController> stationLineBuildings;
	private Vector2 uITmpPos;

	public StationBuildingController () {
		data = GameApp.getInstance().getPlayerData().getStationBuildingData();
		// init must come before the loop, which uses renderer for parenting and ui for adding line
		// entries.
		init();
		GameApp.getInstance().setStationController(this);

		stationLineBuildings = new Array<>();

		for (int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingStationLinesAmount(); i++) {
			String lineID = GameApp.getInstance().getGameData().getBuildingsData().getStationLineID(i);
			TransportLineUserData stationLine = data.getStationLine(lineID);
			StationLineController stationLineController = new StationLineController(stationLine, i);
			stationLineController.getRenderer().setParent(renderer);
			stationLineController.getRenderer().setOffsetY(-1 * (i + 1) * (stationLineController.getRenderer().getHeight2() + 30));
			stationLineController.getRenderer().setOffsetX(200);
			stationLineBuildings.add(stationLineController);

			((StationBuildingPanel)ui).addStationLine(i);
		}

		// Registering last means the handlers, which all iterate the line list, only run once it
		// is filled.
		EventManager.getInstance().registerObserver(this);
	}


	/**
	 * With the renderer's centre converting to UI x 500 and a panel width of 300, the panel's x is
	 * 500 + 120 - 150 = 470; its top sits at the renderer's converted y.
	 */
	private void updateUIPosition () {
		if (ui != null) {
			uITmpPos = StageCoords
				.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());

			ui.setPosition(uITmpPos.x + 0 + 120 - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
		}
	}

	@Override
	public void clicked () {
		super.clicked();

		// OUTSIDE enters the building and STATION_BUILDING leaves it; in any other mode a click
		// does nothing.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getInstance().getNavigationManager().enterStationBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitStationBuilding();
		}
	}

	@Override
	protected void initRenderer () {
		renderer = new StationBuilding(this) {
			@Override
			public void render (Batch batch) {
				super.render(batch);
				StationBuildingController.this.updateUIPosition();
			}
		};

		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}

	@Override
	protected void initUI () {
		ui = new StationBuildingPanel(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());
		GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			getStationLines().get(i).onLevelChangeEvent(event.getLevel());
		}
	}

	@EventHandler
	public void onMaterialChange (WarehouseChangeEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			getStationLines().get(i).onMaterialChange(event.getMaterial(), event.getFinalAmount());
		}
	}

	@EventHandler
	public void onNoAdsOfferPurchase(NoAdsOfferBuyEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			getStationLines().get(i).onNoAdsOfferPurchase();
		}
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			StationLineController stationLineController = getStationLines().get(i);
			// Every line whose timer key equals the finished timer's key switches to its claim
			// state.
			if(stationLineController.getTimerKey().equals(event.getTimerKey())) {
				stationLineController.setClaim();
			}
		}
	}

	public void enter(){
		((StationBuilding)renderer).showInside();
	}

	public void exit(){
		((StationBuilding)renderer).showOutside();
	}

	public StationBuildingUserData getData () {
		return data;
	}

	@Override
	public String getID () {
		return "station_building";
	}

	public Array<StationLineController> getStationLines () {
		return stationLineBuildings;
	}

	public float getFloorCameraY(int floor){

		if(floor < stationLineBuildings.size && floor >= 0) {
			return stationLineBuildings.get(floor).getRenderer().getY() +  stationLineBuildings.get(floor).getRenderer().getHeight2() / 2;
		} else {
			// out of range floors fall back to the first line
			return stationLineBuildings.get(0).getRenderer().getY() +  stationLineBuildings.get(0).getRenderer().getHeight2() / 2;
		}
	}

	/**
	 * Line IDs select which entry of the station panel shows the claim, in-progress or train-ready
	 * state.
	 */
	public void setClaim(String stationLineId) {
		((StationBuildingPanel)ui).showClaimState(stationLineId);
	}

	public void setProgress(String stationLineId) {
		((StationBuildingPanel)ui).showInProgressState(stationLineId);
	}

	public void setStart(String stationLineId) {
		((StationBuildingPanel)ui).showTrainReadyState(stationLineId);
	}
}
