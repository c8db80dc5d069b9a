/*
 * Base view for the office lab building. It builds one animation controller from the skeleton name
 * passed in and sizes the view from it. It registers the view as clickable only in the
 * office-building location mode. Each render moves the animation to the view position, advances it
 * by the frame delta and draws it, then places the ambient sound. Subclasses attach the listener
 * and choose which tracks play for the working, idle, locked and unlocked states.
 */
package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

public abstract class AbstractOfficeLabView extends BuildingView<OfficeLabBuildingController> implements Interactable {


    /**
     * Assigned before setWidth and setHeight run, because the view's size is read from this
     * animation's size.
     */
    protected ParticleEffectController animWidget;
    /**
     * Left null here; a subclass assigns it after this constructor returns and adds it to
     * animWidget itself.
     */
    protected AnimationState.AnimationStateListener animListener;

    protected final AkGameObject ambientSound;

    public AbstractOfficeLabView (OfficeLabBuildingController controller, String skeleton) {
        super(controller);

        animWidget = new ParticleEffectController(skeleton);

        setWidth(animWidget.size.x);
        setHeight(animWidget.size.y);


        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OFFICE_BUILDING);

        ambientSound = new AkGameObject("Office Lab");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambientSound);
    }

    @Override
    public void render (Batch batch) {
        super.render(batch);

        animWidget.position.x = getX();
        animWidget.position.y = getY();

        animWidget.update(Gdx.graphics.getDeltaTime());
        animWidget.draw(batch, 1f);


        // The sound follows the camera horizontally, so it stays centred left to right while its
        // height follows the building's vertical middle.
        float cameraX = GameApp.getInstance().getCameraController().getViewport().getCamera().position.x;
        float cameraY = animWidget.position.y + animWidget.size.y / 2;
        GameApp.getInstance().getAudioManager().setPosition(ambientSound, cameraX, cameraY, 0);
    }

    @Override
    public void onTap (float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds () {
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    public abstract void playWorkingAnimations ();

    public abstract void playLockedAnimation ();

    public abstract void playIdleAnimations ();

    public abstract void playUnlockedAnimation ();
}
