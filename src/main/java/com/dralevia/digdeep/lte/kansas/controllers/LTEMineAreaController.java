/*
 * Runs one LTE mine area and connects its configuration and saved user data to a MineAreaActor
 * renderer and a MineAreaDialog UI. A player first builds the area with warehouse material. After
 * that, segments are opened one at a time: each deploy costs coins and starts a per-mine timer,
 * and when that timer finishes a mining building is created for the current segment and the saved
 * segment moves on by one. A timed booster can also run; its id lives in the saved user data, its
 * timer in the timer manager, and its multiplier in boostersMap. Timer-finished events drive both
 * the deploy and the booster ends.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import kansas.MineAreaActor;
import app.context.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.data.temporary.MaterialPriceData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MineAreaClearedEvent;
import com.dralevia.digdeep.events.NewLteMineUnlockedEvent;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.SegmentUnlockedEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.CrystalSpendEvent;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.MiningDeployStartedEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.events.lte.LTEMineAreaBuildEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.StageCoords;
import app.reward.NumericConfig;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;
import building.view.Interactable;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import app.event.data.MineAreaData;
import app.events2.NotificationType;
import com.dralevia.digdeep.lte.data.MineAreaUserData;
import app.hangar.MineAreaDialog;

public class LTEMineAreaController extends BaseController implements IObserver {

	/**
	 * Holds the screen-to-UI result that updateUIPosition recomputes on every render.
	 */
	private Vector2 uITmpPos;

	/**
	 * A mine id is appended to this prefix in getDeployKey, so each mine area has its own deploy
	 * timer.
	 */
	public final String DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX = "deploy_lte_mining_building_key";
	// data
	private float externalSpeedMultiplier = 1f;
	protected float productionSpeed = 1;

	/**
	 * Runtime-only table of running boosters keyed by booster id, holding the multiplier and the
	 * end time in epoch milliseconds. startBoost or checkBoost fills it and endBoost empties it.
	 */
	private ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();

	private final MineAreaData mineConfigData;
	/**
	 * Saved per-mine state: the built flag, the next segment to deploy (1-based) and the active
	 * booster id, or null when no booster runs.
	 */
	private MineAreaUserData mineAreaUserData;

	public LTEMineAreaController(String mineId) {
		// The controller is registered before anything else so its @EventHandler methods get
		// events from construction onward; dispose unregisters it.
		EventManager.getInstance().registerObserver(this);

		this.mineConfigData = GameApp.getInstance().getLteManager().getLteMineAreasData().getArea(mineId);
		this.mineAreaUserData = GameApp.getInstance().getLteManager().getLteUserData().getMineAreaUserData(mineId);

		// Only the mine whose id matches the saved active mine id becomes the app's active LTE
		// mine area.
		if (mineId.equals(GameApp.getInstance().getLteManager().getLteUserData().getActiveMineId())) {
			GameApp.getInstance().setActiveLteMineArea(this);
		}

		// The code below casts ui and renderer right after this call, so init() must have created
		// both by then.
		init();

		GameApp.getInstance().getLteManager().addMineAreaController(this);

		// The speed is stored before the mining buildings are set up; each building recalculates
		// its speed from inside this setter.
		setExternalSpeedMultiplier(GameApp.getInstance().getLteManager().getMiningAreaSpeed());
		initMiningBuildings();

		// The boost button is shown only when this mine already has at least one mining building.
		if (GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineConfigData.getId()).size > 0) {
			((MineAreaDialog) ui).showBoostButton();
		} else {
			((MineAreaDialog) ui).hideBoostButton();
		}

		// The material summary is built after initMiningBuildings so it includes the restored
		// buildings.
		reInitUI();
		// Restores any running booster from saved data before the dialog picks its section.
		checkBoost();

		if (mineAreaUserData.isBuilt()) {
			((MineAreaDialog) ui).showBoostSection();
		} else {
			((MineAreaDialog) ui).showBuildSection();
		}
	}

	/**
	 * Restores the boost state from saved user data. The end time is the time left on the
	 * booster's running timer, counted from now.
	 */
	private void checkBoost() {
		if (hasActiveBooster()) {
			((MineAreaDialog) ui).setBoosted(true);

			((MineAreaActor) renderer).showBoost(true);
			// The multiplier comes from the booster config, looked up by the stored booster id.
			BuildingBoosterData lteMineAreaBoosterById = GameApp.getInstance().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getBoosterId());
			// The time left is in seconds; multiplying by 1000L keeps the maths in long, so 3600 s
			// becomes 3,600,000 ms without int overflow.
			long endTime = System.currentTimeMillis()+ (getActiveBoosterRemainingTime() * 1000L);
			BoosterTempData boosterTempData = new BoosterTempData(lteMineAreaBoosterById.getMultiplier(), endTime);
			// The entry is keyed by the config's id, while endBoost removes by the stored booster
			// id, so the two ids need to match.
			boostersMap.put(lteMineAreaBoosterById.getId(), boosterTempData);
		} else {
			((MineAreaDialog) ui).setBoosted(false);
		}
	}

	private void initMiningBuildings() {
		// The manager creates or restores this mine's buildings first; the loop then hands each
		// one to the actor so it gets drawn.
		GameApp.getInstance().getLteManager().initMiningBuildings(mineConfigData.getId());

		for (LTEMiningBuildingController lteMiningBuildingController : GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineConfigData.getId())) {
			((MineAreaActor)renderer).addMiningBuilding(lteMiningBuildingController);
		}
	}

	private void reInitUI() {
		// Each material's weighted sum over all buildings, kept in insertion order. For example,
		// two buildings both giving "iron" at 0.5 with speeds 2 and 1 yield 0.5*2 + 0.5*1 = 1.5.
		// The values are not normalised.
		OrderedMap<String, Float> finalProbabilities = new OrderedMap<>();
		for (LTEMiningBuildingController lteMiningBuildingController : GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineConfigData.getId())) {
			for (ObjectMap.Entry<String, Float> material : lteMiningBuildingController.getMaterialProbability()) {
				// A material met for the first time starts from 0.
				float probability = finalProbabilities.get(material.key, 0f);
				finalProbabilities.put(material.key, probability + material.value * lteMiningBuildingController.getSpeed());
			}
		}
		((MineAreaDialog) ui).setMaterials(finalProbabilities);
	}

	private void setMiningBuildingDeployView() {
		// The HUD reads both numbers through this object. getFloatValue asks the timer manager on
		// every call, so it always gives the live time left. getLongValue gives the full deploy
		// duration for the current segment.
		NumericConfig deployTimeInSeconds = new NumericConfig() {
			@Override
			public float getFloatValue () {
				return GameApp.getInstance().getTimerManager().getTimeLeft(getDeployKey());
			}

			@Override
			public long getLongValue () {
				return getBuildDeployDuration(getCurrentSegment());
			}
		};
		GameApp.getInstance().getHud().setLTEBuildingMiningStationDeployView(deployTimeInSeconds, getDeployKey());
	}

	private void updateUIPosition() {
		if (ui == null) return;

		// The anchor is the renderer's horizontal centre at its bottom y, converted from screen to
		// UI coordinates.
		uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());

		// The dialog is centred on the anchor, with its top edge placed at the anchor's y.
		ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
	}

	public void build() {
		// The price comes from configuration and is read again on each use; the build goes ahead
		// only if the warehouse holds at least that amount of the material.
		if (GameApp.getInstance().getLteManager().getWarehouse().getMaterialAmount(getBuildPrice().material) >= getBuildPrice().amount) {
			GameApp.getInstance().getLteManager().getWarehouse().spendMaterial(getBuildPrice().material, getBuildPrice().amount);
			// The built flag is saved state; clicked ignores this mine area until it is set.
			mineAreaUserData.setBuilt(true);
			((MineAreaDialog) ui).showBoostSection();
			GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
			GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.LTE_FRONT, renderer.getX() + renderer.getWidth2()  / 2f, renderer.getY()  + 170f);

			// Event
			LTEMineAreaBuildEvent event = EventManager.getInstance().obtainEvent(LTEMineAreaBuildEvent.class);
			event.setMineAreaID(getMineConfigData().getId());
			EventManager.getInstance().fireEvent(event);
			// From here until the timed task runs, the overlay is shown and movement, UI elements
			// and clickables are disabled so no input reaches the game during the transition.
			GameApp.getInstance().getEffectsManager().showTransitionOverlay();
			GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
			GameApp.getInstance().getInteractionManager().disableAllUIElements();
			GameApp.getInstance().getInteractionManager().disableAllClickables();
			// After 0.75 s the task makes this the current mine area controller, enters the mine,
			// and undoes each of the blocks set above.
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getInstance().setLteMineAreaController(LTEMineAreaController.this);

					GameApp.getInstance().getNavigationManager().enterLTEMineLocation();
					GameApp.getInstance().getEffectsManager().hideTransitionOverlay();
					GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
					GameApp.getInstance().getInteractionManager().enableAllUIElements();
					GameApp.getInstance().getInteractionManager().enableAllClickables();
				}
			}, .75f);
		} else {
			// When material is short, a tooltip naming the missing material is shown at the
			// dialog's build button instead.
			MaterialData materialData = GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(getBuildPrice().material);
			GameApp.getInstance().getTooltipManager().showMaterialAttentionTooltip(materialData, ((MineAreaDialog) ui).getBuildButton());
		}
	}


	public void checkMiningBuildingDeploy() {
		// A running deploy timer for this mine picks the countdown view; otherwise the HUD shows
		// the build view.
		if (GameApp.getInstance().getTimerManager().contains(getDeployKey())) {
			setMiningBuildingDeployView();
		} else {
			setMiningBuildingBuildView();
		}
	}

	@Override
	public void clicked() {
		super.clicked();
		// Clicks do nothing until the area has been built.
		if (!isBuild()) {
			return;
		}

		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
			GameApp.getInstance().setLteMineAreaController(this);
			Array<LTEMiningBuildingController> miningStationsInsideThisMine = GameApp.getInstance().getLteManager().getMiningBuildingsByMine(getMineConfigData().getId());
			// A booster offer appears only when no booster is running, the mine has 1 or 2 mining
			// buildings, and the LTE level is 3 or higher. For example, with 3 buildings the
			// player just enters the mine.
			if (!hasActiveBooster() && miningStationsInsideThisMine.size != 0 && miningStationsInsideThisMine.size <= 2 && GameApp.getInstance().getLteManager().getLevel() >= 3) {
				Array<BuildingBoosterData> lteMineAreaBoosters = GameApp.getInstance().getGameData().getLteMineAreaBoosters();
				// offer a boost right after entering a mine with few mining buildings
				GameApp.getInstance().getNavigationManager().enterLTEMineLocation(() -> {
					// The dialog offers the first two configured mine-area boosters, so the config
					// list needs at least two entries. The chosen id goes to startBoost.
					GameApp.getInstance().getDialogManager().showBoosterSelection(this::startBoost,
                            com.badlogic.gdx.utils.Array.with(lteMineAreaBoosters.get(0), lteMineAreaBoosters.get(1)), BoosterSelectionDialog.BuildingType.LTE_MINE,
                            VideoAdViewEvent.Goal.boost_lte_mining_building);
				});

			} else {
				GameApp.getInstance().getNavigationManager().enterLTEMineLocation();
			}
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			// Clicking while underground leaves the mine instead of entering it.
			GameApp.getInstance().getNavigationManager().exitLTEMineLocation();
		}
	}

	public void createNewMiningBuilding(int segment) {
		// The manager creates the building; it is added to the actor and the material summary is
		// rebuilt, so both include it.
		LTEMiningBuildingController controller = GameApp.getInstance().getLteManager().createNewMiningBuilding(mineConfigData.getId(), segment);
		((MineAreaActor)renderer).addMiningBuilding(controller);

		reInitUI();

		// The camera moves to the new segment only while the player is underground.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			GameApp.getInstance().getNavigationManager().moveToSegment(segment);
			GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
		}
	}

	public void dispose() {
		GameApp.getInstance().getBuildingsUiManager().removeLTEUpgroundControllerUI(ui);
		// Clearing ui makes updateUIPosition return early if the renderer draws again.
		ui = null;

		EventManager.getInstance().unregisterObserver(this);

		GameApp.getInstance().getInteractionManager().unRegisterClickable((Interactable) renderer, NavigationManager.LocationMode.LTE_OUTSIDE);
	}

	public void endBoost() {
		// The map entry is removed before the booster id is cleared, because the id is the map
		// key.
		boostersMap.remove(mineAreaUserData.getBoosterId());
		mineAreaUserData.setBoosterId(null);
		((MineAreaDialog) ui).setBoosted(false);
		((MineAreaActor)renderer).hideBoost();

		// Every building in this mine is told that the mine boost ended, then the material summary
		// is summed again with the changed speeds.
		for (LTEMiningBuildingController lteMiningBuildingController : GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineConfigData.getId())) {
			lteMiningBuildingController.endBoosterOnParentMineArea();
		}
		reInitUI();

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	public void finishNowDeploying() {
		if (GameApp.getInstance().getTimerManager().contains(getDeployKey())) {
			// The crystal price is derived by MathHelper.scaleToInt from the seconds left on the
			// deploy timer.
			int amount = MathHelper.scaleToInt(GameApp.getInstance().getTimerManager().getTimeLeft(getDeployKey()));
			if (GameApp.getInstance().getPlayerData().canAffordCrystals(amount)) {
				GameApp.getInstance().getPlayerData().spendCrystals(amount, OriginType.finish_now, Origin.mining_building);
				// The deploy timer and its scheduled notification are removed only after the
				// crystals are spent.
				GameApp.getInstance().getTimerManager().removeTimer(getDeployKey());

				GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);

				// Event
				FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
				finishNowEvent.setId(mineConfigData.getId());
				finishNowEvent.setPrice(amount);
				EventManager.getInstance().fireEvent(finishNowEvent);

			} else {
				GameApp.getInstance().getDialogManager().showNotEnoughCrystals(amount);
			}
		}
	}

	public void finishNowForFree() {
		// The same removal as finishNowDeploying, without the crystal charge; the analytics event
		// records a price of 0.
		GameApp.getInstance().getTimerManager().removeTimer(getDeployKey());

		GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);

		// Event
		FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
		finishNowEvent.setId(mineConfigData.getId());
		finishNowEvent.setPrice(0);
		EventManager.getInstance().fireEvent(finishNowEvent);
	}

	public int getBuildDeployDuration(int segment) {
		// Segments are 1-based and the config list is 0-based. For example, segment 3 reads config
		// index 2, and any segment above the segment count throws.
		if (segment > mineConfigData.getSegmentCount()) {
			throw new GdxRuntimeException("trying to get building deploy time that does not exists. segment number: " + segment);
		}
		return mineConfigData.getSegment(segment - 1).deployDuration;
	}

	public int getCurrentSegment() {
		// With no user data, the first segment is assumed.
		if (mineAreaUserData == null) return 1;

		return mineAreaUserData.getSegment();
	}

	public long getUnlockNewSegmentCoinPrice(int segment) {
		// The same 1-based bounds rule as getBuildDeployDuration, here for the coin price.
		if (segment > mineConfigData.getSegmentCount()) {
			throw new GdxRuntimeException("trying to get segment unlock price that does not exists. segment number: " + segment);
		}
		return mineConfigData.getSegment(segment - 1).buildPrice;
	}

	@Override
	protected void initRenderer() {
		// An anonymous actor subclass repositions the dialog after each draw, so the UI follows
		// the actor as it moves.
		renderer = new MineAreaActor(this) {
			@Override
			public void render(Batch batch) {
				super.render(batch);

				updateUIPosition();
			}

		};
		// The actor's world offset comes from the mine area's configured position.
		renderer.setOffsetX(mineConfigData.getPosition().x);
		renderer.setOffsetY(mineConfigData.getPosition().y);
	}

	@Override
	protected void initUI() {
		ui = new MineAreaDialog(this);
		// The dialog is sized to its preferred size before it is registered, so the manager
		// receives it already sized.
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());


		GameApp.getInstance().getBuildingsUiManager().addLTEUpGroundBuildingUI(ui);
	}

	@EventHandler
	public void onMasterAddEvent(AddMasterEvent event) {
		// The next three handlers rebuild the material summary only for events about this mine.
		if (event.getCustomID().equals(mineConfigData.getId())) {
			reInitUI();
		}
	}

	@EventHandler
	public void onMasterRemoveEvent(RemoveMasterEvent event) {
		if (event.getMineCustomID().equals(mineConfigData.getId())) {
			reInitUI();
		}
	}

	@EventHandler
	public void onMineBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
		if (event.getMineId().equals(mineConfigData.getId())) {
			reInitUI();
		}
	}

	@EventHandler
	public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
		// The boost button appears once a mining building in this mine has finished deploying.
		if (event.getMineId().equals(mineConfigData.getId())) {
			((MineAreaDialog) ui).showBoostButton();
		}
	}

	@EventHandler
	public void onTimerFinishEvent(TimerFinishedEvent event) {
		// hasActiveBooster is checked first so no key is built from a null booster id. Both timer
		// keys include the mine id, so timers of other mines are ignored.
		if (hasActiveBooster() && event.getTimerKey().equals(getBoosterTimerKey(mineAreaUserData.getBoosterId()))) {
			endBoost();
		}

		if (event.getTimerKey().equals(getDeployKey())) {
			// A finished deploy timer creates that segment's building and moves on to the next
			// segment.
			unlockAndBuildNewSegment();
		}
	}

	public void setExternalSpeedMultiplier(float externalSpeedMultiplier) {
		// The field is set before the loop so each building that recalculates its speed can see
		// the new multiplier.
		this.externalSpeedMultiplier = externalSpeedMultiplier;
		for (LTEMiningBuildingController lteMiningBuildingController : GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineConfigData.getId())) {
			lteMiningBuildingController.recalculateSpeed();
		}
	}


	public void startBoost(String boostId) {
		// Storing the id in user data is what hasActiveBooster and the save rely on.
		mineAreaUserData.setBoosterId(boostId);
		((MineAreaDialog) ui).setBoosted(true);
		((MineAreaActor)renderer).showBoost(false);

		BuildingBoosterData lteMineAreaBoosterById = GameApp.getInstance().getGameData().getLTEMineAreaBoosterById(boostId);
		// The timer duration and the end time both come from the booster's configured duration in
		// seconds. For example, 600 s gives an end time 600,000 ms from now.
		GameApp.getInstance().getTimerManager().addTimer(getBoosterTimerKey(boostId), lteMineAreaBoosterById.getDuration());
		long endTime = System.currentTimeMillis()+ (lteMineAreaBoosterById.getDuration() * 1000L);
		BoosterTempData boosterTempData = new BoosterTempData(lteMineAreaBoosterById.getMultiplier(), endTime);
		boostersMap.put(boostId, boosterTempData);

		if (lteMineAreaBoosterById.isGem()) {
			CrystalSpendEvent event = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
			// Crystal spending is reported as a negative amount.
			event.setAmount(-lteMineAreaBoosterById.getGemPrice());
			event.setTarget("lte_" + GameApp.getInstance().getLteManager().getEventID() + "_mine_are");
			event.setOriginType(OriginType.boost);
			EventManager.getInstance().fireEvent(event);
		}

		for (LTEMiningBuildingController lteMiningBuildingController : GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineConfigData.getId())) {
			lteMiningBuildingController.startBoosterOnParentMineArea();
		}
		reInitUI();

		// Event
		BuildingBoosterStartEvent buildingBoosterStartEvent = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
		buildingBoosterStartEvent.setBoostId(boostId);
		buildingBoosterStartEvent.setBoostType("mining_building");
		buildingBoosterStartEvent.setMeans(lteMineAreaBoosterById.isFreeWithVideoAd());
		EventManager.getInstance().fireEvent(buildingBoosterStartEvent);

	}

	public void startDeployMiningBuilding() {
		long coinPrice = getUnlockNewSegmentCoinPrice(getCurrentSegment());
		if (GameApp.getInstance().getLteManager().canAffordCoins(coinPrice)) {
			GameApp.getInstance().getAudioManager().postGlobalEvent(4135638132L);

			MiningDeployStartedEvent miningDeployStartedEvent = EventManager.getInstance().obtainEvent(MiningDeployStartedEvent.class);
			miningDeployStartedEvent.setMineId(mineConfigData.getId());
			// The event reports the segment index one above the current segment.
			miningDeployStartedEvent.setSegmentIndex(getCurrentSegment() + 1);
			EventManager.getInstance().fireEvent(miningDeployStartedEvent);

			// A segment whose configured duration is 0 is unlocked at once, with no timer or
			// notification.
			if (getBuildDeployDuration(getCurrentSegment()) == 0) {
				unlockAndBuildNewSegment();
			} else {
				GameApp.getInstance().getTimerManager().addTimer(getDeployKey(), getBuildDeployDuration(getCurrentSegment()));
				setMiningBuildingDeployView();
				GameApp.getInstance().getNotificationSettings().scheduleNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION, getBuildDeployDuration(getCurrentSegment()), Localizer.format(LocalizationKey.NOTIFICATION_MINE_TITLE), Localizer.format(LocalizationKey.NOTIFICATION_MINE_TEXT));
			}

			// Coins are spent after either branch. The price was read before any unlock, so a
			// zero-duration deploy still pays the price of the segment it just opened.
			GameApp.getInstance().getLteManager().spendCoins(coinPrice);
		} else {
			// When coins are short, help to sell resources is offered, but only if the warehouse
			// is unlocked.
			if (GameApp.getInstance().getMenu().isWarehouseUnlocked()) {
				GameApp.getInstance().getGameHelperManager().helpWithSellResources(GameApp.getInstance().getMenu().getWarehouseButton());
			}
		}
	}

	public void unlockAndBuildNewSegment() {
		// The building is created for the current segment before the segment moves on. For
		// example, with 5 segments and current segment 5, the building goes in segment 5, then
		// segment 6 is saved and the mine counts as cleared.
		createNewMiningBuilding(getCurrentSegment());
		unlockSegment(getCurrentSegment() + 1);

		// Both calls run so the new building and segment are stored straight away.
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	public void unlockSegment(int segment) {
		// Up to segment count + 1 is allowed, because that value marks a cleared mine.
		if (segment > mineConfigData.getSegmentCount() + 1) {
			throw new GdxRuntimeException("trying to unlock segment that does not exists. segment number: " + segment);
		}
		mineAreaUserData.setSegment(segment);

		SegmentUnlockedEvent segmentUnlockedEvent = EventManager.getInstance().obtainEvent(SegmentUnlockedEvent.class);
		// The event carries a 0-based segment index.
		segmentUnlockedEvent.setSegment(segment - 1);
		segmentUnlockedEvent.setMineOrdinal(mineConfigData.getOrdinal());
		EventManager.getInstance().fireEvent(segmentUnlockedEvent);
		GameApp.getInstance().getHud().setLTEBuildingMiningStationBuildView();



		// Passing the last segment fires the cleared event.
		if (segment > mineConfigData.getSegmentCount()) {
			// mine is clear
			// Event
			MineAreaClearedEvent mineAreaClearedEvent = EventManager.getInstance().obtainEvent(MineAreaClearedEvent.class);
			mineAreaClearedEvent.setMineId(mineConfigData.getId());
			EventManager.getInstance().fireEvent(mineAreaClearedEvent);

			// The cleared dialog opens only if the player is underground in this same mine,
			// checked by comparing controller ids.
			if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND && GameApp.getInstance().getLteMineAreaController().getID().equals(getID())) {
				GameApp.getInstance().getDialogManager().showMineClearedDialog();
			}
		}
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			GameApp.getInstance().getNavigationManager().moveToSegment(segment);
		}
	}

	private String getBoosterTimerKey(String boosterID) {
		// The key joins booster id and mine id; for example, booster "b1" in mine "m2" gives
		// "timer_b1m2".
		return "timer_" + boosterID + mineConfigData.getId();
	}

	private String getDeployKey() {
		return DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX + mineConfigData.getId();
	}

	private boolean isSegmentCleared(int segment) {
		return getCurrentSegment() >= segment;
	}

	private void setMiningBuildingBuildView() {
		GameApp.getInstance().getHud().setLTEBuildingMiningStationBuildView();
	}

	public int getActiveBoostDuration() {
		// This getter and the four that follow look up the stored booster id. Callers check
		// hasActiveBooster first, as checkBoost does.
		return GameApp.getInstance().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getBoosterId()).getDuration();
	}

	public float getActiveBoostMultiplier() {
		return GameApp.getInstance().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getBoosterId()).getMultiplier();
	}

	public BuildingBoosterData getActiveBoosterData() {
		return GameApp.getInstance().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getBoosterId());
	}

	public String getActiveBoosterID() {
		return mineAreaUserData.getBoosterId();
	}

	public long getActiveBoosterRemainingTime() {
		return GameApp.getInstance().getTimerManager().getTimeLeft(getBoosterTimerKey(mineAreaUserData.getBoosterId()));
	}

	public String getActiveBoosterTimerKey() {
		return getBoosterTimerKey(mineAreaUserData.getBoosterId());
	}

	public ObjectMap<String, BoosterTempData> getBoostersMap() {
		// Returns the live map, not a copy, so callers see later changes.
		return boostersMap;
	}

	public MaterialPriceData getBuildPrice() {
		return mineConfigData.getBuildPrice();
	}

	public float getExternalSpeedMultiplier() {
		return externalSpeedMultiplier;
	}

	@Override
	public String getID() {
		// The controller id is the mine id with a fixed prefix; unlockSegment compares these ids.
		return "mine_area_building_" + mineConfigData.getId();
	}

	public MineAreaData getMineConfigData() {
		return mineConfigData;
	}

	public int getMineDepth() {
		return mineConfigData.getSegmentCount();
	}

	public boolean hasActiveBooster() {
		return mineAreaUserData.getBoosterId() != null;
	}

	public boolean isBuild() {
		return mineAreaUserData.isBuilt();
	}

	public boolean isMineFinished() {
		// The mine counts as finished once the saved segment passes the segment count. For
		// example, with 5 segments it is finished at 6.
		return getCurrentSegment() > mineConfigData.getSegmentCount();
	}

	@EventHandler
	public void onLevelChangeEvent(LevelChangeEvent event) {
	}

	@EventHandler
	public void onNewMineUnlockedEvent(NewLteMineUnlockedEvent event) {
		// Any newly unlocked LTE mine switches the HUD back to the build view.
		GameApp.getInstance().getHud().setLTEBuildingMiningStationBuildView();
	}

	@EventHandler
	public void onWarehouseChangeEvent(LTEWarehouseChangeEvent event) {
		((MineAreaDialog)getUi()).onWarehouseChanged (event.getMaterial(), event.getFinalAmount());
	}
}
