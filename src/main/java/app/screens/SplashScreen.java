/*
 * Shows a splash while assets load. showLogo fades in a logo and then sets loadingDone. Each
 * frame, render draws the stage and polls the loading manager's status. Until the status is ready
 * and more than 2 s have passed, it first finishes loading once the manager reports loaded, then
 * swaps the logo for a background and progress bar, then feeds the bar the progress. After that it
 * starts loading and initializes the game once, then calls game.update() every frame.
 */
package app.screens;

import app.viewport.Viewport;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.digdeep.utils.SpriteCache;

import app.graphics.GameCamera;
import app.graphics.TextureRegionDrawable;

import app.game.MainGame;

import app.ui.NamedColor;
import app.ui.UiFactory;

import app.actions.Actions;
import app.core.AppHolder;
import app.core.AppScreen;
import app.loading.LoadingStatus;
import app.render.AppStage;
import app.widgets.ProgressBar2;

import static app.actions.Actions.delay;
import static app.actions.Actions.run;
import static app.actions.Actions.sequence;
import static app.game.MainGame.getContext;

public class SplashScreen implements AppScreen {
	private final MainGame game;
	private final long startTime;
	private final Stage stage;
	private Image logoImage;
	private ProgressBar2 progressBar;

	/**
	 * progressValue is the last progress pushed to the bar; lastProgress is how far the status has
	 * moved past it.
	 */
	private float progressValue;
	private float lastProgress;
	private boolean uiBuilt;
	private boolean loadStarted;
	private boolean gameInitialized;
	/**
	 * Set after finishLoading() is requested; needed, with loadingDone, before the progress UI is
	 * built.
	 */
	private boolean questUiShown;

	private boolean loadingDone;

	public SplashScreen (MainGame game) {
		this.game = game;

		startTime = System.currentTimeMillis();

		// The viewport is sized from the graphics size at construction; resize() leaves it
		// unchanged.
		stage = new Stage(new Viewport(Scaling.g, AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight(), new GameCamera()), new AppStage());
	}

	private void addBackground () {
		Image backGround = new Image(new TextureRegionDrawable(AppHolder.assets.get("splash/splash-screen.jpg")));
		float finalWidth, finalHeight;
		// Scales the image to cover the stage. Example: a 1600x900 image on a 1000x1000 stage is
		// wider in aspect (1.78 > 1.0), so the height becomes 1000 and the width about 1778.
		if (backGround.getWidth() / backGround.getHeight() > stage.getWidth() / stage.getHeight()) {
			finalHeight = stage.getHeight();
			finalWidth = finalHeight / backGround.getHeight() * backGround.getWidth();
		} else {
			finalWidth = stage.getWidth();
			finalHeight = finalWidth / backGround.getWidth() * backGround.getHeight();
		}
		backGround.setSize(finalWidth, finalHeight);
		stage.addActor(backGround);

	}

	private void addLogo () {
		logoImage = new Image(new TextureRegionDrawable(AppHolder.assets.get("splash/dralevia-logo.png")));
		logoImage.setScale(1.75f);
		// Centers the logo using its scaled size, because setScale leaves getWidth and getHeight
		// unscaled.
		logoImage.setPosition(stage.getWidth() / 2f - logoImage.getWidth() / 2f * logoImage.getScaleX(), stage.getHeight() / 2f - logoImage.getHeight() / 2f * logoImage.getScaleY());
		logoImage.getColor().d = 0f;
		// Fade in over 0.3 s, hold 0.3 s, then set loadingDone, which render needs before it
		// builds the progress UI.
		logoImage.addAction(sequence(
			Actions.fadeIn(.3f),
			delay(.3f),
			run(this::markLoadingDone)
		));
		stage.addActor(logoImage);
	}

	private void addProgressBar () {
		progressBar = UiFactory.createWhiteProgressBar(getContext().getLoadingManager().getAtlases().h("ui-quest-progress-fill"),
			SpriteCache.getWithColor("ui-quest-progress-fill", NamedColor.WHITE_TRANSPARENT.getColor()));

		Table table = new Table();
		table.setFillParent(true);
		// The bar is 75% of the stage width and 1/50 of that tall: on a 1000-wide stage, 750x15,
		// with a speed of 15/5 = 3.
		float progressBarWidth = (stage.getWidth() / 100f) * 75;
		float progressBarHeight = progressBarWidth / 50;

		float timeToAll = progressBarHeight / 5;
		progressBar.setSpeed(timeToAll);
		table.add(progressBar).Q(progressBarWidth, progressBarHeight).h().b().C(50f);
		// The bar starts animating toward 0.85 as soon as it is created.
		progressBar.setTarget(0.85f);
		progressBar.start();
		stage.addActor(table);
	}

	@Override
	public void show () {
	}

	@Override
	public void resize (int width, int height) {

	}

	@Override
	public void render (float deltaTime) {
		// 16384 is the color buffer bit
		AppHolder.gl.glClearColor(0, 0, 0, 1);
		AppHolder.gl.glClear(16384);

		stage.act();
		stage.draw();

		final LoadingStatus status = getContext().getLoadingManager().h();
		boolean loaded = status.isReady();

		double time = TimeUtils.timeSinceMillis(startTime);
		// Both conditions are needed: the status must be ready, and more than 2000 ms must have
		// passed since construction.
		if (loaded && time > 2000) {
			if (!loadStarted) {
				getContext().getLoadingManager().startLoading();
				loadStarted = true;
			}

			if (!gameInitialized) {
				game.initialize();

				gameInitialized = true;
			}

			game.update();

			SpriteCache.clearSkinRegions();
			getContext().getLoadingManager().d();
		} else {
			if (progressBar != null) {
				// The gap measured on the previous frame decides the update. Example: with
				// progressValue at 0.2 and the status at 0.35, the gap becomes 0.15. On the next
				// frame the bar is reset to the current status and the gap returns to 0.
				final float dif = lastProgress;
				if (dif > 0.1f) {
					progressBar.reset();
					progressBar.setProgress(status.getProgress());
					progressValue = status.getProgress();
					lastProgress = 0;
				} else {
					lastProgress = status.getProgress() - progressValue;
				}
			} else {
				// Before the bar exists, loading is finished once the manager reports it is
				// loaded.
				if (!questUiShown && getContext().getLoadingManager().isLoaded()) {
					questUiShown = true;
					getContext().getLoadingManager().finishLoading();
				} else if (!uiBuilt && loadingDone && questUiShown) {
					uiBuilt = true;
					logoImage.remove();
					addBackground();
					addProgressBar();
				}
			}
		}
	}

	@Override
	public void hide () {

	}

	@Override
	public void pause () {

	}

	@Override
	public void resume () {

	}

	@Override
	public void dispose () {
		// The stage is disposed first, and then the batch it returns is disposed.
		stage.dispose();
		stage.getBatch().dispose();
	}

	private void markLoadingDone () {
		loadingDone = true;
	}

	public void showLogo () {
		addLogo();
	}
}
