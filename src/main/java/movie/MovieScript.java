/*
 * Base for scripted in-game movies that a caller drives through start, update, onTap and render.
 * start marks the script as playing, registers it with gameplay and fires a start event. finish
 * reverses these steps and fires an end event before calling the subclass's onEnd hook.
 */
package movie;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.GameMovieEndEvent;
import com.dralevia.digdeep.events.firebase.GameMovieStartEvent;

import app.game.GameScreen;

import stage.AppStage;

public abstract class MovieScript {

    protected boolean playing;

    public abstract void update(float delta);

    protected void finish() {
        playing = false;
        GameScreen.getContext().getGameplay().endMovie();

        GameMovieEndEvent movieEndEvent = EventManager.getInstance().obtainEvent(GameMovieEndEvent.class);
        movieEndEvent.setMovieScript(this);
        EventManager.getInstance().fireEvent(movieEndEvent);

        // onEnd runs last, after gameplay has ended the movie and listeners have received the end
        // event.
        onEnd();
    }

    public abstract void onEnd();

    public void start() {
        playing = true;
        GameScreen.getContext().getGameplay().startMovie(this);
        GameMovieStartEvent movieStartEvent = EventManager.getInstance().obtainEvent(GameMovieStartEvent.class);
        movieStartEvent.setMovieScript(this);
        EventManager.getInstance().fireEvent(movieStartEvent);
    }

    public void onTap() {

    }

    public abstract void render(AppStage stage);
}
