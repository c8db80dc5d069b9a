/*
 * Describes one upgradeable item: it reads price and speed ranges from JSON plus a per-level item
 * cost. Price and speed for a level come from GrowthUtils.upgradeValue between the initial and
 * final values, and capacity is derived from speed. Levels count from 1, and getMaxLevel() gives
 * 49.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.utils.GrowthUtils;

import java.util.Iterator;

public class TelroNorData {

	private final float GROWTH = 0.1f;
	private final int MAX_LEVEL = 50;
	/**
	 * 30 * 60 = 1800, the factor applied to speed in getCapacity.
	 */
	private final int CAPACITY_CAP = 30 * 60;

	private IntMap<LevelPricePair> levelPriceMap = new IntMap<>();

	private final int ordinal;
	private String id;

	private String title;
	private String description;

	private final long initialPrice;
	private final long finalPrice;

	private final float initialSpeed;
	private final float finalSpeed;

	public TelroNorData (JsonValue data) {
		ordinal = data.getInt("ordinal");
		id = data.getString("id");
		title = data.getString("title");
		description = data.getString("description");
		initialPrice = data.getLong("initialPrice", 1500);
		finalPrice = data.getLong("finalPrice", 30000);
		initialSpeed = data.getFloat("initialSpeed", 1);
		finalSpeed = data.getFloat("finalSpeed", 50);

		// Each "levelPrices" key must be a level number as text, or parseInt throws; its value is
		// an object of item name to amount, e.g. "5": {"paper": 10}.
		for (JsonValue levelPriceData : data.get("levelPrices")) {
			int level = Integer.parseInt(levelPriceData.name);
			// only the first entry of each level is used
			Iterator<JsonValue> pairs = levelPriceData.iterator();
			if (pairs.hasNext()) {
				JsonValue pair = pairs.next();
				levelPriceMap.put(level, new LevelPricePair(pair.name, pair.asInt()));
			}
		}

	}

	/**
	 * Returns null for a level with no entry.
	 */
	public LevelPricePair getLevelPrice (int level) {
		if (levelPriceMap.containsKey(level)) {
			return levelPriceMap.get(level);
		} else {
			return null;
		}
	}

	public long getPrice (int level) {
		// The level is passed zero-based (level - 1) with a span of getMaxLevel() + 1 = 50 and
		// growth 0.1; the cast to long drops the fraction.
		return (long) GrowthUtils.upgradeValue(initialPrice, finalPrice, GROWTH, level-1, getMaxLevel()+1);
	}

	public float getSpeed (int level) {
		return GrowthUtils.upgradeValue(initialSpeed, finalSpeed, GROWTH, level-1, getMaxLevel()+1);
	}

	public long getCapacity (int level) {
		// Speed times 1800, truncated, e.g. speed 2.5 gives 4500.
		return (long) (getSpeed(level) * CAPACITY_CAP);
	}

	public String getDescription () {
		return description;
	}

	public long getFinalPrice () {
		return finalPrice;
	}

	public float getFinalSpeed () {
		return finalSpeed;
	}

	public String getId () {
		return id;
	}

	public long getInitialPrice () {
		return initialPrice;
	}

	public float getInitialSpeed () {
		return initialSpeed;
	}

	public int getMaxLevel () {
		// MAX_LEVEL is 50, so this returns 49.
		return MAX_LEVEL-1;
	}

	public int getOrdinal () {
		return ordinal;
	}

	public String getTitle () {
		return title;
	}


	/**
	 * Inner class pairing the item name read from the JSON key with its amount.
	 */
	public class LevelPricePair {
		String officePaper;
		int amount;

		public LevelPricePair (String officePaper, int i) {
			this.officePaper = officePaper;
			this.amount = i;

		}

		public int getAmount () {
			return amount;
		}

		public String getOfficePaper () {
			return officePaper;
		}
	}
}
