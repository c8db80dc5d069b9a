/*
 * Radio cut-scene that runs like RadioMovieScriptA, with three differences: the camera scrolls to
 * the building's right edge, radio log entry 41 is expanded, and nothing runs after the camera
 * returns. start hides the building UI, shows movie bars and locks navigation, camera and
 * interaction before scrolling. The scroll's callback sets radioReady and shows the radio. update
 * then counts 10 seconds before endMovie restores the UI and scrolls back to the left edge.
 */
package app.movie;

import building.view.BunkerBuildingView;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class RadioMovieScriptB extends MovieScript {

    private final BunkerBuildingView renderer;
    private float elapsed;
    /**
     * 0 until the opening scroll's callback runs; update keeps elapsed at zero before then.
     */
    private int radioReady = 0;

    public RadioMovieScriptB() {
        this.renderer = (BunkerBuildingView) GameApp.getInstance().getBunkerBuildingController().getRenderer();
    }

    @Override
    public void render(PolygonSpriteBatch ctx) {
    }

    @Override
    public void update(float delta) {
        if(radioReady > 0) {
            elapsed+=delta;
        }

        // Ten seconds counted only after the radio appears, not from start.
        if(elapsed >= 10f) {
            endMovie();
        }
    }

    @Override
    protected void endMovie() {
        super.endMovie();
        restoreUi();
        // The return scroll's callback is empty, so this movie ends without any follow-up action.
        GameApp.getInstance().getCameraController().scrollTo(renderer.getX(), 0.0f, 1,0.15f, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Every lock applied here is reversed by restoreUi.
        renderer.getController().getUi().setVisible(false);
        GameApp.getInstance().getGameScreen().getUiStage().showMovieBars();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lock();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // start movie
        renderer.resetAnimations();

        // The target is the full x plus getWidth2, i.e. the right edge, for example x 100 and
        // width 400 give 500.
        GameApp.getInstance().getCameraController().scrollTo(renderer.getX() + renderer.getWidth2(), 0.0f, 0.5f, 0.5f, new Runnable() {
            @Override
            public void run() {
                radioReady = 1;
                GameApp.getInstance().getHud().getRadioLogWidget().expand(41);
                GameApp.getInstance().getHud().showRadio();
            }
        });
    }

    /**
     * Undoes the building UI, movie bars, navigation, camera and interaction changes made in
     * start.
     */
    public void restoreUi() {
        renderer.getController().getUi().setVisible(true);
        GameApp.getInstance().getGameScreen().getUiStage().hideMovieBars();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getCameraController().unlock();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }
}
