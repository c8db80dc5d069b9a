/*
 * Builds and runs the game's scene2d UI stage: a fixed-height viewport, and a root group holding
 * stacked layers that are handed to the context's controllers. Widgets, a popup and a skip button
 * are also built up front. Touch input is echoed as UITouchDownEvent, UITouchUpEvent and
 * UIStageClickedEvent through the EventManager before the inherited handling runs. Show, hide and
 * fade methods toggle the public paused flag while fading groups, and the popup methods pair a
 * camera move with hiding or showing the root. The init calls must keep the constructor's order,
 * since later ones add to groups built by earlier ones.
 */
package game.screen;

import graphics.AppStage;
import graphics.AtlasLookup;
import graphics.ObjectPools;
import graphics.ShaderSettings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.l0_2;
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

import camera.GameCamera;

import shader.Shader;

import easing.Easing;

import anim.UiActions;

import input.TapListener;

import platform.AppHolder;

import script.SkippableScript;

import viewport.ScaledViewport;
import viewport.SizedViewport;

public class GameStage extends Stage {

	private final Shader uiSkin;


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

	/**
	 * Set true by hideLayers and fadeOutUiRoot, false by showLayers and fadeInUiRoot; closePopup
	 * clears it through fadeInUiRoot, while dismissPopup leaves it as it is.
	 */
	public boolean paused;

	public GameStage() {
		super(new ScaledViewport(l0_2.g, AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight(), new GameCamera()), new AppStage());

		// uiRoot must exist before initContainers, which adds every layer to it; swapping these
		// calls would fail on a null uiRoot.
		initViewport();
		initUiRoot();
		initContainers();

		initHud();
		initInventory();
		initMap();

		initToolbar();
		initPopup();
		initSkipButton();

		uiSkin = ObjectPools.create("core/ui", AtlasLookup.lookup("core/defaultSprite").read(), AtlasLookup.lookupAtlas("core/ui").read(), new ShaderSettings());
		o0().r(uiSkin);

		GameScreen.getContext().getShopController().bindBatch((AppStage) o0());
		b0(new InputListener() {
			@Override
			public boolean i(InputEvent event, float x, float y, int pointer, int button) {
				// Unless event.g() is true, the click is announced with its stage coordinates and
				// target before the normal listener handling.
				if (!event.g()){
					UIStageClickedEvent stageClickedEvent = EventManager.getInstance().obtainEvent(UIStageClickedEvent.class);
					stageClickedEvent.set(x, y);
					stageClickedEvent.setTarget(event.e());
					EventManager.getInstance().fireEvent(stageClickedEvent);
				}

				return super.i(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Children added later are drawn above earlier ones in scene2d, so this order stacks
	 * menuLayer, panelLayer, the menu bar, mainLayer, infoLayer, shopLayer and settingsLayer from
	 * bottom to top. Each layer is registered with its controller right after being added.
	 */
	private void initContainers() {
		menuLayer = new PositionedGroup(0, 0, v0(), q0());
		uiRoot.addActor(menuLayer);
		GameScreen.getContext().getMenuController().setContainer(menuLayer);

		panelLayer = new PositionedGroup(0, 0, v0(), q0());
		uiRoot.addActor(panelLayer);
		GameScreen.getContext().getPanelController().setContainer(panelLayer);

		initMenu();

		mainLayer = new PositionedGroup(0, 0, v0(), q0());
		uiRoot.addActor(mainLayer);
		GameScreen.getContext().getMainController().bindLayer(mainLayer);

		infoLayer = new PositionedGroup(0, 0, v0(), q0());
		uiRoot.addActor(infoLayer);
		GameScreen.getContext().getInfoController().setContainer(infoLayer);

		shopLayer = new PositionedGroup(0, 0, v0(), q0());
		uiRoot.addActor(shopLayer);
		GameScreen.getContext().getShopController().bindLayer(shopLayer);

		settingsLayer = new PositionedGroup(0, 0, v0(), q0());
		uiRoot.addActor(settingsLayer);
		GameScreen.getContext().getSettingsController().setContainer(settingsLayer);
	}

	private void initMenu() {
		menu = new MenuBar(v0(), q0());
		uiRoot.addActor(menu);
		GameScreen.getContext().setMenuBar(menu);
	}

	private void initUiRoot() {
		uiRoot = new PositionedGroup(0, 0, v0(), q0());
		a0(uiRoot);
	}

	public void hideLayers() {
		// Only the panel layer, menu layer and menu bar fade, over 0.25 s; the main, info, shop
		// and settings layers stay as they are.
		paused = true;

		panelLayer.addAction(UiActions.fadeOut(0.25f));
		menuLayer.addAction(UiActions.fadeOut(0.25f));

		menu.addAction(UiActions.fadeOut(0.25f));
	}

	public void closePopup(final Runnable action) {

		// Moves the camera back to 0, undoing openPopup's move to 200.
		GameScreen.getContext().getCameraController().moveTo(0, 1.5f);

		// The caller's action runs last, after the popup is removed and the root has started
		// fading in.
		popup.hide(new Runnable() {
			@Override
			public void run() {
				popup.remove();
				fadeInUiRoot();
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
	 * Unlike closePopup, this leaves the camera, the root and the paused flag alone; it pairs with
	 * showPopup.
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
		// Removing uiRoot's listeners stops it reacting to input while faded out; fadeInUiRoot
		// adds none back.
		uiRoot.clearListeners();
		uiRoot.addAction(UiActions.sequenceOf(UiActions.fadeOutEased(0.5f, Easing.standard)));
	}

	@Override
	public void dispose() {
		super.dispose();
		o0().dispose();
	}

	@Override
	public boolean g(int screenX, int screenY, int pointer, int button) {

		// The touch-down event fires for every touch, before the inherited handling and whatever
		// it returns.
		UITouchDownEvent touchDownEvent = EventManager.getInstance().obtainEvent(UITouchDownEvent.class);
		touchDownEvent.set(screenX, screenY);
		EventManager.getInstance().fireEvent(touchDownEvent);

		return super.g(screenX, screenY, pointer, button);
	}

	public void showLayers() {
		paused = false;
		panelLayer.addAction(UiActions.fadeIn(0.25f));
		menuLayer.addAction(UiActions.fadeIn(0.25f));

		menu.addAction(UiActions.fadeIn(0.25f));
	}

	/**
	 * Fades the root out and pauses, adds the popup to the stage, shows it and moves the camera to
	 * 200; closePopup reverses each step.
	 */
	public void openPopup() {
		fadeOutUiRoot();
		a0(popup);
		popup.show();

		GameScreen.getContext().getCameraController().moveTo(200, 1.5f);
	}

	@Override
	public boolean h(int screenX, int screenY) {
		return super.h(screenX, screenY);
	}

	public void showPopup() {
		a0(popup);
		popup.show();
	}

	@Override
	public boolean i(int screenX, int screenY, int pointer, int button) {

		UITouchUpEvent touchUpEvent = EventManager.getInstance().obtainEvent(UITouchUpEvent.class);
		touchUpEvent.set(screenX, screenY);
		EventManager.getInstance().fireEvent(touchUpEvent);

		return super.i(screenX, screenY, pointer, button);
	}

	@Override
	public void j0() {
		super.j0();

		u0().a();
	}

	public void fadeInUiRoot() {
		paused = false;

		uiRoot.addAction(UiActions.sequenceOf(UiActions.fadeInEased(0.5f, Easing.standard)));
	}

	private Container<h_2> skipButton;

	public void removeSkipButton() {
		skipButton.remove();
	}

	public void addSkipButton() {
		a0(skipButton);
	}

	public boolean isPaused() {
		return paused;
	}

	private void initHud() {
		// The hud, inventory, map and toolbar widgets are built at v0() by q0() but not added to
		// any group here; callers reach them through their getters.
		cardPackReveal = new CardPackRevealWidget(v0(), q0());
	}

	private void initSkipButton() {
		// The label is wrapped in a container twice its width and height, giving a larger tap area
		// than the text itself.
		WrappedLabel oButton = WidgetRegistry.newTrackedPlainButton(StringKey.SKIP, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.WHITE);
		skipButton = new Container<>(oButton);
		skipButton.setTouchable(Touchable.enabled);
		skipButton.setWidth(oButton.getWidth() * 2);
		skipButton.setHeight(oButton.getHeight() * 2);
		oButton.setAlignment(16);
		// x is v0() minus the button width minus 20, and y is 20; with v0() at 3200 and a 200-wide
		// button, x is 2980.
		skipButton.setPosition(v0() - skipButton.getWidth() - 20, 20);
		skipButton.addListener(new TapListener() {
			@Override
			public void onTap(InputEvent event, float x, float y) {
				// After the base tap handling, the current script is cast to SkippableScript and
				// marked skipped. The button should therefore be on the stage only while such a
				// script is current, or the cast throws ClassCastException.
				super.onTap(event, x, y);

				((SkippableScript)GameScreen.getContext().getScriptManager().getCurrent()).setSkipped(true);
			}
		});
	}

	public void updateViewport(int width, int height) {
		u0().q(width, height);
	}

	@Override
	public boolean o(int amountX, int amountY, int amount) {
		return super.o(amountX, amountY, amount);
	}

	private SlidingMessage popup;

	public void setPopupMessage(String tip) {
		popup.setMessage(tip);
	}

	private void initViewport() {

		// World height is fixed at 1440; the width follows the screen's aspect ratio.
		float width = AppHolder.graphics.getWidth() * 1440f / AppHolder.graphics.getHeight();

		// Example: a 2400x1080 screen gives 2400 * 1440 / 1080 = 3200 world units of width.
		ScaledViewport viewport = new SizedViewport(width, 1440f);

		B0(viewport);
		viewport.update(AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight(), true);
	}

	private void initPopup() {
		popup = new SlidingMessage(0, 0, v0(), q0());
	}

	private void initInventory() {
		inventoryPanel = new OfficePaperRevealWidget(v0(), q0());
	}

	private void initMap() {
		mapPanel = new TimeBenderPanel(v0(), q0());
	}

	private void initToolbar() {
		toolbar = new MasterUpgradeWidget(v0(), q0());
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
