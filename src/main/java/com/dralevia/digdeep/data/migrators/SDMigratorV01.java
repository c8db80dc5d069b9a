/*
 * Save-data migration step that switches a player from the casino to the liquor factory and raises
 * stored idle time to at least 3600. process stores the SaveData in a field before running the
 * step, which reads only that field.
 */
package com.dralevia.digdeep.data.migrators;

import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.data.userdata.TelroNorUserData;

public class SDMigratorV01 implements ISDMigrator {
    private SaveData data;

    private void replaceCasinoWithLiquorFactory() {
        // Floor on idle time: 1200 becomes 3600, while 5000 is left as it is.
        if (data.idleTime < 3600) {
            data.idleTime = 3600;
        }
        // Updating the reference to the new research
        for (int i = 0; i < data.getUnlockedResearches().size; i++) {
            if (data.getUnlockedResearches().get(i).equals("casino")) {
                data.getUnlockedResearches().set(i, "liquor_factory");
            }
        }
        // Copying casino data to liquor factory data
        TelroNorUserData casinoBuilding = data.getInnerBuildingsUserData().get("casino");
        if (casinoBuilding != null) {
            data.setInnerBuildingsUserData("liquor_factory_building", casinoBuilding);
        }
    }

    @Override
    public void process(SaveData saveData) {
        this.data = saveData;
        replaceCasinoWithLiquorFactory();
    }
}
