package game.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;
import graphics.AtlasLookup;
import graphics.ObjectPools;
import graphics.ShaderSettings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.UIStageClickedEvent;
import com.dralevia.digdeep.events.UITouchDownEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;

import app.game.GameScreen;

import app.ui.SlidingMessage;
import app.ui.MasterUpgradeWidget;
import app.ui.OfficePaperRevealWidget;
import app.ui.CardPackRevealWidget;
import app.ui.MarkupColor;
import app.ui.TimeBenderPanel;
import app.ui.PositionedGroup;
import app.ui.WrappedLabel;
import app.ui.WidgetRegistry;

import app.text.StringKey;

import com.dralevia.digdeep.ui.menu.MenuBar;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.Gdx;

import script.SkippableScript;

import com.badlogic.gdx.utils.viewport.ScalingViewport;
import viewport.SizedViewport;

public class GameStage extends Stage {

	private final ShaderProgram uiSkin;


	private MenuBar menu;
	private PositionedGroup uiRoot;
	private PositionedGroup settingsLayer;

	private CardPackRevealWidget cardPackReveal;
	private OfficePaperRevealWidget inventoryPanel;
	private TimeBenderPanel mapPanel;

	private PositionedGroup menuLayer;

	private PositionedGroup panelLayer;

	private PositionedGroup mainLayer;

	private PositionedGroup shopLayer;

	private PositionedGroup infoLayer;

	private MasterUpgradeWidget toolbar;

	public boolean paused;

	public GameStage() {
		// Until initViewport replaces it, this viewport sizes everything to raw screen pixels.
		super(new ScalingViewport(Scaling.g, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera()), new Stage());

		// Must run first: v0() and q0(), used by every later init, take their size from this
		// viewport.
		initViewport();
		initUiRoot();
		// Layer order sets draw order: menu, panels, menu bar, main, info, shop, settings. Later
		// layers draw on top.
		initContainers();

		initHud();
		initInventory();
		initMap();

		initToolbar();
		// The popup is created here but is only added to the stage when shown.
		initPopup();
		initSkipButton();

		// Built after the layers; the stage's batch takes this shader and is disposed with the
		// stage.
		uiSkin = ObjectPools.create("core/ui", AtlasLookup.lookup("core/defaultSprite").read(), AtlasLookup.lookupAtlas("core/ui").read(), new ShaderSettings());
		getBatch().r(uiSkin);

		GameScreen.getContext().getShopController().bindBatch((Stage) getBatch());
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Fires a click event only when the event has not been handled, and still passes
				// it on to the default handling.
				if (!event.isCancelled()){
					UIStageClickedEvent stageClickedEvent = EventManager.getInstance().obtainEvent(UIStageClickedEvent.class);
					stageClickedEvent.set(x, y);
					stageClickedEvent.setTarget(event.getTarget());
					EventManager.getInstance().fireEvent(stageClickedEvent);
				}

				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	private void initContainers() {
		menuLayer = new PositionedGroup(0, 0, getWidth(), getHeight());
		uiRoot.addActor(menuLayer);
		GameScreen.getContext().getMenuController().setContainer(menuLayer);

		panelLayer = new PositionedGroup(0, 0, getWidth(), getHeight());
		uiRoot.addActor(panelLayer);
		GameScreen.getContext().getPanelController().setContainer(panelLayer);

		// Called between the panel and main layers so the menu bar sits above panels but below the
		// main layer.
		initMenu();

		mainLayer = new PositionedGroup(0, 0, getWidth(), getHeight());
		uiRoot.addActor(mainLayer);
		GameScreen.getContext().getMainMenu().bindLayer(mainLayer);

		infoLayer = new PositionedGroup(0, 0, getWidth(), getHeight());
		uiRoot.addActor(infoLayer);
		GameScreen.getContext().getInfoController().setContainer(infoLayer);

		shopLayer = new PositionedGroup(0, 0, getWidth(), getHeight());
		uiRoot.addActor(shopLayer);
		GameScreen.getContext().getShopController().bindLayer(shopLayer);

		settingsLayer = new PositionedGroup(0, 0, getWidth(), getHeight());
		uiRoot.addActor(settingsLayer);
		GameScreen.getContext().getSettingsController().setContainer(settingsLayer);
	}

	private void initMenu() {
		menu = new MenuBar(getWidth(), getHeight());
		uiRoot.addActor(menu);
		GameScreen.getContext().setMenuBar(menu);
	}

	private void initUiRoot() {
		uiRoot = new PositionedGroup(0, 0, getWidth(), getHeight());
		addActor(uiRoot);
	}

	public void hideLayers() {
		paused = true;

		panelLayer.addAction(Actions.fadeOut(0.25f));
		menuLayer.addAction(Actions.fadeOut(0.25f));

		menu.addAction(Actions.fadeOut(0.25f));
	}

	public void closePopup(final Runnable action) {

		// The camera goes back to 0, reversing the move to 200 in openPopup.
		GameScreen.getContext().getCameraController().moveTo(0, 1.5f);

		popup.hide(new Runnable() {
			@Override
			public void run() {
				popup.remove();
				fadeInUiRoot();
				// The caller's action runs only after the hide animation ends and the UI root has
				// begun fading in.
				action.run();
			}
		});
	}

	public void closePopup() {
		closePopup(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public void dismissPopup() {
		dismissPopup(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Unlike closePopup, this leaves the camera and UI root as they are; it pairs with showPopup.
	 */
	public void dismissPopup(final Runnable action) {
		popup.hide(new Runnable() {
			@Override
			public void run() {
				popup.remove();
				action.run();
			}
		});
	}

	public void fadeOutUiRoot() {
		paused = true;
		// Clearing listeners is not undone by fadeInUiRoot, so listeners on the root are gone
		// after the first popup.
		uiRoot.clearListeners();
		uiRoot.addAction(Actions.sequenceOf(Actions.fadeOutEased(0.5f, Interpolation.standard)));
	}

	@Override
	public void dispose() {
		super.dispose();
		// The batch is disposed separately, after the stage's own cleanup.
		getBatch().dispose();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {

		// The touch event fires before normal stage handling, even when an actor later takes the
		// touch.
		UITouchDownEvent touchDownEvent = EventManager.getInstance().obtainEvent(UITouchDownEvent.class);
		touchDownEvent.set(screenX, screenY);
		EventManager.getInstance().fireEvent(touchDownEvent);

		return super.touchDown(screenX, screenY, pointer, button);
	}

	public void showLayers() {
		paused = false;
		panelLayer.addAction(Actions.fadeIn(0.25f));
		menuLayer.addAction(Actions.fadeIn(0.25f));

		menu.addAction(Actions.fadeIn(0.25f));
	}

	/**
	 * Pairs with closePopup, which moves the camera back and fades the root in again.
	 */
	public void openPopup() {
		fadeOutUiRoot();
		addActor(popup);
		popup.show();

		GameScreen.getContext().getCameraController().moveTo(200, 1.5f);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return super.mouseMoved(screenX, screenY);
	}

	public void showPopup() {
		addActor(popup);
		popup.show();
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		UITouchUpEvent touchUpEvent = EventManager.getInstance().obtainEvent(UITouchUpEvent.class);
		touchUpEvent.set(screenX, screenY);
		EventManager.getInstance().fireEvent(touchUpEvent);

		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public void draw() {
		super.draw();

		// Reapplies the viewport after the base step.
		getViewport().a();
	}

	public void fadeInUiRoot() {
		paused = false;

		uiRoot.addAction(Actions.sequenceOf(Actions.fadeInEased(0.5f, Interpolation.standard)));
	}

	private Container<Label> skipButton;

	public void removeSkipButton() {
		skipButton.remove();
	}

	public void addSkipButton() {
		addActor(skipButton);
	}

	public boolean isPaused() {
		return paused;
	}

	private void initHud() {
		cardPackReveal = new CardPackRevealWidget(getWidth(), getHeight());
	}

	private void initSkipButton() {
		WrappedLabel oButton = WidgetRegistry.newTrackedPlainButton(StringKey.SKIP, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.WHITE);
		skipButton = new Container<>(oButton);
		skipButton.setTouchable(Touchable.enabled);
		skipButton.setWidth(oButton.getWidth() * 2);
		skipButton.setHeight(oButton.getHeight() * 2);
		oButton.setAlignment(16);
		// Right-aligned with a 20-unit margin. For example, a 1920-wide world and a 100-wide
		// container give x = 1800.
		skipButton.setPosition(getWidth() - skipButton.getWidth() - 20, 20);
		skipButton.addListener(new ClickListener() {
			@Override
			public void onTap(InputEvent event, float x, float y) {
				super.onTap(event, x, y);

				((SkippableScript)GameScreen.getContext().getScriptManager().getCurrent()).setSkipped(true);
			}
		});
	}

	public void updateViewport(int width, int height) {
		getViewport().q(width, height);
	}

	@Override
	public boolean touchDragged(int amountX, int amountY, int amount) {
		return super.touchDragged(amountX, amountY, amount);
	}

	private SlidingMessage popup;

	public void setPopupMessage(String tip) {
		popup.setMessage(tip);
	}

	private void initViewport() {

		// World height is fixed at 1440; the width follows the screen's aspect ratio.
		float width = Gdx.graphics.getWidth() * 1440f / Gdx.graphics.getHeight();

		ScalingViewport viewport = new SizedViewport(width, 1440f);

		setViewport(viewport);
		// Passing true centres the camera on the new world size.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	private void initPopup() {
		popup = new SlidingMessage(0, 0, getWidth(), getHeight());
	}

	private void initInventory() {
		inventoryPanel = new OfficePaperRevealWidget(getWidth(), getHeight());
	}

	private void initMap() {
		mapPanel = new TimeBenderPanel(getWidth(), getHeight());
	}

	private void initToolbar() {
		toolbar = new MasterUpgradeWidget(getWidth(), getHeight());
	}

	public PositionedGroup getPanelLayer() {
		return panelLayer;
	}

	public CardPackRevealWidget getHud() {
		return cardPackReveal;
	}

	public PositionedGroup getUiRoot() {
		return uiRoot;
	}

	public MasterUpgradeWidget getToolbar() {
		return toolbar;
	}

	public OfficePaperRevealWidget getInventory() {
		return inventoryPanel;
	}

	public TimeBenderPanel getMap() {
		return mapPanel;
	}
}
