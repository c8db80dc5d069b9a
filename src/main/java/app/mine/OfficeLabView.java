/*
 * Abstract base for office lab views. It builds the lab's particle animation from the given data
 * name, sizes the view to it and registers the view as clickable inside the office building. It
 * owns an audio object whose position is refreshed on every render. Subclasses assign and attach
 * the listener and implement the four play methods that pick animations for each lab state.
 */
package app.mine;

import app.animation.AnimationState;
import com.dralevia.digdeep.controllers.OfficeLabController;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.game.GameScreen;
import app.graphics.RenderBatch;
import app.math.Bounds;
import app.core.AppHolder;

public abstract class OfficeLabView extends ControllerRenderer<OfficeLabController> implements Clickable {

    protected ParticleEffectController animation;

    protected AnimationState.AnimationListener listener;

    /**
     * Registered with the audio system once in the constructor; subclasses post their animation
     * sounds on it.
     */
    protected final AudioGameObject sound;

    public OfficeLabView (OfficeLabController controller, String officeLabAnimationData) {
        super(controller);
        animation = new ParticleEffectController(officeLabAnimationData);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.OFFICE_BUILDING);

        sound = new AudioGameObject("Office Lab");

        GameScreen.getContext().getAudio().registerAKGameObject(sound);
    }

    @Override
    public void render (RenderBatch batch) {
        super.render(batch);

        animation.bounds.x = getX();
        animation.bounds.y = getY();

        animation.update(AppHolder.gameTime.getDelta());

        animation.draw(batch, 1);

        // Each frame, after drawing, the focus target's x and the animation's vertical centre are
        // passed as the first two coordinates, with 0 as the third.
        float listenerPosition = GameScreen.getContext().getSceneController().getFocusTarget().position.x;
        float objectPosition = animation.bounds.y + animation.size.y / 2f;

        GameScreen.getContext().getAudio().setPosition(sound, listenerPosition, objectPosition, 0);
    }

    @Override
    public Bounds getBounds () {
        return new Bounds(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public void onClick (float x, float y) {
        controller.clicked();
    }

    public abstract void playActive ();
    public abstract void playLocked ();
    public abstract void playIdle ();
    public abstract void playUnlocked ();
}
