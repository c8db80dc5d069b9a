/*
 * Runs the main game world: the constructor builds the stage, world renderer and input processor
 * and registers them on an event bus, and the first show() calls startGame once. startGame takes
 * one of two paths. In the intro path it disables saving, loads player data from the game data's
 * end JSON and plays the "intro" script. Otherwise it enables saving, restores state, starts the
 * camera and fires UIReadyEvent. Each unpaused frame clears the screen, draws the stage and
 * advances the shared context's managers. Buildings added through addBuilding are recorded for
 * clearGame and getRenderers, and each one also repositions the upcoming-building placeholder.
 */
package app.screens;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.BuildingController;
import com.dralevia.digdeep.controllers.BuildingControllerFactory;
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
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.RequirementBuildingPanel;

import app.mine.BaseRenderable;
import app.mine.DismantlingBuilding;
import app.mine.WorldRenderer;
import app.input.GameInputProcessor;
import app.text.StringKey;
import app.movie.MovieScript;
import app.movie.MovieScriptFactory;
import app.core.AppHolder;
import app.core.AppScreen;
import app.core.EventBus;
import game.screen.GameStage;

import static app.game.MainGame.getContext;

public class GameScreen implements AppScreen {
	/**
	 * Set by pause() and cleared by resume(); while true, render returns before clearing or
	 * advancing anything.
	 */
	private boolean paused;
	/**
	 * Keeps startGame to the first show(), so later show() calls never rebuild the world.
	 */
	private boolean initialized;

	/**
	 * Keyed by mine config id; a second registration with the same id replaces the earlier
	 * controller.
	 */
	private ObjectMap<String, MineAreaController> mineAreas = new ObjectMap<>();
	/**
	 * Building controllers that implement IObserver, collected in addBuilding so clearGame can
	 * unregister them and getRenderers can list their renderers.
	 */
	private Array<IObserver> observers = new Array<>();

	private GameStage worldView;

	private WorldRenderer layers;
	private GameInputProcessor tutorial;
	private final EventBus eventBus;
	/**
	 * Null until restoreBuildings or createMiningHub creates it; while null, addBuilding skips
	 * placing the upcoming-building placeholder.
	 */
	private UpcomingBuildingController hubController;
	/**
	 * Optional script advanced once per rendered frame; null means there is none to run.
	 */
	private MovieScript overlay;

	public GameScreen () {
		worldView = new GameStage();
		layers = new WorldRenderer();
		tutorial = new GameInputProcessor();

		// The stage and the input processor go on this screen's own bus, and the bus is registered
		// with the app's screens.
		eventBus = new EventBus();
		eventBus.register(worldView);
		eventBus.register(tutorial);

		AppHolder.screens.register(eventBus);
	}

	/**
	 * Clears renderer objects and resets the upground manager before rebuilding, so a repeat call
	 * does not stack duplicate renderers. The placeholder is created before the buildings so that
	 * each addBuilding call can position it.
	 */
	private void restoreBuildings () {
		layers.clearObjects();

		getContext().getUpgroundManager().reset();

		// The placeholder exists only once the tutorial step index has reached ENTER_MINE.
		if (getContext().getPlayerData().getTutorialStep() >= GameHelperManager.GameHelperStep.ENTER_MINE.getIndex()) {
			hubController = new UpcomingBuildingController();
			layers.addObject(hubController.getRenderer());
		}

		for (String id : getContext().getPlayerData().getBaseBuildings()) {
			BuildingController buildingController = BuildingControllerFactory.createBuildingController(id);
			this.addBuilding(buildingController);
			// After each building, the right line is moved to that building's x plus getWidth2()
			// plus half of BASE_WIDTH, so the last building in the list sets the final value.
			getContext().getLineLayout().setRightLinePosition(buildingController.getRenderer().getX() + buildingController.getRenderer().getWidth2() + WorldRenderer.BASE_WIDTH / 2);
		}
	}

	@Override
	public void show () {
		if (!initialized) {
			startGame();
			initialized = true;
		}
	}

	@Override
	public void resize (int width, int height) {
		if (worldView != null) {
			worldView.moveCamera(width, height);
		}
	}

	@Override
	public void render (float deltaTime) {
		if (paused) return;

		//clear surface (16384 is the color buffer bit)
		AppHolder.gl.glClearColor(0.192156863f, 0.192156863f, 0.192156863f, 1);
		AppHolder.gl.glClear(16384);

		// The world layers update before the stage acts and draws in the same frame.
		layers.update();

		// act and draw stage
		worldView.act();
		worldView.draw();

		// The save manager, mining manager, queue processor and side simulators take the delta
		// from AppHolder.graphics; the others use the deltaTime parameter.
		getContext().getSaveManager().act(AppHolder.graphics.getDeltaTime());
		getContext().getTimers().update();
		getContext().getLineLayout().act(deltaTime);
		getContext().getCameraController().act(deltaTime);
		getContext().getTicker().h(deltaTime);
		getContext().getSimulator().process(deltaTime);
		getContext().getDeliveryManager().process(deltaTime);
		getContext().getMiningManager().j(AppHolder.graphics.getDeltaTime());
		getContext().getQueueProcessor().process(AppHolder.graphics.getDeltaTime());

		// Either side simulator may be absent; clearGame sets the right one to null.
		if (getContext().getLeftSimulator() != null) {
			getContext().getLeftSimulator().process(AppHolder.graphics.getDeltaTime());
		}

		if (getContext().getRightSimulator() != null) {
			getContext().getRightSimulator().process(AppHolder.graphics.getDeltaTime());
		}

		if (overlay != null) {
			overlay.update(deltaTime);
		}

		getContext().getLoadingManager().J();
	}

	/**
	 * Adds the renderer, records observers, then searches levels from playerLevel+1 through
	 * maxLevel+1 for the first that unlocks something. At each level the office check comes first,
	 * then the station, then a mine config. Example: at level 3 with the office unlocking at 5 and
	 * no mine config at 4, level 4 is skipped and level 5 sets PERMIT_OFFICE, required level 5 and
	 * offset 3200.
	 */
	public void addBuilding (BuildingController buildingController) {
		layers.addObject(buildingController.getRenderer());

		if (buildingController instanceof IObserver) {
			observers.add((IObserver) buildingController);
		}

		if (hubController == null) {
			return;
		}

		int playerLevel = getContext().getPlayerData().getLevel();
		{
			boolean found = false;
			for (int i = playerLevel + 1; i <= getContext().getGameData().getMaxLevel() + 1; i++) {
				if (i == getContext().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
					((RequirementBuildingPanel) hubController.getUi()).setTitle(StringKey.PERMIT_OFFICE);
					((RequirementBuildingPanel) hubController.getUi()).setRequiredLevel(i);
					hubController.getRenderer().setOffsetX(3200);
					found = true;
					break;
				} else if (i == getContext().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
					((RequirementBuildingPanel) hubController.getUi()).setTitle(StringKey.STATION);
					((RequirementBuildingPanel) hubController.getUi()).setRequiredLevel(i);
					hubController.getRenderer().setOffsetX(5700);
					found = true;
					break;
				} else {
					MineConfigData mineConfigData = getContext().getGameData().getMineAreaDataByLevel(i);
					// Levels without mine config data are passed over so the search continues
					// upward.
					if (mineConfigData == null) {
						continue;
					}
					((RequirementBuildingPanel) hubController.getUi()).setTitle(StringKey.MINE);
					((RequirementBuildingPanel) hubController.getUi()).setRequiredLevel(i);
					hubController.getRenderer().setOffsetX(mineConfigData.getRenderingPosition().d);
					found = true;
					break;
				}
			}
			// No upcoming unlock was found, so the placeholder's renderer, upground UI and outside
			// clickable are removed. hubController stays non-null, so every later addBuilding
			// repeats the search.
			if (!found) {
				layers.removeObject(hubController.getRenderer());
				getContext().getUpgroundManager().removeUpgroundControllerUI(hubController.getUi());
				getContext().getClickableManager().unRegisterClickable((DismantlingBuilding)hubController.getRenderer(), NavigationManager.LocationMode.OUTSIDE);
			}
		}



	}

	/**
	 * Only creates and adds the placeholder; its title and offset are set by the next addBuilding
	 * call.
	 */
	public void createMiningHub () {
		hubController = new UpcomingBuildingController();
		layers.addObject(hubController.getRenderer());
	}

	@Override
	public void hide () {
	}

	/**
	 * Unregisters recorded observers and every mining building the mining manager returns, then
	 * empties observers and clickables and nulls the context's screen references. mineAreas and
	 * renderer objects are left as they are.
	 */
	public void clearGame () {
		for (IObserver observer : observers) {
			EventManager.getInstance().unregisterObserver(observer);
		}

		for (MiningBuildingController mining : getContext().getMiningManager().d()) {
			EventManager.getInstance().unregisterObserver(mining);
		}

		observers.clear();
		getContext().getClickableManager().clearClickablesMap();

		getContext().setMiningHub(null);
		getContext().setBuildingsOverlay(null);
		getContext().setUpgradeHandler(null);
		getContext().setGameStage(null);
		getContext().setRightSimulator(null);
	}

	/**
	 * Builds a fresh array on each call; buildings that are not IObserver were never recorded, so
	 * their renderers are not included.
	 */
	public Array<BaseRenderable> getRenderers () {
		Array<BaseRenderable> buildingRenderables = new Array<>();
		for (IObserver observer : observers) {
			if (observer instanceof BuildingController) {
				buildingRenderables.add(((BuildingController) observer).getRenderer());
			}
		}

		return buildingRenderables;
	}

	@Override
	public void dispose () {
	}

	public void startGame () {
		// layers.create() runs before either branch, because restoreState adds renderers to it.
		layers.create();
		if (getContext().getPlayerData().getTutorialStep() == GameHelperManager.GameHelperStep.INTRO.getIndex()) {
			// Saving is switched off before the intro save data is created and loaded, and it
			// stays off on this path.
			getContext().getSaveManager().disableSave();
			SaveData saveData = getContext().getSaveManager().createAndGetSaveData(getContext().getGameData().getEndDataJsonString());
			PlayerData playerData = new PlayerData(saveData);
			getContext().loadPlayerData(playerData);

			restoreState();
			MovieScriptFactory.create("intro").play();

		} else {
			getContext().getAnalytics().postGlobalEvent(37035452L);
			// On the regular path saving is enabled before state is restored.
			getContext().getSaveManager().enableSave();

			restoreState();

			// Camera start, the tutorial check and UIReadyEvent happen only on the non-intro path.
			getContext().getCameraController().initiate();

			getContext().getTutorialManager().checkTutorial();
			UIReadyEvent event = EventManager.getInstance().obtainEvent(UIReadyEvent.class);
			EventManager.getInstance().fireEvent(event);
		}
		// The steps from here run on both paths: boosters, the bottom line reset, the slot
		// manager, GameStartEvent and then a delivery attempt.
		getContext().getItemManager().getBoosters().initBoosters();

		getContext().getLineLayout().setBottomLinePosition(0f);
		getContext().getSlotManager().e();

		GameStartEvent event = EventManager.getInstance().obtainEvent(GameStartEvent.class);
		EventManager.getInstance().fireEvent(event);

		getContext().getDeliveryManager().tryDelivery();
	}

	/**
	 * Rebuilds the buildings and then gives the context this screen's stage; clearGame later sets
	 * it back to null.
	 */
	public void restoreState () {

		restoreBuildings();
		getContext().setGameStage(worldView);
	}

	@Override
	public void pause () {
		// The flag is raised before saving, so render stops advancing state at once.
		paused = true;
		getContext().getSaveManager().save();
		getContext().getSaveManager().forceSave();
	}

	@Override
	public void resume () {
		// Rebuilds simulation slots: mining buildings re-add their slots, the side simulators
		// reset theirs, and the slot manager runs last.
		paused = false;
		getContext().getSlotManager().d();
		for (MiningBuildingController mining : getContext().getMiningManager().d()) {
			mining.addSlotsToSimulator();
		}

		if (getContext().getLeftSimulator() != null) {
			getContext().getLeftSimulator().resetSimulatorSlots();
		}

		if (getContext().getRightSimulator() != null) {
			getContext().getRightSimulator().resetSimulatorSlots();
		}

		getContext().getSlotManager().e();
	}

	public void registerMineArea (MineAreaController mineAreaController) {
		mineAreas.put(mineAreaController.getMineConfigData().getId(), mineAreaController);
	}

	public WorldRenderer getLayers () {
		return layers;
	}

	public MineAreaController getMineArea (String areaID) {
		return mineAreas.get(areaID);
	}

	public MovieScript getOverlay () {
		return overlay;
	}

	public GameStage getWorldView () {
		return worldView;
	}

	public void setOverlay (MovieScript overlay) {
		this.overlay = overlay;
	}

	public void clearOverlay() {
		overlay = null;
	}
}
