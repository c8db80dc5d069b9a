/*
 * Runs the startup splash as a libGDX Screen. start must be called first to fade in a centered
 * logo. render then polls the asset manager each frame and requests the splash atlas once splash
 * resources are ready. After the logo's fade-in ends and two seconds pass, it fades the logo out
 * and swaps in a full-screen image and a progress bar fed by load progress. Once all assets are
 * loaded after two seconds, it links assets, initialises managers and shows the game screen; the
 * boolean fields sequence these steps across frames.
 */
package app.splash;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;

import app.reward.ColorPalette;
import app.reward.WidgetFactory;

import app.quest.AnimatedProgress;

import app.context.GameApp;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.utils.viewport.ScalingViewport;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import com.dralevia.digdeep.utils.FontFactory;

public class SplashScreen implements Screen {

    /**
     * The stretch viewport is sized to the window when the screen is constructed, so stage width
     * and height are the window's pixel size at that moment.
     */
    private final Stage stage;
    private Image logoImage;
    private Texture logoTexture;
    private Texture splashTexture;
    private final GameApp game;
    /**
     * Wall-clock milliseconds at construction; both 2000 ms checks in render measure from here.
     */
    private final long startTime;

    private AnimatedProgress progressBar;

    private boolean mainMenuShown;
    private boolean tutorialStarted;
    /**
     * Holds the load progress gained since the last bar update, a difference of 0 to 1 fractions,
     * not elapsed time; render refreshes the bar once this exceeds 0.1.
     */
    private float progressTimer;
    private boolean exitStarted;
    private boolean questStarted;
    /**
     * Set by markFinished at the end of the logo's fade-in sequence, and required before the logo
     * may fade out.
     */
    private boolean splashFinished;
    private float lastProgress;

    public SplashScreen(GameApp game) {
        this.game = game;
        startTime = System.currentTimeMillis();

        stage = new Stage(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                new OrthographicCamera()), new SpriteBatch());

    }

    @Override
    public void dispose() {
        stage.dispose();

        // The batch was handed to the Stage constructor, so it is freed here separately from the
        // stage.
        stage.getBatch().dispose();
        if (logoTexture != null) {
            logoTexture.dispose();
        }
        if (splashTexture != null) {
            splashTexture.dispose();
        }
    }

    private void showSplashImage() {

        splashTexture = new Texture(Gdx.files.internal(
                "splash/splash-screen.jpg"));
        Image logo = new Image(splashTexture);

        float w, h;
        // The image keeps its own width/height ratio. When it is proportionally wider than
        // the stage's getWidth()/getHeight(), its height is set to the stage's getHeight() and its width overflows. E.g. 1000x500 on 800x600
        // gives 1200x600.
        float logoRatio = logo.getWidth() / logo.getHeight();
        float stageRatio = stage.getWidth() / stage.getHeight();

        if (logoRatio > stageRatio) {
            h = stage.getHeight();
            w = logo.getWidth() * (h / logo.getHeight());

        } else {
            // Otherwise the width matches the stage and the height follows the ratio, e.g.
            // 500x1000 on 800x600 gives 800x1600.
            w = stage.getWidth();
            h = logo.getHeight() * (w / logo.getWidth());
        }

        logo.setSize(w, h);

        stage.addActor(logo);

    }

    private void showLogo() {
        Texture disposable = new Texture(Gdx.files.internal(
                "splash/logos-android.png"));

        logoTexture = disposable;
        logoImage = new Image(disposable);
        logoImage.setScaling(Scaling.fit);

        float scale = 2f;
        logoImage.setScale(scale);
        // The scale grows the image from its bottom-left corner, so subtracting half the scaled
        // size centres it, e.g. a 200x100 image at scale 2 on 800x600 lands at 200,200.
        logoImage.setPosition(
                (stage.getWidth() / 2f) - (logoImage.getWidth() / 2) * logoImage.getScaleX(),
                (stage.getHeight() / 2f) - (logoImage.getHeight() / 2) * logoImage.getScaleY());

        // Alpha starts at zero so fadeIn rises from invisible; the whole sequence takes 0.6 s
        // before markFinished runs.
        logoImage.getColor().a = 0;
        logoImage.addAction(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.3f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::markFinished)
                )
        );

        stage.addActor(logoImage);
    }

    private void showProgressBar() {
        // This needs the splash atlas, which render only requests (questStarted) before the
        // fade-out that leads here.
        progressBar = WidgetFactory.createWhiteTransparentBar(
                GameApp.getInstance().getResources().getSplashAtlas().findRegion("ui-quest-progress-fill"),
                FontFactory.getCachedFontAlt("ui-quest-progress-fill", ColorPalette.WHITE_TRANSPARENT.getColor()));

        Table table = new Table();
        table.setFillParent(true);

        // The bar takes 75% of the stage's getWidth(), at a 50:1 ratio. E.g. 1080 gives 810 by 16.2, with 3.24
        // padding.
        float barW = stage.getWidth() / 100 * 75;
        float barH = barW / 50;

        // The padding is one fifth of the bar height.
        progressBar.setPadding(barH / 5f);

        table.add(progressBar).size(barW, barH).expand().bottom().padBottom(50);
        progressBar.setDuration(0.85f);
        progressBar.startAnim();


        stage.addActor(table);
    }

    private void advanceToMenu() {
        // Runs from the logo's fade-out action. After it runs, progressBar is non-null, so render
        // switches from the logo branch to bar updates.
        logoImage.remove();

        showSplashImage();
        showProgressBar();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();

        com.badlogic.gdx.assets.AssetManager loader = GameApp.getInstance().getResources().getAssets();
        // update loads one step per call and returns true only once every queued asset is loaded.
        boolean finishedLoad = loader.update();

        double timeSinceStart = TimeUtils.timeSinceMillis(startTime);

        if (finishedLoad && timeSinceStart > 2000) {

            // Only linkLoadedAssets and initManagers are guarded to run once. The calls below repeat
            // on every frame that reaches this branch.
            if (!mainMenuShown) {
                GameApp.getInstance().getResources().linkLoadedAssets();
                mainMenuShown = true;
            }

            if (!this.tutorialStarted) {
                this.game.initManagers();
                tutorialStarted = true;
            }

            this.game.showGameScreen();

            FontFactory.clearAltFonts();
            GameApp.getInstance().getResources().disposeSplash();
        } else {


            if (progressBar != null) {
                // The bar moves in steps of just over 0.1. For example, with lastProgress 0.3 and
                // the loader at 0.45, one frame stores 0.15, and the next frame sets the bar to
                // the current progress and resets the counter.
                if (progressTimer > 0.1f) {
                    progressBar.settle();
                    progressBar.setValue(loader.getProgress());
                    lastProgress = loader.getProgress();
                    progressTimer = 0;
                } else {
                    progressTimer = loader.getProgress() - lastProgress;
                }
            } else {
                // When splash resources are first reported ready, the atlas is requested once; the
                // exit branch needs this flag.
                if (!questStarted && GameApp.getInstance().getResources().isSplashLoaded()) {
                    questStarted = true;
                    GameApp.getInstance().getResources().loadSplashAtlas();
                } else if (!exitStarted && splashFinished && questStarted && timeSinceStart > 2000) {
                    exitStarted = true;
                    logoImage.addAction(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::advanceToMenu)
                            )
                    );
                }
            }

        }

    }

    private void markFinished() {
        splashFinished = true;
    }

    /**
     * Adds the logo whose fade-in sets splashFinished; until it runs, the exit branch in render
     * cannot fire.
     */
    public void start() {
        showLogo();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
