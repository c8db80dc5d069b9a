package com.dralevia.digdeep.data.migrators;

import com.dralevia.digdeep.data.SaveData;

/*
 * Migrator feature from version 1 to version 2
 * Dummy migrator. It does nothing.
 */
public class SDMigratorV02 implements ISDMigrator {

    // Fields
    private SaveData data;


    public SDMigratorV02() { }

    /**
     * Does nothing, so the save passes from version 1 to 2 unchanged.
     */
    @Override
    public void process(SaveData saveData) {

    }


}
