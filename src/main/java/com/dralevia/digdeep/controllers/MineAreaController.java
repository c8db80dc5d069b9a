/*
 * Runs one mine area, looked up by its mine ID: the constructor loads the area's config and saved
 * player data, registers for events, and attaches the area's mining buildings to a renderer chosen
 * by that ID. Segments are built one at a time. startDeployMiningBuilding charges coins and either
 * builds at once or starts a deploy timer, and unlockAndBuildNewSegment then places a building on
 * the current segment and moves the saved segment on by one. An active booster is kept three ways:
 * its ID in the saved mine data, a timer keyed by booster and mine, and an entry in boostersMap.
 * The booster ends when that timer's finish event arrives. Events about masters, upgrades and
 * unlocks rebuild the per-material speed totals shown in the boost panel.
 */
package com.dralevia.digdeep.controllers;

import building.view.NuclearStationBuildingView;
import building.view.OilAreaView;
import building.view.TextileArea;
import building.view.FoodArea;
import building.view.WoodArea;
import building.view.MineBuilding;
import building.view.MineGroundView;
import building.view.WaterDamArea;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import app.context.GameApp;
import app.reward.NumericConfig;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import app.events2.NotificationType;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.data.userdata.MineAreaUserData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MineAreaClearedEvent;
import com.dralevia.digdeep.events.NewMineUnlockedEvent;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.SegmentUnlockedEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingBoostStartedEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.TokenSpendEvent;
import com.dralevia.digdeep.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.CrystalSpendEvent;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.MiningDeployStartedEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.MineProgressPanel;
import com.dralevia.digdeep.ui.controllers.MineBoostPanel;
import com.dralevia.digdeep.ui.controllers.MiningBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.StageCoords;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;

public class MineAreaController extends BaseController implements IObserver {

    /**
     * Static config for this mine, looked up once by the constructor's ID. It supplies the segment
     * count, per-segment prices and deploy times, and the rendering offset.
     */
    private final MineConfigData mineConfigData;
    /**
     * Not final because onNewMineUnlockedEvent reloads it from player data when this mine is
     * unlocked. getCurrentSegment treats null as segment 1.
     */
    private MineAreaUserData mineAreaUserData;

    private boolean locked;

    /**
     * Registers as an observer before anything else, so events fired during setup can already
     * reach it. The later steps rely on ui and renderer being set by init(), since checkBoost and
     * reInitUI cast and call them directly.
     */
    public MineAreaController (String customID) {
        EventManager.getInstance().registerObserver(this);

        mineConfigData = GameApp.getInstance().getGameData().getMineConfigData(customID);
        mineAreaUserData = GameApp.getInstance().getPlayerData().getMineAreaUserData(customID);
        // Only the player's current mine replaces the game-wide current mine area. The previous
        // one has its top panel emptied first so two progress panels do not show at once.
        if (customID.equals(GameApp.getInstance().getPlayerData().getCurrentMineID())) {
            if (GameApp.getInstance().getCurrentMineArea() != null) {
                GameApp.getInstance().getCurrentMineArea().getTopUi().clearContent();
            }
            GameApp.getInstance().setCurrentMineArea(this);
        }

        init();
        GameApp.getInstance().getGameScreen().addMineAreaControllerToMap(this);
        // Runs after the controller is added to the game screen's map, and before reInitUI, which
        // needs the restored buildings to sum their speeds.
        initMiningBuildings();

        reInitUI();
        // Restores a booster that was still running when the data was saved.
        checkBoost();
        // Tags are "mining" plus whatever the mine area entry in game data lists for this ID.
        tags.add("mining");
        tags.addAll(GameApp.getInstance().getGameData().getMineAreasMap().get(customID).tags);
    }

    /**
     * Rebuilds the in-memory booster entry from the saved booster ID and the remaining time on its
     * timer, so a boost survives a reload with the right expiry.
     */
    private void checkBoost () {
        if (hasActiveBooster()) {
            ((MineBoostPanel) ui).setBoostActive(true);
            ((MineBuilding) renderer).setBoosted(true);

            BuildingBoosterData boosterData = GameApp.getInstance().getGameData().getMineAreaBoosterById(mineAreaUserData.getActiveBoosterID());
            // The time left is in seconds and is converted to an absolute expiry in milliseconds;
            // the 1000L keeps the product in long. 600 s left expires at now + 600000 ms.
            long duration = getActiveBoosterRemainingTime() * 1000L + System.currentTimeMillis();
            // Stores the booster's multiplier with the absolute expiry, keyed by booster ID, which
            // is the same key endBoost removes.
            BoosterTempData data = new BoosterTempData(boosterData.getMultiplier(), duration);
            this.boostersMap.put(boosterData.getId(), data);
        } else {
            ((MineBoostPanel) ui).setBoostActive(false);
        }
    }

    /**
     * Asks the manager to restore this mine's buildings from saved state, then hands each one to
     * the renderer so it can draw them.
     */
    private void initMiningBuildings () {
        GameApp.getInstance().getMiningBuildingsManager().restoreMine(mineConfigData.getId());
        Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());
        for (MiningBuildingController miningBuildingController : list) {
            ((MineBuilding)renderer).setMiningController(miningBuildingController);
        }
    }

    /**
     * Defaults to 1. setExternalSpeedMultiplier stores a new value and asks every building of this
     * mine to recalculate its speed.
     */
    private float externalSpeedMultiplier = 1;

    /**
     * Sums, per material, each building's probability for that material times the building's
     * speed. Example: building A with speed 2 and iron 0.5, coal 0.5, plus building B with speed 4
     * and iron 1.0, gives iron 1 + 4 = 5 and coal 1. The OrderedMap keeps materials in the order
     * they are first seen.
     */
    private void reInitUI () {
        OrderedMap<String, Float> speedMap = new OrderedMap<>();

        Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());
        for (MiningBuildingController controller : list) {
            ObjectMap<String, Float> materialProbability = controller.getMaterialProbability();
            for (ObjectMap.Entry<String, Float> entry : materialProbability) {
                // A material met for the first time starts from 0, so one building alone adds just
                // its own share.
                float productionSpeed = speedMap.get(entry.key, 0f);

                speedMap.put(entry.key, productionSpeed + entry.value * controller.getSpeed());
            }
        }

        ((MineBoostPanel) ui).populateMaterials(speedMap);
        ((MineBoostPanel) ui).onHide();
    }

    /**
     * The HUD gets a NumericConfig that it can read later, not fixed numbers. The float is the
     * deploy timer's time left and the long is the full deploy duration of the current segment,
     * both looked up each time they are read.
     */
    private void setMiningBuildingDeployView() {
        GameApp.getInstance().getHud().setBuildingMiningStationDeployView(new NumericConfig() {
            @Override
            public float getFloatValue() {
                return GameApp.getInstance().getTimerManager().getTimeLeft(getDeployKey());
            }

            @Override
            public long getLongValue() {
                return getBuildDeployDuration(getCurrentSegment());
            }
        }, getDeployKey());
    }

    /**
     * Scratch vector reused by every placement call, overwritten on each use.
     */
    private Vector2 uITmpPos;

    /**
     * Centres the lower panel horizontally under the renderer, with its top edge at the renderer's
     * bottom after conversion to UI coordinates. The progress panel is centred on the renderer's
     * mid-height point and raised by its own height. Each renderer subclass calls this after
     * drawing, so both panels follow the view every frame.
     */
    private void updateUIPosition() {
        if (ui != null) {
            uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
        }
        if (topUi != null) {
            uITmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY() + getRenderer().getHeight2() / 2);
            topUi.setPosition(uITmpPos.x - topUi.getWidth() / 2, uITmpPos.y + topUi.getHeight());
        }
    }

    /**
     * Chooses the HUD view by whether this mine's deploy timer is still registered.
     */
    public void checkMiningBuildingDeploy() {
        if (GameApp.getInstance().getTimerManager().contains(getDeployKey())) {
            setMiningBuildingDeployView();
        } else {
            setMiningBuildingBuildView();
        }
    }

    /**
     * Outside, a tap enters the mine. With one or two buildings, no active booster and no offer
     * popup shown, entering first opens a choice between the first two mine-area boosters, which
     * need at least two entries. Picking one logs a boost event per building and then starts the
     * boost. Underground, a tap leaves the mine, but only once the tutorial is finished.
     */
    @Override
    public void clicked() {
        super.clicked();
        if (locked) return;

        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // Marks this area as the selected one before any entry path runs, so the navigation
            // and dialog callbacks act on it.
            GameApp.getInstance().setMineAreaController(this);
            Array<MiningBuildingController> buildings = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(getMineConfigData().getId());
            if (buildings.size > 0) {
                // The booster offer is only considered when showMineAreaOfferPopup returns false.
                // Otherwise the mine is entered directly.
                if (!GameApp.getInstance().getPopup().showMineAreaOfferPopup(mineConfigData.getId())) {
                    if (!hasActiveBooster() && buildings.size != 0 && buildings.size <= 2) {
                        Array<BuildingBoosterData> miningAreaBoosters = GameApp.getInstance().getGameData().getMineAreaBoosters();
                        // The booster dialog is opened from the enter callback, so it appears
                        // after the move into the mine.
                        GameApp.getInstance().getNavigationManager().enterMineLocation(() -> {
                            GameApp.getInstance().getDialogManager().showBoosterSelection(boosterId -> {
                                for (MiningBuildingController controller : buildings) {
                                    MiningBuildingBoostStartedEvent event = EventManager.getInstance().obtainEvent(MiningBuildingBoostStartedEvent.class);
                                    event.setMineId(getMineConfigData().getId());
                                    event.setMineLevel(controller.getLevel() + 1);
                                    event.setSegment(controller.getSegment());
                                    EventManager.getInstance().fireEvent(event);
                                }
                                startBoost(boosterId);
                            }, 
                            Array.with(new BuildingBoosterData[]{miningAreaBoosters.get(0), miningAreaBoosters.get(1)}),
                            BoosterSelectionDialog.BuildingType.MINE, VideoAdViewEvent.Goal.boost_mining_building);
                        });                        
                    } else {
                        GameApp.getInstance().getNavigationManager().enterMineLocation();
                    }                        
                } else {
                    GameApp.getInstance().getNavigationManager().enterMineLocation();
                }
            } else {
                GameApp.getInstance().getNavigationManager().enterMineLocation();
            }
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
                GameApp.getInstance().getNavigationManager().exitMineLocation();
                // For players who have not rated yet, and only if the rate dialog reports it is
                // hooked, the dialog is scheduled on the libGDX Timer one second after leaving the
                // mine.
                if (!GameApp.getInstance().getPlayerData().isRated() && GameApp.getInstance().getDialogManager().getRateDialog().isHooked()) {
                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run () {
                            GameApp.getInstance().getDialogManager().showRateDialog();
                        }
                    }, 1);
                }
            }
        }
    }

    public final String DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX = "deploy_mining_building_key";

    /**
     * Creates the building for the given segment through the manager and adds it to the renderer.
     * The speed totals are then rebuilt to include it. The panel, camera move and sound only
     * happen when the player is underground.
     */
    public void createNewMiningBuilding(int segmentIndex) {
        MiningBuildingController controller = GameApp.getInstance().getMiningBuildingsManager().deployMine(mineConfigData.getId(), segmentIndex);
        ((MineBuilding)renderer).setMiningController(controller);
        reInitUI();

        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getBuildingsUiManager().showMiningBuildingUI((MiningBuildingPanel) controller.ui);
            GameApp.getInstance().getNavigationManager().moveToSegment(segmentIndex);
            GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
        }
    }

    /**
     * Removes the boostersMap entry while the saved ID is still set, because that ID is the map
     * key. Clearing the ID first would leave the entry behind. Each building is told the area
     * boost ended before the totals are rebuilt, and then the state is saved.
     */
    public void endBoost() {
        boostersMap.remove(mineAreaUserData.getActiveBoosterID());
        mineAreaUserData.setActiveBoosterID(null);

        ((MineBoostPanel) ui).setBoostActive(false);
        ((MineBuilding) renderer).removeBoostEffect();
        Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());
        for (MiningBuildingController miningBuildingController : list) {
            miningBuildingController.endBoosterOnParentMineArea();
        }
        reInitUI();

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    /**
     * Does nothing unless a deploy timer is running. The crystal price comes from the time left,
     * passed through MathHelper.scaleToInt. A player who cannot afford it gets the
     * not-enough-crystals dialog with that same price, and the timer is left alone.
     */
    public void finishNowDeploying() {
        if (GameApp.getInstance().getTimerManager().contains(getDeployKey())) {
            int remainingPrice = MathHelper.scaleToInt(GameApp.getInstance().getTimerManager().getTimeLeft(getDeployKey()));
            if (GameApp.getInstance().getPlayerData().canAffordCrystals(remainingPrice)) {
                GameApp.getInstance().getPlayerData().spendCrystals(remainingPrice, OriginType.finish_now, Origin.mining_building);

                // The timer is removed only after the crystals are spent, and the unlock
                // notification scheduled at deploy start is cancelled with it.
                GameApp.getInstance().getTimerManager().removeTimer(getDeployKey());

                //cancel the notification on notification channel
                GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);
                FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                finishNowEvent.setId(mineConfigData.getId());
                finishNowEvent.setPrice(remainingPrice);
                EventManager.getInstance().fireEvent(finishNowEvent);
            } else {
                GameApp.getInstance().getDialogManager().showNotEnoughCrystals(remainingPrice);
            }
        }
    }

    /**
     * Same as finishNowDeploying but without a price check, and the event reports a price of 0. It
     * does not check that a deploy timer exists.
     */
    public void finishNowForFree() {
        GameApp.getInstance().getTimerManager().removeTimer(getDeployKey());

        //cancel the notification on notification channel
        GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);
        FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
        finishNowEvent.setId(mineConfigData.getId());
        finishNowEvent.setPrice(0);
        EventManager.getInstance().fireEvent(finishNowEvent);
    }

    /**
     * Segments are 1-based, and segment n reads config entry n - 1. In a 5-segment mine, segment 3
     * reads entry 2, while segment 6 throws because no entry exists.
     */
    public int getBuildDeployDuration(int segment) {
        if (segment <= mineConfigData.getSegmentsCount()) {
            return mineConfigData.getSegment(segment - 1).deployDuration;
        } else {
            throw new GdxRuntimeException("trying to get building deploy time that does not exists. segment number: " + segment);
        }
    }

    /**
     * The current segment is the next one to receive a building. It rises by one each time a
     * building is placed and passes the segment count once the mine is complete.
     */
    public int getCurrentSegment() {
        if (mineAreaUserData == null) return 1;
        return mineAreaUserData.getSegment();
    }

    /**
     * Same 1-based lookup as getBuildDeployDuration, returning the segment's coin build price.
     */
    public long getUnlockNewSegmentCoinPrice(int segment) {
        if (segment <= mineConfigData.getSegmentsCount()) {
            return mineConfigData.getSegment(segment - 1).buildPrice;
        } else {
            throw new GdxRuntimeException("trying to get segment unlock price that does not exists. segment number: " + segment);
        }
    }

    /**
     * Picks the view class by exact mine ID, and any other ID gets MineGroundView. Every variant
     * overrides render to call updateUIPosition after drawing. The config's rendering position
     * becomes the renderer's offset.
     */
    @Override
    protected void initRenderer() {
        if (getMineConfigData().getId().equals("hardwood_softwood_mine_area")) {
            renderer = new WoodArea(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (getMineConfigData().getId().equals("heavyoil_lightoil_mine_area")) {
            renderer = new OilAreaView(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (getMineConfigData().getId().equals("food_mine_area")) {
            renderer = new FoodArea(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (getMineConfigData().getId().equals("energy_mine_area")) {
            renderer = new WaterDamArea(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (getMineConfigData().getId().equals("fabric_mine_area")) {
            renderer = new TextileArea(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (getMineConfigData().getId().equals("nuclear_mine_area")) {
            renderer = new NuclearStationBuildingView(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else {
            renderer = new MineGroundView(this){
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        }

        renderer.setOffsetX(mineConfigData.getRenderingPosition().x);
        renderer.setOffsetY(mineConfigData.getRenderingPosition().y);
    }

    /**
     * Progress panel placed above the area. The constructor empties it on the previous current
     * mine when this one becomes current.
     */
    private MineProgressPanel topUi;

    @Override
    protected void initUI() {
        // Both panels are sized to their preferred size before registration, because
        // updateUIPosition centres them using their width and height.
        ui = new MineBoostPanel(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        topUi = new MineProgressPanel(this);
        topUi.setWidth(topUi.getPrefWidth());
        topUi.setHeight(topUi.getPrefHeight());
        GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
        GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerTopUI(topUi);

        if (mineConfigData.getId().equals(GameApp.getInstance().getPlayerData().getCurrentMineID())) {
            topUi.clearContent();
        } else {
            topUi.clearContent();
        }
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // Fires only on the exact change to level 6, not on later level-ups.
        if (event.getLevel() == 6) {
            ((MineBoostPanel) ui).showBoostTimer();
        }
    }

    /**
     * Only events for this mine's ID are handled. Each building recomputes its speeds first so
     * that reInitUI sums the new values.
     */
    @EventHandler
    public void onMasterAddEvent(AddMasterEvent event) {
        if (event.getCustomID().equals(mineConfigData.getId())) {
            Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());
            for (MiningBuildingController miningBuildingController : list) {
                miningBuildingController.initSpeeds();
            }
            reInitUI();
        }
    }

    /**
     * Mirror of onMasterAddEvent for removals, matched through the event's mine custom ID.
     */
    @EventHandler
    public void onMasterRemoveEvent(RemoveMasterEvent event) {
        if (event.getMineCustomID().equals(mineConfigData.getId())) {
            Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());
            for (MiningBuildingController miningBuildingController : list) {
                miningBuildingController.initSpeeds();
            }

            reInitUI();
        }
    }

    @EventHandler
    public void onMineBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        if (event.getMineId().equals(mineConfigData.getId())) {
            reInitUI();
        }
    }

    /**
     * Reloads saved data only when the unlocked mine is this one, but the HUD build view is reset
     * for an unlock of any mine.
     */
    @EventHandler
    public void onNewMineUnlockedEvent(NewMineUnlockedEvent event) {
        if (event.getMineID().equals(mineConfigData.getId())) {
            mineAreaUserData = GameApp.getInstance().getPlayerData().getMineAreaUserData(event.getMineID());
        }

        GameApp.getInstance().getHud().setBuildingMiningStationBuildView();
    }

    /**
     * The two checks are independent, so one finished timer can end a boost, place a building, or
     * neither. Checking hasActiveBooster first means a boost is never ended when no booster ID is
     * saved.
     */
    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        if (hasActiveBooster() && event.getTimerKey().equals(getBoosterTimerKey(mineAreaUserData.getActiveBoosterID()))) {
            endBoost();
        }

        if (event.getTimerKey().equals(getDeployKey())) {
            unlockAndBuildNewSegment();
        }
    }

    /**
     * Stores the value before telling buildings to recalculate, so any building reading the
     * multiplier during recalculation sees the new one.
     */
    public void setExternalSpeedMultiplier (float externalSpeedMultiplier) {
        this.externalSpeedMultiplier = externalSpeedMultiplier;
        Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());

        for (MiningBuildingController controller : list) {
            controller.recalculateSpeed();
        }
    }

    public boolean shouldShowHelperWhileBuilding() {
        // level 3, segment 3 or later, while quest 7 or 8 has no progress
        boolean segmentHelper = GameApp.getInstance().getPlayerData().getLevel() == 3 && getCurrentSegment() >= 3 &&
                (GameApp.getInstance().getPlayerData().getQuestProgress(7) == 0 || GameApp.getInstance().getPlayerData().getQuestProgress(8) == 0);

        // level 7, at least one building in this mine, while quests 19 to 21 have no progress
        boolean levelHelper = GameApp.getInstance().getPlayerData().getLevel() == 7 && GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId()).size >= 1 &&
                GameApp.getInstance().getPlayerData().getQuestProgress(19) == 0 && GameApp.getInstance().getPlayerData().getQuestProgress(20) == 0 && GameApp.getInstance().getPlayerData().getQuestProgress(21) == 0;

        return segmentHelper || levelHelper;
    }

    /**
     * Saves the booster ID, starts its timer for the configured duration, and stores the
     * multiplier with an absolute expiry in milliseconds. A 300 s booster started at time t
     * expires at t + 300000. The means reported is hc by default, ad for video-ad boosters, and
     * token for token boosters. Gem boosters fire a crystal spend event with a negative amount and
     * keep hc.
     */
    public void startBoost(String boosterID) {
        mineAreaUserData.setActiveBoosterID(boosterID);

        ((MineBoostPanel) ui).setBoostActive(true);
        ((MineBuilding) renderer).setBoosted(false);
        BuildingBoosterData data = GameApp.getInstance().getGameData().getMineAreaBoosterById(boosterID);
        GameApp.getInstance().getTimerManager().addTimer(getBoosterTimerKey(boosterID), data.getDuration());
        long duration = data.getDuration() * 1000L + System.currentTimeMillis();
        BoosterTempData temp = new BoosterTempData(data.getMultiplier(), duration);
        this.boostersMap.put(boosterID, temp);

        BuildingBoosterStartEvent.Means means = BuildingBoosterStartEvent.Means.hc;
        if (data.isFreeWithVideoAd()) {
            means = BuildingBoosterStartEvent.Means.ad;
        } else if (data.isGem()) {
            CrystalSpendEvent firebaseCrystalSpend = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
            firebaseCrystalSpend.setAmount(-data.getGemPrice());
            firebaseCrystalSpend.setTarget(Origin.mine_area);
            firebaseCrystalSpend.setOriginType(OriginType.boost);
            EventManager.getInstance().fireEvent(firebaseCrystalSpend);
        } else if (data.isToken()) {
            TokenSpendEvent firebaseTokenSpend2 = EventManager.getInstance().obtainEvent(TokenSpendEvent.class);
            firebaseTokenSpend2.setOriginType(OriginType.boost);
            firebaseTokenSpend2.setTarget(Origin.mine_area);
            firebaseTokenSpend2.setAmount(-data.getTokenPrice());
            EventManager.getInstance().fireEvent(firebaseTokenSpend2);
            means = BuildingBoosterStartEvent.Means.token;
        }

        // Buildings are told about the boost after the booster ID is saved and its map entry is
        // stored, then the totals are rebuilt.
        Array<MiningBuildingController> list = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineConfigData.getId());
        for (MiningBuildingController miningBuildingController : list) {
            miningBuildingController.startBoosterOnParentMineArea();
        }
        reInitUI();
        BuildingBoosterStartEvent event = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
        event.setBoostId(boosterID);
        event.setBoostType("mining_building");
        event.setMeans(means);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * The price and duration both come from the current segment. The started event reports the
     * segment as current + 1. A zero duration places the building immediately. Otherwise a timer,
     * the HUD deploy view and a notification for the same duration are set up. In both cases the
     * coins are spent last.
     */
    public void startDeployMiningBuilding() {
        long unlockPrice = getUnlockNewSegmentCoinPrice(getCurrentSegment());
        if (GameApp.getInstance().getPlayerData().canAffordCoins(unlockPrice)) {
            // TIME TO BUY THE BUILDING
            GameApp.getInstance().getAudioManager().postGlobalEvent(4135638132L);

            MiningDeployStartedEvent event = EventManager.getInstance().obtainEvent(MiningDeployStartedEvent.class);
            event.setMineId(mineConfigData.getId());
            event.setSegmentIndex(getCurrentSegment() + 1);
            EventManager.getInstance().fireEvent(event);

            if (getBuildDeployDuration(getCurrentSegment()) == 0) {
                unlockAndBuildNewSegment();
            } else {
                GameApp.getInstance().getTimerManager().addTimer(getDeployKey(), getBuildDeployDuration(getCurrentSegment()));
                setMiningBuildingDeployView();

                GameApp.getInstance().getNotificationSettings().scheduleNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION, getBuildDeployDuration(getCurrentSegment()), Localizer.format(LocalizationKey.NOTIFICATION_MINE_TITLE),
                        Localizer.format(LocalizationKey.NOTIFICATION_MINE_TEXT));
                if (shouldShowHelperWhileBuilding()) {
                    // help user with quests till his resource building is deploying
                    GameApp.getInstance().getGameHelperManager().helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER);
                }
            }

            GameApp.getInstance().getPlayerData().spendCoins(unlockPrice, OriginType.unlock, Origin.mining_building);
        } else {
            // Without enough coins, players below level 10 are steered toward selling resources,
            // while others get the not-enough-coins dialog with the price.
            if (GameApp.getInstance().getPlayerData().getLevel() < 10) {
                GameApp.getInstance().getGameHelperManager().helpWithSellResources();
            } else {
                GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(unlockPrice);
            }
        }
    }

    /**
     * The order matters: the building goes on the current segment before the segment moves on.
     * With current segment 2, a building is created on segment 2 and then segment 3 is unlocked.
     */
    public void unlockAndBuildNewSegment()  {
        createNewMiningBuilding(getCurrentSegment());
        unlockSegment(getCurrentSegment() + 1);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    /**
     * Accepts indices up to the segment count plus one. The extra value marks the mine as
     * complete. In a 5-segment mine, unlockSegment(6) stores 6, fires the cleared event and makes
     * isMineFinished true, while 7 throws.
     */
    public void unlockSegment (int index) {
        if (index <= mineConfigData.getSegmentsCount() + 1) {
            mineAreaUserData.setSegment(index);

            SegmentUnlockedEvent unlockedEvent = EventManager.getInstance().obtainEvent(SegmentUnlockedEvent.class);
            //the event is indexed from 0
            unlockedEvent.setSegment(index - 1);
            unlockedEvent.setMineOrdinal(mineConfigData.getOrdinal());
            EventManager.getInstance().fireEvent(unlockedEvent);
            GameApp.getInstance().getHud().setBuildingMiningStationBuildView();

            // When the player is underground, completion shows the cleared dialog for the four
            // listed mine IDs and an info message for all others.
            if (index > mineConfigData.getSegmentsCount()) {
                MineAreaClearedEvent event = EventManager.getInstance().obtainEvent(MineAreaClearedEvent.class);
                event.setMineId(mineConfigData.getId());
                EventManager.getInstance().fireEvent(event);

                if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                    if (getMineConfigData().getId().equals("iron_coal_mine_area") ||
                            getMineConfigData().getId().equals("copper_aluminum_mine_area") ||
                                    getMineConfigData().getId().equals("sand_clay_mine_area") ||
                                        getMineConfigData().getId().equals("silver_gold_mine_area")) {
                        GameApp.getInstance().getDialogManager().showMineClearedDialog();
                    } else {
                        GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.ALL_FLOORS_ARE_BUILD);
                    }
                }
            }

            if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                GameApp.getInstance().getNavigationManager().moveToSegment(index);
            }
        } else {
            throw new GdxRuntimeException("trying to unlock segment that does not exists. segment number: " + index);
        }
    }

    /**
     * 
     * @return the key of this mine's building deploy timer, based on the mine ID
     */
    private String getDeployKey() {
        // The mine ID is appended with no separator, so food_mine_area gives
        // deploy_mining_building_keyfood_mine_area. The deploy view, finish-now paths and
        // onTimerFinishEvent all match on this exact string.
        return DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX + mineConfigData.getId();
    }

    /**
     * True for every index up to and including the current segment. With current segment 3,
     * indices 1 to 3 are true and 4 is false.
     */
    private boolean isSegmentCleared(int index) {
        return getCurrentSegment() >= index;
    }

    private void setMiningBuildingBuildView() {
        GameApp.getInstance().getHud().setBuildingMiningStationBuildView();
    }

    /**
     * This getter and the next four look everything up by the saved active booster ID, so their
     * results only mean something while hasActiveBooster is true.
     */
    public int getActiveBoostDuration () {
        return GameApp.getInstance().getGameData().getMineAreaBoosterById(mineAreaUserData.getActiveBoosterID()).getDuration();
    }

    public float getActiveBoostMultiplier () {
        return GameApp.getInstance().getGameData().getMineAreaBoosterById(mineAreaUserData.getActiveBoosterID()).getMultiplier();
    }

    public BuildingBoosterData getActiveBoosterData () {
        return GameApp.getInstance().getGameData().getMineAreaBoosterById(mineAreaUserData.getActiveBoosterID());
    }

    public long getActiveBoosterRemainingTime () {
        return GameApp.getInstance().getTimerManager().getTimeLeft(getBoosterTimerKey(mineAreaUserData.getActiveBoosterID()));
    }

    public String getActiveBoosterTimerKey () {
        return getBoosterTimerKey(mineAreaUserData.getActiveBoosterID());
    }

    /**
     * The mine ID is appended so the same booster running in two mines gets separate timers.
     * Booster x in food_mine_area gives timer_xfood_mine_area.
     */
    public String getBoosterTimerKey (String boosterID) {
        return "timer_" + boosterID + mineConfigData.getId();
    }

    /**
     * Returns the live map, not a copy, so callers see later boost starts and ends.
     */
    public ObjectMap<String, BoosterTempData> getBoostersMap() {
        return boostersMap;
    }

    public float getExternalSpeedMultiplier() {
        return externalSpeedMultiplier;
    }

    @Override
    public String getID() {
        return "mine_area_building_" + mineConfigData.getId();
    }

    public MineConfigData getMineConfigData() {
        return mineConfigData;
    }

    /**
     * Depth is the segment count, the number of buildings a complete mine holds.
     */
    public int getMineDepth () {
        return mineConfigData.getSegmentsCount();
    }

    public MineProgressPanel getTopUi() {
        return topUi;
    }

    public boolean hasActiveBooster () {
        return (mineAreaUserData.getActiveBoosterID() != null);
    }

    /**
     * True once the current segment has moved past the last one, which only unlockSegment with
     * count + 1 brings about.
     */
    public boolean isMineFinished() {
        return getCurrentSegment() > mineConfigData.getSegmentsCount();
    }

    /**
     * Keyed by booster ID, holding the multiplier and absolute expiry. It is declared last, but
     * Java runs field initializers before the constructor body, so checkBoost in the constructor
     * already finds it created.
     */
    private ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();
}
