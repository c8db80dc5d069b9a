package com.dralevia.digdeep.lte.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.data.userdata.WarehouseUserData;

/**
 * Saved state of one limited-time event run, stored in SaveData.lteData. A run starts at level 1
 * with no coins, mine areas, buildings or stock.
 */
public class LTEUserData {
	public String eventId;
	public int iteration;
	public int level = 1;
	public long coins;
	public long startTime;
	public boolean completed;
	/** Wall-clock millis of the last frame spent in an event location. */
	public long lastInGameTime;
	public IntMap<Long> questProgress = new IntMap<>();
	public ObjectMap<String, MineAreaUserData> mineAreas = new ObjectMap<>();
	public String activeMineId;
	public Array<MiningBuildingUserData> miningBuildings = new Array<>();
	public BuildingUserData buildingUserData;
	public String recipeState;
	public WarehouseUserData warehouseData = new WarehouseUserData();
	public RobotData robotData;
	private Array<String> masters = new Array<>();
	private int notifications;

	public void addMaster (String masterId) {
		if (!masters.contains(masterId, false)) {
			masters.add(masterId);
		}
	}

	/**
	 * An area already stored keeps its data. A new area becomes the active one (the event's
	 * counterpart of the main game's current mine id), which its controller reads when built.
	 */
	public MineAreaUserData addMineArea (String mineId) {
		MineAreaUserData data = mineAreas.get(mineId);
		if (data == null) {
			data = new MineAreaUserData();
			data.setId(mineId);
			mineAreas.put(mineId, data);
			activeMineId = mineId;
		}
		return data;
	}

	public MiningBuildingUserData createMiningBuilding (String mineId, int segment) {
		MiningBuildingUserData data = new MiningBuildingUserData(mineId, segment);
		miningBuildings.add(data);
		return data;
	}

	public String getActiveMineId () {
		return activeMineId;
	}

	public Array<String> getMasters () {
		return masters;
	}

	public MineAreaUserData getMineAreaUserData (String mineId) {
		return mineAreas.get(mineId);
	}

	public int getNotificationCount () {
		return notifications;
	}

	public void markCompleted () {
		completed = true;
	}

	public void setIteration (int iteration) {
		this.iteration = iteration;
	}

	public void setNotifications (int count) {
		this.notifications = count;
	}
}
