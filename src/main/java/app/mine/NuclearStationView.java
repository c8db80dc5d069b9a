package app.mine;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;

public class NuclearStationView extends MiningBuildingView {

    public NuclearStationView (MiningBuildingController controller) {
        super(controller);

        animation = new ParticleEffectController("nuclear-station");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // The start delay grows with the segment. For example, segment 3 waits between 3 and 6, so
        // deeper stations do not all start in sync.
        animation.startWithDelay("game-nuclear-station-control-room", true, 0,
                controller.getSegment() * MathUtils.randomFloat(1, 2));

        // Walking gets its own random delay and runs on track 1, separate from the control room on
        // track 0.
        animation.startWithDelay("game-nuclear-station-walking", true, 1,
                controller.getSegment() * MathUtils.randomFloat(1, 2));

        listener = new AnimationStateAdapter() {
            @Override
            public void event (TrackEntry entry, Event event) {
                super.event(entry, event);
            }

            @Override
            public void complete (TrackEntry entry) {
                super.complete(entry);
            }
        };

        animation.addListener(listener);
    }

    @Override
    public void render (Batch batch) {
        // This animation is anchored at the actor's bottom-left corner, not at its horizontal
        // centre.
        animation.bounds.x = getX();
        animation.bounds.y = getY();

        animation.update(Gdx.gameTime.getDelta());

        animation.draw(batch, 1);

        updateAnimation(Gdx.gameTime.getDelta());
    }

    private void updateAnimation (float deltaTime) {

    }
}
