package com.dralevia.digdeep.utils;

import app.context.GameApp;

public class ProgressionMath {

    /**
     * Scaled curve for level progressions
     * @param base Base value for level progression
     * @param max Maximum value for level progression
     * @param level The level being calculated
     * @param maxLvl The maximum level of the progression
     * @param tail Exponent applied to the progression
     * @param offset Offset added twice to the base
     * @return The progression value for the provided level
     */
    public static float scaledCurve(int base, int max, int level, int maxLvl, float tail, double offset) {
        // Power curve from base at level 1 to max at maxLvl, plus 2 * offset. With base 10, max
        // 100, maxLvl 10, tail 1, offset 0, level 4 gives 90/9*3 + 10 = 40. maxLvl 1 gives the
        // first level's value.
        if (maxLvl <= 1) return (float) (2f * offset + (float) base);
        return (float) ((float) ((max - base) / Math.pow(maxLvl - 1, tail)) * Math.pow(level - 1, tail) + (2f * offset + (float) base));
    }

    /**
     * Exponential curve between the base and the max value.
     * @param base The base value of the progression, or the starting value
     * @param max The value to be hit by the curve
     * @param delta Steepness of the curve, higher means steeper
     * @param level The current position on the curve
     * @param maxLevel The maximum level of the curve
     * @return The value that corresponds to the provided level
     */
    public static float exponentialCurve(float base, float max, float delta, int level, int maxLevel) {
        float d = delta + 1f;
        // Solves for the ratio that makes the curve pass through max; with delta 0, d is 1 and
        // both sides become 0/0.
        float ratio = (max / base - (float) Math.pow(d, maxLevel - 1)) / (( 1f - (float) Math.pow(d, maxLevel - 1)) * d);
        ratio *= d;
        return (float) (base * ((1f - ratio) * Math.pow(d, level + 1) + ratio));
    }

    public static int clampIdleTime(int seconds) {
        // Idle time is capped around 14400 seconds (4 hours). Once the cap would be passed, grants
        // at least a quarter of the request, rounded down to whole minutes.
        if(GameApp.getInstance().getPlayerData().getIdleTime() + seconds > 14400) {
            // With 13000 stored and 3600 requested: max(900, 1400) = 1400, then rounded down to
            // 1380.
            seconds = Math.max(seconds / 4, 14400 - GameApp.getInstance().getPlayerData().getIdleTime());
            seconds = (seconds / 60) * 60;
        }
        return seconds;
    }

    public static int defaultIdleTime() {
        return clampIdleTime(3600);
    }

    public static boolean hasIdleBonus(){
        return isIdleWithin(3600);
    }

    public static boolean isIdleWithin(int seconds) {
        // Uses a quarter of the seconds, matching the minimum grant in clampIdleTime.
        return GameApp.getInstance().getPlayerData().getIdleTime() + seconds/4 <= 14400;
    }

    public static int percentToBonus(float valuePercent){
        // Turns a multiplier into a percent bonus: 1.25 gives 25, 0.9 gives -10.
        return Math.round(valuePercent * 100) - 100;
    }

}
