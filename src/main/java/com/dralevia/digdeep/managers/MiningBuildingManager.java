/*
 * Creates and tracks mining building controllers. Each controller sits in two indexes: a flat list
 * used for per-frame processing and master lookups, and a map from mine id to that mine's
 * controllers used for per-mine and per-segment lookups. deployMine adds a building to player
 * data, saves, and indexes a new controller. restoreMine rebuilds controllers for one mine from
 * saved data. Both paths call initSpeeds right after indexing.
 */
package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import stats.StatKey;

import app.context.GameApp;

public class MiningBuildingManager {
  /**
   * A list is created the first time a mine id is seen and is appended to after that.
   */
  private ObjectMap<String, Array<MiningBuildingController>> mineControllersById = new ObjectMap<>();

  private Array<MiningBuildingController> allControllers = new Array<>();

  public MiningBuildingController deployMine(String mineId, int location) {
    MiningBuildingUserData miningBuildingUserData = GameApp.getInstance().getPlayerData().addMiningBuilding(mineId, location);
    // Both saves run before the controller is built, so the new building is already persisted when
    // the later steps run.
    GameApp.getInstance().getSaveManager().save();
    GameApp.getInstance().getSaveManager().forceSave();

    MiningBuildingController miningBuildingController = createController(miningBuildingUserData);
    allControllers.add(miningBuildingController);

    // The index key is the mine id read back from the saved data.
    if(!mineControllersById.containsKey(miningBuildingUserData.getMineId())) {
      Array<MiningBuildingController> list = new Array<>();
      mineControllersById.put(miningBuildingUserData.getMineId(), list);
    }
    mineControllersById.get(miningBuildingUserData.getMineId()).add(miningBuildingController);
    miningBuildingController.initSpeeds();


    // The event is obtained from EventManager and filled with the requested mine id and segment
    // before it is fired.
    final MiningBuildingDeployEndEvent miningBuildingDeployEndEvent = EventManager.getInstance().obtainEvent(MiningBuildingDeployEndEvent.class);
    miningBuildingDeployEndEvent.setMineId(mineId);
    miningBuildingDeployEndEvent.setSegmentIndex(location);
    EventManager.getInstance().fireEvent(miningBuildingDeployEndEvent);
    // The stat receives the number of buildings in this mine as text.
    GameApp.getInstance().getStats().setStat(StatKey.CURRENT_MINE_BLD_COUNT, "" + getMiningBuildings(miningBuildingUserData.getMineId()).size);
    return miningBuildingController;
  }

  /**
   * Returns true when some controller holds this master and the removal was passed to it, and
   * false when none does.
   */
  public boolean removeMiningMaster(String masterID) {
    MiningBuildingController mc = findByMaster(masterID);
    if (mc != null) {
      mc.removeMaster(masterID);
      return true;
    }
    return false;
  }

  /**
   * Scans every controller in order and returns the first one with a master whose id matches, or
   * null if none does.
   */
  public MiningBuildingController findByMaster(String masterID) {
    for (MiningBuildingController mc : allControllers) {
      if (mc.hasMaster() && mc.getMasterID().equals(masterID))
        return mc;
    }

    return null;
  }

  /**
   * A known id returns the live indexed list, so changes to it change the index; an unknown id
   * gets a new empty array that is not stored.
   */
  public Array<MiningBuildingController> getMiningBuildings(String mineId) {
    if(mineControllersById.containsKey(mineId)) {
      return mineControllersById.get(mineId);
    } else {
      return new Array<>();
    }
  }

  /**
   * Returns the first controller of the mine whose segment equals index, or null when the mine or
   * the segment is unknown.
   */
  public MiningBuildingController findBySegment(String mineId, int index) {

    if(!mineControllersById.containsKey(mineId)) {
      return null;
    }

    Array<MiningBuildingController> controllers = mineControllersById.get(mineId);

    for(MiningBuildingController controller : controllers) {
      if(controller.getSegment() == index) {
        return controller;
      }
    }

    return null;
  }

  /**
   * Adds a controller for each saved building whose mine id matches. Unlike deployMine, it does
   * not save, fire an event or update the stat.
   */
  public void restoreMine(String mineId) {

    for(MiningBuildingUserData miningBuildingUserData : GameApp.getInstance().getPlayerData().getAllMiningBuildings()) {
      if(miningBuildingUserData.getMineId().equals(mineId)) {
        MiningBuildingController miningBuildingController = createController(miningBuildingUserData);
        allControllers.add(miningBuildingController);

        if(!mineControllersById.containsKey(mineId)) {
          Array<MiningBuildingController> list = new Array<>();
          mineControllersById.put(mineId, list);
        }
        mineControllersById.get(mineId).add(miningBuildingController);
        miningBuildingController.initSpeeds();
      }
    }
  }

  public MineBadgeType getBadgeType(String master) {
    MiningBuildingController mc = findByMaster(master);
    if (mc == null) {
      return MineBadgeType.NONE;
    }
    // The badge follows the area id of the controller's mine area, and any id not listed below
    // yields the generic MINE badge.
    String id = mc.getMineAreaData().getId();

    switch (id) {
      case "food_mine_area":
        return MineBadgeType.FOOD;
      case "nuclear_mine_area":
        return MineBadgeType.NUCLEAR;
      case "energy_mine_area":
        return MineBadgeType.ENERGY;
      case "heavyoil_lightoil_mine_area":
        return MineBadgeType.OIL;
      case "fabric_mine_area":
        return MineBadgeType.FABRIC;
      case "hardwood_softwood_mine_area":
        return MineBadgeType.WOOD;
      default:
        return MineBadgeType.MINE;
    }
  }

  /**
   * Advances every controller, across all mines, by the frame delta.
   */
  public void process(float delta) {
    for (MiningBuildingController controller : allControllers) {
      controller.process(delta);
    }
  }


  private MiningBuildingController createController(MiningBuildingUserData miningBuildingUserData) {
    return new MiningBuildingController(miningBuildingUserData);
  }

  public Array<MiningBuildingController> getMiningBuildings() {
    return allControllers;
  }

  /**
   * Each badge carries the name of its icon; NONE is returned when no controller holds the given
   * master.
   */
  public enum MineBadgeType {
    ENERGY("ui-energy-badge"),
    FABRIC("ui-fabric-badge"),
    FOOD("ui-food-badge"),
    MINE("ui-mine-badge"),
    NUCLEAR("ui-nuclear-badge"),
    OIL("ui-oil-badge"),
    WOOD("ui-wood-badge"),
    NONE("");

    private final String iconName;

    MineBadgeType(String iconName) {
      this.iconName = iconName;
    }

    public String getIconName() {
      return iconName;
    }
  }
}
