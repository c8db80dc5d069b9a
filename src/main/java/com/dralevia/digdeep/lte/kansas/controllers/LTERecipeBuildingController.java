/*
 * Runs the event's recipe production building. It loads or creates the saved building data, builds
 * one RecipeSlotController per saved slot, and registers every filled slot as a CRAFTING chain
 * with the offline simulator. A slot's speed is productionSpeed times the product of all active
 * booster multipliers times an optional master multiplier, and it is recomputed whenever boosters
 * or masters change. Slots are bought one at a time, with the coin price, level requirement and
 * timer taken from a fixed table indexed by slot position; a finished unlock timer opens the last
 * slot and appends a new locked one, up to fifteen. Event handlers keep the slots in step with
 * simulator results, warehouse changes, level-ups and finished timers.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.events.DummyQuestEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LTESimulatorFinishEvent;
import com.dralevia.digdeep.events.RepairBuildingEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.CrystalSpendEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.digdeep.lte.kansas.ui.menu.LTEProductionPage;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.StageCoords;

import app.context.GameApp;

import kansas.RecipeBuildingView;

import simulator.ProductionChain;

import com.dralevia.digdeep.lte.data.BuildingUserData;
import com.dralevia.digdeep.lte.data.SlotUserData;

import app.hangar.RecipeBuildingPanel;

public class LTERecipeBuildingController extends BaseController implements IObserver {

	/**
	 * Recomputed on every render call by updateUIPosition.
	 */
	private Vector2 uITmpPos;

	/**
	 * Index i here matches position i in userData.getSlots(), because both are built in the same
	 * order, and it also matches ProductionChain.batchSize.
	 */
	private Array<RecipeSlotController> slots = new Array<>();
	/**
	 * Equals the number of entries added in initSlotUnlockData, so every slot position that can
	 * exist has a table entry.
	 */
	private final int MAX_SLOTS_AMOUNT = 15;

	/**
	 * Entry i describes the slot at 0-based position i; the getSlotUnlock* getters read the entry
	 * of the last slot.
	 */
	private Array<SlotUnlockData> slotUnlockDataList;

	/**
	 * Holds the coin price, required player level and unlock timer duration for one slot position.
	 */
	class SlotUnlockData {
		int price;
		int level;
		int time;

		public SlotUnlockData(int price, int level, int time) {
			this.price = price;
			this.level = level;
			this.time = time;
		}
	}

	/**
	 * Chains created by addSlotsToSimulator; addBooster pushes each new booster into every chain
	 * listed here.
	 */
	private Array<ProductionChain> throughputsList = new Array<>();

	// multipliers for time calculation (speed)
	protected float productionSpeed = 1f;

	/**
	 * Keyed by booster id, so adding the same id again replaces its multiplier instead of stacking
	 * it.
	 */
	private ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();


	private BuildingUserData userData;

	protected LTEProductionPage productionPage;

	public LTERecipeBuildingController() {
		super();
		EventManager.getInstance().registerObserver(this);

		slotUnlockDataList = new Array<>();
		initSlotUnlockData();

		// Shared with the LTE user data, so changes made through userData are what the save
		// manager stores.
		userData = GameApp.getInstance().getLteManager().getLteUserData().buildingUserData;

		// With no saved data, a fresh building starts with the first recipe unlocked, one empty
		// slot and one locked slot.
		if (userData == null) {
			userData = new BuildingUserData();

			unlockFirstRecipe();

			userData.addSlot(RecipeSlotController.SlotState.EMPTY);
			userData.addSlot(RecipeSlotController.SlotState.LOCKED);

			GameApp.getInstance().getLteManager().getLteUserData().buildingUserData = userData;
		}

		init();

		// Slot indices passed to the slot controllers start at 1; SlotActionListener subtracts 1
		// before calling back into this class.
		int index = 0;
		for (SlotUserData slotUserData : userData.getSlots()) {
			index++;
			initProductionSlot(slotUserData, index);
		}

		productionPage = GameApp.getInstance().getMenu().getProductionPage();
		productionPage.init(this);

		// A single unlock timer key exists per building, so a running timer always belongs to the
		// last slot.
		if (GameApp.getInstance().getTimerManager().contains(getSlotUnlockTimerKey())) {
			getSlots().get(getSlots().size - 1).showUnlockTimer();
		}

		// Must run before addSlotsToSimulator, because chain cycle times are divided by
		// productionSpeed, which otherwise would still be 1.
		setProductionSpeed();

		addSlotsToSimulator(ProductionChain.ChainCategory.CRAFTING);

		// Runs after the chains exist, so a restored booster reaches them through addBooster.
		checkBoost();
	}

	/**
	 * Restores a booster that was active when the game was saved, with its end time rebuilt from
	 * the running timer.
	 */
	private void checkBoost() {
		if (hasActiveBooster()) {
			((RecipeBuildingPanel)ui).setBoosted(true);

			long timeLeft = getActiveBoosterRemainingTime();
			// The timer's time left is multiplied by 1000 and added to the current millis, the
			// same scaling startBoost uses for the booster duration.
			long endTime = timeLeft * 1000 + System.currentTimeMillis();

			addBooster(userData.getActiveBoosterId(), getActiveBoostMultiplier(), endTime, false, true);

		} else {
			((RecipeBuildingPanel)ui).setBoosted(false);
		}
	}

	/**
	 * Example: the second slot (position 1) costs 100 coins, needs level 2 and takes a timer of
	 * 10; position 0 is all zero because the first slot starts unlocked.
	 */
	private void initSlotUnlockData() {
		slotUnlockDataList.add(new SlotUnlockData(0, 0, 0));
		slotUnlockDataList.add(new SlotUnlockData(100, 2, 10));
		slotUnlockDataList.add(new SlotUnlockData(4000, 3, 300));
		slotUnlockDataList.add(new SlotUnlockData(35000, 4, 3000));
		slotUnlockDataList.add(new SlotUnlockData(320000, 5, 6000));
		slotUnlockDataList.add(new SlotUnlockData(1200000, 6, 9000));
		slotUnlockDataList.add(new SlotUnlockData(1800000, 7, 12000));
		slotUnlockDataList.add(new SlotUnlockData(3000000, 8, 15000));
		slotUnlockDataList.add(new SlotUnlockData(5000000, 9, 18000));

		slotUnlockDataList.add(new SlotUnlockData(7500000, 10, 18000));
		slotUnlockDataList.add(new SlotUnlockData(10000000, 11, 18000));
		slotUnlockDataList.add(new SlotUnlockData(11000000, 11, 18000));
		slotUnlockDataList.add(new SlotUnlockData(12000000, 11, 18000));
		slotUnlockDataList.add(new SlotUnlockData(13000000, 11, 18000));
		slotUnlockDataList.add(new SlotUnlockData(15000000, 11, 18000));
	}

	/**
	 * Checking first keeps the recipe from being added twice when this runs again, as in
	 * recreateData.
	 */
	private void unlockFirstRecipe() {
		String firstRecipeId = GameApp.getInstance().getLteManager().getLteRecipesData().getRecipes().first().getId();

		if (!userData.getUnlockedRecipes().contains(firstRecipeId, false)) {
			userData.unlockRecipe(firstRecipeId);
		}
	}

	/**
	 * The immediate flag is passed through to each slot's setSpeedMultiplier.
	 */
	private void updateSlotsSpeedMultipliers(boolean immediate) {
		// With no boosters the product stays 1.
		float boost = 1f;
		for (BoosterTempData data : boostersMap.values()) {
			boost *= data.multiplier;
		}

		for (RecipeSlotController slot : slots) {
			float masterEffect = 1f;
			// Only the master's first level entry is read; the primary multiplier applies when the
			// master's primary focus is "lte_smelting", the secondary one otherwise.
			if (slot.hasMaster()) {
				MasterData masterData = GameApp.getInstance().getLteManager().getMasterByID(slot.getMasterId());
				if (masterData.getType().getPrimaryFocus().equals("lte_smelting")) {
					masterEffect = masterData.getLevels().get(0).getPrimarySpeedMul();
				} else {
					masterEffect = masterData.getLevels().get(0).getSecondarySpeedMul();
				}
			}
			// Example: productionSpeed 1.5, one booster of 2 and a master multiplier of 1.2 give
			// 1.5 × 2 × 1.2 = 3.6.
			slot.setSpeedMultiplier(productionSpeed * boost * masterEffect, immediate);
		}
	}

	/**
	 * time is the booster's end in epoch milliseconds; force decides whether slots apply the new
	 * speed immediately, and noEffects is passed to the view's setBoostActive.
	 */
	public void addBooster(String boosterId, float multiplier, long time, boolean force, boolean noEffects) {
		BoosterTempData data = new BoosterTempData(multiplier, time);
		boostersMap.put(boosterId, data);

		for (ProductionChain chain : throughputsList) {
			chain.addBooster(boosterId, data);
		}
		updateSlotsSpeedMultipliers(force);

		((RecipeBuildingView)renderer).setBoostActive(noEffects);
	}

	/**
	 * slot is a 0-based index into slots; removing the master from other slots and the mining
	 * building first keeps it assigned to one slot at a time.
	 */
	public void addMasterToSlot(String masterId, int slot) {

		// remove master from any other slot of this building
		findAndRemoveMaterFromSlot(masterId);

		// remove master from the mining building
		GameApp.getInstance().getLteManager().findAndRemoveMasterFromMiningBuillding(masterId);

		slots.get(slot).assignMaster(masterId);

		updateSlotsSpeedMultipliers(true);

		GameApp.getInstance().getSaveManager().save();

	}

	/**
	 * Only FILLED slots get a chain. batchSize carries the slot's position among all slots, and
	 * onSimulatorFinishEvent reads it back as the index into slots.
	 */
	protected void addSlotsToSimulator(ProductionChain.ChainCategory category) {
		// Counts every slot, filled or not, so batchSize is the slot's 0-based position in slots,
		// not its position among the chains.
		int index = 0;
		for (SlotUserData slotUserData : userData.getSlots()) {
			if (slotUserData.getState() != RecipeSlotController.SlotState.FILLED) {
				index++;
				continue;
			}

			RecipeData recipeData = GameApp.getInstance().getLteManager().getRecipeById(slotUserData.getRecipeId());

			ProductionChain productionChain = new ProductionChain(category);
			productionChain.batchSize = index;

			productionChain.outputs.put(recipeData.getId(), 1f);

			for (ObjectIntMap.Entry<String> e : recipeData.getIngredientsMap()) {
				productionChain.inputs.put(e.key, e.value);
			}

			// Example: a produce time of 60 with productionSpeed 2 gives a cycle time of 30.
			productionChain.cycleTime = recipeData.getProduceTime() / productionSpeed / 1f;

			if (!slotUserData.isPaused()) {
				// Progress is the elapsed time since the slot's start time, from millis to whole
				// seconds; paused slots keep the chain's default progress.
				productionChain.progress = (GameApp.getInstance().getLteManager().getLteUserData().lastInGameTime - slotUserData.getStartTime()) / 1000L;
				// A start time later than the last in-game time would give negative progress, so
				// it is clamped to 0.
				if (productionChain.progress < 0) {
					productionChain.progress = 0;
				}
			}

			productionChain.stalled = slotUserData.isPaused();

			GameApp.getInstance().getLteManager().getOfflineSimulator().addChain(productionChain);
			throughputsList.add(productionChain);

			index++;
		}
	}

	@Override
	public void clicked() {
		if (isInRepairMode()) {
			return;
		}

		GameApp.getInstance().getMenu().open();
	}

	/**
	 * The booster id has to be read before it is cleared, since removeBoost looks up the map entry
	 * by that id.
	 */
	public void endBoost() {
		removeBoost(userData.getActiveBoosterId());
		userData.setBoosterId(null);

		((RecipeBuildingPanel)ui).setBoosted(false);

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	/**
	 * Checks every slot, so the master is removed wherever it is found.
	 */
	public void findAndRemoveMaterFromSlot(String masterId) {
		for (int i = 0; i < slots.size; i++) {
			// removing master from slot
			if (slots.get(i).hasMaster() && slots.get(i).getMasterId().equals(masterId)) {
				removeMasterFromSlot(masterId, i);
			}
		}
	}

	/**
	 * index is the 1-based position given to the slot controller and its view.
	 */
	protected void initProductionSlot(SlotUserData slotUserData, int index) {
		RecipeSlotController slot = new RecipeSlotController(slotUserData, getSlotUnlockTimerKey(), index);

		slot.bindView(new SlotActionListener(this, slot, slotUserData), new RecipeSlotController.SlotListener() {
			@Override
			public void onStart() {
				((RecipeBuildingPanel)ui).setSlotActive(slot, true);
			}

			@Override
			public void onStop() {
				((RecipeBuildingPanel)ui).setSlotActive(slot, false);
			}
		});
		// The slot is added before the unlock getters are read, because they index the table with
		// slots.size - 1; for the first slot this gives entry 0 instead of -1.
		slots.add(slot);
		((RecipeBuildingPanel)ui).refreshSlots(slots);

		slot.setLevel(getSlotUnlockPrice());

		// Only locked slots show a level requirement.
		if (slot.getState() == RecipeSlotController.SlotState.LOCKED) {
			slot.updateLevelRequirement(getSlotUnlockLevel());
		}

		slot.setTimerDuration(getSlotUnlockTime());

		// Slots with a saved recipe are shown on the panel with their active state taken from the
		// saved paused flag.
		if (slotUserData.getRecipeId() != null) {
			((RecipeBuildingPanel)ui).addRecipeSlot(slot);
			((RecipeBuildingPanel)ui).setSlotActive(slot, !slotUserData.isPaused());
		}
		slot.getView().refreshBackgrounds();
	}

	@Override
	protected void initRenderer() {
		 // The anonymous view repositions the UI panel after each render, so the panel follows the
		 // building.
		 renderer = new RecipeBuildingView(this) {
			 @Override
			 public void render(Batch batch) {
				 super.render(batch);

				 LTERecipeBuildingController.this.updateUIPosition();
			 }
		 };
		 // Places this building 200 units to the right of the base building, measured from the
		 // base renderer's x plus getWidth2().
		 renderer.setOffsetX(GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getX() + GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getWidth2() + 200);
	}

	@Override
	protected void initUI() {
		ui = new RecipeBuildingPanel(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());
		GameApp.getInstance().getBuildingsUiManager().addLTEUpGroundBuildingUI(ui);

		if (isInRepairMode()) {
			((RecipeBuildingPanel)ui).showRepairView();
		} else {
			((RecipeBuildingPanel)ui).showSlotsView();
		}

		// The boost button appears from level 2; onLevelChange shows it when level 2 is reached
		// while running.
		if (GameApp.getInstance().getLteManager().getLevel() >= 2) {
			((RecipeBuildingPanel)ui).showBoostButton();
		} else {
			((RecipeBuildingPanel)ui).hideBoostButton();
		}
	}

	public boolean isMasterAssignedToBuilding(String ID) {
		for (int i = 0; i < slots.size; i++) {
			if (slots.get(i).hasMaster() && slots.get(i).getMasterId().equals(ID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Locked slots get their requirement refreshed from the table entry of the last slot.
	 */
	@EventHandler
	public void onLevelChange(LTELevelChangeEvent e) {
		for (int i = 0; i < slots.size; i++) {
			if (slots.get(i).getState() == RecipeSlotController.SlotState.LOCKED) {
				slots.get(i).updateLevelRequirement(getSlotUnlockLevel());
			}
		}

		if (e.getLevel() == 2) {
			((RecipeBuildingPanel)ui).showBoostButton();
		}
	}

	/**
	 * Each chain's batchSize is the slot index set in addSlotsToSimulator.
	 */
	@EventHandler
	public void onSimulatorFinishEvent (LTESimulatorFinishEvent e) {
		Array<ProductionChain> throughputs = e.getThroughputs();

		for (ProductionChain throughput : throughputs) {

			if (throughput.getCategory() != ProductionChain.ChainCategory.CRAFTING) {
				continue;
			}

			// A stalled chain resumes only if the warehouse holds at least the required amount of
			// every input; otherwise its slot stays stopped.
			if (throughput.stalled) {
				// check if its still stalled
				boolean hasIngridients = true;
				for (ObjectIntMap.Entry<String> e1 : throughput.inputs) {
					if (GameApp.getInstance().getLteManager().getWarehouse().getMaterialAmount(e1.key) < e1.value) {
						hasIngridients = false;
						break;
					}
				}

				if (hasIngridients) {
					// not stalled anymore
					slots.get(throughput.batchSize).startProduction();
					continue;
				}

				slots.get(throughput.batchSize).stopProduction();
				continue;
			} else {
				// Running chains are stopped and then restarted from a start time rebuilt out of
				// the simulated progress.
				slots.get(throughput.batchSize).stopProduction();
			}

			// Progress is in seconds; example: progress 12.5 gives 12500 ms, so the start time is
			// set 12.5 s before now.
			long timeWasRunning = (long)(throughput.progress / 1f * 1000f);

			long startTime = System.currentTimeMillis() - timeWasRunning;

			slots.get(throughput.batchSize).setStartTime(startTime);

			slots.get(throughput.batchSize).setPaused(false);
			slots.get(throughput.batchSize).updateProductionBar();

			GameApp.getInstance().getSaveManager().save();

		}
	}

	/**
	 * One finished timer can match either the slot unlock key or the active booster's key.
	 */
	@EventHandler
	public void onTimerFinishEvent(TimerFinishedEvent e) {
		if (e.getTimerKey().equals(getSlotUnlockTimerKey())) {
			unlockNewSlot();
		}

		if (hasActiveBooster()) {
			if (e.getTimerKey().equals(getBoosterTimerKey(userData.getActiveBoosterId()))) {
				endBoost();
			}
		}
	}

	protected void processSlots() {
		for (int i = 0; i < getSlots().size; i++) {
			getSlots().get(i).checkProductionComplete();
		}
	}

	/**
	 * Cancels every slot unlock timer before clearing, then rebuilds the same default layout the
	 * constructor creates and switches the panel to the repair view.
	 */
	public void recreateData() {
		for (RecipeSlotController slot : slots) {
			slot.cancelUnlockTimer();
		}
		slots.clear();

		userData.reset();

		unlockFirstRecipe();

		userData.addSlot(RecipeSlotController.SlotState.EMPTY);
		userData.addSlot(RecipeSlotController.SlotState.LOCKED);

		int index = 0;
		for (SlotUserData slotUserData : userData.getSlots()) {
			index++;
			initProductionSlot(slotUserData, index);
		}

		GameApp.getInstance().getMenu().getProductionPage().clearSlots();
		GameApp.getInstance().getMenu().getProductionPage().initSlots();

		((RecipeBuildingPanel)ui).showRepairView();
	}

	/**
	 * Slots get their new speed immediately, without the booster's multiplier.
	 */
	public void removeBoost(String boosterId) {
		boostersMap.remove(boosterId);
		updateSlotsSpeedMultipliers(true);

		((RecipeBuildingView)renderer).stopBoostEffect();
	}

	public void removeMasterFromSlot(String masterId, int slot) {
		slots.get(slot).removeMaster(masterId);

		updateSlotsSpeedMultipliers(true);

		GameApp.getInstance().getSaveManager().save();
	}

	/**
	 * Fires the repair event and a quest event with the parameter "build_lte_production", leaves
	 * repair mode in the user data, and switches the panel and view back to normal.
	 */
	public void repair() {
		RepairBuildingEvent repairBuildingEvent = EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
		repairBuildingEvent.setBuildingId(getID());
		EventManager.getInstance().fireEvent(repairBuildingEvent);

		GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);

		userData.finishRepair();
		((RecipeBuildingPanel)ui).showSlotsView();

		((RecipeBuildingView)renderer).setUnbuilding(false);

		DummyQuestEvent dummyQuestEvent = EventManager.getInstance().obtainEvent(DummyQuestEvent.class);
		dummyQuestEvent.setParam("build_lte_production");
		EventManager.getInstance().fireEvent(dummyQuestEvent);

		GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.LTE_FRONT, renderer.getX() + renderer.getWidth2() / 2, renderer.getY() + 170);
	}

	/**
	 * Clears the local chain list before re-adding, so boosters are not pushed twice into chains.
	 */
	public void resetSimulatorSlots() {
		throughputsList.clear();
		addSlotsToSimulator(ProductionChain.ChainCategory.CRAFTING);
	}

	/**
	 * The speed comes from the LTE manager; slots apply it without the immediate flag.
	 */
	public void setProductionSpeed() {
		productionSpeed = GameApp.getInstance().getLteManager().getProductionBuildingSpeed();
		updateSlotsSpeedMultipliers(false);
	}

	/**
	 * The booster id is stored first because the data lookup and getActiveBoostMultiplier read it
	 * from userData.
	 */
	public void startBoost(String boosterId) {
		userData.setBoosterId(boosterId);
		((RecipeBuildingPanel)ui).setBoosted(true);

		BuildingBoosterData data = GameApp.getInstance().getGameData().getLTERecipeBuildingBoosterById(userData.getActiveBoosterId());

		// The timer key combines the booster id and the building id; its expiry reaches
		// onTimerFinishEvent, which calls endBoost.
		GameApp.getInstance().getTimerManager().addTimer(getBoosterTimerKey(boosterId), data.getDuration());

		if (data.isGem()) {
			CrystalSpendEvent event = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
			// The crystal spend is reported as a negative amount.
			event.setAmount(-data.getGemPrice());
			event.setTarget("lte_" + GameApp.getInstance().getLteManager().getEventID() + "_production_building");
			event.setOriginType(OriginType.boost);
			EventManager.getInstance().fireEvent(event);

		}

		// The duration is scaled by 1000 to give an end time in milliseconds.
		long time = data.getDuration() * 1000L + System.currentTimeMillis();
		addBooster(userData.getActiveBoosterId(), getActiveBoostMultiplier(), time, false, false);

		BuildingBoosterStartEvent buildingBoosterStartEvent = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
		buildingBoosterStartEvent.setBoostId(boosterId);
		buildingBoosterStartEvent.setMeans(data.isFreeWithVideoAd());
		buildingBoosterStartEvent.setBoostType(Origin.lte_recipe_building.name());
		EventManager.getInstance().fireEvent(buildingBoosterStartEvent);

	}

	/**
	 * Opens the last slot; while fewer than MAX_SLOTS_AMOUNT exist, a new locked slot is appended
	 * and added to the production page.
	 */
	public void unlockNewSlot() {
		getSlots().get(getSlots().size - 1).setState(RecipeSlotController.SlotState.EMPTY);
		getSlots().get(getSlots().size - 1).updateView();

		if (getSlots().size < MAX_SLOTS_AMOUNT) {
			SlotUserData slotUserData = userData.addSlot(RecipeSlotController.SlotState.LOCKED);
			// Example: with 2 slots the new one gets 1-based index 3 and table entry 2 (4000
			// coins, level 3, time 300).
			initProductionSlot(slotUserData, getSlots().size + 1);

			GameApp.getInstance().getMenu().getProductionPage().addSlot(getSlots().get(getSlots().size - 1));
		}

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		float boost = 1f;
		for (BoosterTempData data : boostersMap.values()) {
			boost *= data.multiplier;
		}

		// Applies the current boosters to the last slot, with no master multiplier; this is the
		// new locked slot, or the just-opened one once the maximum is reached.
		getSlots().get(getSlots().size - 1).setSpeedMultiplier(productionSpeed * boost * 1f, false);
	}

	/**
	 * Centers the panel horizontally on the building and places it the panel's preferred height
	 * below the converted point.
	 */
	protected void updateUIPosition() {
		if (ui != null) {
			uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());
			ui.setPosition((uITmpPos.x - ui.getWidth() / 2), uITmpPos.y - ui.getPrefHeight());
		}
	}

	public void warehouseChange(String material, int amount, int total) {
		for (RecipeSlotController slot : slots) {
			slot.onMaterialChange(material, amount, total);
		}
	}

	/**
	 * One key per building, so only one slot unlock timer can run at a time.
	 */
	private String getSlotUnlockTimerKey() {
		return "slot_unlock_timer_key" + getID();
	}

	public int getActiveBoostDuration() {
		return GameApp.getInstance().getGameData().getLTERecipeBuildingBoosterById(userData.getActiveBoosterId()).getDuration();
	}

	public float getActiveBoostMultiplier() {
		return GameApp.getInstance().getGameData().getLTERecipeBuildingBoosterById(userData.getActiveBoosterId()).getMultiplier();
	}

	public String getActiveBoosterID() {
		return userData.getActiveBoosterId();
	}

	public long getActiveBoosterRemainingTime() {
		return GameApp.getInstance().getTimerManager().getTimeLeft(getBoosterTimerKey(userData.getActiveBoosterId()));
	}

	public String getActiveBoosterTimerKey() {
		return getBoosterTimerKey(userData.getActiveBoosterId());
	}

	public String getBoosterTimerKey(String boosterId) {
		return "timer_" + boosterId + getID();
	}

	public Array<BuildingBoosterData> getBoostersData() {
		return GameApp.getInstance().getGameData().getLteRecipeBuildingAreaBoosters();
	}

	@Override
	public String getID() {
		return "lte_recipe_building";
	}

	public LTEProductionPage getProductionPage() {
		return productionPage;
	}

	/**
	 * The three unlock getters read the table entry of the last slot, so they describe the slot
	 * that is bought next.
	 */
	public int getSlotUnlockLevel() {
		return slotUnlockDataList.get(slots.size - 1).level;
	}

	public int getSlotUnlockPrice() {
		return slotUnlockDataList.get(slots.size - 1).price;
	}

	public int getSlotUnlockTime() {
		return slotUnlockDataList.get(slots.size - 1).time;
	}

	public Array<RecipeSlotController> getSlots() {
		return slots;
	}

	public Array<String> getUnlockedRecipesArray() {
		return userData.getUnlockedRecipes();
	}

	/**
	 * A booster counts as active exactly while its id is stored in userData.
	 */
	public boolean hasActiveBooster() {
		return userData.getActiveBoosterId() != null;
	}

	public boolean isInRepairMode() {
		return userData.isRepairMode();
	}

	@EventHandler
	public void onWarehouseChange(LTEWarehouseChangeEvent e) {
		warehouseChange(e.getMaterial(), e.getChangeAmount(), e.getFinalAmount());
	}

	/**
	 * delta is not used; each slot checks for itself whether its production is complete.
	 */
	public void process(float delta) {
		processSlots();
	}

	public void unlockNewRecipe(String recipeId) {
		userData.unlockRecipe(recipeId);
	}
}
