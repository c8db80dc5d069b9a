/*
 * Short cut-scene that centres the camera on the bunker building and opens the radio log. start
 * hides the building's UI, shows movie bars and locks navigation, camera and all interaction, then
 * scrolls the camera; when the scroll finishes, the callback sets radioReady, expands radio log
 * entry 40 and shows the radio. update counts time only after that point, and after 10 seconds
 * endMovie undoes the locks through restoreUi, scrolls back to the building's left edge and then
 * asks the helper manager for daily quest help.
 */
package app.movie;

import building.view.BunkerBuildingView;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class RadioMovieScriptA extends MovieScript {

    private final BunkerBuildingView renderer;
    private float elapsed;
    /**
     * Stays 0 until the opening camera scroll completes, which keeps the 10-second timer from
     * starting during the scroll.
     */
    private int radioReady = 0;

    public RadioMovieScriptA() {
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

        // Because elapsed only grows once the radio is shown, the 10 seconds count from the end of
        // the scroll; at 60 frames per second that is about 600 updates.
        if(elapsed >= 10f) {
            endMovie();
        }
    }

    @Override
    protected void endMovie() {
        super.endMovie();
        restoreUi();
        // The daily quest hint is triggered only from this scroll's completion callback, so it
        // appears after the camera has returned to the building.
        GameApp.getInstance().getCameraController().scrollTo(renderer.getX(), 0.0f, 1,0.15f, new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getGameHelperManager().helpWithDailyQuest();
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Each lock set here is undone by restoreUi, step for step.
        renderer.getController().getUi().setVisible(false);
        GameApp.getInstance().getGameScreen().getUiStage().showMovieBars();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lock();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // start movie
        renderer.resetAnimations();

        // The target is the building's horizontal centre: x plus half of getWidth2, for example x
        // 100 and width 400 give 300.
        GameApp.getInstance().getCameraController().scrollTo(renderer.getX() + renderer.getWidth2() / 2.0f, 0.0f, 0.5f, 0.5f, new Runnable() {
            @Override
            public void run() {
                radioReady = 1;
                GameApp.getInstance().getHud().getRadioLogWidget().expand(40);
                GameApp.getInstance().getHud().showRadio();
            }
        });
    }

    /**
     * Reverses every change start made to the building UI, movie bars, navigation, camera and
     * interaction.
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
