/*
 * Runs the main game screen: it builds the above-ground building controllers from the player's
 * saved building list, keeps them in maps for lookup by ID, and places a marker for the next
 * building or mine that unlocks above the player's level. show calls init once, and init takes
 * either the intro path (fresh save data, saving off, intro scene) or the normal path (saving on,
 * HUD setup and a UI-ready event). Both paths then rebuild the offline-simulation slots and fire a
 * game-start event. Each frame clears the screen, draws the world and UI, then advances saving,
 * timers, navigation, city, buildings, production controllers and any running movie script. pause
 * stops that loop and saves; resume rebuilds simulator slots and restarts offline simulation.
 */
package com.dralevia.digdeep.screens;

import app.context.GameApp;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.controllers.ControllerFactory;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.controllers.UpcomingBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.LevelRequirementPanel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import app.input.GameInputHandler;
import app.locale.LocalizationKey;
import app.movie.MovieScript;
import app.movie.SceneFactory;
import building.view.CityCouncilView;
import building.view.CraneUnbuildBuilding;
import building.view.RenderNode2;
import building.view.WorldRenderer;
import app.screens.GameScreen2;

public class GameScreen implements Screen, IObserver {

    /**
     * Mine area controllers keyed by their mine config ID, filled through
     * addMineAreaControllerToMap; lookups for an unknown ID return null.
     */
    private ObjectMap<String, MineAreaController> mineAreasMap = new ObjectMap<>();
    /**
     * Above-ground controllers keyed by controller ID; a later controller with the same ID
     * replaces the earlier one here.
     */
    private ObjectMap<String, BaseController> upGroundBuildingsMap = new ObjectMap<>();

    /**
     * Marker showing the next building or mine to unlock; stays null until the tutorial reaches
     * the mine-entry step, and addUpGroundController skips its search while it is null.
     */
    private UpcomingBuildingController upcomingUpgroundBuilding;
    /**
     * Only the above-ground controllers that are also event observers, so deInitBuildings can
     * unregister them and getTopBuildingViews can collect their renderers.
     */
    private Array<IObserver> upGroundObserverBuildings = new Array<>();
    private GameScreen2 uiStage;
    private final WorldRenderer gameRenderer;
    private final GameInputHandler inputProcessing;
    private final InputMultiplexer inputMultiplexer;
    /**
     * Guards show so init runs once, however many times the screen is shown.
     */
    private boolean inited;

    private MovieScript ongoingMovieScript;
    /**
     * Set by pause and cleared by resume; while true, render returns before drawing or simulating
     * anything.
     */
    private boolean paused;

    /**
     * The UI stage is added to the multiplexer before the game input handler, so UI widgets get
     * each input event first and the world only sees events the UI does not handle.
     */
    public GameScreen () {
        this.uiStage = new GameScreen2();
        gameRenderer = new WorldRenderer();
        this.inputProcessing = new GameInputHandler();
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(uiStage);
        inputMultiplexer.addProcessor(inputProcessing);
        Gdx.input.setInputProcessor(inputMultiplexer);
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * The outside render list and the building UI are cleared first, so calling this again after
     * deInitBuildings does not draw buildings twice.
     */
    private void initUpGroundControllers () {
        gameRenderer.clearOutsideObjects();
        GameApp.getInstance().getBuildingsUiManager().reset();
        // Before the tutorial reaches the mine-entry step no marker is created here;
        // addUpcomingBuildingToScreenAfterTutorial also creates one.
        if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.ENTER_MINE.getStep()) {
            upcomingUpgroundBuilding = new UpcomingBuildingController();
            gameRenderer.addOutsideObject(upcomingUpgroundBuilding.getRenderer());
        }
        // Each saved building ID goes through the factory and addUpGroundController, which also
        // moves the upcoming marker, so the marker is placed again after every building.
        for (String upGroundBuildingID : GameApp.getInstance().getPlayerData().getBaseBuildings()) {
            BaseController upGroundController = ControllerFactory.createController(upGroundBuildingID);
            addUpGroundController(upGroundController);
            // Passes the building's right edge plus half a view width. For example, a renderer at
            // x 1000 with width2 400 gives 1400 plus half of VIEW_WIDTH.
            GameApp.getInstance().getNavigationManager().setRightLinePosition(upGroundController.getRenderer().getX() + upGroundController.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH / 2);
        }
    }

    /**
     * Clears the simulator and registers slots again from what exists now. Crafting, smelting and
     * makery may be null (not built yet, or cleared by deInitBuildings), so each is checked.
     */
    private void resetOfflineSimulationValues () {
        GameApp.getInstance().getOfflineSimulator().reset();
        for (MiningBuildingController miningBuildingController : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings()) {
            miningBuildingController.addSlotsToSimulator();
        }
        if (GameApp.getInstance().getCraftingController() != null) {
            GameApp.getInstance().getCraftingController().resetSimulatorSlots();
            GameApp.getInstance().getCraftingController().updateSlotsSpeedMultipliers(false);
        }
        if (GameApp.getInstance().getSmeltingBuildingController() != null) {
            GameApp.getInstance().getSmeltingBuildingController().resetSimulatorSlots();
            GameApp.getInstance().getSmeltingBuildingController().updateSlotsSpeedMultipliers(false);
        }
        if (GameApp.getInstance().getMakeryController() != null) {
            GameApp.getInstance().getMakeryController().resetSimulatorSlots();
            GameApp.getInstance().getMakeryController().updateSlotsSpeedMultipliers(false);
        }
    }

    /**
     * Registers the controller's renderer, its observer role and its ID entry. When a marker
     * exists, it then searches upward from the player's level for the next unlock and moves the
     * marker there.
     */
    public void addUpGroundController (BaseController controller) {
        gameRenderer.addOutsideObject(controller.getRenderer());
        // The renderer of a BaseBuildingController is cast to CityCouncilView; any other renderer
        // type would throw ClassCastException here.
        if (controller instanceof BaseBuildingController) {
            CityCouncilView cityCouncilView = (CityCouncilView) controller.getRenderer();
            cityCouncilView.layoutInnerBuildings();
        }

        if (controller instanceof IObserver) {
            upGroundObserverBuildings.add((IObserver) controller);
        }
        upGroundBuildingsMap.put(controller.getID(), controller);

        // No marker yet, so there is nothing to reposition.
        if (upcomingUpgroundBuilding == null) {
            return;
        }

        // Stays false only when no level in the range matches; the marker is then removed below.
        boolean foundUpcomingBuilding = false;

        // find the next building that unlocks above the player's level
        for (int i = GameApp.getInstance().getPlayerData().getLevel() + 1; i <= GameApp.getInstance().getGameData().getMaxLevel() + 1; i++) {

            // The checks at each level run in a fixed order: office, bunker, station, docks,
            // makery, then mine. If two unlock at the same level, the earlier check decides the
            // title and offset. For example, at level 6 with maxLevel 30 the loop tests 6 through
            // 31.
            if (i == GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.PERMIT_OFFICE);
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(3200);
                foundUpcomingBuilding = true;
                break;
            }

            if (i == GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getUnlockLevel()) {
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.JOE_TRAILER);
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(5150);
                foundUpcomingBuilding = true;
                break;
            }

            if (i == GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.STATION);
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(6750);
                foundUpcomingBuilding = true;
                break;
            }

            if (i == GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel) {
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.DOCKS);
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(7900);
                foundUpcomingBuilding = true;
                break;
            }

            // The makery branch matches a fixed level 22 rather than a value read from game data.
            if (i == 22) {
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.MAKERY);
                ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(9000);
                foundUpcomingBuilding = true;
                break;
            }

            // Only reached when no building unlocks at level i; a null result means nothing
            // unlocks at this level, so the loop moves on to i + 1.
            MineConfigData mineAreaDataByLevel = GameApp.getInstance().getGameData().getMineAreaDataByLevel(i);

            if (mineAreaDataByLevel == null) {
                continue;
            }

            ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.MINE);
            ((LevelRequirementPanel) upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
            // Mine markers take their horizontal offset from the mine area's own rendering
            // position, not from a fixed value.
            upcomingUpgroundBuilding.getRenderer().setOffsetX(mineAreaDataByLevel.getRenderingPosition().x);
            foundUpcomingBuilding = true;
            break;
        }

        // Nothing unlocks up to maxLevel + 1, so the marker is taken out of the renderer, the
        // building UI and the outside clickables.
        if (!foundUpcomingBuilding) {
            gameRenderer.removeOutsideObject(upcomingUpgroundBuilding.getRenderer());
            GameApp.getInstance().getBuildingsUiManager().removeUpgroundControllerUI(upcomingUpgroundBuilding.getUi());
            GameApp.getInstance().getInteractionManager().unRegisterClickable((CraneUnbuildBuilding)upcomingUpgroundBuilding.getRenderer(), NavigationManager.LocationMode.OUTSIDE);
        }
    }

    /**
     * Creates and shows the marker but does not position it; its title and offset are set on the
     * next addUpGroundController call.
     */
    public void addUpcomingBuildingToScreenAfterTutorial () {
        upcomingUpgroundBuilding = new UpcomingBuildingController();
        gameRenderer.addOutsideObject(upcomingUpgroundBuilding.getRenderer());
    }

    /**
     * Tears down what initBuildings set up so it can run again. The outside render list is cleared
     * later by initUpGroundControllers, and upGroundBuildingsMap entries are replaced by ID on the
     * next add.
     */
    public void deInitBuildings () {
        // Observers are unregistered before the array is cleared, because this array is this
        // class's only list of which up-ground controllers are observers.
        for (IObserver iObserver : upGroundObserverBuildings) {
            EventManager.getInstance().unregisterObserver(iObserver);
        }
        // Mining building controllers are unregistered as observers as well, although they are not
        // held in the up-ground observer array.
        for (MiningBuildingController miningBuildingController : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings()) {
            EventManager.getInstance().unregisterObserver(miningBuildingController);
        }
        upGroundObserverBuildings.clear();
        GameApp.getInstance().getInteractionManager().clearClickablesMap();
        // These controllers become null here, which is why resetOfflineSimulationValues and render
        // check each one for null.
        GameApp.getInstance().setCraftingBuilding(null);
        GameApp.getInstance().addBuildingController(null);
        GameApp.getInstance().setMakeryController(null);
        GameApp.getInstance().setMineAreaController(null);
        GameApp.getInstance().setCurrentMineArea(null);
        GameApp.getInstance().getNavigationManager().setRightLinePosition(0, true);
    }

    @Override
    public void dispose () {

    }

    public WorldRenderer getGameRenderer () {
        return gameRenderer;
    }

    /**
     * Returns null when no mine area was added under this ID.
     */
    public MineAreaController getMineAreasControllerByID (String id) {
        return mineAreasMap.get(id);
    }

    /**
     * Returns the live map, so changes made by callers affect this screen's lookups.
     */
    public ObjectMap<String, MineAreaController> getMineAreasMap () {
        return mineAreasMap;
    }

    /**
     * The back key goes to the dialog manager, which closes or steps back one layer per press.
     */
    public void onBackPressed () {
        GameApp.getInstance().getDialogManager().tryShowNextDialog();
    }

    public MovieScript getOngoingMovieScript () {
        return ongoingMovieScript;
    }

    /**
     * The screen counts as busy while a movie script runs.
     */
    public boolean isGameScreenBusy () {
        return ongoingMovieScript != null;
    }

    /**
     * Debug key: raises the player's level by one.
     */
    public void cheatSkipLevel () {
        GameApp.getInstance().getPlayerData().levelUp();
    }

    /**
     * Debug key: fills every active quest that is not completed yet.
     */
    public void cheatCompleteLevel () {
        // Each unfinished quest gets exactly the missing amount; for example required 10 and
        // progress 3 adds 7. Null entries are skipped.
        for (com.dralevia.digdeep.quests.AbstractQuest quest : GameApp.getInstance().getQuestManager().getActiveQuests()) {
            if (quest != null && !quest.isCompleted()) {
                quest.addProgress(quest.getRequiredProgress() - quest.getProgress());
            }
        }
    }

    public GameScreen2 getUiStage () {
        return uiStage;
    }

    /**
     * Builds a new array on each call with the renderers of observer controllers only;
     * above-ground controllers that are not observers are left out.
     */
    public Array<RenderNode2> getTopBuildingViews () {
        Array<RenderNode2> renderNodes = new Array<>();
        for (IObserver upGroundObserverBuilding : upGroundObserverBuildings) {
            if (upGroundObserverBuilding instanceof BaseController) {
                BaseController buildingController = (BaseController) upGroundObserverBuilding;
                renderNodes.add(buildingController.getRenderer());
            }
        }
        return renderNodes;
    }

    /**
     * Looks up the screen held by GameApp, checking above-ground buildings before mine areas, so
     * an ID found in both returns the building's tags. Returns an empty array when neither map has
     * the ID.
     */
    public Array<String> getBuildingTagsById (String id) {
        BaseController controller = GameApp.getInstance().getGameScreen().getUpGroundBuildingsByID(id);
        if (controller != null) {
            return controller.getTags();
        }

        controller = GameApp.getInstance().getGameScreen().getMineAreasControllerByID(id);
        if (controller != null) {
            return controller.getTags();
        }
        return new Array<>();
    }

    @Override
    public void hide () {

    }

    /**
     * The intro path skips HUD setup and the UI-ready event that the normal path runs. Both paths
     * then set up boosters, navigation, offline simulation, the game-start event and city events.
     */
    public void init () {
        gameRenderer.initRenderers();
        if (GameApp.getInstance().getPlayerData().getTutorialStep() == GameHelperManager.TutorialStep.INTRO.getStep()) {
            //disabling saving as we play intro movie
            GameApp.getInstance().getSaveManager().disableSave();
            // New player data is set before initBuildings, because initUpGroundControllers and the
            // upcoming-marker search read the player's tutorial step, level and buildings.
            SaveData saveData = GameApp.getInstance().getSaveManager().createAndGetSaveData(GameApp.getInstance().getGameData().getEndDataJsonString());
            PlayerData playerData = new PlayerData(saveData);
            GameApp.getInstance().setPlayerData(playerData);
            GameApp.getInstance().getSaveManager().setGameStartMovieData(true);
            initBuildings();

            // The consent dialog appears only when consent is not yet recorded and the platform
            // requires it. The HUD stays hidden until the dialog's callback runs, and the intro
            // scene starts inside that callback.
            if (!GameApp.getInstance().getSaveManager().signedGDPR() && GameApp.getInstance().getPlatform().isGdprRequired()) {
                uiStage.hideHud();
                GameApp.getInstance().getDialogManager().showGdprDialog(() -> {
                    uiStage.showHud();
                    SceneFactory.create("intro").start();
                });
            } else {
                SceneFactory.create("intro").start();
            }
        } else {
            // Saving is turned on before the buildings are built, which differs from the intro
            // path that keeps saving off.
            GameApp.getInstance().getAudioManager().postGlobalEvent(37035452L);
            GameApp.getInstance().getSaveManager().enableSave();
            initBuildings();
            GameApp.getInstance().getHud().initiate();
            GameApp.getInstance().getLteManager().initiate();
            // The UI-ready event fires only after the HUD and LTE manager are initiated, so
            // observers can use them.
            UIReadyEvent uiReadyEvent = EventManager.getInstance().obtainEvent(UIReadyEvent.class);
            EventManager.getInstance().fireEvent(uiReadyEvent);

            if (!GameApp.getInstance().getSaveManager().signedGDPR() && GameApp.getInstance().getPlatform().isGdprRequired()) {
                uiStage.hideHud();
                GameApp.getInstance().getDialogManager().showGdprDialog(() -> {
                    uiStage.showHud();
                    // The tutorial check waits for the consent callback, so it does not run while
                    // the dialog is open.
                    GameApp.getInstance().getGameHelperManager().checkTutorial();
                });
            } else {
                GameApp.getInstance().getGameHelperManager().checkTutorial();
            }
        }
        GameApp.getInstance().getMainMenu().getShopPage().initBoosters();

        GameApp.getInstance().getNavigationManager().setBottomLinePosition(0);

        // Runs after initBuildings has rebuilt the simulator slots, so offline progress applies to
        // the current buildings.
        GameApp.getInstance().getOfflineSimulator().onResume();
        GameStartEvent gameStartEvent = EventManager.getInstance().obtainEvent(GameStartEvent.class);
        EventManager.getInstance().fireEvent(gameStartEvent);
        GameApp.getInstance().getCitySim().tryDelivery();
        GameApp.getInstance().getCitySim().tryBanditCar();
        GameApp.getInstance().getCitySim().tryMerchantCar();
    }

    /**
     * Controllers must exist before the simulator slots are rebuilt, because
     * resetOfflineSimulationValues reads the crafting, smelting and makery controllers.
     */
    public void initBuildings () {
        // Order matters: controllers are created first, then skills refresh, then simulator slots
        // are rebuilt from the new controllers, then the current mine area is set as the active
        // one.
        initUpGroundControllers();
        GameApp.getInstance().getSkillManager().onManagerSituationChange();
        resetOfflineSimulationValues();
        GameApp.getInstance().setMineAreaController(GameApp.getInstance().getCurrentMineArea());
    }

    public BaseController getUpGroundBuildingsByID (String id) {
        return upGroundBuildingsMap.get(id);
    }

    @Override
    public void pause () {
        paused = true;
        // Saves through both the regular and forced paths before the app goes to the background.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    public void render (float delta) {
        if (paused) {
            return;
        }
        // Equal red, green and blue channels give a neutral grey background, cleared each frame
        // before the world is drawn.
        Gdx.gl.glClearColor(0x31 / 255f, 0x31 / 255f, 0x31 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The world is drawn before the UI stage, so UI widgets appear on top.
        gameRenderer.render2();
        uiStage.act();

        uiStage.draw();
        // Some systems receive the frame delta passed to render, others read
        // Gdx.graphics.getDeltaTime(); both give the time since the last frame.
        GameApp.getInstance().getSaveManager().act(Gdx.graphics.getDeltaTime());
        GameApp.getInstance().getTimerManager().update();
        GameApp.getInstance().getNavigationManager().act(delta);

        GameApp.getInstance().getHud().act(delta);

        GameApp.getInstance().getEffectsManager().updateUiEffects(delta);

        GameApp.getInstance().getPedestrianManager().process(delta);

        GameApp.getInstance().getCitySim().process(delta);

        GameApp.getInstance().getBaseBuildingController().process(delta);

        GameApp.getInstance().getMiningBuildingsManager().process(Gdx.graphics.getDeltaTime());

        GameApp.getInstance().getWeather().process(Gdx.graphics.getDeltaTime());
        // Crafting, smelting, makery and the LTE manager may be null (not built yet, or cleared by
        // deInitBuildings), so each is processed only if present.
        if (GameApp.getInstance().getCraftingController() != null) {
            GameApp.getInstance().getCraftingController().process(Gdx.graphics.getDeltaTime());
        }


        if (GameApp.getInstance().getSmeltingBuildingController() != null) {
            GameApp.getInstance().getSmeltingBuildingController().process(Gdx.graphics.getDeltaTime());
        }

        if (GameApp.getInstance().getMakeryController() != null) {
            GameApp.getInstance().getMakeryController().process(Gdx.graphics.getDeltaTime());
        }

        if (GameApp.getInstance().getLteManager() != null) {
            GameApp.getInstance().getLteManager().process(Gdx.graphics.getDeltaTime());
        }

        // A running movie script is advanced each frame until unSetOngoingMovieScript clears it.
        if (ongoingMovieScript != null) {
            ongoingMovieScript.update(delta);
        }

        GameApp.getInstance().getResources().updateMediaAssets();

    }

    @Override
    public void resize (int width, int height) {
        // The stage is moved only if it exists; the camera follows the new window size.
        if (uiStage != null) {
            uiStage.moveCamera(width, height);
        }
    }

    @Override
    public void resume () {
        paused = false;

        // Slots are rebuilt before the offline simulator resumes, so time spent away applies to
        // the buildings that exist now.
        resetOfflineSimulationValues();
        GameApp.getInstance().getOfflineSimulator().onResume();
        // LTE mode runs its own offline check on top of the shared simulator.
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getInstance().getLteManager().checkOfflineSimulation();
        }
    }

    @Override
    public void show () {
        // inited is set only after init returns, so if init throws, the next show tries again.
        if (!inited) {
            this.init();
            inited = true;
        }
    }

    public void addMineAreaControllerToMap (MineAreaController controller) {
        // Keyed by the controller's mine config ID, the same key getMineAreasControllerByID and
        // getBuildingTagsById look up.
        mineAreasMap.put(controller.getMineConfigData().getId(), controller);
    }

    /**
     * While this is non-null the screen reports busy, and render advances the script each frame.
     */
    public void setOngoingMovieScript (MovieScript ongoingMovieScript) {
        this.ongoingMovieScript = ongoingMovieScript;
    }

    public void unSetOngoingMovieScript () {
        this.ongoingMovieScript = null;
    }
}
