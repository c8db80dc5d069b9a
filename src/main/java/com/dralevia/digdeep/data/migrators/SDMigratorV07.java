/*
 * Save-data migration that grants base buildings the player's level already qualifies for. It
 * reads the bunker and docks unlock levels from GameApp's game data, so that data must be loaded
 * before process runs. The makery uses a fixed level.
 */
package com.dralevia.digdeep.data.migrators;

import com.dralevia.digdeep.data.SaveData;

import app.context.GameApp;

public class SDMigratorV07 implements ISDMigrator {

    private SaveData data;

    private void fixBunkerData() {
        // Unlock the buildings whose unlock level the player has already reached.
        final int bunkerUnlockLevel = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getUnlockLevel();

        if (data.level >= bunkerUnlockLevel) {
            data.getBaseBuildings().add("bunker_building");
        }

        final int docksUnlockLevel = GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel;

        if (data.level >= docksUnlockLevel) {
            data.getBaseBuildings().add("docks_building");
        }

        // A player at level 22 or higher receives "makery_building". At level 21 it is skipped.
        final int makeryUnlockLevel = 22;
        if (data.level >= makeryUnlockLevel) {
            data.getBaseBuildings().add("makery_building");
        }
    }

    @Override
    public void process(SaveData data) {
        this.data = data;
        fixBunkerData();
    }
}
