/*
 * Renders the clickable station: a three-track looping animation (clock, neon light, vent) drawn
 * at the actor's horizontal center. The station's lines are drawn on top of it only while the view
 * is inside. enterInside and exitInside set the locationState that render reads. The hit area from
 * getBounds depends on the navigation's current location mode, so one object serves both the
 * outside view and the station interior. Clicks go to the controller.
 */
package app.mine;

import app.game.GameScreen;
import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import render.GameBatch;
import geometry.Bounds;
import runtime.AppHolder;

public class StationBuilding extends ControllerRenderer<StationBuildingController> implements Clickable {

    private ParticleEffectController animation;
    private final AnimationState.AnimationListenerAdapter animationListener;
    /**
     * Starts as null, so no lines are drawn until enterInside is called.
     */
    private LocationState locationState;

    public StationBuilding(StationBuildingController controller) {
        super(controller);

        animation = new ParticleEffectController("station");
        animation.start("clock", true, 0);
        animation.start("station-neon-light", true, 1);
        animation.start("station-vent", true, 2);

        animationListener = new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
            }

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {
                super.interrupt(entry);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };
        animation.addListener(animationListener);

        setWidth(animation.size.x);
        setHeight(animation.size.y);
        // These fixed 800 by 500 values replace the size just taken from the animation.
        setWidth(800);
        setHeight(500);

        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        // Registered for both location modes; getBounds picks the hit area that matches the
        // current one.
        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.STATION_BUILDING);
    }

    private void drawLines(GameBatch batch) {
        for (StationLineController stationLine : controller.getStationLines()) {
            // Each line renders itself through its controller's renderer, in the order the
            // controller returns them.
            stationLine.getRenderer().render(batch);
        }
    }

    private void drawAnimation(GameBatch batch) {
        animation.bounds.x = getX() + getWidth2() / 2;
        animation.bounds.y = getY();
        animation.update(AppHolder.time.getDelta());
        animation.draw(batch, 1f);
    }

    @Override
    public Bounds getBounds() {
        // Outside, the area reaches 500 below the actor: y 200 and height 500 give -300 up to 700.
        if(GameScreen.getContext().getNavigation().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Bounds(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f);
        }
        else if (GameScreen.getContext().getNavigation().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            return new Bounds(getX(), getY(), getWidth2(), getHeight2());
        }
        else {
            // Any other mode gets an empty box at the origin.
            return new Bounds(0, 0, 0, 0);
        }
    }

    @Override
    public void render(GameBatch batch) {
        super.render(batch);

        // The animation is drawn first, so the lines drawn after it appear over it.
        drawAnimation(batch);

        if(locationState == LocationState.INSIDE) {
            drawLines(batch);
        }
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    public void enterInside() {
        locationState = LocationState.INSIDE;
    }

    public void exitInside() {
        locationState = LocationState.OUTSIDE;
    }

    private enum LocationState {
        OUTSIDE,
        INSIDE,
    }
}
