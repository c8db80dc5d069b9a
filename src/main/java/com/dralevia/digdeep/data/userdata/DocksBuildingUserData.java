/*
 * Keeps per-line user state for the docks, keyed by line id. The constructor builds one
 * TransportLineUserData for each docks line in the game data, so GameApp's game data must be
 * loaded before construction. Afterwards lines are only looked up, never added, and contracts,
 * unlock flags and states are written onto the stored line objects.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import app.context.GameApp;

public class DocksBuildingUserData {
    private ObjectMap<String, TransportLineUserData> stationsLinesMap;

    public DocksBuildingUserData() {
        stationsLinesMap = new ObjectMap<>();
        // If two game-data lines share an id, the later one replaces the earlier entry in the map.
        for(int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.size; i++) {
            TransportLineUserData lineUserData = new TransportLineUserData( GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(i).id);
            stationsLinesMap.put(lineUserData.id, lineUserData);
        }
    }

    /**
     * Replaces the line's whole contract with a new object that holds the reward and a copy of the
     * given entries. Materials from the earlier contract are dropped.
     */
    public void setDocksLineContract(String lineID, long coinReward, ObjectIntMap learningCerts) {
        TransportLineContractData dockLineContractData = new TransportLineContractData();
        dockLineContractData.reward = coinReward;
        dockLineContractData.materials.putAll(learningCerts);
        getDocksLine(lineID).contractData = dockLineContractData;
    }

    /**
     * An id missing from the map makes getDocksLine return null, and this method then throws
     * NullPointerException.
     */
    public TransportLineUserData unlockDocksLine(String lineID) {
        getDocksLine(lineID).isUnlocked = true;
        return getDocksLine(lineID);
    }

    public TransportLineUserData getDocksLine(String lineID) {
        return stationsLinesMap.get(lineID);
    }

    public void setDocksLineState(String lineID, TransportLineUserData.State state) {
        getDocksLine(lineID).state = state;
    }


}
