/*
 * Controls the makery production building on top of the inherited recipe-building behaviour,
 * supplying makery-specific game data for boosters, master speed, upgrade and slot prices, and the
 * renderer offset. The constructor makes sure the stainless-steel recipe is unlocked, initialises
 * the makery page of the main menu with this controller and registers itself with GameApp. Booster
 * changes are passed to the superclass first and then update the building's boost visuals.
 * Unlocking a slot opens the last locked slot and, while below the slot cap, appends a new locked
 * one.
 */
package com.dralevia.digdeep.controllers;

import app.context.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.controllers.MakeryBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.utils.ItemTags;

import simulator.ProductionChain;

import app.slot.RecipeSlot;

import building.view.MakeryBuilding;

public class MakeryBuildingController extends RecipeBuildingController {

    /**
     * Horizontal offset given to the renderer in initRenderer.
     */
    public static final int RENDERING_X = 9000;
    public static final int UNLOCK_LEVEL = 22;

    public MakeryBuildingController() {
        // Checked on every construction, so saved data without this recipe gains it.
        if (!data.getUnlockedRecipesArray().contains("stainless-steel", false)) {
             data.unlockNewRecipe("stainless-steel");
        }
        productionPage = GameApp.getInstance().getMainMenu().getMakeryPage();
        productionPage.init(this);

        maxLevel = GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingMaxLeveL();
        GameApp.getInstance().setMakeryController(this);

        tags.add("makery");
        tags.add("production");
    }
    @Override
    public void addBooster(String id, float multiplier, long time, boolean gem, boolean update) {
        super.addBooster(id, multiplier, time, gem, update);
        ((MakeryBuilding)renderer).setBoosted(update);
    }

    @Override
    public Array<BuildingBoosterData> getAvailableBoostersList() {
        Array<BuildingBoosterData> availableBoosters = new Array<>();

        ObjectMap<String, BuildingBoosterData> map = GameApp.getInstance().getGameData().getBuildingsData().getMakeryBoosters();
        for (ObjectMap.Entry<String, BuildingBoosterData> entry : map) {
            BuildingBoosterData booster = entry.value;
            if (booster.isGem()) {
                availableBoosters.add(booster);
            } else if (booster.isToken()) {
                availableBoosters.add(booster);
            } else if (isShowFreeBooster()) {
                if (booster.isFree()) {
                    availableBoosters.add(booster);
                }
            } else {
                if (booster.isFreeWithVideoAd()) {
                    availableBoosters.add(booster);
                }
            }
        }

        return availableBoosters;
    }

    @Override
    public float getMasterProductionSpeed(MasterData masterData) {
        int level = GameApp.getInstance().getPlayerData().getMaster(masterData.getId()).getLevel();

        float speedMulPrimary;
        if (masterData.getType().getPrimaryFocus().equals("makery")) {
            speedMulPrimary = masterData.getLevels().get(level).getPrimarySpeedMul();
        } else {
            speedMulPrimary = masterData.getLevels().get(level).getSecondarySpeedMul();
        }

        return speedMulPrimary;
    }

    @Override
    protected void initRenderer() {
        // Anonymous view that repositions the panel after each render so the panel follows the
        // building.
        renderer = new MakeryBuilding(this) {
            @Override
            public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
                super.render(batch);

                MakeryBuildingController.this.updateUIPosition();
            }
        };

        renderer.setOffsetX(RENDERING_X);
        renderer.setOffsetY(0);
    }

    @Override
    protected void initUI() {
        ui = new MakeryBuildingPanel(this);
        super.initUI();

    }

    @Override
    public void removeBoost(String id) {
        super.removeBoost(id);
        ((MakeryBuilding)renderer).removeBoostEffect();
    }

    @Override
    public void unlockNewSlot() {
        getSlots().get(getSlots().size - 1).setState(RecipeSlot.SlotState.EMPTY);
        getSlots().get(getSlots().size - 1).refresh();


        // Adds one makery tab notification only while the production page is not open.
        if (!GameApp.getInstance().getMainMenu().getMakeryPage().isOpened()) {
            GameApp.getInstance().getMainMenu().addFactoryCNotifications(1);
        }

        // At the cap no new locked slot is added, so the slot just opened stays last.
        if (getSlots().size < GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingMaxSlots()) {
            initProductionSlot(data.addSlot(RecipeSlot.SlotState.LOCKED), getSlots().size + 1);
            GameApp.getInstance().getMainMenu().getMakeryPage().addSlot(getSlots().get(getSlots().size - 1));
            resetSimulatorSlots();
        }
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    public void addSlotsToSimulator() {
        addSlotsToSimulator(ProductionChain.ChainCategory.MAKERY);
    }


    @Override
    public void clicked() {
        GameApp.getInstance().getMainMenu().openMakeryPage();
    }


    @Override
    public int getActiveBoostDuration() {
        return getBoosterData(data.getActiveBoosterID()).getDuration();
    }

    @Override
    public float getActiveBoostMultiplier() {
        return getBoosterData(data.getActiveBoosterID()).getMultiplier();
    }

    @Override
    public VideoAdViewEvent.Goal getAdGoal() {
        return VideoAdViewEvent.Goal.boost_factory_c;
    }

    @Override
    public ObjectMap<String, BuildingBoosterData> getBoostersMap() {
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBoosters();
    }

    @Override
    public BoosterSelectionDialog.BuildingType getBuildingType() {
        return BoosterSelectionDialog.BuildingType.MAKERY;
    }

    @Override
    public int getCurrentUpgradeCoinPrice() {
        // The next level is clamped to maxLevel − 1, so at the top the price for the last level is
        // returned; with maxLevel 10 and level 9, min(9, 10) gives 9.
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingUpgradeCoinPriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
    }

    @Override
    public int getCurrentUpgradePlayerLevel() {
        // Uses the same clamped next level as the coin price.
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingUpgradePlayerLevelByLevel(Math.min(maxLevel - 1, getLevel() + 1));
    }

    @Override
    public int getCurrentUpgradePrice() {
        // Uses the same clamped next level as the coin price.
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingUpgradePriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
    }

    @Override
    public String getID() {
        return "makery_building";
    }

    @Override
    public int getOrdinal() {
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingOrdinal();
    }

    @Override
    public Origin getOrigin() {
        return Origin.factory_c_building;
    }

    @Override
    public float getProductionSpeedByLevel(int level) {
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingMultiplierByLevel(level);
    }

    @Override
    public String getRecipeTag() {
        return ItemTags.makeryTag;
    }

    @Override
    public int getSlotUnlockLevel() {
        // Indexed by size − 1, which is the last slot and the one unlockNewSlot opens next; with
        // three slots this reads entry 2.
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingSlotUnlockLevel(getSlots().size - 1);
    }

    @Override
    public int getSlotUnlockPrice() {
        // Uses the same last-slot index as getSlotUnlockLevel.
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingSlotPrice(getSlots().size - 1);
    }

    @Override
    public int getSlotUnlockTime() {
        // Uses the same last-slot index as getSlotUnlockLevel.
        return GameApp.getInstance().getGameData().getBuildingsData().getMakeryBuildingSlotDuration(getSlots().size - 1);
    }

    @Override
    public int getSuggestBoostThreshold() {
        return 45;
    }
}
