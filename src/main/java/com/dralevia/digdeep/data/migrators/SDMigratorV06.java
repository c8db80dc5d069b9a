package com.dralevia.digdeep.data.migrators;

import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.data.userdata.DailyQuestGroupUserData;

/*
 * Migrator feature from version 5 to version 6
 */
public class SDMigratorV06 implements ISDMigrator {

    // Fields
    private SaveData data;

    public SDMigratorV06() { }

    @Override
    public void process(SaveData saveData) {
        this.data = saveData;

        fixDailyQuestData();
    }


    // --------------------------------------------------
    // Migrations
    // --------------------------------------------------
    private void fixDailyQuestData() {

        // Wipe the saved daily quest data
        data.dailyQuestData = new DailyQuestGroupUserData();
    }
}
