/*
 * Keeps per-lab user state for the office, keyed by lab id. The constructor creates one entry for
 * each lab index the game data reports, so the game data must be loaded first.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.ObjectMap;

import app.context.GameApp;

public class OfficeBuildingUserData {
    private ObjectMap<String, ResearchBuildingLabUserData> labsMap;

    public OfficeBuildingUserData() {
        labsMap = new ObjectMap<>();
        for(int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabsAmount(); i++) {
            ResearchBuildingLabUserData researchBuildingLabUserData = new ResearchBuildingLabUserData(
                    GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabID(i));
            labsMap.put(researchBuildingLabUserData.id, researchBuildingLabUserData);
        }
    }

    /**
     * Sets the flag on the stored lab and returns that same object. An unknown id gives null from
     * the map and a NullPointerException here.
     */
    public ResearchBuildingLabUserData unlockLab(String labId) {
        labsMap.get(labId).isUnlocked = true;
        return labsMap.get(labId);
    }

    public ResearchBuildingLabUserData getLab(String labId) {
        return labsMap.get(labId);
    }

    /**
     * Returns the live map, so changes made through it alter this record.
     */
    public ObjectMap<String, ResearchBuildingLabUserData> getLabsMap() {
        return labsMap;
    }
}
