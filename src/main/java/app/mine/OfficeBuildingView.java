/*
 * Renders the office building animation and forwards clicks to the controller. While the player is
 * inside, it also draws the renderers of its office labs on top. enterInside and exitInside switch
 * the location that decides whether labs are drawn. The click bounds depend on the navigation
 * manager's current mode: a tall area outside, the exact building inside, and an empty box
 * otherwise.
 */
package app.mine;

import app.animation.AnimationEvent;
import app.animation.AnimationState.AnimationListenerAdapter;
import app.animation.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.OfficeLabController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.game.GameScreen;
import app.graphics.RenderBatch;
import app.math.Bounds;
import app.core.AppHolder;

public class OfficeBuildingView extends ControllerRenderer<OfficeBuildingController> implements Clickable {

    /**
     * Its two looping animations start in the constructor, and it is advanced only in
     * renderBuilding.
     */
    private ParticleEffectController animation = new ParticleEffectController("office");

    private enum Position {
        OUTSIDE, INSIDE
    }
    private final AnimationListenerAdapter listener;

    /**
     * Starts as OUTSIDE; only enterInside and exitInside change it, and render reads it.
     */
    private Position location;

    public OfficeBuildingView (OfficeBuildingController controller) {
        super(controller);

        animation.start("office-neon", true, 0);

        animation.start("office-vents", true, 1);

        listener = new AnimationListenerAdapter() {
            @Override
            public void event (TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
            }

            @Override
            public void end (TrackEntry entry) {
                super.end(entry);
            }

            @Override
            public void complete (TrackEntry entry) {
                super.complete(entry);
            }
        };

        animation.addListener(listener);

        setWidth(700);
        setHeight(570);

        location = Position.OUTSIDE;

        // Registered for both location modes so the building can be clicked from outside and from
        // inside the office.
        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.OFFICE_BUILDING);
    }

    public void enterInside () {
        location = Position.INSIDE;

    }

    public void exitInside () {
        location = Position.OUTSIDE;

    }

    private void renderLabs (RenderBatch batch) {
        for (OfficeLabController officeLab : controller.getOfficeLabs()) {
            officeLab.getRenderer().render(batch);
        }
    }

    private void renderBuilding (RenderBatch batch) {
        // Horizontally centred on the view, with its base on the view's y.
        animation.bounds.x = getX() + getWidth2() / 2;
        animation.bounds.y = getY();

        animation.update(AppHolder.gameTime.getDelta());

        animation.draw(batch, 1);
    }

    @Override
    public Bounds getBounds () {
        if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // Outside, the box reaches 500 units below the building and is 500 taller, so taps
            // just beneath it still hit.
            return new Bounds(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            return new Bounds(getX(), getY(), getWidth2(), getHeight2());
        }

        // Any other mode yields a zero-sized box at the origin.
        return new Bounds(0, 0, 0, 0);
    }

    @Override
    public void render (RenderBatch batch) {
        super.render(batch);

        renderBuilding(batch);

        // Labs are drawn after the building so they appear over it.
        if (location == Position.INSIDE) {
            renderLabs(batch);
        }
    }

    @Override
    public void onClick (float x, float y) {
        controller.clicked();
    }
}
