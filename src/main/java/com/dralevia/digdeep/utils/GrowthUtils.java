package com.dralevia.digdeep.utils;

import app.context.GameApp;

public class GrowthUtils {

	/**
	 * Return scaled value between two points
	 * @param value1 - first lvl value
	 * @param value2 - last lvl value
	 * @param lvl - value level (min 1)
	 * @param totalLvls - total level (min 1)
	 * @param exponent - exponent
	 * @return - scaled value for level
	 */
	public static float scaledValue(int value1, int value2, int lvl, int totalLvls, float exponent, double factor) {
		// Example: value1 10, value2 100, totalLvls 10, exponent 1, factor 0 gives lvl 1 → 10 and
		// lvl 4 → 90/9*3+10 = 40. Every level also adds 2*factor.
		if (totalLvls <= 1) return (float) (value1 + 2 * factor);
		return (float) ((float) ((value2 - value1) / (Math.pow(totalLvls - 1, exponent))) *
				Math.pow(lvl - 1, exponent) + (value1 + 2 * factor));
	}

	/**
	 * output = value * ( (1 - ratio) * high^(lvl+1) + ratio )
	 */
	public static float upgradeValue(float value, float valueLvl2Mult, float factor, int lvl, int maxLevel) {
		float high = factor + 1;
		float gRatio = (float) Math.pow(high , maxLevel - 1);
		float ratio = ((valueLvl2Mult / value - gRatio) / (high * (1 - gRatio))) * high;

		return (float) (value * (ratio + (1 - ratio) * Math.pow(high, lvl + 1)));
	}

	public static boolean isIdleBonusAvailable() {
		return hasIdleTimeFor(3600);
	}

	public static boolean hasIdleTimeFor(int seconds) {
		// The cap is 4*3600 = 14400 seconds. Only a quarter of the requested seconds counts
		// against it.
		return GameApp.getInstance().getPlayerData().getIdleTime() + (seconds / 4) <= 4 * 3600;
	}

	public static int getIdleBonusDuration(int initialSeconds) {
		int secondsToAdd = initialSeconds;
		// If the full request fits under the cap, it is returned unrounded.
		if (GameApp.getInstance().getPlayerData().getIdleTime() + secondsToAdd <= 4 * 3600) {
			return secondsToAdd;
		}

		secondsToAdd = initialSeconds / 4;
		int available = 4 * 3600 - GameApp.getInstance().getPlayerData().getIdleTime();
		// Otherwise the result is the larger of a quarter of the request and the time left under
		// the cap, floored to whole minutes.
		secondsToAdd = Math.max(secondsToAdd, available);

		secondsToAdd = (secondsToAdd / 60) * 60;
		return secondsToAdd;
	}

	public static int getIdleBonusTime() {
		return getIdleBonusDuration(3600);
	}

	public static int toPercentage(float val) {
		// Example: 1.25 → 25 and 0.8 → -20.
		return Math.round(val * 100) - 100;
	}
}
