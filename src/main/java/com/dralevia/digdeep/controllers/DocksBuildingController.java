/*
 * Manages the docks building: it loads or creates the docks save data, builds one line controller
 * per configured docks line, and attaches each line's renderer under the docks view and each line
 * to the panel. As an event observer it forwards level, warehouse, no-ads and timer events to
 * every line. A click enters or leaves the building through the navigation manager. The view keeps
 * the panel centred under itself after each render, and the line controllers call setClaim,
 * setProgress and setStart to switch a line's panel state by name.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.userdata.DocksBuildingUserData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.NoAdsOfferBuyEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.DocksBuildingPanel;
import com.dralevia.digdeep.utils.StageCoords;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import building.view.DocksView;

public class DocksBuildingController extends BaseController implements IObserver {

    /**
     * Fixed horizontal world position of the docks view.
     */
    public static final int RENDERING_X = 7900;

    /**
     * Result of the latest screen-to-UI conversion, overwritten on each updateUIPosition call.
     */
    private Vector2 uITmpPos;
    private Array<DocksLineBuildingController> docksLineBuildings;

    private DocksBuildingUserData userData;

    public DocksBuildingController() {
        userData = GameApp.getInstance().getPlayerData().getDocksBuildingUserData();
        // With no saved docks data, fresh data gets a "dock_a" line unlocked once per bunker room
        // and is stored in player data so later loads reuse it.
        if(userData == null) {
            userData = new DocksBuildingUserData();

            for(int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().size; i++) {
                userData.unlockDocksLine("dock_a");
            }

            GameApp.getInstance().getPlayerData().setDocksBuildingUserData(userData);
        }

        // The loop below parents line renderers to renderer and casts ui, so both must exist once
        // init() returns.
        init();

        GameApp.getInstance().setDocksController(this);
        docksLineBuildings = new Array<>();
        for(int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.size; i++) {
            TransportLineUserData docksLineUserData = userData.getDocksLine(GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(i).id);
            DocksLineBuildingController controller = new DocksLineBuildingController(docksLineUserData, i);
            controller.getRenderer().setParent(renderer);
            // lines are stacked downwards below the building
            controller.getRenderer().setOffsetY(-1 * (i + 1) * (controller.getRenderer().getHeight2() + 30));
            controller.getRenderer().setOffsetX(100);
            docksLineBuildings.add(controller);

            ((DocksBuildingPanel)ui).addDocksLine(i);
        }

        // Registered last, so event handlers only ever iterate a fully built line list.
        EventManager.getInstance().registerObserver(this);
    }

    private void updateUIPosition() {
        if(ui != null) {
            // Anchors at the horizontal centre and bottom of the view; the panel is then centred
            // on that point with its top edge there.
            uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2()/2f, getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth()/2, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    public void clicked() {
        super.clicked();
        // Only the outside and docks-building modes react; in any other mode the click does
        // nothing beyond super.clicked().
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterDocksBuilding();
        }
        else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        }
    }

    public float getFloorCameraY(int floor) {
        float y;
        if(floor < docksLineBuildings.size && floor >= 0) {
            // Camera target is the vertical centre of the requested line's view.
            y = docksLineBuildings.get(floor).getRenderer().getY() + docksLineBuildings.get(floor).getRenderer().getHeight2()/2;
        }
        else {
            // out-of-range floors fall back to the first line
            y = docksLineBuildings.get(0).getRenderer().getY() + docksLineBuildings.get(0).getRenderer().getHeight2()/2;
        }
        return y;
    }

    @Override
    protected void initRenderer() {
        renderer = new DocksView(this) {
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
        ui = new DocksBuildingPanel(this);
        // Sized to its preferred size once, before being added to the UI manager.
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());

        GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        for(int i = 0; i < getDocksLines().size; i++) {
            getDocksLines().get(i).onLevelChangeEvent(event.getLevel());
        }
    }

    @EventHandler
    public void onMaterialChange(WarehouseChangeEvent event) {
        for(int i = 0; i < getDocksLines().size; i++) {
            getDocksLines().get(i).onMaterialChange(event.getMaterial(), event.getFinalAmount());
        }
    }

    @EventHandler
    public void onNoAdsOfferPurchase(NoAdsOfferBuyEvent event) {
        for(int i = 0; i < getDocksLines().size; i++) {
            getDocksLines().get(i).onNoAdsOfferPurchase();
        }
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        for(int i = 0; i < getDocksLines().size; i++) {
            DocksLineBuildingController controller = getDocksLines().get(i);
            // Every line whose timer key matches switches to claim, so lines sharing a key all
            // switch.
            if(controller.getTimerKey().equals(event.getTimerKey())) {
                controller.setClaim();
            }
        }
    }

    public void enter() {
        ((DocksView) renderer).moveInside();
    }

    public void exit() {
        ((DocksView) renderer).moveOutside();
    }

    public Array<DocksLineBuildingController> getDocksLines() {
        return docksLineBuildings;
    }

    @Override
    public String getID() {
        return "docks_building";
    }

    public DocksBuildingUserData getUserData() {
        return userData;
    }

    public void setClaim(String docksLineName) {
        ((DocksBuildingPanel)ui).showClaim(docksLineName);
    }

    public void setProgress(String docksLineName) {
        ((DocksBuildingPanel)ui).showProgress(docksLineName);
    }

    /**
     * Maps a line's start state to the panel's ready display.
     */
    public void setStart(String docksLineName) {
        ((DocksBuildingPanel)ui).showReady(docksLineName);
    }

}
