/*
 * Base controller for a production building whose slots each run one recipe. On construction it
 * loads or creates the building's saved data, builds one RecipeSlot per saved slot and restores a
 * saved booster. Afterwards it reacts to bus events (skills, offline simulator results, level,
 * timers, warehouse) and to player actions such as upgrades, boosts and master assignment. One
 * speed value is pushed into every slot: level speed times the product of the active booster
 * multipliers times a per-slot skill multiplier. The same factors go into the ProductionChain
 * objects given to the offline simulator, whose results are mapped back to slots by index.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import app.slot.RecipeSlot;
import simulator.ProductionChain;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.data.userdata.RecipeBuildingUserData;
import com.dralevia.digdeep.data.userdata.SlotUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.SimulatorFinishEvent;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.TokenSpendEvent;
import com.dralevia.digdeep.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.CrystalSpendEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.RecipeBuildingUpgradeEvent;
import com.dralevia.digdeep.events.firebase.TutorialStepEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;
import com.dralevia.digdeep.utils.StageCoords;

import com.badlogic.gdx.math.Vector2;

/**
 * Subclasses are told apart by instanceof checks against the smelting, crafting and makery
 * controllers, which choose the chain category, the analytics origin and the unlock notification.
 */
public abstract class RecipeBuildingController extends BaseController implements IObserver {

    protected ProductionPage productionPage;

    protected RecipeBuildingUserData data;

    /**
     * Upper bound used by hasNextLevel; the highest level reachable by upgrading is maxLevel - 1.
     */
    protected int maxLevel;

    private boolean showFreeBooster;

    private Vector2 uITmpPos;

    /**
     * Runtime slots in the same order as data.getSlots(); a slot's position here is the index used
     * by the simulator chains, skill keys and master methods.
     */
    private Array<RecipeSlot> slots = new Array<>();

    /**
     * Level speed from getProductionSpeedByLevel, refreshed by setProductionSpeed; it is 1 until
     * the constructor sets it.
     */
    protected float productionSpeed = 1f;

    /**
     * Active boosters keyed by booster id; their multipliers are multiplied together, so an empty
     * map gives a factor of 1.
     */
    private ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();

    /**
     * Chains this building has handed to the offline simulator, kept so a later addBooster reaches
     * them too; resetSimulatorSlots clears and rebuilds it.
     */
    private Array<ProductionChain> throughputsList = new Array<>();

    /**
     * Registers for events, then loads saved data by building id; a new building starts with one
     * empty and one locked slot, and its data is added to the player data so later saves include
     * it.
     */
    public RecipeBuildingController() {
        EventManager.getInstance().registerObserver(this);
        data = GameApp.getInstance().getPlayerData().getRecipeBuildingData(getID());
        if (data == null) {
            data = new RecipeBuildingUserData(getID());
            data.addSlot(RecipeSlot.SlotState.EMPTY);
            data.addSlot(RecipeSlot.SlotState.LOCKED);
            GameApp.getInstance().getPlayerData().addRecipeBuilding(data);
        }

        // init() runs before the slots are built, because initProductionSlot and checkBoost cast
        // and use ui.
        init();

        Array<SlotUserData> slots = data.getSlots();
        // Slot numbers passed to initProductionSlot are one-based: the first saved slot gets 1.
        int curSlot = 0;
        for (SlotUserData slot : slots) {
            ++curSlot;
            initProductionSlot(slot, curSlot);
        }

        // A running unlock timer is shown on the last slot, which is the slot being unlocked.
        if (GameApp.getInstance().getTimerManager().contains(getSlotUnlockTimerKey())) {
            getSlots().get(getSlots().size - 1).showUnlockTimer();
        }

        // Sets the level speed and pushes the first multipliers into the slots, then restores a
        // saved booster.
        setProductionSpeed(false);
        checkBoost();
    }

    /**
     * Restores the boosted state after loading; the remaining time in seconds becomes an absolute
     * end time in milliseconds, e.g. 90 seconds left gives now + 90 000 ms, before the booster is
     * re-added.
     */
    private void checkBoost() {
        if (hasActiveBooster()) {
            ((RecipeBuildingPanel) ui).setBoosted(true);

            long remainingTime = getActiveBoosterRemainingTime();
            long endTime = System.currentTimeMillis() + remainingTime * 1000L;
            addBooster(data.getActiveBoosterID(), getActiveBoostMultiplier(), endTime, false, true);
        } else {
            ((RecipeBuildingPanel) ui).setBoosted(false);
        }
    }

    /**
     * Callers check affordability and hasNextLevel before calling this.
     */
    private void upgradeLevel() {
        data.upgradeLevel();
        ((RecipeBuildingPanel) ui).setLevelText(getLevel());
    }

    /**
     * Skill changes alter each slot's skill multiplier, so speeds are recomputed with force and
     * every slot view refreshes its boost display.
     */
    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated event) {
        updateSlotsSpeedMultipliers(true);

        for (RecipeSlot slot : slots) {
            slot.getView().updateBoost();
        }
    }

    /**
     * Applies offline simulator results, but only for chains whose category matches this subclass.
     */
    @EventHandler
    public void onSimulatorFinishEvent(SimulatorFinishEvent event) {
        // Same booster product as updateSlotsSpeedMultipliers, e.g. boosters of 2 and 1.5 give 3.
        float multiValue = 1f;
        ObjectMap.Values<BoosterTempData> values = boostersMap.values();
        while (values.hasNext) {
            BoosterTempData next = values.next();
            multiValue *= next.multiplier;
        }

        for (ProductionChain throughput : event.getThroughputs()) {
            if (throughput.getCategory() == ProductionChain.ChainCategory.SMELTING && this instanceof SmeltingBuildingController ||
                    throughput.getCategory() == ProductionChain.ChainCategory.CRAFTING && this instanceof CraftingBuildingController ||
                    throughput.getCategory() == ProductionChain.ChainCategory.MAKERY && this instanceof MakeryBuildingController) {

                // A stalled chain restarts only if the warehouse now holds at least the needed
                // amount of every input; a single short input keeps the slot stopped.
                if (throughput.stalled) {
                    boolean allFound = true;
                    for (ObjectIntMap.Entry input : throughput.inputs) {
                        if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount((String) input.key) < input.value) {
                            allFound = false;
                        }
                    }
                    if (allFound) {
                        // batchSize carries the slot index set in addSlotsToSimulator, not a
                        // quantity.
                        slots.get(throughput.batchSize).startProduction();
                    } else {
                        slots.get(throughput.batchSize).stopProduction();
                    }
                } else {
                    slots.get(throughput.batchSize).stopProduction();

                    // Back-dates the start time so the slot shows the simulated progress: seconds
                    // of progress are divided by the booster product and turned into milliseconds,
                    // e.g. 30 with a product of 2 puts the start 15 000 ms before now.
                    long fakeStartTime = System.currentTimeMillis() - (long) (throughput.progress / multiValue * 1000f);
                    slots.get(throughput.batchSize).setStartTime(fakeStartTime);
                    slots.get(throughput.batchSize).setStopped(false);
                    slots.get(throughput.batchSize).showProgress();

                    // Saves for each running chain so the adjusted start time persists.
                    GameApp.getInstance().getSaveManager().save();
                }
            }
        }
    }

    /**
     * When the sell-resources tutorial step fires, the panel returns to its default state.
     */
    @EventHandler
    public void onTutorialStepEvent(TutorialStepEvent event) {
        if (event.getStepName().equals(GameHelperManager.TutorialStep.SELL_RESOURCES.name())) {
            ((RecipeBuildingPanel) ui).showDefaultState();
        }
    }

    /**
     * Builds a runtime slot from saved data, wires its widget and production callbacks and appends
     * it to slots; i is the one-based slot number.
     */
    protected void initProductionSlot(SlotUserData slotData, int i) {
        RecipeSlot slot = new RecipeSlot(this, slotData, getSlotUnlockTimerKey(), i);
        // The second listener keeps the panel's material highlight in step with the slot starting
        // and stopping production.
        slot.bind(new SlotListener(this, slot, slotData), new RecipeSlot.SlotListener() {
            @Override
            public void onStarted() {
                ((RecipeBuildingPanel) ui).setMaterialHighlighted(slot, true);
            }

            @Override
            public void onStopped() {
                ((RecipeBuildingPanel) ui).setMaterialHighlighted(slot, false);
            }
        });
        slots.add(slot);
        ((RecipeBuildingPanel) ui).updateMaterials(slots);
        // The unlock price and unlock time are set on every slot, but only a locked slot checks
        // the player level requirement.
        slot.setSlotLevel(getSlotUnlockPrice());
        if (slot.getState() == RecipeSlot.SlotState.LOCKED) {
            slot.checkLevelRequirement(getSlotUnlockLevel());
        }
        slot.setLockedTime(getSlotUnlockTime());
        // A slot that already has a recipe is shown on the panel, highlighted unless it was saved
        // as stopped.
        if (slotData.getRecipeId() != null) {
            ((RecipeBuildingPanel) ui).addMaterial(slot);
            ((RecipeBuildingPanel) ui).setMaterialHighlighted(slot, !slotData.isStopped());
        }

        // The crafting type follows the subclass, matching the chain category used for the
        // simulator.
        if (this instanceof SmeltingBuildingController) {
            slot.getView().setCraftingType(ProductionChain.ChainCategory.SMELTING);
        } else if (this instanceof CraftingBuildingController) {
            slot.getView().setCraftingType(ProductionChain.ChainCategory.CRAFTING);
        } else if (this instanceof MakeryBuildingController) {
            slot.getView().setCraftingType(ProductionChain.ChainCategory.MAKERY);
        }
    }

    /**
     * A level change may meet a locked slot's level requirement, so every locked slot is checked
     * again.
     */
    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).getState() == RecipeSlot.SlotState.LOCKED) {
                slots.get(i).checkLevelRequirement(getSlotUnlockLevel());
            }
        }
    }

    /**
     * Handles the end of this building's slot unlock timer and of its active booster's timer;
     * other timer keys fall through both checks.
     */
    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        if (event.getTimerKey().equals(getSlotUnlockTimerKey())) {
            unlockNewSlot();
        }
        // The booster key is built from the active booster id, so it is only compared while a
        // booster is active.
        if (hasActiveBooster()) {
            if (event.getTimerKey().equals(getBoosterTimerKey(data.getActiveBoosterID()))) {
                endBoost();
            }
        }
    }

    /**
     * The same LevelChangeEvent also reaches this handler; reaching level 6 reveals the boost and
     * materials view.
     */
    @EventHandler
    public void onLevelUp(LevelChangeEvent event) {
        if (event.getLevel() == 6) {
            ((RecipeBuildingPanel) ui).showBoostAndMaterials();
        }
    }

    /**
     * delta is not passed on; each slot's update() takes no time argument.
     */
    public void process(float delta) {
        progressSlots();
    }

    protected void progressSlots() {
        for (int i = 0; i< getSlots().size; i++) {
            getSlots().get(i).update();
        }
    }

    public Array<RecipeSlot> getSlots() {
        return slots;
    }

    /**
     * Coin price derived from the crystal price: crystal price times the crystal-to-coin rate
     * times the player's level coin amount, truncated to long; e.g. 10 crystals at a rate of 100
     * and an amount of 1.5 gives 1500.
     */
    public long getUpgradeCoinPrice() {
        return (long) (getCurrentUpgradePrice() * GameApp.getInstance().getGameData().getGameConfigData().getCrystalToCoin() * GameApp.getInstance().getPlayerData().getLevelCoinsAmount());
    }

    /**
     * Centres the panel horizontally on the renderer and places its top edge at the renderer's
     * base point, after converting that point from screen to UI coordinates.
     */
    protected void updateUIPosition () {
        if (ui != null) {
            uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getPrefHeight());
        }
    }

    /**
     * Drops a booster by id and recomputes slot speeds with force; an unknown id leaves the map as
     * it was but still refreshes the speeds.
     */
    public void removeBoost(String boostId) {
        boostersMap.remove(boostId);
        updateSlotsSpeedMultipliers(true);
    }

    /**
     * Stores or replaces the booster under its id, with its end time in epoch milliseconds, and
     * hands it to every chain already in the simulator before recomputing slot speeds.
     */
    public void addBooster(String boostId, float multiplier, long endTime, boolean force, boolean onInit) {
        BoosterTempData boosterData = new BoosterTempData(multiplier, endTime);
        boostersMap.put(boostId, boosterData);

        for (ProductionChain throughput : throughputsList) {
            throughput.addBooster(boostId, boosterData);
        }

        updateSlotsSpeedMultipliers(force);
    }

    /**
     * Takes the master out of mining and the other production buildings first, so it ends up only
     * in this slot; makery and office are skipped when absent. slot is zero-based.
     */
    public void addMasterToSlot(String materialID, int slot) {
        GameApp.getInstance().getMiningBuildingsManager().removeMiningMaster(materialID);
        GameApp.getInstance().getSmeltingBuildingController().findAndRemoveMaterFromSlot(materialID);
        GameApp.getInstance().getCraftingController().findAndRemoveMaterFromSlot(materialID);
        if (GameApp.getInstance().getMakeryController() != null)
            GameApp.getInstance().getMakeryController().findAndRemoveMaterFromSlot(materialID);
        if (GameApp.getInstance().getOfficeBuildingController() != null)
            GameApp.getInstance().getOfficeBuildingController().findAndRemoveMaterFromLab(materialID);

        slots.get(slot).assignMaster(materialID);

        updateSlotsSpeedMultipliers(true);
        GameApp.getInstance().getSaveManager().save();
    }

    /**
     * Turns each FILLED slot into a ProductionChain for the offline simulator; slots in any other
     * state are skipped but still advance i, so i stays the slot's position.
     */
    protected void addSlotsToSimulator(ProductionChain.ChainCategory category) {
        int i = -1;
        for (SlotUserData slotData : data.getSlots()) {
            // index of the slot in this building
            i++;
            if (slotData.getState() != RecipeSlot.SlotState.FILLED) {
                continue;
            }
            RecipeData recipe = GameApp.getInstance().getGameData().getRecipeById(slotData.getRecipeId());
            ProductionChain throughput = new ProductionChain(category);
            throughput.batchSize = i;
            // Each cycle yields one unit of the recipe's own id and consumes the recipe's
            // ingredient amounts.
            throughput.outputs.put(recipe.getId(), 1f);
            for (ObjectIntMap.Entry ingredient : recipe.getIngredientsMap()) {
                throughput.inputs.put((String) ingredient.key, ingredient.value);
            }
            float skillMulValue = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.buildingSlotProduction.of(getID(), i));
            // Cycle time shrinks with level speed and skill, e.g. a produce time of 60 with speed
            // 2 and skill 1.5 gives 20; booster factors reach the chain separately through
            // setBoosters.
            throughput.cycleTime = recipe.getProduceTime() / productionSpeed / skillMulValue;
            throughput.setBoosters(boostersMap);
            if (!slotData.isStopped()) {
                // seconds passed since the production started
                throughput.progress = (GameApp.getInstance().getPlayerData().getLastInGameTime() - slotData.getStartTime()) / 1000L;
                if (throughput.progress < 0f) {
                    throughput.progress = 0f;
                }
            }
            // A slot saved as stopped enters the simulator as stalled, and its progress is not set
            // above.
            throughput.stalled = slotData.isStopped();
            GameApp.getInstance().getOfflineSimulator().addChain(throughput);
            throughputsList.add(throughput);
        }
    }

    /**
     * Empties the chain list and lets the subclass rebuild it from the current slot data.
     */
    public void resetSimulatorSlots() {
        throughputsList.clear();
        addSlotsToSimulator();
    }

    /**
     * Each slot gets level speed times booster product times its skill multiplier times
     * slot.getDisplaySpeed(), e.g. 1.5 × 2 × 1.2 × 1 = 3.6; i is the slot index, matching the
     * skill key used for the simulator, and force is handed to each slot unchanged.
     */
    public void updateSlotsSpeedMultipliers(boolean force) {
        float multiValue = 1f;
        ObjectMap.Values<BoosterTempData> values = boostersMap.values();
        while (values.hasNext) {
            BoosterTempData next = values.next();
            multiValue *= next.multiplier;
        }

        int i=0;
        for (RecipeSlot slot : slots) {
            float skillMulValue = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.buildingSlotProduction.of(getID(), i));
            slot.setSpeedMultiplier(productionSpeed * multiValue * skillMulValue * slot.getDisplaySpeed(), force);
            i++;
        }
    }

    /**
     * Returns the zero-based index of the first slot holding this master, or -1 if none does.
     */
    public int getAssignedMasterSlot(String masterID) {
        for (int i=0; i<slots.size; i++) {
            if (slots.get(i).hasMaster() && slots.get(i).getMasterId().equals(masterID)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * True when some filled slot's recipe id equals materialID.
     */
    public boolean hasSlotFilledByMaterial(String materialID) {
        for (RecipeSlot slot : getSlots()) {
            if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe().getId().equals(materialID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The level speed comes from the subclass for the current level; the new value reaches the
     * slots through the multiplier update.
     */
    public void setProductionSpeed(boolean force) {
        productionSpeed = getProductionSpeedByLevel(getLevel());
        updateSlotsSpeedMultipliers(force);
    }

    /**
     * Unlike getAssignedMasterSlot, this clears every slot that holds the master, not only the
     * first.
     */
    public void findAndRemoveMaterFromSlot(String masterID) {
        for (int i=0; i<slots.size; i++) {
            if (slots.get(i).hasMaster() && slots.get(i).getMasterId().equals(masterID)) {
                removeMasterFromSlot(masterID, i);
            }
        }
    }

    /**
     * slot is zero-based; after the master is removed, speeds are recomputed with force and the
     * game is saved.
     */
    public void removeMasterFromSlot(String recipeID, int slot) {
        slots.get(slot).removeMaster(recipeID);
        GameApp.getInstance().getPlayerData().getMaster(recipeID);
        updateSlotsSpeedMultipliers(true);

        GameApp.getInstance().getSaveManager().save();
    }

    /**
     * Sizes the panel to its preferred size before registering it with the buildings UI manager.
     */
    @Override
    protected void initUI() {
        ((RecipeBuildingPanel)ui).setLevelText(getLevel());

        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());

        GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
    }

    public boolean isMasterAssignedToBuilding(String recipeID) {
        for (int i=0; i<slots.size; i++) {
            if (slots.get(i).hasMaster() && slots.get(i).getMasterId().equals(recipeID)) {
                return true;
            }
        }

        return false;
    }

    public abstract int getSlotUnlockPrice();

    public abstract int getSlotUnlockTime();

    /**
     * With maxLevel 10, level 8 can still upgrade (9 < 10) but level 9 cannot.
     */
    public boolean hasNextLevel() {
        return getLevel() + 1 < maxLevel;
    }

    public abstract int getCurrentUpgradePrice();

    /**
     * Default ordinal reported in the slot unlock event; subclasses can override it.
     */
    public int getOrdinal() {
        return -1;
    }

    public abstract int getCurrentUpgradePlayerLevel();

    public abstract int getCurrentUpgradeCoinPrice();

    public Array<String> getUnlockedRecipesArray() {
        return data.getUnlockedRecipesArray();
    }

    public boolean hasActiveBooster() {
        return data.getActiveBoosterID() != null;
    }

    /**
     * Adding the building id gives the same booster id a different key on each building.
     */
    public String getBoosterTimerKey(String boosterID) {
        return "timer_" + boosterID + getID();
    }

    public String getActiveBoosterID() {
        return data.getActiveBoosterID();
    }

    /**
     * Null when no booster is active.
     */
    public String getActiveBoosterTimerKey() {
        return data.getActiveBoosterID() == null ? null : getBoosterTimerKey(data.getActiveBoosterID());
    }

    /**
     * One unlock timer key per building, since the key is suffixed only with the building id.
     */
    private String getSlotUnlockTimerKey() {
        return "slot_unlock_timer_key" + getID();
    }

    public abstract int getSuggestBoostThreshold();

    public abstract int getSlotUnlockLevel();

    public abstract String getRecipeTag();

    public abstract void unlockNewSlot();

    public abstract void addSlotsToSimulator();

    public void unlockNewRecipe(String recipeID) {
        data.unlockNewRecipe(recipeID);
    }

    public abstract int getActiveBoostDuration();

    public abstract BoosterSelectionDialog.BuildingType getBuildingType();

    public abstract ObjectMap<String, BuildingBoosterData> getBoostersMap();

    public abstract Array<BuildingBoosterData> getAvailableBoostersList();

    public abstract float getActiveBoostMultiplier();

    /**
     * Seconds left on the active booster's timer, as used by checkBoost.
     */
    public long getActiveBoosterRemainingTime() {
        return GameApp.getInstance().getTimerManager().getTimeLeft(getBoosterTimerKey(data.getActiveBoosterID()));
    }

    public int getLevel() {
        return data.getLevel();
    }

    /**
     * Coins are checked before the level cap, so with enough coins but no next level nothing
     * happens. Otherwise the level is raised, the page refreshed, coins spent under the subclass
     * origin, the upgrade event fired and slot speeds forced to the new level speed, then a global
     * audio event is posted.
     */
    public void upgradeWithCoins() {
        long price = getCurrentUpgradeCoinPrice();
        if (GameApp.getInstance().getPlayerData().canAffordCoins(price)) {
            if (hasNextLevel()) {
                upgradeLevel();
                productionPage.updateCurrentLevel();

                Origin origin = Origin.standard;

                if (this instanceof SmeltingBuildingController) {
                    origin = Origin.factory_a_slot;
                } else if (this instanceof CraftingBuildingController) {
                    origin = Origin.factory_b_slot;
                } else if (this instanceof MakeryBuildingController) {
                    origin = Origin.factory_c_slot;
                }

                GameApp.getInstance().getPlayerData().spendCoins(price, OriginType.upgrade, origin);

                RecipeBuildingUpgradeEvent event = EventManager.getInstance().obtainEvent(RecipeBuildingUpgradeEvent.class);
                event.setBuildingId(getID());
                event.setLevel(getLevel());
                EventManager.getInstance().fireEvent(event);

                setProductionSpeed(true);
                GameApp.getInstance().getAudioManager().postGlobalEvent(4135638132L);
            }
        } else {
            // Too few coins opens the coin shop instead of upgrading.
            GameApp.getInstance().getDialogManager().showCoinShop();
        }
    }

    /**
     * Same steps as upgradeWithCoins but paid in crystals at getCurrentUpgradePrice; too few
     * crystals shows a dialog with the price.
     */
    public void upgradeWithCrystals() {
        int price = getCurrentUpgradePrice();
        if (GameApp.getInstance().getPlayerData().canAffordCrystals(price)) {
            if (hasNextLevel()) {
                upgradeLevel();
                productionPage.updateCurrentLevel();

                Origin origin = Origin.standard;

                if (this instanceof SmeltingBuildingController) {
                    origin = Origin.factory_a_slot;
                } else if (this instanceof CraftingBuildingController) {
                    origin = Origin.factory_b_slot;
                } else if (this instanceof MakeryBuildingController) {
                    origin = Origin.factory_c_slot;
                }

                GameApp.getInstance().getPlayerData().spendCrystals(price, OriginType.upgrade, origin);

                RecipeBuildingUpgradeEvent event = EventManager.getInstance().obtainEvent(RecipeBuildingUpgradeEvent.class);
                event.setBuildingId(getID());
                event.setLevel(getLevel());
                EventManager.getInstance().fireEvent(event);

                setProductionSpeed(true);
                GameApp.getInstance().getAudioManager().postGlobalEvent(4135638132L);
            }
        } else {
            GameApp.getInstance().getDialogManager().showNotEnoughCrystals(price);
        }
    }

    public abstract VideoAdViewEvent.Goal getAdGoal();

    public abstract Origin getOrigin();

    public boolean isShowFreeBooster() {
        return showFreeBooster;
    }

    public void setShowFreeBooster(boolean showFreeBooster) {
        this.showFreeBooster = showFreeBooster;
    }

    @EventHandler
    public void onWarehouseChange(WarehouseChangeEvent event) {
        warehouseChange(event.getMaterial(), event.getChangeAmount(), event.getFinalAmount());
    }

    /**
     * Passes the material id, the change and the final amount to every slot without filtering.
     */
    public void warehouseChange(String materialID, int changeAmout, int finalAmount) {
        for (RecipeSlot slot : slots) {
            slot.onMaterialChanged(materialID, changeAmout, finalAmount);
        }
    }

    public abstract float getProductionSpeedByLevel(int level);

    public abstract float getMasterProductionSpeed(MasterData masterData);

    /**
     * Removes the booster's multiplier from the slots, clears the saved active id and resets the
     * panel, then saves and force-saves.
     */
    public void endBoost() {
        removeBoost(data.getActiveBoosterID());
        data.setActiveBoosterID(null);

        ((RecipeBuildingPanel) ui).setBoosted(false);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * The active id is stored first because getBoosterData reads it back; the timer gets the
     * booster duration, and the end time is that duration in milliseconds from now.
     */
    public void startBoost(String boosterId) {
        data.setActiveBoosterID(boosterId);
        ((RecipeBuildingPanel) ui).setBoosted(true);

        BuildingBoosterData buildingBooster = getBoosterData(data.getActiveBoosterID());
        GameApp.getInstance().getTimerManager().addTimer(getBoosterTimerKey(boosterId), buildingBooster.getDuration());

        long endTime = System.currentTimeMillis() + buildingBooster.getDuration() * 1000L;

        // Means defaults to hc and stays so for a gem booster; the gem and token branches only
        // report spend events with negative amounts.
        BuildingBoosterStartEvent.Means means = BuildingBoosterStartEvent.Means.hc;

        if (buildingBooster.isFreeWithVideoAd()) {
            means = BuildingBoosterStartEvent.Means.ad;
        } else if (buildingBooster.isGem()) {
            CrystalSpendEvent crystalSpendEvent = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
            crystalSpendEvent.setAmount(-buildingBooster.getGemPrice());
            crystalSpendEvent.setTarget(getOrigin());
            crystalSpendEvent.setOriginType(OriginType.boost);
            EventManager.getInstance().fireEvent(crystalSpendEvent);
        } else if (buildingBooster.isToken()) {
            TokenSpendEvent tokenSpendEvent = EventManager.getInstance().obtainEvent(TokenSpendEvent.class);
            tokenSpendEvent.setOriginType(OriginType.boost);
            tokenSpendEvent.setTarget(getOrigin());
            tokenSpendEvent.setAmount(-buildingBooster.getTokenPrice());
            EventManager.getInstance().fireEvent(tokenSpendEvent);

            means = BuildingBoosterStartEvent.Means.token;
        }

        addBooster(data.getActiveBoosterID(), getActiveBoostMultiplier(), endTime, false, false);

        BuildingBoosterStartEvent buildingBoosterStart = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
        buildingBoosterStart.setBoostId(boosterId);
        buildingBoosterStart.setMeans(means);
        buildingBoosterStart.setBoostType(getOrigin().name());
        EventManager.getInstance().fireEvent(buildingBoosterStart);

        productionPage.updateCurrentLevel();
    }

    /**
     * Null when the id is not in the subclass booster map.
     */
    protected BuildingBoosterData getBoosterData(String boosterId) {
        return getBoostersMap().get(boosterId);
    }

    public ProductionPage getProductionPage() {
        return productionPage;
    }
}
