/*
 * Computes the percentage boosts that masters' skills give, keyed by SkillKeys strings, and serves
 * them as multipliers. simulateData rebuilds everything: a lookup provider records where each
 * master works, and each master's basic and learned skills are queued as pooled PendingSkill
 * objects and sorted by priority. They then run one by one through a shared SkillReporter that
 * sends boosts to boostKeyValue, which totals them in mainMap and itemises them in detailedMap.
 * Event handlers rerun this and announce the update, while the seniority method swaps in a
 * simulation provider to rank masters for one slot and then restores the real assignments.
 */
package com.dralevia.digdeep.masters;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MasterSkillAddEvent;
import com.dralevia.digdeep.events.MasterSkillRemoveEvent;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.GrowthUtils;
import com.dralevia.digdeep.utils.Rarity;

import java.util.Comparator;
import java.util.Iterator;

import app.context.GameApp;
import com.badlogic.gdx.math.MathUtils;

public class SkillManager implements IObserver {

    public static final int SKILL_ADD_PRICE = 15;
    public static final int SKILL_REMOVE_COMPENSATION_MULTIPLIER = 3;     // times

    /**
     * When this is non-null, fillLookups uses it instead of defaultLookupProvider, and
     * setLookupProvider(null) returns to the real assignments.
     */
    private LookupProvider lookupProviderOverride = null;

    /**
     * Maps each key to its summed boost percent after card-boost scaling; a missing key reads as
     * 0, which is a multiplier of 1.
     */
    private ObjectFloatMap<String> mainMap = new ObjectFloatMap<>();
    /**
     * Uses the same keys as mainMap and lists every pooled BoostEntry that contributed, so a key's
     * mainMap value equals the sum of its entries' values.
     */
    private ObjectMap<String, Array<BoostEntry>> detailedMap = new ObjectMap<>();

    /**
     * Maps a master id to the building it works in; for office labs this holds the lab id, not the
     * office id.
     */
    private ObjectMap<String, String> managerBuildingMap = new ObjectMap<>();
    /**
     * Maps a master id to its zero-based slot in that building.
     */
    private ObjectMap<String, Integer> managerIndexMap = new ObjectMap<>();
    /**
     * Maps a building id to slot to master id and backs getManagerAt; office masters are filed
     * under the office building id.
     */
    private ObjectMap<String, ObjectMap<Integer, String>> buildingIdSlotToManagerMap = new ObjectMap<>();

    /**
     * Holds the skills queued by simulateData for one run and is cleared at the start of the next
     * run.
     */
    private Array<PendingSkill> skillsToTry = new Array<>();

    /**
     * Maps a master's rarity to the percentage weights used to pick the rarity of each generated
     * skill.
     */
    private ObjectMap<Rarity, ObjectIntMap> skillsRarityMap = new ObjectMap<>();

    /**
     * Sorts descending by priority*1000+index, so while indexes stay below 1000 a higher priority
     * runs first, e.g. priority 2 index 5 (2005) runs before priority 1 index 40 (1040).
     */
    private final Comparator<PendingSkill> skillComparator = new Comparator<PendingSkill>() {
        @Override
        public int compare(PendingSkill o1, PendingSkill o2 ) {
            int indexO2 = o2.skill.getPriority() * 1000 + o2.skill.getIndex();
            int indexO1 = o1.skill.getPriority() * 1000 + o1.skill.getIndex();
            return indexO2 - indexO1;
        }
    };

    /**
     * One reporter is reused for every skill, so prepare must set its skill and master before
     * tryExecute.
     */
    private SkillReporter skillReporter = new SkillReporter(this);

    private final LookupProvider defaultLookupProvider;

    public SkillManager () {
        // Registering with EventManager lets the @EventHandler methods below receive events.
        EventManager.getInstance().registerObserver(this);
        // The default provider reads live assignments from each building controller and from the
        // mining buildings; if a master is found in several places, the last one checked wins in
        // managerBuildingMap and managerIndexMap, and mining is checked last.
        defaultLookupProvider = new LookupProvider() {
            @Override
            public void apply() {
                Iterator mastersList = GameApp.getInstance().getPlayerData().getMasters().keys().iterator();

                while (mastersList.hasNext()) {
                    String masterId = (String) mastersList.next();

                    // Each controller may be null, so it is checked before use.
                    if (GameApp.getInstance().getSmeltingBuildingController() != null) {
                        if (GameApp.getInstance().getSmeltingBuildingController().isMasterAssignedToBuilding(masterId)) {
                            String buildingID = GameApp.getInstance().getSmeltingBuildingController().getID();
                            int index = GameApp.getInstance().getSmeltingBuildingController().getAssignedMasterSlot(masterId);

                            managerBuildingMap.put(masterId, buildingID);
                            managerIndexMap.put(masterId, index);

                            if (!buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<Integer, String>());
                            }
                            buildingIdSlotToManagerMap.get(buildingID).put(index, masterId);
                        }
                    }

                    if (GameApp.getInstance().getCraftingController() != null) {
                        if (GameApp.getInstance().getCraftingController().isMasterAssignedToBuilding(masterId)) {
                            String buildingID = GameApp.getInstance().getCraftingController().getID();
                            int index = GameApp.getInstance().getCraftingController().getAssignedMasterSlot(masterId);

                            managerBuildingMap.put(masterId, buildingID);
                            managerIndexMap.put(masterId, index);

                            if (!buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<Integer, String>());
                            }
                            buildingIdSlotToManagerMap.get(buildingID).put(index, masterId);
                        }
                    }

                    if (GameApp.getInstance().getMakeryController() != null) {
                        if (GameApp.getInstance().getMakeryController().isMasterAssignedToBuilding(masterId)) {
                            String buildingID = GameApp.getInstance().getMakeryController().getID();
                            int index = GameApp.getInstance().getMakeryController().getAssignedMasterSlot(masterId);

                            managerBuildingMap.put(masterId, buildingID);
                            managerIndexMap.put(masterId, index);

                            if (!buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<Integer, String>());
                            }
                            buildingIdSlotToManagerMap.get(buildingID).put(index, masterId);
                        }
                    }

                    // Office masters are keyed to their lab id in managerBuildingMap but to the
                    // office id in the slot table, with the lab index used as the slot.
                    if (GameApp.getInstance().getOfficeBuildingController() != null) {
                        if (GameApp.getInstance().getOfficeBuildingController().isAssignedToAnyLab(masterId)) {

                            String mainLabId = GameApp.getInstance().getOfficeBuildingController().getAssignMasterLabID(masterId);
                            String buildingID = GameApp.getInstance().getOfficeBuildingController().getID();
                            int index = GameApp.getInstance().getOfficeBuildingController().getAssignMasterLabIndex(masterId);

                            managerBuildingMap.put(masterId, mainLabId);
                            managerIndexMap.put(masterId, index);

                            if (!buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<Integer, String>());
                            }
                            buildingIdSlotToManagerMap.get(buildingID).put(index, masterId);
                        }
                    }

                    // A null result means the master is not placed in any mine.
                    MiningBuildingController miningManager = GameApp.getInstance().getMiningBuildingsManager().findByMaster(masterId);
                    if (miningManager != null) {
                        String buildingId = miningManager.getMineAreaData().getId();
                        int index = miningManager.getSegment() - 1; // segment number to zero-based slot index
                        managerIndexMap.put(masterId, index);
                        managerBuildingMap.put(masterId, buildingId);
                        if (!buildingIdSlotToManagerMap.containsKey(buildingId)) {
                            buildingIdSlotToManagerMap.put(buildingId, new ObjectMap<Integer, String>());
                        }
                        buildingIdSlotToManagerMap.get(buildingId).put(miningManager.getSegment() - 1, masterId);
                    }



                }

            }
        };

        initSkillProbabilities();
    }


    /**
     * Empties the lookups before refilling them through the active provider. Building keys in the
     * slot table are kept and only their inner maps are cleared, iterating over a copied key
     * array.
     */
    private void fillLookups () {
        managerBuildingMap.clear();
        managerIndexMap.clear();

        Iterator<String> iterator = buildingIdSlotToManagerMap.keys().toArray().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            buildingIdSlotToManagerMap.get(next).clear();
        }
        if (lookupProviderOverride != null) {
            lookupProviderOverride.apply();
        } else {
            defaultLookupProvider.apply();
        }
    }

    /**
     * Returns null when the building was never filled or when the slot has no master.
     */
    private String getManagerAt (String buildingID, int index) {
        if (!buildingIdSlotToManagerMap.containsKey(buildingID)) return null;

        return buildingIdSlotToManagerMap.get(buildingID).get(index);
    }

    /**
     * Gives each master rarity weights that sum to 100, which generateSkillsForMaster reads as
     * percentages for epic, rare and common picks.
     */
    private void initSkillProbabilities () {
        ObjectIntMap<Rarity> rarityVersion = new ObjectIntMap<>();
        rarityVersion.put(Rarity.COMMON, 80); // 80%
        rarityVersion.put(Rarity.RARE, 19); // 19%
        rarityVersion.put(Rarity.EPIC, 1); // 1%
        skillsRarityMap.put(Rarity.COMMON, rarityVersion);

        rarityVersion = new ObjectIntMap<>();
        rarityVersion.put(Rarity.COMMON, 60); // 60%
        rarityVersion.put(Rarity.RARE, 37); // 37%
        rarityVersion.put(Rarity.EPIC, 3); // 3%
        skillsRarityMap.put(Rarity.RARE, rarityVersion);

        rarityVersion = new ObjectIntMap<>();
        rarityVersion.put(Rarity.COMMON, 50); // 50%
        rarityVersion.put(Rarity.RARE, 45); // 45%
        rarityVersion.put(Rarity.EPIC, 5); // 5%
        skillsRarityMap.put(Rarity.EPIC, rarityVersion);

    }


    /**
     * Wrappers come from a pool that keeps up to 100 free objects, and simulateData frees each one
     * after running it.
     */
    private void putToTryArray(AbstractSkill skill, String masterId) {
        PendingSkill pendingSkill = Pools.get(PendingSkill.class, 100).obtain();
        pendingSkill.skill = skill;
        pendingSkill.masterId = masterId;
        skillsToTry.add(pendingSkill);
    }

    /**
     * Adds one skill's contribution to a key, and a zero boost is dropped before anything is
     * recorded. The value is scaled by the master's own cardBoost total as it stands at this
     * moment, e.g. a card boost of 20 gives 1.2, so a boost of 10 adds 12; card boosts applied
     * later in the sorted run do not affect it.
     */
    public void boostKeyValue(AbstractSkill skill, String masterId, String maintainKey, float boostValue) {
        if (boostValue == 0) return;

        float boostMul = percentToMul(mainMap.get(SkillKeys.cardBoost.of(masterId), 0f));

        boostValue *= boostMul;

        mainMap.getAndIncrement(maintainKey, 0f, boostValue);

        if (!detailedMap.containsKey(maintainKey)) detailedMap.put(maintainKey, new Array<BoostEntry>());

        Array<BoostEntry> boostEntries = detailedMap.get(maintainKey);

        BoostEntry boostEntry = Pools.obtain(BoostEntry.class);
        boostEntry.set(masterId, skill, boostValue);
        boostEntries.add(boostEntry);
    }

    /**
     * Ranks every master by the multiplier they would give at one building slot. For each master
     * the simulation provider places them there, the whole simulation runs, and the office key is
     * read for a lab or the slot-production key otherwise. Results are sorted highest first, then
     * the default provider is restored and a real simulation with an update event follows, so the
     * shared maps reflect actual assignments again.
     */
    public Array<MasterMultiplier> generateBuildingSlotSimulationSeniorityResult (String buildingID, int slot) {
        Array<MasterMultiplier> multipliers = new Array<>();

        SimulationLookupProvider lookupProvider = new SimulationLookupProvider();

        setLookupProvider(lookupProvider);

        Iterator<String> iterator = GameApp.getInstance().getPlayerData().getMasters().keys().toArray().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();

            lookupProvider.configure(next, buildingID, slot);

            simulateData();

            float mulVal = 0;
            if (GameApp.getInstance().getOfficeBuildingController() != null && GameApp.getInstance().getOfficeBuildingController().containsLab(buildingID)) {
                mulVal = getMulValue(SkillKeys.office.of(slot));
            }else {
                mulVal = getMulValue(SkillKeys.buildingSlotProduction.of(buildingID, slot));
            }

            multipliers.add(new MasterMultiplier(next, mulVal));
        }

        multipliers.sort(new Comparator<MasterMultiplier>() {
            @Override
            public int compare(MasterMultiplier o1, MasterMultiplier o2) {
                return -Float.compare(o1.multiplier, o2.multiplier);
            }
        });

        setLookupProvider(null);
        onManagerSituationChange();

        return multipliers;
    }

    /**
     * Picks up to three distinct skills, with each roll choosing a rarity from the master's
     * weights. Only skills that are not hidden and whose level is at or below the player's level
     * qualify.
     */
    public Array<AbstractSkill> generateSkillsForMaster (MasterData masterData) {
        Array<AbstractSkill> skills = new Array<>();
        Array<AbstractSkill> commonSkills = new Array<>();
        Array<AbstractSkill> rareSkills = new Array<>();
        Array<AbstractSkill> epicSkills = new Array<>();

        for (AbstractSkill abstractSkill : GameApp.getInstance().getGameData().getSkillMap().values()) {
            if (abstractSkill.isHidden()) continue;
            if (abstractSkill.getLevel() > GameApp.getInstance().getPlayerData().getLevel()) continue;
            if (abstractSkill.getRarity() == Rarity.COMMON) {
                commonSkills.add(abstractSkill);
            } else if (abstractSkill.getRarity() == Rarity.RARE) {
                rareSkills.add(abstractSkill);
            } else if (abstractSkill.getRarity() == Rarity.EPIC) {
                epicSkills.add(abstractSkill);
            }
        }

        for (int i = 0; i < 3; i++) {
            // MathUtils.random(0, 100) includes both ends, giving 101 outcomes; for a COMMON
            // master, epicVal 1 and rareVal 19 make 0 epic, 1 to 19 rare, and 20 to 100 common.
            int rand = MathUtils.random(0, 100);
            ObjectIntMap skillsRarityVersion = skillsRarityMap.get(masterData.getRarity());
            int epicVal = skillsRarityVersion.get(Rarity.EPIC, 0);
            int rareVal = skillsRarityVersion.get(Rarity.RARE, 0);
            int commonVal = skillsRarityVersion.get(Rarity.COMMON, 0);

            if (rand >= 0 && rand < epicVal) {
                // epic
                AbstractSkill pop = epicSkills.random();
                // Removing the pick prevents duplicates; an empty bucket yields null, which adds
                // nothing, so fewer than three skills can come back.
                epicSkills.removeValue(pop, false);
                if (pop != null) skills.add(pop);
                continue;
            }

            if (rand >= epicVal && rand < epicVal + rareVal) {
                // rare
                AbstractSkill pop = rareSkills.random();
                rareSkills.removeValue(pop, false);
                if (pop != null) skills.add(pop);
                continue;
            }

            // common
            AbstractSkill pop = commonSkills.random();
            commonSkills.removeValue(pop, false);
            if (pop != null) skills.add(pop);

        }

        return skills;
    }

    /**
     * Returns -1 for a master with no slot in the current lookups.
     */
    public int getManagerSlot (String masterId) {
        if (!managerIndexMap.containsKey(masterId)) return -1;

        return managerIndexMap.get(masterId);
    }

    /**
     * Recomputes all boosts, then fires SkillMultipliersUpdated so listeners read fresh values.
     */
    public void onManagerSituationChange () {
        simulateData();
        EventManager.getInstance().quickFire(SkillMultipliersUpdated.class);
    }

    /**
     * A master may sit in only one place: before it is assigned elsewhere it leaves the mining
     * building that holds it.
     */
    public void onMasterAssigned (String masterId) {
        GameApp.getInstance().getMiningBuildingsManager().removeMiningMaster(masterId);
    }

    /**
     * Lookups are filled first because skills query them while executing. Old totals are then
     * cleared, and pooled entries are returned to the pool before their maps are emptied.
     */
    public void simulateData() {
        fillLookups();

        ObjectMap<String, MasterUserData> masters = GameApp.getInstance().getPlayerData().getMasters();
        mainMap.clear();
        skillsToTry.clear();

        Iterator<String> boosts = detailedMap.keys().iterator();
        while (boosts.hasNext()) {
            String boostKey = boosts.next();

            Iterator<BoostEntry> iterator = detailedMap.get(boostKey).iterator();
            while (iterator.hasNext()) {
                BoostEntry next = iterator.next();
                Pools.free(next);
            }
        }
        detailedMap.clear();

        Iterator<String> iterator = masters.keys().toArray().iterator();
        while (iterator.hasNext()) {
            String masterID = iterator.next();

            MasterData masterByID = GameApp.getInstance().getGameData().getMasterByID(masterID);

            // copy all Basic skills to the list
            Array<AbstractSkill> basicSkills = masterByID.getBasicSkills();
            Iterator<AbstractSkill> basicSkillsIterator = basicSkills.iterator();
            while (basicSkillsIterator.hasNext()) {
                AbstractSkill skill = basicSkillsIterator.next();
                putToTryArray(skill, masterID);
            }

            // Learned skill ids that are not found in game data are skipped.
            Iterator<Integer> skillsIterator = masters.get(masterID).getSkills().values().iterator();

            while (skillsIterator.hasNext()) {
                Integer skillID = skillsIterator.next();
                AbstractSkill skillByID = GameApp.getInstance().getGameData().getSkillById(skillID);

                if (skillByID == null) {
                    continue;
                }

                putToTryArray(skillByID, masterID);
            }
        }

        // Sorting fixes the execution order, which matters because boostKeyValue reads the
        // card-boost total at the time of each call.
        skillsToTry.sort(skillComparator);

        Iterator<PendingSkill> iterator1 = skillsToTry.iterator();


        while (iterator1.hasNext()) {
            PendingSkill next = iterator1.next();
            AbstractSkill skill = next.skill;
            // Each skill decides through canExecute whether to run, and if it does, it reports
            // boosts through the reporter for this master.
            skillReporter.prepare(skill, next.masterId);
            skillReporter.tryExecute();
            // The wrapper goes back to the pool once it has run.
            Pools.free(next);
        }

    }




    // UTILS -----------------------------------------------------------------------------------------------------



    public static int mulToPercent (float mul) {
        return GrowthUtils.toPercentage(mul);
    }

    /**
     * Turns a percent into a multiplier: 50 gives 1.5, 0 gives 1, and -100 gives 0.
     */
    public static float percentToMul (float percent) {
        return (percent / 100f) + 1f;
    }

    //getters setters ------------------------------------------------------------------------



    public ObjectMap<String, Array<BoostEntry>> getDetailedMap () {
        return detailedMap;
    }

    public String getManagerBuilding (String masterId) {
        return managerBuildingMap.get(masterId);
    }

    /**
     * Reads the truncated percent and converts it; a total below -100, e.g. -150 giving -0.5, is
     * clamped to 0.
     */
    public float getMulValue (String key) {
        float mul = percentToMul(getPercentValue(key));
        if (mul < 0) return 0;
        return mul;
    }

    /**
     * Float totals are truncated toward zero, so 12.7 reads as 12 and -3.9 reads as -3.
     */
    public int getPercentValue (String key) {
        float value = mainMap.get(key, 0f);

        return (int) value;
    }

    public ObjectMap<Rarity, ObjectIntMap> getSkillsRarityMap () {
        return skillsRarityMap;
    }

    /**
     * Each of these handlers reruns the full simulation and announces the change.
     */
    @EventHandler
    public void onMasterCardUpgrade (MasterUpgradeEvent event) {
        onManagerSituationChange();
    }

    @EventHandler
    public void onMasterSkillAddEvent (MasterSkillAddEvent event) {
        onManagerSituationChange();
    }

    @EventHandler
    public void onMasterSkillRemoveEvent (MasterSkillRemoveEvent event) {
        onManagerSituationChange();
    }

    /**
     * Takes effect on the next fillLookups, and passing null restores the default provider.
     */
    public void setLookupProvider (LookupProvider lookupProvider) {
        this.lookupProviderOverride = lookupProvider;
    }









    // lookup providers and SkillReporter ------------------------------------------------------------------------------------------------------------------------

    public interface LookupProvider {
        /**
         * Fills managerBuildingMap, managerIndexMap and the slot table, which fillLookups has just
         * cleared.
         */
        void apply ();
    }

    /**
     * Adds one simulated placement on top of the real ones for seniority ranking. After the
     * default fill, it drops the first master found in the target building and the simulated
     * master's own entry, then places the simulated master at the configured slot. Only the
     * master-to-building and master-to-slot maps change, so the slot table behind getManagerAt
     * keeps the real assignments.
     */
    class SimulationLookupProvider implements LookupProvider {
        public String masterId = null;
        public int slot;
        private String buildingId;

        @Override
        public void apply () {
            defaultLookupProvider.apply();

            // removing previous
            String previousMasterId = managerBuildingMap.findKey(buildingId, false);
            if (previousMasterId != null) {
                managerBuildingMap.remove(previousMasterId);
                managerIndexMap.remove(previousMasterId);
            }
            managerBuildingMap.remove(masterId);
            managerIndexMap.remove(masterId);

            // adding new one
            managerBuildingMap.put(masterId, buildingId);
            managerIndexMap.put(masterId, slot);
        }

        /**
         * Must be called before each simulateData so that apply places the right master.
         */
        public void configure (String masterId, String buildingId, int slot) {
            this.masterId = masterId;
            this.slot = slot;
            this.buildingId = buildingId;
        }
    }

    /**
     * Skills receive this handle while executing, and boosts and lookups are attributed to the
     * skill and master set by prepare.
     */
    public class SkillReporter {
        private SkillManager manager;
        private AbstractSkill skill;
        private String masterId;

        protected SkillReporter(SkillManager manager) {
            this.manager = manager;
        }

        protected void tryExecute() {
            if (skill.canExecute(manager, masterId)) {
                skill.execute(this);
            }
        }

        protected void prepare (AbstractSkill skill, String masterId) {
            this.skill = skill;
            this.masterId = masterId;
        }

        public void boost (String key, float boost) {
            manager.boostKeyValue(skill, masterId, key, boost);
        }

        public String getManagerAt2(String buildingID, int index) {
            return manager.getManagerAt(buildingID, index);
        }

        /**
         * Answers for the master set by prepare, as does getManagerSlot2.
         */
        public String getManagerBuilding2() {
            return manager.getManagerBuilding(getMasterId());
        }

        public int getManagerSlot2 () {
            return manager.getManagerSlot(getMasterId());
        }

        public String getMasterId() {
            return masterId;
        }

        public SkillManager getManager() {
            return manager;
        }
    }








    // INNER CLASSES ------------------------------------------------------------------------------------------------------------


    public static class MasterMultiplier {
        public String masterId;
        /**
         * Holds the value from getMulValue, so 1 means no boost and 0 is the floor.
         */
        public float multiplier;

        public MasterMultiplier (String masterId, float multiplier) {
            this.masterId = masterId;
            this.multiplier = multiplier;
        }

    }

    /**
     * Pooled record of one boost, kept in detailedMap until the next simulateData frees it; its
     * value is already scaled by the card boost.
     */
    public static class BoostEntry implements Pool.Poolable {
        public String masterId;
        public AbstractSkill skill;
        public float value;

        public void set(String masterId, AbstractSkill skill, float value) {
            this.masterId = masterId;
            this.skill = skill;
            this.value = value;
        }

        @Override
        public void reset() {
            // Clears the references so a pooled object holds nothing between uses.
            this.masterId = null;
            this.skill = null;
            this.value = 0f;
        }
    }

    /**
     * Pooled pairing of a skill with the master it runs for, queued in skillsToTry.
     */
    public static class PendingSkill implements Pool.Poolable {
        public AbstractSkill skill;
        public String masterId;

        @Override
        public void reset() {
            this.skill = null;
            this.masterId = null;
        }
    }

}
