/*
 * Collects the contents of one bundle: counts for coins, crystals, tokens, idle time and a value;
 * maps of material, master and chest amounts; and optional card pack and time bender data. Callers
 * fill it through the add and set methods and then read it back, using the has checks to skip
 * parts that are zero, empty or null. The maps are created in the constructor and returned
 * directly, so changes made through the getters change the bundle.
 */
package com.dralevia.digdeep.data.temporary;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;

public class BundleData {
    private int value;
    private long coins;
    private int crystals;
    private int tokens;
    private int idleTime;
    private ObjectMap<String, Integer> materials;
    /**
     * OrderedMap keeps masters in the order they were first added, so iterating getMasters lists
     * them in insertion order. The other two maps make no ordering promise.
     */
    private OrderedMap<String, Integer> masters;
    private ObjectMap<String, Integer> chests;
    private ShopCardPackData cardPackData;
    private TimeBenderData timeBenderData;

    public BundleData() {
        materials = new ObjectMap<>();
        masters = new OrderedMap<>();
        chests = new ObjectMap<>();
    }

    /**
     * Adds to the master's running total, starting from zero for a new key. For example,
     * addMaster("a", 2) followed by addMaster("a", 3) leaves 5.
     */
    public void addMaster(String master, int amount) {
        if(!masters.containsKey(master)) {
            masters.put(master, 0);
        }
        masters.put(master, masters.get(master) + amount);
    }

    public void addMaterial(String material, int amount) {
        if(!materials.containsKey(material)) {
            materials.put(material, 0);
        }
        materials.put(material, materials.get(material) + amount);
    }

    /**
     * Unlike addMaster and addMaterial, this stores the amount as given. It replaces any earlier
     * amount for the same chest instead of summing.
     */
    public void addChest(String chest, int amount) {
        chests.put(chest, amount);
    }

    public ShopCardPackData getCardPackData() {
        return cardPackData;
    }

    public ObjectMap<String, Integer> getChests() {
        return chests;
    }

    public long getCoins() {
        return coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public ObjectMap<String, Integer> getMasters() {
        return masters;
    }

    public ObjectMap<String, Integer> getMaterials() {
        return materials;
    }

    public TimeBenderData getTimeBender() {
        return timeBenderData;
    }

    public int getTokens() {
        return tokens;
    }

    /**
     * The stored int is widened to long on return, while setValue still takes an int.
     */
    public long getValue() {
        return value;
    }

    /**
     * The has checks treat a null object, an empty map or a count of zero or below as absent.
     */
    public boolean hasCardPack() {
        return cardPackData != null;
    }

    public boolean hasChest() {
        return chests.size > 0;
    }

    public boolean hasCoins() {
        return coins > 0;
    }

    public boolean hasCrystals() {
        return crystals > 0;
    }

    public boolean hasIdleTime() {
        return idleTime > 0;
    }

    public boolean hasMasters() {
        return masters.size > 0;
    }

    public boolean hasTimeBender() {
        return timeBenderData != null;
    }

    public boolean hasTokens() {
        return tokens > 0;
    }

    public boolean hasValue() {
        return value > 0;
    }

    public void setCardPackData(ShopCardPackData cardPackData) {
        this.cardPackData = cardPackData;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    /**
     * Replaces the map made in the constructor with the given one, and later addMaterial calls
     * write into that passed map.
     */
    public void setMaterials(ObjectMap<String, Integer> materials) {
        this.materials = materials;
    }

    public void setTimeBender(TimeBenderData timeBenderData) {
        this.timeBenderData = timeBenderData;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
