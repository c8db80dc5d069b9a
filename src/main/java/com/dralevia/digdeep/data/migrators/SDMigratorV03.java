/*
 * Save-data migration that deletes every timer-map entry whose value is null.
 */
package com.dralevia.digdeep.data.migrators;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.SaveData;

public class SDMigratorV03 implements ISDMigrator {
    private SaveData data;

    private void fixTimerManagerNullValues() {
        // Entries are removed through the keys iterator, because libGDX's ObjectMap.Keys supports
        // remove during iteration, while the loop keeps walking the remaining keys.
        ObjectMap.Keys<String> iterator = this.data.getTimersMap().keys().iterator();

        while (iterator.hasNext()) {
            String next = iterator.next();
            if (this.data.getTimersMap().get(next) == null) {
                iterator.remove();
            }
        }
    }

    @Override
    public void process(SaveData saveData) {
        this.data = saveData;
        fixTimerManagerNullValues();
    }
}
