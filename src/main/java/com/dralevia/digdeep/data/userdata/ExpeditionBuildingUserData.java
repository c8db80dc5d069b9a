package com.dralevia.digdeep.data.userdata;

import app.context.GameApp;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.GameContext;

/**
 * Makes one lab entry per expedition lab that the buildings data lists, keyed by lab ID.
 */
public class ExpeditionBuildingUserData {
    private ObjectMap<String, ResearchBuildingLabUserData> labsMap = new ObjectMap<>();

    public ExpeditionBuildingUserData() {
        // Needs GameContext and its user data to exist before construction.
        for (int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getExpeditionBuildingLabsAmount(); i++) {
            ResearchBuildingLabUserData researchBuildingLabUserData = new ResearchBuildingLabUserData(GameApp.getInstance().getGameData().getBuildingsData().getExpeditionBuildingLabID(i));
            labsMap.put(researchBuildingLabUserData.id, researchBuildingLabUserData);
        }
    }

    public ResearchBuildingLabUserData getLab(String id) {
        return labsMap.l(id);
    }

    /**
     * Marks the lab as unlocked and returns that same entry; an unknown ID gives null from the
     * map, so the flag write fails.
     */
    public ResearchBuildingLabUserData unlockLab(String id) {
        labsMap.l(id).isUnlocked = true;
        return labsMap.l(id);
    }
}
