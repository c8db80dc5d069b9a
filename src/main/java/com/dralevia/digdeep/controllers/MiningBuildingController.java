/*
 * Runs one mining building slot inside a mine area. Each frame it adds fractional output per
 * material to a buffer and moves whole units into the player's warehouse. Speed is built from the
 * level, the mine area's external multiplier, a skill multiplier and any active booster. Upgrades
 * are paid in coins or in a material, depending on the price table. init builds the buffer from
 * the segment's material probabilities, and initRenderer picks a view by mine area id. The class
 * registers as an event observer so coin, warehouse and skill changes reach its panel and its
 * speed.
 */
package com.dralevia.digdeep.controllers;

import building.view.FoodMiningBuilding;
import building.view.MineMinerView;
import building.view.MiningBuildingView;
import building.view.NuclearStationView;
import building.view.OilRigView;
import building.view.TextileMiningBuilding;
import building.view.WaterDamMiningBuilding;
import building.view.WoodcuttingBuilding;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.data.gamedata.MiningBuildingUpgradePricesData;
import com.dralevia.digdeep.data.userdata.MineAreaUserData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.MasterAssignToMineEvent;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import simulator.ProductionChain;
import stats.StatKey;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.controllers.MiningBuildingPanel;
import com.dralevia.digdeep.utils.GrowthUtils;
import com.dralevia.digdeep.utils.StageCoords;

import java.util.HashSet;
import java.util.Set;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class MiningBuildingController extends BaseController implements IObserver {

	/**
	 * Level cap. hasNextLevel allows an upgrade only while level + 1 < 50, and MAX_LEVEL - 1 (49)
	 * is the denominator of both the speed curve and the coin price curve.
	 */
	public final static int MAX_LEVEL = 50;

	/**
	 * Full production rate with the booster included; it stays 0 until recalculateSpeed runs, so
	 * process adds nothing before then.
	 */
	private float speed;
    /**
     * Rate before the booster multiplier, used by addSlotsToSimulator so the simulator can apply
     * boosters itself through setBoosters.
     */
    private float speedWidthoutBooster;

    /**
     * Growth base passed to GrowthUtils.upgradeValue when getCurrentUpgradePrice builds the coin
     * price.
     */
    private final float GROWTH_COEFFICIENT = 0.075f;
	/**
	 * Fractional progress toward the next whole unit, per material id; its keys are fixed once in
	 * init from the segment's probabilities.
	 */
	private ObjectFloatMap<String> minedMaterialsBuffer;
	private Vector2 uiTmpPos = new Vector2();

	private MiningBuildingUserData data;

	/**
	 * Single category chosen in initRenderer; sources holds it plus "resource".
	 */
	private String source;
	private Set<String> sources = new HashSet<>();


	/**
	 * Paired with TOKEN_REWARD_AMOUNT in actualUpgrade, which grants 3 tokens whenever the new
	 * level plus one is a multiple of 5.
	 */
	public final int TOKEN_REWARD_INTERVAL = 5;
	public final int TOKEN_REWARD_AMOUNT = 3;

	/**
	 * Registers with the event manager before data is assigned and init runs.
	 */
	public MiningBuildingController (MiningBuildingUserData data) {
		EventManager.getInstance().registerObserver(this);
		this.data = data;
		init();
	}

	@Override
	protected void init () {
		super.init();

		// Every material in the current segment starts at 0 progress, so process only ever
		// iterates materials that the config lists.
		minedMaterialsBuffer = new ObjectFloatMap<>();
		for (ObjectMap.Entry<String, Float> probabilityEntry : getMaterialProbability()) {
			minedMaterialsBuffer.put(probabilityEntry.key, 0);
		}

		checkMaster();
	}


	@Override
	protected void initUI () {
		ui = new MiningBuildingPanel(this);
		GameApp.getInstance().getBuildingsUiManager().addMiningBuildingUI(data.getMineId(), (MiningBuildingPanel) ui);
	}

	@Override
	protected void initRenderer () {
		// Cleared first so a repeated call does not keep the previous category next to the new
		// one.
		sources.clear();
		// Mine area id selects both the view and the source; any id not matched below falls
		// through to MineMinerView with "minerals". Every anonymous view calls updateUIPosition
		// after super.render, so the panel follows the building each frame.
		if(this.getMineAreaData().getId().equals("hardwood_softwood_mine_area")) {
			source = "wood";
			renderer = new WoodcuttingBuilding(this) {
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if(this.getMineAreaData().getId().equals("heavyoil_lightoil_mine_area")) {
			source = "oil";
			renderer = new OilRigView(this){
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if(this.getMineAreaData().getId().equals("food_mine_area")) {
			source = "food";
			renderer = new FoodMiningBuilding(this){
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if(this.getMineAreaData().getId().equals("energy_mine_area")) {
			source = "energy";
			renderer = new WaterDamMiningBuilding(this){
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if(this.getMineAreaData().getId().equals("fabric_mine_area")) {
			source = "fabric";
			renderer = new TextileMiningBuilding(this){
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else if(this.getMineAreaData().getId().equals("nuclear_mine_area")) {
			source = "nuclear";
			renderer = new NuclearStationView(this){
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		} else {
			source = "minerals";
			renderer = new MineMinerView(this) {
				@Override
				public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
					super.render(batch);
					updateUIPosition();
				}
			};
		}

		sources.add(source);
		sources.add("resource");
	}

	/**
	 * Raises the level first, so that recalculateSpeed and the analytics event both see the new
	 * level; sounds, a possible token reward, the effect and the panel refresh follow.
	 */
	private void actualUpgrade () {
		data.upgradeLevel();
		recalculateSpeed();

		MiningBuildingUpgradeEvent event = EventManager.getInstance().obtainEvent(MiningBuildingUpgradeEvent.class);
		event.setMineId(data.getMineId());
		event.setLevel(data.getLevel());
		event.setSegmentIndex(data.getSegment());
		EventManager.getInstance().fireEvent(event);

		GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
		GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

		// Every TOKEN_REWARD_INTERVAL levels, award tokens
		if ((getLevel() + 1) % TOKEN_REWARD_INTERVAL == 0) {
			GameApp.getInstance().getPlayerData().addTokens(TOKEN_REWARD_AMOUNT, OriginType.upgrade, Origin.mine_area);
			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave(false);

			((MiningBuildingPanel) ui).playCoinsAnimation(TOKEN_REWARD_AMOUNT);
		}

		((MiningBuildingView) renderer).spawnUpgradeEffect();

		((MiningBuildingPanel) ui).refresh();
	}


	/**
	 * Each material gains speed * delta * probability; with speed 2, delta 0.5 and probability 0.3
	 * that is 0.3 per call. At most one unit per material moves per call, only once the buffer
	 * exceeds 1 (exactly 1.0 waits), and the remainder carries over.
	 */
	public void process (float delta) {
		for (ObjectFloatMap.Entry<String> miningBufferEntry : minedMaterialsBuffer) {
			float miningAmount = speed * delta * getMaterialProbability().get(miningBufferEntry.key);

			minedMaterialsBuffer.getAndIncrement(miningBufferEntry.key, 0, miningAmount);
			if (minedMaterialsBuffer.get(miningBufferEntry.key, 0) > 1) {
				minedMaterialsBuffer.put(miningBufferEntry.key, minedMaterialsBuffer.get(miningBufferEntry.key, 0) - 1, 0);
				addMaterialToWarehouse(miningBufferEntry.key);
			}
		}
		((MiningBuildingPanel) ui).advanceProgress(speed, delta);
	}

	/**
	 * Base speed grows linearly with level: speed = base + level * base / 49 * 5, so base 1 gives
	 * 1 at level 0 and 6 at level 49. The mine area multiplier is then applied, followed by the
	 * skill multiplier of this slot. The segment is 1-based, so the slot index is segment - 1. The
	 * value is saved as speedWidthoutBooster before any active booster multiplies it, and the
	 * panel receives the final figure.
	 */
	public void recalculateSpeed () {

		speed = getMineAreaData().getMiningSpeed();
		speed += ((float) getLevel() * speed / (float) (MAX_LEVEL - 1)) * 5.0f; 

		MineAreaUserData mineAreaUserData = GameApp.getInstance().getPlayerData().getMineAreaUserData(data.getMineId());

		MineAreaController mineAreaController = GameApp.getInstance().getGameScreen().getMineAreasControllerByID(mineAreaUserData.getId());

		speed *= mineAreaController.getExternalSpeedMultiplier();

		String skillKey = SkillKeys.buildingSlotProduction.of(mineAreaUserData.getId(), getSegment() - 1);
		float productionMul = GameApp.getInstance().getSkillManager().getMulValue(skillKey);
		speed *= productionMul;
        speedWidthoutBooster = speed;

        //apply booster
		if (mineAreaUserData.getActiveBoosterID() != null) {
			speed *= GameApp.getInstance().getGameData().getMineAreaBoosterById(mineAreaUserData.getActiveBoosterID()).getMultiplier();
		}

		((MiningBuildingPanel) ui).updatePerSecond(speed);
	}

	public int getMaxLevel () {
		return MAX_LEVEL;
	}

	/**
	 * The price is checked before it is spent; when it is unaffordable nothing is upgraded.
	 * Players above level 10 see the not-enough-coins dialog, and lower levels get the
	 * sell-resources helper.
	 */
	private void upgradeForCoins () {
		long currentPrice = getCurrentUpgradePrice();
		if (GameApp.getInstance().getPlayerData().canAffordCoins(currentPrice)) {
			GameApp.getInstance().getPlayerData().spendCoins(currentPrice, OriginType.upgrade, Origin.mining_building);
			// Upgrade the mine
			actualUpgrade();
		} else {
			if (GameApp.getInstance().getPlayerData().getLevel() > 10) {
				// Not enough coins
				GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(currentPrice);
			} else {
				// Suggest selling resources in warehouse
				GameApp.getInstance().getGameHelperManager().helpWithSellResources();
			}
		}

	}

	/**
	 * Spends the material and upgrades when the warehouse holds enough. When it is short, an
	 * unlocked material opens the buy dialog with actualUpgrade as its callback and the held and
	 * required amounts; a locked one shows a tooltip anchored to the upgrade button.
	 */
	private void upgradeForMaterial (MiningBuildingUpgradePricesData.LevelPriceData materialPriceData) {
		int materialPrice = materialPriceData.getMaterialAmount();
		String materialId = materialPriceData.getMaterialId();
		int warehouseAmount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(materialId);

		if (warehouseAmount >= materialPrice) {
			// Have enough materials so spend them and upgrade
			GameApp.getInstance().getPlayerData().getWarehouse().spend(materialId, materialPrice);
			// Upgrade the mine
			actualUpgrade();
		} else {
			// Do not have enough materials
			MaterialData materialToSpend = GameApp.getInstance().getGameData().getMaterialById(materialPriceData.getMaterialId());
			CurrencyButton currencyButton = ((MiningBuildingPanel) getUi()).getUpgradeButton();
			int requiredAmount = materialPrice;

			//Check if material is unlocked for the player's level
			if (GameApp.getInstance().getGameData().getRecipeById(materialId).getUnlockLevel() <= GameApp.getInstance().getPlayerData().getLevel()) {
				GameApp.getInstance().getDialogManager().showBuyMaterialDialog(materialToSpend, this::actualUpgrade, warehouseAmount, requiredAmount);
			} else {
				//Tooltip saying that the material is still locked
				GameApp.getInstance().getTooltipManager().showMaterialLockedTooltip(materialToSpend, currencyButton);
			}

		}
	}

	/**
	 * Both booster hooks only recompute, because recalculateSpeed reads the active booster from
	 * the mine area user data itself.
	 */
	public void endBoosterOnParentMineArea () {
		recalculateSpeed();
	}

	public void startBoosterOnParentMineArea () {
		recalculateSpeed();
	}

	/**
	 * Takes the master out of smelting and crafting slots, and out of makery and office when those
	 * controllers exist. Then it stores the master, fires the assign events with the segment and
	 * bumps the assigned count. The stat is rewritten from the save data's count as a string.
	 */
	public void addMaster (String masterId) {
		GameApp.getInstance().getSkillManager().onMasterAssigned(masterId);

		GameApp.getInstance().getSmeltingBuildingController().findAndRemoveMaterFromSlot(masterId);

		GameApp.getInstance().getCraftingController().findAndRemoveMaterFromSlot(masterId);

		if (GameApp.getInstance().getMakeryController() != null) {
			GameApp.getInstance().getMakeryController().findAndRemoveMaterFromSlot(masterId);
		}

		if(GameApp.getInstance().getOfficeBuildingController() != null) {
			GameApp.getInstance().getOfficeBuildingController().findAndRemoveMaterFromLab(masterId);
		}

		data.setMasterId(masterId);
		AddMasterEvent event = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
		event.setCustomID(data.getMineId());
		event.setMasterID(data.getMasterId());
		EventManager.getInstance().fireEvent(event);


		MasterAssignToMineEvent masterAssignToMineEvent = EventManager.getInstance().obtainEvent(MasterAssignToMineEvent.class);
		masterAssignToMineEvent.setMasterId(masterId);
		masterAssignToMineEvent.setMineId(data.getMineId());
		masterAssignToMineEvent.setSegmentIndex(getSegment());
		EventManager.getInstance().fireEvent(masterAssignToMineEvent);

		GameApp.getInstance().getPlayerData().changeAssignedMastersNumber(1);

		GameApp.getInstance().getStats().setStat(StatKey.ASSIGNED_MANAGER_COUNT, GameApp.getInstance().getSaveManager().getSaveData().getAssignedMastersNumber()+"");
	}


	/**
	 * Adds one chain per material, each yielding speedWidthoutBooster * probability per 1-second
	 * cycle with the mine area's boosters attached. It should run after recalculateSpeed, or every
	 * output is 0.
	 */
	public void addSlotsToSimulator() {
		for (ObjectMap.Entry<String, Float> probabilityEntry : getMaterialProbability()) {
			ProductionChain productionChain = new ProductionChain(ProductionChain.ChainCategory.MINING);
			float miningAmount = speedWidthoutBooster * probabilityEntry.value;
			productionChain.outputs.put(probabilityEntry.key, miningAmount);
			productionChain.cycleTime = 1f;

			productionChain.setBoosters(GameApp.getInstance().getGameScreen().getMineAreasControllerByID(data.getMineId()).getBoostersMap());
			GameApp.getInstance().getOfflineSimulator().addChain(productionChain);
		}
	}


	private void addMaterialToWarehouse (String materialId) {
		GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(materialId, 1);
	}

	/**
	 * Weighted pick. With probabilities {a: 0.7, b: 0.3} and a roll of 0.85, the roll fails a,
	 * drops to 0.15 and lands on b. If the probabilities sum below the roll, nothing is added and
	 * no effect plays.
	 */
	public void addMaterialByTap (float x, float y) {
		// Pick a material at random, weighted by the segment's probabilities
		float material = MathUtils.random(1f);
		String materialId = null;
		for (ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
			if (material < entry.value) {
				materialId = entry.key;
				break;
			} else {
				material -= entry.value;
			}
		}

		if(materialId != null) {
			addMaterialToWarehouse(materialId);

			Vector2 uiCoords = StageCoords.screenToUi(x, y);
			GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-tap", GameApp.getInstance().getGameScreen().getUiStage().getRoot(), uiCoords.x, uiCoords.y);

			GameApp.getInstance().getEffectsManager().spawnMaterialIcons(uiCoords, materialId, 1);
		}


	}

	public void checkMaster () {
	}

	@Override
	public String getID () {
		// Prefix, mine id and segment number are joined with no separator.
		return "mining_building" + data.getMineId() + getSegment();
	}

	public int getLevel () {
		return data.getLevel();
	}

	public String getMasterID () {
		return data.getMasterId();
	}

	/**
	 * Segments are 1-based here but indexed from 0 in the mine config.
	 */
	public ObjectMap<String, Float> getMaterialProbability () {
		return GameApp.getInstance().getGameData().getMineConfigData(data.getMineId()).getSegment(getSegment() - 1).materialProbabilities;
	}


	public MineConfigData getMineAreaData () {
		return GameApp.getInstance().getGameData().getMineAreasMap().get(data.getMineId());
	}

	public int getSegment () {
		return data.getSegment();
	}

	public float getSpeed () {
		return speed;
	}

	public boolean hasMaster () {
		return data.getMasterId() != null;
	}

	public boolean hasNextLevel () {
		return getLevel() + 1 < MAX_LEVEL;
	}

	/**
	 * The event is filled before the master id is cleared, because it reads data.getMasterId(); it
	 * fires last, after the count, the stat and the panel are updated.
	 */
	public void removeMaster (String masterID) {
		RemoveMasterEvent removeMasterEvent = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
		removeMasterEvent.setMineCustomID(data.getMineId());
		removeMasterEvent.setMasterID(data.getMasterId());

		data.setMasterId(null);

		GameApp.getInstance().getPlayerData().changeAssignedMastersNumber(-1);
		GameApp.getInstance().getStats().setStat(StatKey.ASSIGNED_MANAGER_COUNT, GameApp.getInstance().getSaveManager().getSaveData().getAssignedMastersNumber()+"");
		// updateUI
		((MiningBuildingPanel) ui).refreshMasterPanel();

		EventManager.getInstance().fireEvent(removeMasterEvent);
	}

	/**
	 * The presence of a material price for the next level decides the payment path; otherwise
	 * coins are used.
	 */
	public void upgradeMine () {
		MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = getMaterialPriceData();
		if (materialPriceData == null) {
			upgradeForCoins();
		} else {
			upgradeForMaterial(materialPriceData);
		}

	}

	/**
	 * Looks up the price for the target level (level + 1) in this segment; it returns null when
	 * the mine area has no material price table.
	 */
	public MiningBuildingUpgradePricesData.LevelPriceData getMaterialPriceData () {
		final String currentMineId = getMineAreaData().getId();
		MiningBuildingUpgradePricesData upgradePriceData = GameApp.getInstance().getGameData().getMiningBuildingUpgradePriceDataByMineId(currentMineId);
		if (upgradePriceData != null) {
			return upgradePriceData.getLevelPriceData(getSegment() - 1, getLevel() + 1);
		}
		return null;
	}

	/**
	 * Interpolates between the segment's initial and final upgrade prices with base 0.075, using
	 * level - 1 as the step over 49 steps, and truncates the result to long.
	 */
	public long getCurrentUpgradePrice () {
		MineConfigData mineAreaData = GameApp.getInstance().getGameData().getMineConfigData(data.getMineId());
		MineConfigData.SegmentData segmentData = mineAreaData.getSegment(getSegment() - 1);
		float base = GROWTH_COEFFICIENT;
		return (long) GrowthUtils.upgradeValue(segmentData.initialUpgradePrice, segmentData.finalUpgradePrice, base, getLevel() - 1, MAX_LEVEL - 1);
	}

	@EventHandler
	public void onMasterCardUpgrade (MasterUpgradeEvent event) {
		// A master card upgrade can change skill values, so the skill manager is told the manager
		// situation changed.
		GameApp.getInstance().getSkillManager().onManagerSituationChange();
	}


	/**
	 * Coin and warehouse changes are forwarded to the panel, which can update its affordability
	 * display.
	 */
	@EventHandler
	public void onCoinsChange (CoinsChangeEvent event) {
		((MiningBuildingPanel) getUi()).onCoinsChange(event);
	}

	@EventHandler
	public void onWarehouseChangeEvent (WarehouseChangeEvent event) {
		((MiningBuildingPanel) getUi()).onWarehouseChangeEvent(event);
	}

	@EventHandler
	public void onSkillMultipliersUpdated (SkillMultipliersUpdated event) {
		// Skill multipliers feed the speed formula, so it is rebuilt.
		recalculateSpeed();
	}

	/**
	 * Converts the renderer's screen position into UI coordinates. The panel's width is set to
	 * span from there to 50 units short of the UI stage's right edge.
	 */
	private void updateUIPosition () {

		uiTmpPos = StageCoords.screenToUi(getRenderer().getX(), getRenderer().getY());

		ui.setWidth(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
		ui.setHeight(ui.getPrefHeight());

		ui.setPosition(uiTmpPos.x, uiTmpPos.y);
	}

	public String getSource () {
		return source;
	}

	public Set<String> getSources() {
		return sources;
	}

	/**
	 * Public entry point for the first speed computation, which also sets speedWidthoutBooster.
	 */
	public void initSpeeds() {
		recalculateSpeed();
	}

	/**
	 * Returns the per-level speed gain before multipliers, base / 49 * 5, matching the increment
	 * in recalculateSpeed; a base of 9.8 gives 1.0.
	 */
	public float getSpeedGrowth () {
		MineConfigData mineAreaData = getMineAreaData();
		float initial = mineAreaData.getMiningSpeed();
		float average = initial / 49f;

		return average * 5f;
	}
}
