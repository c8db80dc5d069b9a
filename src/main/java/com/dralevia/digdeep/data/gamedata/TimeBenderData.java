/*
 * Plain data for a time bender: an id, a clock texture region, a duration and a price. It can be
 * built empty, from values, or from JSON.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class TimeBenderData {
    private String id;
    private String clockRegion;
    private long duration;
    private int price;

    /**
     * Leaves the strings null and the numbers zero.
     */
    public TimeBenderData () {};

    public TimeBenderData(String id, String clockRegion, long duration, int price) {
        this.id = id;
        this.clockRegion = clockRegion;
        this.duration = duration;
        this.price = price;
    }

    /**
     * The JSON form reads "clock_region", "duration" as a long, and "price"; all are required.
     */
    public TimeBenderData(JsonValue jsonValue) {
        this.id = jsonValue.getString("id");
        this.clockRegion = jsonValue.getString("clock_region");
        this.duration = jsonValue.getLong("duration");
        this.price = jsonValue.getInt("price");
    }

    public String getClockRegion() {
        return clockRegion;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }
}
