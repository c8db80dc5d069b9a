/*
 * Creates a fresh logsAppearingOrder array and fills it with the ids from the save's read log
 * list, in the order that list gives them. Any earlier contents of logsAppearingOrder are dropped.
 */
package com.dralevia.digdeep.data.migrators;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.SaveData;

/*
 * Migrator feature from version 4 to version 5
 */
public class SDMigratorV05 implements ISDMigrator {

    // Fields
    private SaveData data;


    public SDMigratorV05() { }

    @Override
    public void process(SaveData saveData) {
        this.data = saveData;

        fixRadioLogsOrder();
    }


    // --------------------------------------------------
    // Migrations
    // --------------------------------------------------
    private void fixRadioLogsOrder() {

        data.logsAppearingOrder = new Array<>();

        // fill logsAppearingOrder from the current read list
        for( Integer id : data.getReadLogList()) {
            // Ids are copied as they come, so any duplicates in the read list stay.
            data.logsAppearingOrder.add(id);
        }
    }


}
