/*
 * Base for scripted cut-scenes run by the game screen. start marks the script ongoing, registers
 * it with the game screen and fires a movie-start event; endMovie unregisters it and fires a
 * movie-end event. stop also unregisters it and halts the camera, but fires no event. Subclasses
 * supply per-frame render and update and may react to taps.
 */
package app.movie;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.GameMovieEndEvent;
import com.dralevia.digdeep.events.firebase.GameMovieStartEvent;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class MovieScript {

    /**
     * True from start until endMovie or stop.
     */
    protected boolean ongoing = false;

    protected void endMovie() {
        ongoing = false;
        GameApp.getInstance().getGameScreen().unSetOngoingMovieScript();

        GameMovieEndEvent event = EventManager.getInstance().obtainEvent(GameMovieEndEvent.class);
        event.setMovieScript(this);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Unlike endMovie, stop halts any camera movement and sends no movie-end event.
     */
    public void stop() {
        ongoing = false;
        GameApp.getInstance().getCameraController().stop();
        GameApp.getInstance().getGameScreen().unSetOngoingMovieScript();
    }

    public void start() {
        ongoing = true;
        GameApp.getInstance().getGameScreen().setOngoingMovieScript(this);

        GameMovieStartEvent event = EventManager.getInstance().obtainEvent(GameMovieStartEvent.class);
        event.setMovieScript(this);
        EventManager.getInstance().fireEvent(event);
    }

    public abstract void render(PolygonSpriteBatch ctx);

    public abstract void update(float delta);

    /**
     * Taps are ignored unless a subclass overrides this.
     */
    public void onTap() {

    }
}
