/*
 * Drives one mine segment's mining building. It turns a per-second mining speed into whole units
 * of material added to the shared warehouse, raises the building's level for coins, and assigns or
 * removes a master that scales the speed. recalculateSpeed is the hub: level, the parent mine
 * area's external multiplier, the master and any active area booster feed it, and it is rerun
 * after upgrades, master changes, booster start or end, and master upgrade events. process carries
 * fractional output per material in a buffer, while addSlotsToSimulator gives the offline
 * simulator the unboosted rate. The constructor registers the controller as an event observer, and
 * dispose unregisters it along with its clickable view.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectFloatMap;
import app.context.GameApp;
import app.event.data.MineAreaData;
import app.hangar.MineBuildingPanel;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import kansas.MiningBuildingView;
import com.dralevia.digdeep.managers.NavigationManager;
import simulator.ProductionChain;
import stats.StatKey;
import com.dralevia.digdeep.utils.GrowthUtils;
import com.dralevia.digdeep.utils.StageCoords;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

public class LTEMiningBuildingController extends BaseController implements IObserver {

	/**
	 * Level cap; minus one, it is also the number of steps over which price and speed grow, and
	 * hasNextLevel reports a next level only while level + 1 stays below it.
	 */
	public static final int MAX_LEVEL = 50;

	/**
	 * Passed to GrowthUtils.upgradeValue as the curve parameter between a segment's initial and
	 * final upgrade price.
	 */
	private final float GROWTH_COEFFICIENT = 0.075f;
	/**
	 * Fractional amount mined so far per material id, filled by init with one zero entry per
	 * material of the current segment.
	 */
	private ObjectFloatMap<String> minedMaterialsBuffer;
	private Vector2 uiTmpPos = new Vector2();
	/**
	 * Filled in initRenderer with "minerals" and "resource".
	 */
	private Set<String> sources = new HashSet<>();
	private String source;
	private float speed;
	/**
	 * Speed after level, area and master multipliers but before the area booster; the offline
	 * simulator chains get this value and the booster map separately.
	 */
	private float speedWidthoutBooster;

	private MiningBuildingUserData data;

	public LTEMiningBuildingController(MiningBuildingUserData data) {
		EventManager.getInstance().registerObserver(this);

		this.data = data;

		init();

		// Must run after init, because the chains read speedWidthoutBooster, which
		// recalculateSpeed sets during init.
		addSlotsToSimulator();
	}

	/**
	 * Performs the level-up without charging; upgradeForCoins does the charging. It recomputes
	 * speed so the new rate reaches the panel, fires an upgrade event with mine id, new level and
	 * segment, then plays two global audio events and the view's upgrade effect.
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
		((MiningBuildingView) renderer).spawnUpgradeEffect();
	}

	/**
	 * Always reads the master's first level entry (index 0): the primary multiplier when the
	 * master's primary focus is "lte_mining", otherwise the secondary one.
	 */
	private float getMasterSpeedMul(String masterId) {
		MasterData master = GameApp.getInstance().getLteManager().getMasterByID(masterId);
        MasterData.MasterLevelData levelData = master.getLevels().get(0);
		// check if the master is a mining master
		if (master.getType().getPrimaryFocus().equals("lte_mining")) {
			return levelData.getPrimarySpeedMul();
		} else {
			return levelData.getSecondarySpeedMul();
		}
	}

    /**
     * Called on every render. It converts the building's screen position to UI coordinates and
     * stretches the panel to the stage's right edge less a 50 margin; for example, stage width
     * 1920 and x 400 give width 1470.
     */
    private void updateUIPosition () {
		uiTmpPos = StageCoords.screenToUi(getRenderer().getX(), getRenderer().getY());
		ui.setWidth(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
		ui.setHeight(ui.getPrefHeight());
		ui.setPosition(uiTmpPos.x, uiTmpPos.y);
	}

	/**
	 * Price is spent before the upgrade runs. When it cannot be afforded, it only points the
	 * player at the warehouse button to sell resources, and only if the warehouse is unlocked;
	 * otherwise nothing happens.
	 */
	private void upgradeForCoins () {
		long currentUpgradePrice = getCurrentUpgradePrice();
		if (GameApp.getInstance().getLteManager().canAffordCoins(currentUpgradePrice)) {
			GameApp.getInstance().getLteManager().spendCoins(currentUpgradePrice);
			actualUpgrade();
		} else {
			if (GameApp.getInstance().getMenu().isWarehouseUnlocked()) {
				GameApp.getInstance().getGameHelperManager().helpWithSellResources(GameApp.getInstance().getMenu().getWarehouseButton());

				return;
			}
			return;
		}
	}

	/**
	 * Before storing the id, it asks the recipe building and the LTE manager to find and remove
	 * this master from any slot or mining building. It then fires an AddMasterEvent keyed by mine
	 * id, recomputes speed, and writes the assigned-master count from save data as a string stat.
	 */
	public void addMaster(String masterId) {
		GameApp.getInstance().getLteManager().getLteRecipeBuildingController().findAndRemoveMaterFromSlot(masterId);
		GameApp.getInstance().getLteManager().findAndRemoveMasterFromMiningBuillding(masterId);

		data.setMasterId(masterId);
		AddMasterEvent event = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
		event.setCustomID(data.getMineId());
		event.setMasterID(data.getMasterId());
		EventManager.getInstance().fireEvent(event);
		recalculateSpeed();
		GameApp.getInstance().getStats().setStat(StatKey.ASSIGNED_MANAGER_COUNT, "" + GameApp.getInstance().getSaveManager().getSaveData().getAssignedMastersNumber());

	}

    /**
     * Weighted random pick. r is uniform in [0, 1], and each entry's probability is subtracted
     * until r falls below one. For example, with {coal 0.6, iron 0.4} and r = 0.75, coal fails, r
     * becomes 0.15, and iron is chosen. If r outlasts every entry, nothing is added and no effect
     * plays.
     */
    public void addMaterialByTap(float touchX, float touchY) {
		float r = MathUtils.random(1.0F);
		// get random material
		String materialId = null;
		for (ObjectMap.Entry<String, Float> stringFloatEntry : getMaterialProbability()) {
			if (r < stringFloatEntry.value) {
				materialId = stringFloatEntry.key;
				break;
			} else {
				r -= stringFloatEntry.value;
			}
		}

		if (materialId != null) {
			addMaterialToWarehouse(materialId);

			Vector2 uiTmp = StageCoords.screenToUi(touchX, touchY);

			GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-tap", GameApp.getInstance().getGameScreen().getUiStage().getRoot(), uiTmp.x, uiTmp.y);
			GameApp.getInstance().getEffectsManager().spawnMaterialIcons(uiTmp, materialId, 1);
		}
	}

	/**
	 * Adds one chain per material with a 1-second cycle whose output is the unboosted speed times
	 * that material's probability; for example, speed 2 and probability 0.25 give 0.5 per second.
	 * The area's boosters map is attached so the simulator can apply boosts itself.
	 */
	public void addSlotsToSimulator() {
		for(ObjectMap.Entry<String, Float> material : getMaterialProbability()) {
			ProductionChain chain = new ProductionChain(ProductionChain.ChainCategory.MINING);
			float amount = speedWidthoutBooster * material.value;
			chain.outputs.put(material.key, amount);
			chain.cycleTime = 1f;

			chain.setBoosters(GameApp.getInstance().getLteManager().getMineAreaControllerByID(data.getMineId()).getBoostersMap());

			GameApp.getInstance().getLteManager().getOfflineSimulator().addChain(chain);
		}
	}

	public void dispose() {
		EventManager.getInstance().unregisterObserver(this);

		GameApp.getInstance().getInteractionManager().unRegisterClickable((MiningBuildingView) getRenderer(), NavigationManager.LocationMode.LTE_UNDERGROUND);

		ui = null;
		renderer = null;
	}

	/**
	 * Segments are 1-based in user data, hence the -1. The price is interpolated over MAX_LEVEL -
	 * 1 steps with level - 1 as the step, so level 1 sits at the segment's initial price, and the
	 * result is truncated to a whole number.
	 */
	public long getCurrentUpgradePrice() {
		int index = data.getSegment() - 1;
		MineAreaData.MineSegment mineArea = getMineAreaData().getSegment(index);
		double price = GrowthUtils.upgradeValue(mineArea.initialPrice, mineArea.finalPrice, GROWTH_COEFFICIENT, getLevel() - 1, MAX_LEVEL - 1);
		return (long) price;
	}

	@Override
	protected void init() {
		super.init();

		// A fresh buffer is built each init, so process iterates exactly the current segment's
		// materials.
		minedMaterialsBuffer = new ObjectFloatMap<>();
		for(ObjectMap.Entry<String, Float> material : getMaterialProbability()) {
			minedMaterialsBuffer.put(material.key, 0.0F);
		}
		checkMaster();
		recalculateSpeed();
	}

	@Override
	protected void initRenderer() {
		this.sources.clear();
		source = "minerals";
		// Overrides render so the panel is repositioned after every draw and follows the view's
		// current screen position.
		renderer = new MiningBuildingView(this) {
			@Override
			public void render(Batch batch) {
				super.render(batch);
				updateUIPosition();
			}
		};
		this.sources.add(source);
		this.sources.add("resource");
	}

	@Override
	protected void initUI() {
		ui = new MineBuildingPanel(this);
		// The panel is registered under the mine id with the buildings UI manager.
		GameApp.getInstance().getBuildingsUiManager().addLTEMiningBuildingUI(data.getMineId(), (MineBuildingPanel) ui);
	}

	/**
	 * Each frame adds speed × delta × probability to each material's buffer; for example, speed 3,
	 * probability 0.5 and delta 0.016 add 0.024, so one unit arrives about every 42 frames.
	 */
	public void process(float delta) {
		Iterator<ObjectFloatMap.Entry<String>> iter = minedMaterialsBuffer.iterator();
		while (iter.hasNext()) {
			ObjectFloatMap.Entry<String> entry = iter.next();
			float materialIncrease = speed * delta * getMaterialProbability().get(entry.key);
			minedMaterialsBuffer.getAndIncrement(entry.key, 0.0F, materialIncrease);
			// Once a buffer passes 1, one unit goes to the warehouse and the remainder is kept, so
			// at most one unit per material is added per call.
			if (minedMaterialsBuffer.get(entry.key, 0.0F) > 1) {
				minedMaterialsBuffer.put(entry.key, minedMaterialsBuffer.get(entry.key, 0.0F) - 1, 0.0F);
				addMaterialToWarehouse(entry.key);
			}
		}

		((MineBuildingPanel) ui).advanceMining(speed, delta);
	}

	/**
	 * Starts from the area's base mining speed and adds base × level / 49 × 5. For example, base 2
	 * at level 10 gives 2 + 2.04 ≈ 4.04, and level 49 would give six times base. The area's
	 * external multiplier and the master multiplier follow; the result is snapshotted as unboosted
	 * before the booster applies and the panel is updated.
	 */
	public void recalculateSpeed () {
		speed = getMineAreaData().getMiningSpeed();
		speed += speed * getLevel() / (float) (MAX_LEVEL - 1) * 5;


		LTEMineAreaController areaController = GameApp.getInstance().getLteManager().getMineAreaControllerByID(this.data.getMineId());
		float externalSpeedMultiplier = areaController.getExternalSpeedMultiplier();
		speed *= externalSpeedMultiplier;

		if (hasMaster()) {
			speed *= getMasterSpeedMul(data.getMasterId());
		}

		speedWidthoutBooster = speed;

		if(areaController.hasActiveBooster()) {
			speed *= GameApp.getInstance().getGameData().getLTEMineAreaBoosterById(areaController.getActiveBoosterID()).getMultiplier();
		}

		((MineBuildingPanel) ui).updateProductionRate(speed);
	}

	/**
	 * The event is filled with the current master id before the data is cleared, since clearing
	 * would erase it; the event fires only after speed and the assign button are refreshed.
	 */
	public void removeMaster(String id) {
		RemoveMasterEvent event = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);

		event.setMineCustomID(data.getMineId());
		event.setMasterID(data.getMasterId());

		data.setMasterId(null);
		recalculateSpeed();
		((MineBuildingPanel) ui).refreshAssignButton();
		EventManager.getInstance().fireEvent(event);
	}

	private void addMaterialToWarehouse(String materialId) {
		GameApp.getInstance().getLteManager().getWarehouse().addMaterial(materialId, 1);
	}

	public void checkMaster () {

	}

	/**
	 * Rerunning recalculateSpeed drops the booster multiplier once the area reports no active
	 * booster.
	 */
	public void endBoosterOnParentMineArea() {
		recalculateSpeed();
	}

	@Override
	public String getID() {
		// Concatenates prefix, mine id and segment; for example, mine id 3 and segment 2 give
		// "mining_building32".
		return "mining_building" + data.getMineId() + getSegment();
	}

	public int getLevel() {
		return data.getLevel();
	}

	public String getMaster() {
		return data.getMasterId();
	}

	public ObjectMap<String, Float> getMaterialProbability() {
		// Segment is 1-based, so segment 1 reads index 0.
		return getMineAreaData().getSegment(getSegment() - 1).materialProbabilities;
	}

	public int getMaxLevel() {
		return MAX_LEVEL;
	}

	public MineAreaData getMineAreaData() {
		return GameApp.getInstance().getLteManager().getLteMineAreasData().getArea(data.getMineId());
	}

	public int getSegment() {
		return data.getSegment();
	}

	public String getSource() {
		return source;
	}

	public Set<String> getSources() {
		return sources;
	}

	public float getSpeed() {
		return speed;
	}

	public float getSpeedGrowth() {
		return getMineAreaData().getMiningSpeed() / (float) (MAX_LEVEL - 1) * 5;
	}

	public boolean hasMaster() {
		return data.getMasterId() != null;
	}

	public boolean hasNextLevel () {
		return getLevel() + 1 < MAX_LEVEL;
	}

	@EventHandler
	public void onCoinsChange(LTECoinsChangeEvent event) {
		((MineBuildingPanel) getUi()).onCoinsChange(event);
	}

	/**
	 * Reruns the speed calculation on every master upgrade event, whichever master it concerns.
	 */
	@EventHandler
	public void onMasterCardUpgrade(MasterUpgradeEvent event) {
		recalculateSpeed();
	}

	@EventHandler
	public void onWarehouseChangeEvent(LTEWarehouseChangeEvent event) {
		((MineBuildingPanel) getUi()).refreshUpgradeState();
	}

	/**
	 * Rerunning recalculateSpeed applies the multiplier of the area's newly active booster.
	 */
	public void startBoosterOnParentMineArea() {
		recalculateSpeed();
	}

	public void upgradeMine () {
		upgradeForCoins();
	}
}
