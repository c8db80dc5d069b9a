/*
 * Keeps the buildings JSON and, after initData, the parsed data for seven buildings: the smelting,
 * crafting and makery recipe buildings, plus office, station, bunker and docks. Callers construct
 * it, call initData, then use the id lookups and the index getters, which read straight into the
 * parsed objects. Before initData every building field is null, so any getter throws
 * NullPointerException. The id lookups scan a list and return null (or -1 for the ordinal) when
 * nothing matches. The index getters pass their index unchecked to libGDX Array.get, which throws
 * for an index at or past the size.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.MakeryBuildingController;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.utils.Rarity;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class BuildingsData {

    /**
     * Only passed on to OfficeBuildingData in initData.
     */
    private final boolean testing;
    private JsonValue jsonValue;

    /**
     * Only stores the JSON; no building object exists until initData parses it.
     */
    public BuildingsData(JsonValue jsonValue, boolean testing) {
        this.jsonValue = jsonValue;
        this.testing = testing;
    }

    /**
     * Scans the docks lines in JSON order and returns the first whose id equals the argument, so
     * with duplicate ids the later lines are never returned here; an unknown or null id gives
     * null.
     */
    public DocksLineData getDockData(String id) {
        for(DocksLineData line : docksBuildingData.docksLines) {
            if(line.id.equals(id)) {
                return line;
            }
        }

        return null;
    }

    public OfficeBuildingData.LabData getOfficeBuildingData (String id) {
        for(OfficeBuildingData.LabData labData : officeBuildingData.labs) {
            if(labData.id.equals(id)) {
                return labData;
            }
        }

        return null;
    }

    /**
     * Same scan as getOfficeBuildingData, but returns the lab's ordinal, with -1 when no lab
     * matches.
     */
    public int getOfficeBuildingLabOrdinalById (String id) {
        for(OfficeBuildingData.LabData labData : officeBuildingData.labs) {
            if(labData.id.equals(id)) {
                return labData.ordinal;
            }
        }

        return -1;
    }

    /**
     * Tests smelting, then crafting, then makery against each building's id(), returning the first
     * match or null.
     */
    public RecipeBuildingData getRecipeBuildingDataById(String id) {
        if(smeltingBuildingData.id().equals(id)) {
            return smeltingBuildingData;
        } else if (craftingBuildingData.id().equals(id)) {
            return craftingBuildingData;
        } else if (makeryBuildingData.id().equals(id)) {
            return makeryBuildingData;
        }

        return null;
    }

    /**
     * Matches on each value's getId() rather than on the map key, returning the first match in the
     * map's iteration order.
     */
    public ResearchData getResearchById (String id) {
        for (ObjectMap.Entry<String, ResearchData> entry : officeBuildingData.researches) {
            if (entry.value.getId().equals(id)) {
                return entry.value;
            }
        }

        return null;
    }

    /**
     * Recipe buildings are tried first through getRecipeBuildingDataById, then the office; any
     * other id yields 0 slots.
     */
    public int getSlotCountForISlottableBuilding (String id) {
        RecipeBuildingData dataById = getRecipeBuildingDataById(id);
        if (dataById != null) {
            return dataById.getSlotIndexCount();
        }

        if (officeBuildingData.id().equals(id)) {
            return officeBuildingData.getSlotIndexCount();
        }

        return 0;
    }

    /**
     * Same first-match scan as getDockData, over the station lines.
     */
    public StationBuildingData.StationLineData getStationData(String stationLineId) {
        for(StationBuildingData.StationLineData line : stationBuildingData.stationsLines) {
            if(line.id.equals(stationLineId)) {
                return line;
            }
        }

        return null;
    }

    //building data refs
    private RecipeBuildingData smeltingBuildingData;
    private RecipeBuildingData craftingBuildingData;
    private OfficeBuildingData officeBuildingData;
    private StationBuildingData stationBuildingData;
    private BunkerBuildingData bunkerBuildingData;
    private DocksBuildingData docksBuildingData;
    private RecipeBuildingData makeryBuildingData;


    /**
     * Parses each building from its named JSON child. The recipe buildings receive a fixed id
     * string, an unlock type and an unlock level of 1, except makery, which uses
     * MakeryBuildingController.UNLOCK_LEVEL. A second call builds fresh objects, and because
     * DocksBuildingData registers itself in its constructor, it registers another docks object and
     * its lines again.
     */
    public void initData() {
        smeltingBuildingData = new RecipeBuildingData("smelting_building", jsonValue.get("smelting_building"), IUnlockable.Type.BASIC, 1);
        craftingBuildingData = new RecipeBuildingData("crafting_building", jsonValue.get("crafting_building"), IUnlockable.Type.ADVANCED, 1);
        officeBuildingData = new OfficeBuildingData(jsonValue.get("office_building"), testing);
        stationBuildingData = new StationBuildingData(jsonValue.get("station_building"));
        bunkerBuildingData = new BunkerBuildingData(jsonValue.get("bunker_building"));
        docksBuildingData = new DocksBuildingData(jsonValue.get("docks_building"));
        makeryBuildingData = new RecipeBuildingData("makery_building", jsonValue.get("makery_building"), IUnlockable.Type.MAKERY, MakeryBuildingController.UNLOCK_LEVEL);
    }



    public BunkerBuildingData getBunkerBuildingData() {
        return bunkerBuildingData;
    }

    public ObjectMap<String, BuildingBoosterData> getCraftingBoosters() {
        return craftingBuildingData.boosters;
    }

    /**
     * Returns a count, not an index: the per-level getters accept 0 to this value minus 1, so 5
     * levels means indexes 0 to 4.
     */
    public int getCraftingBuildingMaxLeveL() {
        return craftingBuildingData.levels.size;
    }

    /**
     * Slot count; the per-slot getters accept 0 to this value minus 1.
     */
    public int getCraftingBuildingMaxSlots() {
        return craftingBuildingData.slots.size;
    }

    /**
     * The crafting getters below take a 0-based index into the levels or slots list, kept in the
     * order the recipe building data holds them.
     */
    public float getCraftingBuildingMultiplierByLevel(int index) {
        return craftingBuildingData.levels.get(index).multiplier;
    }

    public int getCraftingBuildingOrdinal() {
        return craftingBuildingData.ordinal;
    }

    public int getCraftingBuildingSlotDuration(int index) {
        return craftingBuildingData.slots.get(index).duration;
    }

    public int getCraftingBuildingSlotPrice(int index) {
        return craftingBuildingData.slots.get(index).price;
    }

    public int getCraftingBuildingSlotUnlockLevel(int index) {
        return craftingBuildingData.slots.get(index).unlockLevel;
    }

    public int getCraftingBuildingUpgradeCoinPriceByLevel(int index) {
        return craftingBuildingData.levels.get(index).coinPrice;
    }

    public int getCraftingBuildingUpgradePlayerLevelByLevel(int index) {
        return craftingBuildingData.levels.get(index).playerUnlockLevel;
    }

    /**
     * Returns the crystal price of that level; the coin price comes from
     * getCraftingBuildingUpgradeCoinPriceByLevel.
     */
    public int getCraftingBuildingUpgradePriceByLevel(int index) {
        return craftingBuildingData.levels.get(index).crystalPrice;
    }

    public DocksBuildingData getDocksBuildingData() {
        return docksBuildingData;
    }

    /**
     * Docks lines are addressed by position here and by id in getDockData; both read the same
     * list.
     */
    public int getDocksLineRefillPrice(int index) {
        return docksBuildingData.docksLines.get(index).refill_price;
    }

    public int getDocksLineUnlockLevel(int index) {
        return docksBuildingData.docksLines.get(index).unlockLevel;
    }

    public ObjectMap<String, BuildingBoosterData> getMakeryBoosters() {
        return makeryBuildingData.boosters;
    }

    /**
     * The makery getters mirror the crafting ones but read makeryBuildingData, with the same index
     * ranges.
     */
    public int getMakeryBuildingMaxLeveL() {
        return makeryBuildingData.levels.size;
    }

    public int getMakeryBuildingMaxSlots() {
        return makeryBuildingData.slots.size;
    }

    public float getMakeryBuildingMultiplierByLevel(int index) {
        return makeryBuildingData.levels.get(index).multiplier;
    }

    public int getMakeryBuildingOrdinal() {
        return makeryBuildingData.ordinal;
    }

    public int getMakeryBuildingSlotDuration(int index) {
        return makeryBuildingData.slots.get(index).duration;
    }

    public int getMakeryBuildingSlotPrice(int index) {
        return makeryBuildingData.slots.get(index).price;
    }

    public int getMakeryBuildingSlotUnlockLevel(int index) {
        return makeryBuildingData.slots.get(index).unlockLevel;
    }

    public int getMakeryBuildingUpgradeCoinPriceByLevel(int index) {
        return makeryBuildingData.levels.get(index).coinPrice;
    }

    public int getMakeryBuildingUpgradePlayerLevelByLevel(int index) {
        return makeryBuildingData.levels.get(index).playerUnlockLevel;
    }

    public int getMakeryBuildingUpgradePriceByLevel(int index) {
        return makeryBuildingData.levels.get(index).crystalPrice;
    }

    public int getOfficeBuildingLabDuration(int index) {
        return officeBuildingData.labs.get(index).duration;
    }

    public String getOfficeBuildingLabID(int index) {
        return officeBuildingData.labs.get(index).id;
    }

    /**
     * Builds the key from the lab id at that index, so it throws for the same out-of-range indexes
     * as getOfficeBuildingLabID.
     */
    public LocalizationKey getOfficeBuildingLabNameKey(int index) {
        return LocalizationKey.lookup(KeyPrefix.LAB, getOfficeBuildingLabID(index), TextVariant.TITLE);
    }

    /**
     * Returns the map held by the lab rather than a copy, so changes made by a caller stay in the
     * loaded data.
     */
    public ObjectMap<Rarity, Float> getOfficeBuildingLabProbabilities(int index) {
        return officeBuildingData.labs.get(index).probabilitiesMap;
    }

    public String getOfficeBuildingLabRenderingSource(int index) {
        return officeBuildingData.labs.get(index).rendering;
    }

    public int getOfficeBuildingLabUnlockLevel(int index) {
        return officeBuildingData.labs.get(index).unlockLevel;
    }

    public int getOfficeBuildingLabUnlockPrice(int index) {
        return officeBuildingData.labs.get(index).unlockPrice;
    }

    public int getOfficeBuildingLabsAmount() {
        return officeBuildingData.labs.size;
    }

    public int getOfficeBuildingOrdinal() {
        return officeBuildingData.ordinal;
    }

    public int getOfficeBuildingUnlockLevel() {
        return officeBuildingData.unlockLevel;
    }

    public int getOfficenBuildingLabPaperMakingPrice(int index) {
        return officeBuildingData.labs.get(index).paperMakingPrice;
    }

    /**
     * Returns the same map that getResearchById scans.
     */
    public ObjectMap<String, ResearchData> getResearches() {
        return officeBuildingData.researches;
    }

    public ObjectMap<String, BuildingBoosterData> getSmeltingBoosters() {
        return smeltingBuildingData.boosters;
    }

    /**
     * The smelting getters follow the same pattern over smeltingBuildingData.
     */
    public int getSmeltingBuildingMaxLeveL() {
        return smeltingBuildingData.levels.size;
    }

    public int getSmeltingBuildingMaxSlots() {
        return smeltingBuildingData.slots.size;
    }

    public float getSmeltingBuildingMultiplierByLevel(int index) {
        return smeltingBuildingData.levels.get(index).multiplier;
    }

    public int getSmeltingBuildingOrdinal() {
        return smeltingBuildingData.ordinal;
    }

    public int getSmeltingBuildingSlotDuration(int index) {
        return smeltingBuildingData.slots.get(index).duration;
    }

    public int getSmeltingBuildingSlotPrice(int index) {
        return smeltingBuildingData.slots.get(index).price;
    }

    public int getSmeltingBuildingSlotUnlockLevel(int index) {
        return smeltingBuildingData.slots.get(index).unlockLevel;
    }

    public int getSmeltingBuildingUpgradeCoinPriceByLevel(int index) {
        return smeltingBuildingData.levels.get(index).coinPrice;
    }

    public int getSmeltingBuildingUpgradePlayerLevelByLevel(int index) {
        return smeltingBuildingData.levels.get(index).playerUnlockLevel;
    }

    public int getSmeltingBuildingUpgradePriceByLevel(int index) {
        return smeltingBuildingData.levels.get(index).crystalPrice;
    }

    public int getStationBuildingOrdinal() {
        return stationBuildingData.ordinal;
    }

    public int getStationBuildingStationLinesAmount() {
        return stationBuildingData.stationsLines.size;
    }

    public int getStationBuildingUnlockLevel() {
        return stationBuildingData.unlockLevel;
    }

    public float getStationLineAdMultiplier(int index) {
        return stationBuildingData.stationsLines.get(index).adMultiplier;
    }

    public int getStationLineDuration(int index) {
        return stationBuildingData.stationsLines.get(index).duration;
    }

    public String getStationLineID(int index) {
        return stationBuildingData.stationsLines.get(index).id;
    }

    /**
     * Returns the raw title string from JSON, not a localization key.
     */
    public String getStationLineName(int index) {
        return stationBuildingData.stationsLines.get(index).title;
    }

    public int getStationLineRefillPrice(int index) {
        return stationBuildingData.stationsLines.get(index).refill_price;
    }

    public String getStationLineRenderingSource(int index) {
        return stationBuildingData.stationsLines.get(index).rendering;
    }

    public int getStationLineRewardAmount(int index) {
        return stationBuildingData.stationsLines.get(index).rewardAmount;
    }

    public int getStationLineUnlockLevel(int index) {
        return stationBuildingData.stationsLines.get(index).unlockLevel;
    }
}
