/*
 * Holds a booster's multiplier and end date as two public, mutable fields.
 */
package com.dralevia.digdeep.data.temporary;

public class BoosterTempData {

    public float multiplier;
    public long endDate;

    public BoosterTempData (float multiplier, long endDate) {
        this.multiplier = multiplier;
        this.endDate = endDate;
    }
}
