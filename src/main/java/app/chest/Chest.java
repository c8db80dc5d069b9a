/*
 * Holds one chest's contents: a capacity, a duration, and two count maps from string id to amount,
 * one for items and one for masters. Adding an id that is already present sums the counts; for
 * example, adding 20 iron twice stores 40.
 */
package app.chest;

import com.badlogic.gdx.utils.ObjectIntMap;

public class Chest {
    private int capacity;
    private int duration;

    private ObjectIntMap<String> items = new ObjectIntMap<>();
    private ObjectIntMap<String> masters = new ObjectIntMap<>();

    public void addMaster(String masterId, int count) {
        masters.getAndIncrement(masterId, 0, count);
    }

    public void addItem(String itemId, int count) {
        items.getAndIncrement(itemId, 0, count);
    }

    public int getCapacity() {
        return capacity;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the live map, so a caller's changes alter this chest.
     */
    public ObjectIntMap<String> getMasters() {
        return masters;
    }

    public ObjectIntMap<String> getItems() {
        return items;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
