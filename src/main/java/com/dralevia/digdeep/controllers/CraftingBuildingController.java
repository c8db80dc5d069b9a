/*
 * Runs the crafting building as a recipe-production building whose tuning comes from the crafting
 * entries of the buildings data: upgrade prices and levels, slot unlock cost, time and level,
 * speed multipliers and boosters. The constructor makes sure the "iron-bolt" recipe is unlocked,
 * hands itself to the crafting page and registers itself with GameApp. A click either fires a
 * repair event or opens the crafting page, depending on a repair flag that setRepairMode and
 * setNormalMode toggle. Slot unlocking opens the last slot, appends a new locked slot while under
 * the configured maximum, and then saves.
 */
package com.dralevia.digdeep.controllers;

import building.view.CraftingBuildingView;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RepairBuildingEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import simulator.ProductionChain;
import app.slot.RecipeSlot;

public class CraftingBuildingController extends RecipeBuildingController {

    /**
     * Decides what clicked() does; setRepairMode sets it, and setNormalMode clears it and also
     * plays the restore effect on the view.
     */
    private boolean isInRepairMode;

    public CraftingBuildingController() {
        // Runs on every construction; the check (false means equals comparison, not identity)
        // keeps a loaded save from getting the recipe added twice.
        if(!data.getUnlockedRecipesArray().contains("iron-bolt", false)) {
            data.unlockNewRecipe("iron-bolt");
        }

        productionPage = GameApp.getInstance().getMainMenu().getCraftingPage();
        productionPage.init(this);

        maxLevel = GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingMaxLeveL();

        GameApp.getInstance().setCraftingBuilding(this);

        tags.add("crafting");
        tags.add("production");
    }

    @Override
    public void addBooster(String boosterID, float boosterMultiplier, long boostEndTimestamp, boolean useCountdownOverride, boolean firstTry) {
        // The base class records the booster first, and then the view's boost state is set from
        // firstTry.
        super.addBooster(boosterID, boosterMultiplier, boostEndTimestamp, useCountdownOverride, firstTry);
        ((CraftingBuildingView)renderer).setBoostActive(firstTry);
    }

    @Override
    public void clicked() {
        if(isInRepairMode) {
            // In repair mode the click only reports this building's id through a repair event plus
            // a sound; the crafting page is not opened.
            RepairBuildingEvent buildingEvent = EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
            buildingEvent.setBuildingId(getID());
            EventManager.getInstance().fireEvent(buildingEvent);

            GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035);
        }
        else {
            GameApp.getInstance().getMainMenu().openCraftingPage();
        }

    }

    @Override
    public Array<BuildingBoosterData> getAvailableBoostersList() {
        // Gem and token boosters are always offered; the rest depend on isShowFreeBooster(): true
        // keeps only free ones, false keeps only video-ad ones, so a booster that is neither gem,
        // token nor the matching free kind is dropped. Order follows ObjectMap iteration, which is
        // not insertion order.
        Array<BuildingBoosterData> result = new Array<>();
        ObjectMap<String, BuildingBoosterData> map = GameApp.getInstance().getGameData().getBuildingsData().getCraftingBoosters();
        for(ObjectMap.Entry<String, BuildingBoosterData> entry : map) {
            BuildingBoosterData data = entry.value;
            if(data.isGem()) {
                result.add(data);
                continue;
            }
            if(data.isToken()) {
                result.add(data);
                continue;
            }
            if(isShowFreeBooster()) {
                if(data.isFree()) {
                    result.add(data);
                }
            }
            else {
                if(data.isFreeWithVideoAd()) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    @Override
    public float getMasterProductionSpeed(MasterData masterData) {
        // The player's master level indexes the master's level table; masters focused on
        // "crafting" use the primary multiplier, all others the secondary one.
        int level = GameApp.getInstance().getPlayerData().getMaster(masterData.getId()).getLevel();
        if(masterData.getType().getPrimaryFocus().equals("crafting")) {
            return masterData.getLevels().get(level).getPrimarySpeedMul();
        }
        return masterData.getLevels().get(level).getSecondarySpeedMul();
    }

    @Override
    protected void initRenderer() {
        // The anonymous subclass repositions the UI after every render so it follows the view.
        renderer = new CraftingBuildingView(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);

                updateUIPosition();
            }
        };

        // placed right next to the previous building
        float rx = GameApp.getInstance().getSmeltingBuildingController().getRenderer().getX() + GameApp.getInstance().getSmeltingBuildingController().getRenderer().getWidth2();
        // Reads the smelting controller's renderer, so that controller must already be registered
        // with GameApp before this renderer is built.
        renderer.setOffsetX(rx);
        renderer.setOffsetY(0);
    }

    @Override
    protected void initUI() {
        this.ui = new com.dralevia.digdeep.ui.controllers.CraftingBuildingView(this);
        super.initUI();
    }

    @Override
    public void removeBoost(String boosterID) {
        super.removeBoost(boosterID);
        ((CraftingBuildingView)renderer).stopBoostEffect();
    }

    public void setNormalMode() {
        isInRepairMode = false;
        ((CraftingBuildingView)getRenderer()).playRestoreEffect();
    }

    @Override
    public void unlockNewSlot() {
        // The last slot is the locked one being bought; it becomes EMPTY and is refreshed to show
        // that.
        getSlots().get(getSlots().size - 1).setState(RecipeSlot.SlotState.EMPTY);
        getSlots().get(getSlots().size - 1).refresh();

        // A badge is added only while the crafting page is closed, since an open page already
        // shows the new slot.
        if(!GameApp.getInstance().getMainMenu().getCraftingPage().isOpened()) {
            GameApp.getInstance().getMainMenu().addFactoryBNotifications(1);
        }

        // Once the slot count reaches the configured maximum, no further locked slot is appended,
        // so nothing more can be offered for unlock.
        if(getSlots().size < GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingMaxSlots()) {
            initProductionSlot(data.addSlot(RecipeSlot.SlotState.LOCKED), getSlots().size + 1);
            GameApp.getInstance().getMainMenu().getCraftingPage().addSlot(getSlots().get(getSlots().size - 1));

            // The simulator's slot set is rebuilt because the slot list just changed.
            resetSimulatorSlots();
        }

        // save() followed by forceSave() so the unlock is persisted right away.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    public void addSlotsToSimulator() {
        addSlotsToSimulator(ProductionChain.ChainCategory.CRAFTING);
    }

    @Override
    public int getActiveBoostDuration() {
        // Both active-boost getters look up the booster currently stored as active in the building
        // data.
        return getBoosterData(data.getActiveBoosterID()).getDuration();
    }

    @Override
    public float getActiveBoostMultiplier() {
        return getBoosterData(data.getActiveBoosterID()).getMultiplier();
    }

    @Override
    public VideoAdViewEvent.Goal getAdGoal() {
        return VideoAdViewEvent.Goal.boost_factory_b;
    }

    @Override
    public ObjectMap<String, BuildingBoosterData> getBoostersMap() {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBoosters();
    }

    @Override
    public BoosterSelectionDialog.BuildingType getBuildingType() {
        return BoosterSelectionDialog.BuildingType.CRAFTING;
    }

    @Override
    public int getCurrentUpgradeCoinPrice() {
        // The next level is clamped to maxLevel-1: with maxLevel 10, level 3 asks for level 4's
        // price, and level 9 still asks for level 9, so the index stays in range at the top.
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingUpgradeCoinPriceByLevel(Math.min(maxLevel-1, getLevel()+1));
    }

    @Override
    public int getCurrentUpgradePlayerLevel() {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingUpgradePlayerLevelByLevel(Math.min(maxLevel-1, getLevel()+1));
    }

    @Override
    public int getCurrentUpgradePrice() {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingUpgradePriceByLevel(Math.min(maxLevel-1, getLevel()+1));
    }

    @Override
    public String getID() {
        return "crafting_building";
    }

    @Override
    public int getOrdinal() {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingOrdinal();
    }

    @Override
    public Origin getOrigin() {
        return Origin.factory_b_building;
    }

    @Override
    public float getProductionSpeedByLevel(int level) {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingMultiplierByLevel(level);
    }

    @Override
    public String getRecipeTag() {
        return ItemTags.craftableTag;
    }

    @Override
    public int getSlotUnlockLevel() {
        // The slot getters index by size-1, the last (still locked) slot: with 3 slots they read
        // entry 2.
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingSlotUnlockLevel(getSlots().size - 1);
    }

    @Override
    public int getSlotUnlockPrice() {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingSlotPrice(getSlots().size - 1);
    }

    @Override
    public int getSlotUnlockTime() {
        return GameApp.getInstance().getGameData().getBuildingsData().getCraftingBuildingSlotDuration(getSlots().size - 1);
    }

    @Override
    public int getSuggestBoostThreshold() {
        return 35;
    }

    public boolean isInRepairMode() {
        return isInRepairMode;
    }

    public void setRepairMode() {
        isInRepairMode = true;
    }

}
