package app.mine;

import app.game.GameScreen;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.Gdx;

/**
 * Station building, clickable both from outside and from its own interior view; the lines are
 * drawn only while inside.
 */
public class StationBuilding extends ControllerRenderer<StationBuildingController> implements Clickable {

    private ParticleEffectController animation;
    private final AnimationState.AnimationListenerAdapter animationListener;
    /**
     * Starts as null, so the lines stay hidden until enterInside is called.
     */
    private LocationState locationState;

    public StationBuilding(StationBuildingController controller) {
        super(controller);

        animation = new ParticleEffectController("station");
        // Three looping animations run on separate tracks 0 to 2 so they play at the same time.
        animation.start("clock", true, 0);
        animation.start("station-neon-light", true, 1);
        animation.start("station-vent", true, 2);

        animationListener = new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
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

        // The animation size is set first and then replaced by the fixed 800 by 500 size.
        setWidth(animation.size.x);
        setHeight(animation.size.y);
        setWidth(800);
        setHeight(500);

        GameScreen.getContext().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameScreen.getContext().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.STATION_BUILDING);
    }

    private void drawLines(Batch batch) {
        for (StationLineController stationLine : controller.getStationLines()) {
            stationLine.getRenderer().render(batch);
        }
    }

    private void drawAnimation(Batch batch) {
        animation.bounds.x = getX() + getWidth2() / 2;
        animation.bounds.y = getY();
        animation.update(Gdx.time.getDelta());
        animation.draw(batch, 1f);
    }

    @Override
    public Rectangle getBounds() {
        // The hit area depends on the current view; outside it extends 500 units downward, and in
        // any other mode it is empty, so it can't be clicked.
        if(GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Rectangle(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f);
        }
        else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }
        else {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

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
