package app.chest;

import com.badlogic.gdx.utils.e0_2;

/**
 * Holds a chest's capacity, duration and per-id counts of items and masters. The getters return
 * the fields themselves, so callers see later additions.
 */
public class Chest {
    private int capacity;
    private int duration;

    private e0_2<String> items = new e0_2<>();
    private e0_2<String> masters = new e0_2<>();

    public void addMaster(String masterId, int count) {
        masters.f(masterId, 0, count);
    }

    public void addItem(String itemId, int count) {
        items.f(itemId, 0, count);
    }

    public int getCapacity() {
        return capacity;
    }

    public int getDuration() {
        return duration;
    }

    public e0_2<String> getMasters() {
        return masters;
    }

    public e0_2<String> getItems() {
        return items;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
