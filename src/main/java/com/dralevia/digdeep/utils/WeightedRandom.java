/*
 * Picks keys at random with chances proportional to their weights, keeping a running total that
 * setWeight adjusts when a weight is replaced.
 */
package com.dralevia.digdeep.utils;

import java.util.HashMap;
import java.util.Map;

public class WeightedRandom<T> {

    private Map<T, Float> weights = new HashMap<>();
    private double totalWeight;

    public void setWeight(T value, float weight) {
        if(weights.get(value) != null) {
            totalWeight -= weights.get(value);
        }
        weights.put(value, weight);
        totalWeight += weight;
    }

    public T pick() {
        double random = Math.random();
        double chance = 1 / totalWeight;

        double currentWeight = 0;
        for (T key : weights.keySet()) {
            currentWeight += weights.get(key);
            // Scales the uniform draw to the range 0 through totalWeight; with A 1 and B 3 visited
            // in that order, a draw of 0.5 gives 2 and returns B. The visit order follows the
            // HashMap.
            double rateWeight = random / chance;
            if (rateWeight <= currentWeight) {
                return key;
            }
        }

        // Reached when no weights are set.
        return null;
    }
}
