/*
 * Holds, for one mine, the material needed to upgrade a mining building at given levels, grouped
 * first by segment and then by a list of level entries. Lookups return nothing while the
 * "mining_building_material_upgrade_enabled" config flag is false.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.utils.GameConfig;

public class MiningBuildingUpgradePricesData {

	private final String mineId;

	private final Array<Array<LevelPriceData>> levelData;

	public MiningBuildingUpgradePricesData(JsonValue levelData) {
		this.mineId = levelData.getString("mine_id");
		this.levelData = new Array<>();
		JsonValue segmentsArray = levelData.get("segments");
		// The outer list index is the segment index used by getLevelPriceData, so segment order in
		// the JSON matters.
		for (JsonValue segmentObj : segmentsArray) {
			JsonValue segmentLevelDataArray = segmentObj.get("levels");
			Array<LevelPriceData> oneSegmentLevelData = new Array<>();
			for (JsonValue dataObj : segmentLevelDataArray) {
				LevelPriceData levelPriceData = new LevelPriceData(dataObj);
				oneSegmentLevelData.add(levelPriceData);
			}
			this.levelData.add(oneSegmentLevelData);
		}
	}

	/**
	 * Returns null when the flag is off or when no entry matches; otherwise it scans the segment's
	 * list and returns the first entry with that level. A segment index outside the list throws.
	 */
	public LevelPriceData getLevelPriceData(int segment, int level) {
		if(!GameConfig.getBoolean("mining_building_material_upgrade_enabled")) {
			return null;
		}
		for (LevelPriceData levelPriceData : levelData.get(segment)) {
			if (levelPriceData.getLevel() == level) {
				return levelPriceData;
			}
		}
		return null;
	}

	/**
	 * Always false while the config flag is off, even if matching data exists.
	 */
	public boolean contains(int segment, int level) {
		return getLevelPriceData(segment, level) != null;
	}

	public String getMineId() {
		return mineId;
	}

	public static final class LevelPriceData {

		private final String materialId;
		private final int level;
		private final int materialAmount;

		public LevelPriceData(JsonValue levelPriceObj) {
			// Missing keys default to material "iron-bar", level 15 and amount 100.
			this.materialId = levelPriceObj.getString("material", "iron-bar");
			this.level = levelPriceObj.getInt("level", 15);
			this.materialAmount = levelPriceObj.getInt("amount", 100);
		}

		public int getLevel() {
			return level;
		}

		public int getMaterialAmount() {
			return materialAmount;
		}

		public String getMaterialId() {
			return materialId;
		}

		@Override
		public String toString() {
			return "LevelPriceData{" +
				"materialId='" + materialId + '\'' +
				", level=" + level +
				", materialAmount=" + materialAmount +
				'}';
		}
	}

}
