/*
 * Rebuilds three Zipper collections from 64-bit masks held in the save: unlocked logs, read logs
 * and used triggers. process stores the SaveData in a field before calling the helper, which reads
 * that field, so the helper must not run before process.
 */
package com.dralevia.digdeep.data.migrators;

import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.utils.Zipper;

/*
 * Migrator feature from version 3 to version 4
 */
public class SDMigratorV04 implements ISDMigrator {

    // Fields
    private SaveData data;


    public SDMigratorV04() { }

    @Override
    public void process(SaveData saveData) {
        this.data = saveData;

        fixRadioLogsZipper();
    }


    // --------------------------------------------------
    // Migrations
    // --------------------------------------------------

    private void fixRadioLogsZipper() {


        // A new Zipper replaces whatever was there before, so the rebuilt set holds only the bits
        // set in the mask.
        data.unlockedLogsZipper = new Zipper();
        for (int i = 0; i < 64; i++) {
            // When bit i is set, id i + 1 is inserted; for example, mask 0b101 inserts ids 1 and
            // 3.
            if ((data.getUnlockedLogs() & (1L << i)) != 0) {
                data.unlockedLogsZipper.insert(i + 1);
            }
        }

        data.readLogsZipper = new Zipper();
        for (int i = 0; i < 64; i++) {
            if ((data.getReadLogs() & (1L << i)) != 0) {
                data.readLogsZipper.insert(i + 1);
            }
        }

        data.triggersZipper = new Zipper();
        for (int i = 0; i < 64; i++) {
            if ((data.getUsedTriggers() & (1L << i)) != 0) {
                data.triggersZipper.insert(i + 1);
            }
        }
    }
}
