/*
 * Holds a chest's capacity, its limit and two name-to-count maps, items and masters. The add
 * methods accumulate through getAndIncrement starting from 0, so adding iron 20 twice gives 40.
 * The getters return the live maps, so changes made by callers alter the chest. Capacity and limit
 * stay 0 until set.
 */
package chest;

import com.badlogic.gdx.utils.ObjectIntMap;

public class Chest {
    private int capacity;
    private int limit;
    private ObjectIntMap<String> items;
    private ObjectIntMap<String> masters;

    public Chest() {
        items = new ObjectIntMap<>();
        masters = new ObjectIntMap<>();
    }

    public void addMaster(String master, int amount) {
        masters.getAndIncrement(master, 0, amount);
    }

    public void addItem(String item, int amount) {
        items.getAndIncrement(item, 0, amount);
    }

    public int getCapacity() {
        return capacity;
    }

    public int getLimit() {
        return limit;
    }

    public ObjectIntMap<String> getMasters() {
        return masters;
    }

    public ObjectIntMap<String> getItems() {
        return items;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
