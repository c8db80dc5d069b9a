/*
 * Creates a MiningBuildingController for each mining building and keeps it both in one flat list
 * and in a group per mine id. deployBuilding handles a new building: it adds and saves the
 * user-data record, builds the controller, fires a deploy event and updates an analytics property.
 * loadMine rebuilds the controllers for buildings already saved. process2 and the master-tag
 * lookups walk the flat list, while segment and per-mine lookups use the groups.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;

import app.game.GameScreen;

import java.util.Iterator;

/***
 * Creates and tracks mining building controllers, grouped by mine
 */
public class ManagerRoster {
    public enum MineType {
        MINE, WOOD, FOOD, FABRIC, OIL, ENERGY, NUCLEAR, NONE
    }

    /**
     * Controllers grouped under their mine id; these are the same objects as in controllers.
     */
    private c0_2<String, Array<MiningBuildingController>> controllersByMine = new c0_2<>();

    /**
     * Every controller made by deployBuilding or loadMine, across all mines, in creation order.
     */
    private Array<MiningBuildingController> controllers = new Array<>();

    public MiningBuildingController deployBuilding (String mineId, int segment) {

        MiningBuildingUserData miningBuilding = GameScreen.getContext().getUserData().addMiningBuilding(mineId, segment);

        // Persists the new record before any controller or event exists for it.
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();

        MiningBuildingController controller = createController(miningBuilding);
        controllers.add(controller);

        if (!controllersByMine.e(miningBuilding.getMineId())) {
            Array<MiningBuildingController> controllers = new Array<>();
            controllersByMine.u(miningBuilding.getMineId(), controllers);
        }
        controllersByMine.j(miningBuilding.getMineId()).add(controller);

        MiningBuildingDeployEndEvent event = EventManager.getInstance().obtainEvent(MiningBuildingDeployEndEvent.class);
        event.setMineId(mineId);
        event.setSegmentIndex(segment);
        EventManager.getInstance().fireEvent(event);

        // Reports, as text, how many controllers are now grouped under this building's mine; for
        // example, after loadMine restored two, deploying a third sends 3.
        GameScreen.getContext().getAnalytics().setUserProperty(analytics.UserProperty.CURRENT_MINE_BLD_COUNT, controllersByMine.j(miningBuilding.getMineId()).size + "");

        return controller;
    }

    /**
     * Clears the tag from the first controller that findByMaster returns; returns false and
     * changes nothing when no controller holds it.
     */
    public boolean removeByMaster (String masterTag) {
        MiningBuildingController forMaster = findByMaster(masterTag);
        if(forMaster != null) {
            forMaster.removeMaster(masterTag);
            return true;
        }
        return false;
    }

    /**
     * Linear scan in creation order that skips controllers without a master, so with a duplicate
     * tag the earliest controller wins.
     */
    public MiningBuildingController findByMaster (String masterTag) {
        Iterator<MiningBuildingController> iterator = controllers.iterator();
        while (iterator.hasNext()) {
            MiningBuildingController next = iterator.next();
            if(next.hasMaster()) {
                if(next.getMaster().equals(masterTag)) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * An unknown mine gets a new empty array on each call, so adding to that array registers
     * nothing.
     */
    public Array<MiningBuildingController> getControllersForMine(String mineId) {

        if(controllersByMine.e(mineId)) {
            return controllersByMine.j(mineId);
        } else {
            return new Array<>();
        }
    }

    public MiningBuildingController findBySegment(String mineId, int segment) {
        if(!controllersByMine.e(mineId)) return null;

        Iterator<MiningBuildingController> iterator = controllersByMine.j(mineId).iterator();
        while (iterator.hasNext()) {
            MiningBuildingController next = iterator.next();

            if(next.getSegment() == segment) {
                return next;
            }
        }
        return null;
    }

    /**
     * Builds controllers for every saved building whose mine id matches, in saved order; it does
     * not check for existing controllers, so calling it twice for one mine adds each building
     * twice.
     */
    public void loadMine (String mineId) {
        Array<MiningBuildingUserData> miningBuildings = GameScreen.getContext().getUserData().getAllMiningBuildings();

        Iterator<MiningBuildingUserData> iterator = miningBuildings.iterator();
        while (iterator.hasNext()) {
            MiningBuildingUserData next = iterator.next();

            if(next.getMineId().equals(mineId)) {
                MiningBuildingController controller = createController(next);
                controllers.add(controller);

                if (!controllersByMine.e(mineId)) {
                    Array<MiningBuildingController> controllers = new Array<>();
                    controllersByMine.u(mineId, controllers);
                }
                controllersByMine.j(mineId).add(controller);
            }
        }
    }

    /**
     * For example, "food_mine_area" gives FOOD and any unlisted area id gives MINE; NONE means no
     * controller holds masterTag.
     */
    public MineType getMineType(String masterTag) {
        MiningBuildingController temp = findByMaster(masterTag);
        if(temp == null) return MineType.NONE;

        switch (temp.getMineAreaData().getId()) {
            case "hardwood_softwood_mine_area":
                return MineType.WOOD;
            case "energy_mine_area":
                return MineType.ENERGY;
            case "food_mine_area":
                return MineType.FOOD;
            case "heavyoil_lightoil_mine_area":
                return MineType.OIL;
            case "nuclear_mine_area":
                return MineType.NUCLEAR;
            case "fabric_mine_area":
                return MineType.FABRIC;
            default:
                return MineType.MINE;
        }
    }

    /**
     * Advances each controller by the same delta, in creation order.
     */
    public void process2(float delta) {
        Iterator<MiningBuildingController> iterator = controllers.iterator();
        while (iterator.hasNext()) {
            MiningBuildingController next = iterator.next();
            next.process(delta);
        }
    }

    private MiningBuildingController createController(MiningBuildingUserData miningBuildingUserData) {
        return new MiningBuildingController(miningBuildingUserData);
    }

    /**
     * Returns the roster's own list, so a caller's changes alter what process2 and findByMaster
     * see.
     */
    public Array<MiningBuildingController> getControllers() {
        return controllers;
    }
}
