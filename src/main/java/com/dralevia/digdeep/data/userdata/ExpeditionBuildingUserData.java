/*
 * Keeps per-lab user state keyed by lab id, creating one ResearchBuildingLabUserData for each lab
 * index that the buildings data in GameContext reports.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.a0;
import com.dralevia.digdeep.GameContext;

public class ExpeditionBuildingUserData {
    private a0<String, ResearchBuildingLabUserData> labsMap = new a0<>();

    public ExpeditionBuildingUserData() {
        // The user data and its buildings data must already be reachable through GameContext when
        // this is constructed.
        for (int i = 0; i < GameContext.get().getUserData().getBuildingsData().getExpeditionBuildingLabsAmount(); i++) {
            ResearchBuildingLabUserData researchBuildingLabUserData = new ResearchBuildingLabUserData(GameContext.get().getUserData().getBuildingsData().getExpeditionBuildingLabID(i));
            labsMap.x(researchBuildingLabUserData.id, researchBuildingLabUserData);
        }
    }

    public ResearchBuildingLabUserData getLab(String id) {
        return labsMap.l(id);
    }

    /**
     * Sets isUnlocked on the lab found by id, then looks it up again by the same id to return it.
     */
    public ResearchBuildingLabUserData unlockLab(String id) {
        labsMap.l(id).isUnlocked = true;
        return labsMap.l(id);
    }
}
