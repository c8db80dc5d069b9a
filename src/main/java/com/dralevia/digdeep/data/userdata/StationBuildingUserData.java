/*
 * Keeps per-line user state for the station, keyed by line id. The constructor creates one
 * TransportLineUserData for each station line index the game data reports, so that data must be
 * loaded before construction. No lines are added later, and contracts, unlock flags and states are
 * written onto the stored objects.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import app.context.GameApp;

public class StationBuildingUserData {
    private ObjectMap<String, TransportLineUserData> stationsLinesMap;

    public StationBuildingUserData() {
        stationsLinesMap = new ObjectMap<>();
        for(int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingStationLinesAmount(); i++) {
            // A repeated line id replaces the earlier entry, so the map can end up with fewer
            // entries than the reported amount.
            TransportLineUserData lineUserData = new TransportLineUserData( GameApp.getInstance().getGameData().getBuildingsData().getStationLineID(i));
            stationsLinesMap.put(lineUserData.id, lineUserData);
        }
    }

    /**
     * Replaces the line's contract with a new object holding the reward and a copy of the given
     * entries. Any earlier contract materials are discarded.
     */
    public void setStationLineContract(String lineID, long coinReward, ObjectIntMap learningCerts) {
        TransportLineContractData stationLineContractData = new TransportLineContractData();
        stationLineContractData.reward = coinReward;
        stationLineContractData.materials.putAll(learningCerts);
        getStationLine(lineID).contractData = stationLineContractData;
    }

    /**
     * An id missing from the map makes getStationLine return null, and this method then throws
     * NullPointerException.
     */
    public TransportLineUserData unlockStationLine(String lineID) {
        getStationLine(lineID).isUnlocked = true;
        return getStationLine(lineID);
    }

    public TransportLineUserData getStationLine(String lineID) {
        return stationsLinesMap.get(lineID);
    }

    public void setStationLineState(String lineID, TransportLineUserData.State state) {
        getStationLine(lineID).state = state;
    }


}
