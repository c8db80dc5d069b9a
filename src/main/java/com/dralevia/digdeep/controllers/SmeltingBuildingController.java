/*
 * Smelting production building built on RecipeBuildingController: the constructor makes sure the
 * iron-rod recipe is unlocked, binds the smelting page, reads the max level, registers with
 * GameApp and adds the "smelting" and "production" tags. Most overrides supply smelting values
 * from buildings game data, such as upgrade prices indexed by the next level and slot unlock costs
 * indexed by slot count. A repair-mode flag decides what a click does: in repair mode it fires a
 * repair event and plays a sound, otherwise it opens the smelting page. Booster add and remove
 * calls are mirrored on the renderer's boost visuals.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import app.slot.RecipeSlot;
import building.view.SmeltingBuilding;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RepairBuildingEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import simulator.ProductionChain;
import com.dralevia.digdeep.ui.controllers.SmeltingBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.utils.ItemTags;

import java.util.Iterator;

public class SmeltingBuildingController extends RecipeBuildingController {

	/**
	 * Set by setRepairMode and cleared by setNormalMode; clicked reads it to choose between
	 * repairing and opening the page.
	 */
	private boolean isInRepairMode;

	public SmeltingBuildingController () {
		super();

		// unlock the iron rod recipe by default
		if (!data.getUnlockedRecipesArray().contains("iron-rod", false)) {
			data.unlockNewRecipe("iron-rod");
		}

		productionPage = GameApp.getInstance().getMainMenu().getSmeltingPage();
		productionPage.init(this);


		maxLevel = GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingMaxLeveL();

		GameApp.getInstance().addBuildingController(this);
		tags.add("smelting");
		tags.add("production");
	}

	@Override
	public void addBooster (String boosterId, float multiplier, long activationDuration, boolean paidWithGems, boolean forceActivate) {
		// After the base handling, the renderer's boost visual follows the forceActivate argument.
		super.addBooster(boosterId, multiplier, activationDuration, paidWithGems, forceActivate);
		((SmeltingBuilding)renderer).setBoostActive(forceActivate);
	}

	@Override
	public void clicked () {
		// In repair mode a click fires a repair event carrying this building's ID instead of
		// opening the production page.
		if(isInRepairMode) {
			RepairBuildingEvent event = EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
			event.setBuildingId(getID());
			EventManager.getInstance().fireEvent(event);

			GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
		} else {
			GameApp.getInstance().getMainMenu().openSmeltingPage();
		}
	}

	@Override
	public Array<BuildingBoosterData> getAvailableBoostersList() {
		Array<BuildingBoosterData> boosters = new Array<>();
		Iterator<ObjectMap.Entry<String, BuildingBoosterData>> iterator = GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBoosters().iterator();
		while (iterator.hasNext()) {
			ObjectMap.Entry<String, BuildingBoosterData> entry = iterator.next();
			BuildingBoosterData booster = entry.value;
			if (booster.isGem()) {
				boosters.add(booster);
			} else if (booster.isToken()) {
				boosters.add(booster);
			} else if (isShowFreeBooster()) {
				if (booster.isFree()) {
					boosters.add(booster);
				}
			} else {
				if (booster.isFreeWithVideoAd()) {
					boosters.add(booster);
				}
			}
		}
		return boosters;
	}

	@Override
	public float getMasterProductionSpeed (MasterData anotherData) {
		// The levels list must have an entry at the master's current level; a master whose primary
		// focus is "smelting" gets the primary multiplier.
		int currentLevel = GameApp.getInstance().getPlayerData().getMaster(anotherData.getId()).getLevel();
		// if isSmelting is true, this gets the primary bonus; otherwise the secondary bonus
		boolean isSmelting = anotherData.getType().getPrimaryFocus().equals("smelting");
		return isSmelting ?
				anotherData.getLevels().get(currentLevel).getPrimarySpeedMul() :
				anotherData.getLevels().get(currentLevel).getSecondarySpeedMul();
	}

	@Override
	protected void initRenderer () {
		// Drawing first and then calling the inherited updateUIPosition keeps the panel following
		// the building every frame.
		renderer = new SmeltingBuilding(this) {
			@Override
			public void render (Batch batch) {
				super.render(batch);
				SmeltingBuildingController.this.updateUIPosition();
			}
		};

		// Placed to the right of the main building's renderer, at its x plus getWidth2 plus a 50 unit
		// gap.
		renderer.setOffsetX(GameApp.getInstance().getBaseBuildingController().getRenderer().getX() + GameApp.getInstance().getBaseBuildingController().getRenderer().getWidth2() + 50);
		renderer.setOffsetY(0);
	}

	@Override
	protected void initUI () {
		// ui is assigned first so it is already set when super.initUI runs.
		ui = new SmeltingBuildingPanel(this);
		super.initUI();
	}

	@Override
	public void removeBoost (String boosterId) {
		super.removeBoost(boosterId);
		((SmeltingBuilding)renderer).stopBoost();
	}

	public void setNormalMode() {
		// Leaving repair mode also plays the renderer's restore, so clicks open the smelting page
		// again.
		isInRepairMode = false;
		((SmeltingBuilding)getRenderer()).triggerRestore();
	}

	@Override
	public void unlockNewSlot () {
		// The last slot is the locked placeholder; it becomes EMPTY and is redrawn.
		getSlots().get(getSlots().size - 1).setState(RecipeSlot.SlotState.EMPTY);
		getSlots().get(getSlots().size - 1).refresh();

		// The smelting tab gets one notification only when the production page is not already open.
		if (!GameApp.getInstance().getMainMenu().getSmeltingPage().isOpened()) {
			GameApp.getInstance().getMainMenu().addFactoryANotifications(1);
		}

		// A new LOCKED placeholder is appended only while under the max slot count; with max 5 and
		// 3 slots the third opens and a fourth locked one is added, while at the max no
		// placeholder follows.
		if (getSlots().size < GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingMaxSlots()) {
			initProductionSlot(data.addSlot(RecipeSlot.SlotState.LOCKED), getSlots().size + 1);

			// The slot just added is last in the list and is mirrored on the smelting page before
			// the simulator slots are rebuilt.
			GameApp.getInstance().getMainMenu().getSmeltingPage().addSlot(getSlots().get(getSlots().size - 1));
			resetSimulatorSlots();
		}
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	@Override
	public void addSlotsToSimulator () { addSlotsToSimulator(ProductionChain.ChainCategory.SMELTING); }

	@Override
	public int getActiveBoostDuration () {
		// Duration and multiplier both come from the booster data of the currently active booster
		// ID.
		return getBoosterData(data.getActiveBoosterID()).getDuration();
	}

	@Override
	public float getActiveBoostMultiplier () {
		return getBoosterData(data.getActiveBoosterID()).getMultiplier();
	}

	@Override
	public VideoAdViewEvent.Goal getAdGoal () {
		return VideoAdViewEvent.Goal.boost_factory_a;
	}

	@Override
	public ObjectMap<String, BuildingBoosterData> getBoostersMap () {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBoosters();
	}

	@Override
	public BoosterSelectionDialog.BuildingType getBuildingType () {
		return BoosterSelectionDialog.BuildingType.SMELTING;
	}

	@Override
	public int getCurrentUpgradeCoinPrice () {
		// The next level is clamped to maxLevel - 1, so with maxLevel 10 a level 4 building prices
		// level 5 and a level 9 building stays at 9.
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingUpgradeCoinPriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public int getCurrentUpgradePlayerLevel () {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingUpgradePlayerLevelByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public int getCurrentUpgradePrice () {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingUpgradePriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public String getID () {
		return "smelting_building";
	}

	@Override
	public int getOrdinal () {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingOrdinal();
	}

	@Override
	public Origin getOrigin () {
		return Origin.factory_a_building;
	}

	@Override
	public float getProductionSpeedByLevel (int level) {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingMultiplierByLevel(level);
	}

	@Override
	public String getRecipeTag () {
		return ItemTags.smeltableTag;
	}

	@Override
	public int getSlotUnlockLevel () {
		// Slot unlock level, price and time are indexed by slot count minus one, the index of the
		// locked placeholder; 3 slots read index 2.
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingSlotUnlockLevel(getSlots().size - 1);
	}

	@Override
	public int getSlotUnlockPrice () {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingSlotPrice(getSlots().size - 1);
	}

	@Override
	public int getSlotUnlockTime () {
		return GameApp.getInstance().getGameData().getBuildingsData().getSmeltingBuildingSlotDuration(getSlots().size - 1);
	}

	@Override
	public int getSuggestBoostThreshold () {
		return 8;
	}


	public boolean isInRepairMode() {
		return isInRepairMode;
	}

	public void setRepairMode() {
		isInRepairMode = true;
	}
}
