/*
 * Upgrades a SaveData in place from its dataVersion to currentVersion, running one registered step
 * per version in ascending order. Steps are looked up by the version number written as a string.
 */
package com.dralevia.digdeep.data;

import com.dralevia.digdeep.data.migrators.ISDMigrator;
import com.dralevia.digdeep.data.migrators.SDMigratorV01;
import com.dralevia.digdeep.data.migrators.SDMigratorV02;
import com.dralevia.digdeep.data.migrators.SDMigratorV03;
import com.dralevia.digdeep.data.migrators.SDMigratorV04;
import com.dralevia.digdeep.data.migrators.SDMigratorV05;
import com.dralevia.digdeep.data.migrators.SDMigratorV06;
import com.dralevia.digdeep.data.migrators.SDMigratorV07;

import java.util.HashMap;

public class SaveDataMigrator {

	/**
	 * Raising this value needs a new migrator registered under the previous version's string.
	 */
	public static final int currentVersion = 7;

	/**
	 * The migrator stored under key "N" moves a save from version N to N+1.
	 */
	private HashMap<String, ISDMigrator> migrators;

	public SaveDataMigrator () {

		migrators = new HashMap<>();
		migrators.put("0", new SDMigratorV01());
		migrators.put("1", new SDMigratorV02());
		migrators.put("2", new SDMigratorV03());
		migrators.put("3", new SDMigratorV04());
		migrators.put("4", new SDMigratorV05());
		migrators.put("5", new SDMigratorV06());
		migrators.put("6", new SDMigratorV07());
	}

	public boolean verify (SaveData saveData) {


		int oldVersion = saveData.dataVersion;

		// A version with no registered migrator is still counted up. For example, a save at
		// version 5 runs "5" then "6" and ends at 7, while a save already at 7 or above is left
		// alone and returns false.
		while(saveData.dataVersion < currentVersion) {
			String currentVersion = "" + saveData.dataVersion;

			if(migrators.containsKey(currentVersion)) {
				ISDMigrator migrator = migrators.get(currentVersion);

				migrator.process(saveData);
			}

			saveData.dataVersion++;
		}

		return oldVersion != saveData.dataVersion;
	}

}
