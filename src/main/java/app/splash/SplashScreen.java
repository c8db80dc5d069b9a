package app.splash;

import com.badlogic.gdx.scenes.scene2d.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.o0_2;
import com.badlogic.gdx.utils.z0_2;

import app.reward.ColorPalette;
import app.reward.WidgetFactory;

import app.quest.AnimatedProgress;

import app.context.GameApp;

import app.render.RenderContext;

import o.i_2;
import o.r_2;

import u0.b_2;

import w.j_2;
import w.m_2;

import com.dralevia.digdeep.utils.FontFactory;

/**
 * The screen moves through three phases. The logo fades, loading starts, then the logo is swapped
 * for a full image and a progress bar. It ends once loading has finished and timeSinceStart
 * exceeds 2000.
 */
public class SplashScreen implements r_2 {

    private final h_2 stage;
    private e_2 logoImage;
    private final GameApp game;
    private final long startTime;

    private AnimatedProgress progressBar;

    private boolean mainMenuShown;
    private boolean tutorialStarted;
    private float progressTimer;
    private boolean exitStarted;
    private boolean questStarted;
    private boolean splashFinished;
    private float lastProgress;

    public SplashScreen(GameApp game) {
        this.game = game;
        startTime = System.currentTimeMillis();

        stage = new h_2(new b_2(o0_2.g, i_2.b.getWidth(), i_2.b.getHeight(),
                new j_2()), new RenderContext());

    }

    @Override
    public void dispose() {
        stage.dispose();

        stage.p0().dispose();
    }

    private void showSplashImage() {

        e_2 logo = new e_2(new m_2(i_2.e.a(
                "splash/splash-screen.jpg")));

        float w, h;
        // The image keeps its own width/height ratio. When it is proportionally wider than
        // w0()/r0(), its height is set to r0() and its width overflows. E.g. 1000x500 on 800x600
        // gives 1200x600.
        float logoRatio = logo.getWidth() / logo.getHeight();
        float stageRatio = (float) stage.w0() / (float) stage.r0();

        if (logoRatio > stageRatio) {
            h = stage.r0();
            w = logo.getWidth() * (h / logo.getHeight());

        } else {
            w = stage.w0();
            h = logo.getHeight() * (w / logo.getWidth());
        }

        logo.setSize(w, h);

        stage.a0(logo);

    }

    private void showLogo() {
        m_2 disposable = new m_2(i_2.e.a(
                "splash/logos-android.png"));

        logoImage = new e_2(disposable);
        logoImage.d(o0_2.b);

        float scale = 2f;
        logoImage.setScale(scale);
        // Subtracts half the scaled size, not the unscaled size. E.g. width 200 at scale 2 gives
        // an offset of 200.
        logoImage.setPosition(
                (stage.w0() / 2f) - (logoImage.getWidth() / 2) * logoImage.getScaleX(),
                (stage.r0() / 2f) - (logoImage.getHeight() / 2) * logoImage.getScaleY());

        logoImage.getColor().d = 0;
        // splashFinished turns true only when this sequence's last step runs markFinished. The
        // exit step in render waits for it.
        logoImage.addAction(
                p0.a_2.H(
                        p0.a_2.g(0.3f),
                        p0.a_2.e(0.3f),
                        p0.a_2.z(this::markFinished)
                )
        );

        stage.a0(logoImage);
    }

    private void showProgressBar() {
        progressBar = WidgetFactory.createWhiteTransparentBar(
                GameApp.getInstance().getResources().getAtlas().k("ui-quest-progress-fill"),
                FontFactory.getCachedFontAlt("ui-quest-progress-fill", ColorPalette.WHITE_TRANSPARENT.getColor()));

        q_2 table = new q_2();
        table.setFillParent(true);

        // The bar takes 75% of w0(), at a 50:1 ratio. E.g. 1080 gives 810 by 16.2, with 3.24
        // padding.
        float barW = stage.w0() / 100 * 75;
        float barH = barW / 50;

        progressBar.setPadding(barH / 5f);

        table.add(progressBar).R(barW, barH).h().b().E(50);
        progressBar.setSpeed(0.85f);
        progressBar.init();


        stage.a0(table);
    }

    private void advanceToMenu() {
        logoImage.remove();

        showSplashImage();
        showProgressBar();
    }

    @Override
    public void render(float delta) {
        i_2.g.H(0f, 0f, 0f, 1f);
        i_2.g.q(16384);

        stage.X();
        stage.j0();

        p.e_2 loader = GameApp.getInstance().getResources().getAssetLoader();
        boolean finishedLoad = loader.t0();

        double timeSinceStart = z0_2.d(startTime);

        if (finishedLoad && timeSinceStart > 2000) {

            // Only onLoadComplete and prepareGame are guarded to run once. The calls below repeat
            // on every frame that reaches this branch.
            if (!mainMenuShown) {
                GameApp.getInstance().getResources().onLoadComplete();
                mainMenuShown = true;
            }

            if (!this.tutorialStarted) {
                this.game.prepareGame();
                tutorialStarted = true;
            }

            this.game.startGame();

            FontFactory.clearAltFonts();
            GameApp.getInstance().getResources().afterLoad();
        } else {


            if (progressBar != null) {
                // The bar is retargeted only after loader progress has grown more than 0.1 since
                // the last retarget. In between, progressTimer holds that growth.
                if (progressTimer > 0.1f) {
                    progressBar.stopAnimation();
                    progressBar.animateTo(loader.c0());
                    lastProgress = loader.c0();
                    progressTimer = 0;
                } else {
                    progressTimer = loader.c0() - lastProgress;
                }
            } else {
                // Because this is an else-if, the frame that starts loading never also starts the
                // exit.
                if (!questStarted && GameApp.getInstance().getResources().canStartLoading()) {
                    questStarted = true;
                    GameApp.getInstance().getResources().startLoading();
                } else if (!exitStarted && splashFinished && questStarted && timeSinceStart > 2000) {
                    exitStarted = true;
                    // exitStarted keeps this fade-out from being queued twice. advanceToMenu
                    // creates progressBar, which moves later frames into the branch above.
                    logoImage.addAction(
                            p0.a_2.G(
                                    p0.a_2.i(0.5f),
                                    p0.a_2.z(this::advanceToMenu)
                            )
                    );
                }
            }

        }

    }

    private void markFinished() {
        splashFinished = true;
    }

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
