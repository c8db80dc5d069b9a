/*
 * Holds one player's persistent game state: currencies, settings, per-mine and per-building
 * records, shop timers, offers, quests and radio-log progress. The constructor sets scalar
 * defaults and a few maps. initialize() creates the containers for mines, buildings, masters,
 * offers, logs and triggers, so methods such as setCurrentMineID, addMiningBuilding and
 * markLogRead need those fields set, by initialize() or otherwise, before they run. Read logs,
 * unlocked logs and used triggers are bits kept in three Zipper objects; every insert and read
 * here shifts the caller's index by one. The language is stored as an enum constant name and
 * resolved when read.
 */
package com.dralevia.digdeep.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.userdata.BunkerUserData;
import com.dralevia.digdeep.data.userdata.DailyQuestGroupUserData;
import com.dralevia.digdeep.data.userdata.DocksBuildingUserData;
import com.dralevia.digdeep.data.userdata.TelroNorUserData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.data.userdata.MineAreaUserData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.data.userdata.OfficeBuildingUserData;
import com.dralevia.digdeep.data.userdata.RecipeBuildingUserData;
import com.dralevia.digdeep.data.userdata.StationBuildingUserData;
import com.dralevia.digdeep.data.userdata.WarehouseUserData;
import com.dralevia.digdeep.utils.Zipper;

import app.locale.Language;

import com.dralevia.digdeep.lte.data.LTEUserData;

import app.context.GameApp;

public class SaveData {
    /**
     * Starts at 0 for a new instance; nothing in this class changes it.
     */
    public int dataVersion = 0;

    public long eventAirshipArriveTime;
    /**
     * addIdleTime caps this at 14400, but setIdleTime writes it as given with no cap.
     */
    public int idleTime;

    private String username;
    private String email;
    private int tokens;
    private int crystals;
    private long coins;
    public int level = 1;
    private boolean rated;
    /**
     * Null means no language has been chosen yet; the first getLanguage() call fills it from the
     * system locale.
     */
    private String language = null;
    private boolean musicOn;
    private boolean soundOn;
    private boolean notifOn;
    private boolean purchased;


    // LOOT
    private long lootDialogSeed = 0;

    // lte data
    public LTEUserData lteData;


    /**
     * Package-private and created in the constructor; initialize() leaves it untouched.
     */
    IntMap<Integer> bgState;


    /**
     * Created in the constructor and created again, empty, by initialize().
     */
    private IntMap<Long> achievementsProgressMap;

    // claims
    public Array<ObjectMap<String, Long>> claims;

    // mine related
    private ObjectMap<String, MineAreaUserData> mineData;
    /**
     * Set only through setCurrentMineID, which first makes sure mineData has an entry for the id.
     */
    private String currentMineID;
    private WarehouseUserData warehouseUserData;
    private Array<MiningBuildingUserData> miningBuildings;
    /**
     * initialize() seeds this with two entries, "base_building" and "chest_building".
     */
    private Array<String> baseBuildings;
    private ObjectMap<String, RecipeBuildingUserData> recipeBuildingsMap;
    private OfficeBuildingUserData officeBuildingUserData;
    private StationBuildingUserData stationBuildingUserData;
    private ObjectMap<String, TelroNorUserData> innerBuildingsUserData;
    private DocksBuildingUserData docksBuildingUserData;
    private BunkerUserData bunkerUserData;


    // shop
    private long lastShopCardGiftClaimedMillis;
    private long lastShopDailyGiftClaimedMillis;
    private String cascadeRewardBundleId;
    private int cascadeAdRewardClaimIndex;

    // Masters
    private ObjectMap<String, MasterUserData> masters;
    /**
     * Only stored and returned here; callers keep it in step with the masters map.
     */
    private int assignedMastersNumber;

    // Chests
    private Array<String> chests;

    // Research
    private Array<String> unlockedResearches;

    // Office
    private ObjectIntMap<String> officePapers;

    private IntMap<Long> questProgressMap;

    public DailyQuestGroupUserData dailyQuestData;
    private int currentQuestGroupId;

    // time
    private ObjectMap<String, Long> timersMap;

    // Active offer
    private ObjectMap<String, OfferData> activeOffers;
    private String nextOfferID;


    /**
     * Only stored and returned here; no method here advances it.
     */
    private int tutorialStep;

    // bulkconfig
    private ObjectMap<String, String> bulkConfig;

    // Radio Logs
    private long unlockedLogs;
    public Zipper unlockedLogsZipper;
    private long readLogs;
    public Zipper readLogsZipper;
    /**
     * Gets one entry per markLogRead call, so marking a log twice records it twice; resetReadLogs
     * does not clear it.
     */
    public Array<Integer> logsAppearingOrder;

    public Zipper triggersZipper;
    private long usedTriggers;


    private int menuButtonsNotifications;


    public int currentVaultIndex;
    /**
     * Starts at 0; no method in this class changes it.
     */
    public int currentVaultAmount = 0;

    /**
     * Set to true only by buyNoAdsOffer; nothing here sets it back to false.
     */
    private boolean hasNoAdsOffer = false;

    public long lastDeliveryTime;
    public int videoRewardWatchedAmount;

    /**
     * Created in the constructor; initialize() does not replace it.
     */
    public IntMap<Boolean> freeVideoButtonsMap;

    public long lastIngame;
    public int skillOpenAmount;

    public int eventIteration;


    /**
     * Maps a stored or locale name to a Language constant; a name with no matching constant throws
     * IllegalArgumentException in valueOf and yields EN instead.
     */
    private Language getLanguageFromName(String name) {
        try {
            return Language.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Language.EN;
        }
    }

    /**
     * Sets defaults that hold even without initialize(): username "anon", music, sound and
     * notifications on, and empty claim, bulk-config and achievement maps. Most other containers
     * stay null until initialize() runs.
     */
    public SaveData() {
        freeVideoButtonsMap = new IntMap<>();
        bgState = new IntMap<>();
        username = "anon";
        email = null;
        rated = false;
        lootDialogSeed = 0;
        musicOn = true;
        soundOn = true;
        notifOn = true;
        purchased = false;
        achievementsProgressMap = new IntMap<>();
        bulkConfig = new ObjectMap<>();
        claims = new Array<>();
        hasNoAdsOffer = false;

    }

    /**
     * Adds, then clamps to 14400: 14000 plus 1000 gives 15000, which is stored as 14400. There is
     * no lower bound, so a negative argument lowers the total.
     */
    public void addIdleTime(int idleTime) {
        this.idleTime += idleTime;
        this.idleTime = Math.min(this.idleTime, 14400);
    }

    /**
     * Appends without checking for the name, so two calls with the same name give two entries;
     * needs miningBuildings created by initialize().
     */
    public MiningBuildingUserData addMiningBuilding(String name, int initialCountIfNeeded) {
        MiningBuildingUserData data = new MiningBuildingUserData(name, initialCountIfNeeded);
        miningBuildings.add(data);
        return data;
    }

    /**
     * Shifts the timestamp by changeAmount and clamps at zero: 500 with a change of -800 stores 0,
     * not -300.
     */
    public void changeLastShopCardGiftClaimedMillis(long changeAmount) {
        lastShopCardGiftClaimedMillis += changeAmount;
        if(lastShopCardGiftClaimedMillis < 0){
            lastShopCardGiftClaimedMillis = 0;
        }
    }

    /**
     * Same shift-and-clamp as the card-gift timestamp, applied to the daily-gift one.
     */
    public void changeLastShopDailyGiftClaimedMillis(long changeAmount) {
        lastShopDailyGiftClaimedMillis += changeAmount;
        if(lastShopDailyGiftClaimedMillis < 0){
            lastShopDailyGiftClaimedMillis = 0;
        }
    }

    public ObjectMap<String, TelroNorUserData> getInnerBuildingsUserData() {
        return this.innerBuildingsUserData;
    }

    /**
     * On the first call the default locale's language code is upper-cased and matched against the
     * enum, with EN as the fallback. setLanguage then saves the result so later calls reuse it. A
     * stored name that no longer matches a constant resolves to EN on each call but is not
     * overwritten.
     */
    public Language getLanguage() {
        if (this.language == null) {
            // Locale.US keeps the upper-casing independent of the device locale, whose case rules
            // can map letters differently.
            Language language = getLanguageFromName(java.util.Locale.getDefault().getLanguage().toUpperCase(java.util.Locale.US));
            setLanguage(language);
            return language;
        } else {
            return getLanguageFromName(this.language);
        }
    }

    /**
     * Tests each index from 0 up to, but not including, the zipper's getLastIndex();
     * isRadioLogRead adds the one-position offset.
     */
    public Array<Integer> getReadLogList() {
        Array<Integer> list = new Array<>();

        int lastIndex = readLogsZipper.getLastIndex();

        for (int i = 0; i < lastIndex; i++) {
            if (isRadioLogRead(i)) {
                list.add(i);
            }
        }
        return list;
    }

    public Array<Integer> getUnlockedLogsList() {
        Array<Integer> list = new Array<>();

        int lastIndex = unlockedLogsZipper.getLastIndex();

        for (int i = 0; i < lastIndex; i++) {
            if (isRadioLogUnlocked(i)) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Returns logs that are unlocked but not read. It scans up to the unlocked zipper's last index
     * and checks membership in a freshly built unlocked list.
     */
    public Array<Integer> getUnreadLogList() {

        Array<Integer> unlockedLogsList = getUnlockedLogsList();
        Array<Integer> list = new Array<>();

        int lastIndex = unlockedLogsZipper.getLastIndex();

        for (int i = 0; i < lastIndex; i++) {
            if (!isRadioLogRead(i)) {
                if (unlockedLogsList.contains(i, true)) {
                    list.add(i);
                }
            }
        }
        return list;
    }

    /**
     * Replaces every container it touches with a new empty one, so calling it on populated data
     * discards those collections. It seeds two base buildings, the "alphaLab" lab and the
     * "station_a" line. Scalars, claims, bgState, freeVideoButtonsMap, lteData and the bunker and
     * docks data are left as they were.
     */
    public void initialize() {
        logsAppearingOrder = new Array<>();
        mineData = new ObjectMap<>();
        warehouseUserData = new WarehouseUserData();
        miningBuildings = new Array<>();
        baseBuildings = new Array<>();
        baseBuildings.add("base_building");
        baseBuildings.add("chest_building");
        recipeBuildingsMap = new ObjectMap<>();
        officeBuildingUserData = new OfficeBuildingUserData();
        officeBuildingUserData.unlockLab("alphaLab");
        stationBuildingUserData = new StationBuildingUserData();
        stationBuildingUserData.unlockStationLine("station_a");
        innerBuildingsUserData = new ObjectMap<>();
        masters = new ObjectMap<>();
        chests = new Array<>();
        unlockedResearches = new Array<>();
        officePapers = new ObjectIntMap<>();
        questProgressMap = new IntMap<>();
        timersMap = new ObjectMap<>();
        activeOffers = new ObjectMap<>();
        bulkConfig = new ObjectMap<>();
        unlockedLogsZipper = new Zipper();
        readLogsZipper = new Zipper();
        triggersZipper = new Zipper();
        achievementsProgressMap = new IntMap<>();
        dailyQuestData = new DailyQuestGroupUserData();
    }

    /**
     * Sets the read bit and appends to logsAppearingOrder; it does not set the unlocked bit, so a
     * read but locked log stays out of getUnlockedLogsList.
     */
    public void markLogRead(int logIndex) {
        readLogsZipper.insert(logIndex + 1);
        logsAppearingOrder.add(logIndex);
    }

    /**
     * Clears the unlocked-log and used-trigger bits as well as the read bits; logsAppearingOrder
     * is kept.
     */
    public void resetReadLogs() {
        readLogsZipper.clear();
        unlockedLogsZipper.clear();
        triggersZipper.clear();
    }

    /**
     * Choosing a mine with no entry creates a MineAreaUserData for it. Because isMineUnlocked only
     * checks for the key, this also unlocks the mine.
     */
    public void setCurrentMineID(String currentMineID) {
        if (!mineData.containsKey(currentMineID)) {
            MineAreaUserData mineAreaUserData = new MineAreaUserData();
            mineAreaUserData.setId(currentMineID);
            mineData.put(mineAreaUserData.getId(), mineAreaUserData);
        }
        this.currentMineID = currentMineID;
    }

    public TelroNorUserData getInnerBuildingsUserData(String id) {
        return this.innerBuildingsUserData.get(id);
    }

    /**
     * Appends even if an equal claim is already present.
     */
    public void addToClaims(ObjectMap<String, Long> claim) {
        claims.add(claim);
    }

    public void buyNoAdsOffer() {
        hasNoAdsOffer = true;
    }

    /**
     * Returns the live map, so callers' changes go straight into the saved state.
     */
    public IntMap<Long> getAchievementProgress() {
        return achievementsProgressMap;
    }

    public ObjectMap<String, OfferData> getActiveOffers() {
        return activeOffers;
    }

    public int getAssignedMastersNumber() {
        return assignedMastersNumber;
    }

    public Array<String> getBaseBuildings() {
        return baseBuildings;
    }

    public IntMap<Integer> getBgState() {
        return bgState;
    }

    public ObjectMap<String, String> getBulkConfig() {
        return bulkConfig;
    }

    public BunkerUserData getBunkerUserData() {
        return bunkerUserData;
    }

    public int getCascadeAdRewardClaimIndex() {
        return cascadeAdRewardClaimIndex;
    }

    public String getCascadeRewardBundleId() {
        return cascadeRewardBundleId;
    }

    public Array<String> getChests() {
        return chests;
    }

    public Array<ObjectMap<String, Long>> getClaims() {
        return claims;
    }

    public long getCoins() {
        return coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public String getCurrentMineID() {
        return currentMineID;
    }

    public int getCurrentQuestGroupId() {
        return currentQuestGroupId;
    }

    public DailyQuestGroupUserData getDailyQuestData() {
        return dailyQuestData;
    }

    public DocksBuildingUserData getDocksBuildingUserData() {
        return docksBuildingUserData;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public long getLastShopCardGiftClaimedMillis() {
        return lastShopCardGiftClaimedMillis;
    }

    public long getLastShopDailyGiftClaimedMillis() {
        return lastShopDailyGiftClaimedMillis;
    }

    public Array<Integer> getLogsAppearingOrder() {
        return logsAppearingOrder;
    }

    public long getLootDialogSeed() {
        return lootDialogSeed;
    }

    public LTEUserData getLteData() {
        return lteData;
    }

    public ObjectMap<String, MasterUserData> getMasters() {
        return masters;
    }

    public int getMenuButtonsNotifications() {
        return menuButtonsNotifications;
    }

    /**
     * Returns null for a mine that was never selected through setCurrentMineID.
     */
    public MineAreaUserData getMineData(String currentMineID) {
        return mineData.get(currentMineID);
    }

    public Array<MiningBuildingUserData> getMiningBuildings() {
        return miningBuildings;
    }

    public String getNextOfferID() {
        return nextOfferID;
    }

    public OfficeBuildingUserData getOfficeBuildingUserData() {
        return officeBuildingUserData;
    }

    public ObjectIntMap<String> getOfficePapers() {
        return officePapers;
    }

    public IntMap<Long> getQuestProgressMap() {
        return questProgressMap;
    }

    public long getReadLogs() {
        return readLogs;
    }

    public ObjectMap<String, RecipeBuildingUserData> getRecipeBuildingsMap() {
        return recipeBuildingsMap;
    }

    public StationBuildingUserData getStationBuildingUserData() {
        return stationBuildingUserData;
    }

    public ObjectMap<String, Long> getTimersMap() {
        return timersMap;
    }

    public int getTokens() {
        return tokens;
    }

    public int getTutorialStep() {
        return tutorialStep;
    }

    public long getUnlockedLogs() {
        return unlockedLogs;
    }

    public Array<String> getUnlockedResearches() {
        return unlockedResearches;
    }

    public long getUsedTriggers() {
        return usedTriggers;
    }

    public String getUserEmail() {
        // A null email is returned as an empty string, so callers never get null here.
        return email == null ? "" : email;
    }

    public String getUsername() {
        // A null username (possible after setUsername(null)) is also returned as an empty string.
        return username == null ? "" : username;
    }

    public WarehouseUserData getWarehouseUserData() {
        return warehouseUserData;
    }

    public boolean hasNoAdsOffer() {
        return hasNoAdsOffer;
    }

    /**
     * Counts upward with no cap; resetCascadeAdRewardClaimIndex returns it to 0.
     */
    public void increaseCascadeAdRewardClaimIndex() {
        this.cascadeAdRewardClaimIndex++;
    }

    public void increaseLootDialogSeed() {
        // Raises the seed by one on each call, starting from 0.
        this.lootDialogSeed++;
    }

    public boolean isMineUnlocked(String mineID) {
        return mineData.containsKey(mineID);
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public boolean isNotifOn() {
        return notifOn;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isRadioLogRead(int i) {
        // A zipper value of 1 at position i + 1 means log i is read; any other value counts as
        // unread.
        return readLogsZipper.read(i + 1) == 1;
    }

    public boolean isRadioLogUnlocked(int i) {
        return unlockedLogsZipper.read(i + 1) == 1;
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isTriggerUsed(int index) {
        // Uses the same one-position offset as setTriggerUsed, so index 0 reads position 1.
        return triggersZipper.read(index + 1) == 1;
    }

    public void removeFromClaims(ObjectMap<String, Long> claim) {
        // With identity set to false, matching uses equals(); only the first equal claim is
        // removed.
        claims.removeValue(claim, false);
    }

    public void resetCascadeAdRewardClaimIndex() {
        this.cascadeAdRewardClaimIndex = 0;
    }

    public void setAssignedMastersNumber(int assignedMastersNumber) {
        this.assignedMastersNumber = assignedMastersNumber;
    }

    public void setBunkerUserData(BunkerUserData bunkerUserData) {
        this.bunkerUserData = bunkerUserData;
    }

    public void setCascadeRewardBundleId(String cascadeRewardBundleId) {
        this.cascadeRewardBundleId = cascadeRewardBundleId;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public void setDocksBuildingUserData(DocksBuildingUserData docksBuildingUserData) {
        this.docksBuildingUserData = docksBuildingUserData;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    /**
     * Returns the value the map held before for this name, or null if there was none.
     */
    public TelroNorUserData setInnerBuildingsUserData(String name, TelroNorUserData userData) {
        return this.innerBuildingsUserData.put(name, userData);
    }

    public void setLanguage(Language code) {
        // Keeps the constant's name rather than the enum, so getLanguage re-parses it on each
        // read.
        this.language = code.name();
    }

    public void setLastShopCardGiftClaimedMillis(long lastShopCardGiftClaimedMillis) {
        this.lastShopCardGiftClaimedMillis = lastShopCardGiftClaimedMillis;
    }

    public void setLastShopDailyGiftClaimedMillis(long lastShopDailyGiftClaimedMillis) {
        this.lastShopDailyGiftClaimedMillis = lastShopDailyGiftClaimedMillis;
    }

    public void setLootDialogSeed(long lootDialogSeed) {
        this.lootDialogSeed = lootDialogSeed;
    }

    public void setMenuButtonsNotifications(int menuButtonsNotifications) {
        this.menuButtonsNotifications = menuButtonsNotifications;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    public void setNextOfferID(String nextOfferID) {
        this.nextOfferID = nextOfferID;
    }

    public void setNotifOn(boolean notifOn) {
        this.notifOn = notifOn;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public void setTriggerUsed(int index) {
        // Stores the trigger at index + 1, matching isTriggerUsed.
        triggersZipper.insert(index + 1);
    }

    public void setTutorialStep(int tutorialStep) {
        this.tutorialStep = tutorialStep;
    }

    public void setUserEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void unlockLog(int logID) {
        // Stores the log at logID + 1, matching isRadioLogUnlocked; it does not mark the log read.
        unlockedLogsZipper.insert(logID + 1);
    }

}
