/*
 * Contract for one save-data migration step that changes a given SaveData through process.
 */
package com.dralevia.digdeep.data.migrators;

import com.dralevia.digdeep.data.SaveData;

/*
 * Migrator interface
 */
public interface ISDMigrator {
    void process(SaveData saveData);
}
