/*
 * Mining building view for the nuclear station. It sizes itself from its particle animation and
 * starts two looping animations after a delay tied to its segment. On each render it advances and
 * draws them, after the base class has pruned its effects.
 */
package app.mine;

import app.animation.AnimationEvent;
import app.animation.AnimationState.AnimationListenerAdapter;
import app.animation.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.graphics.RenderBatch;
import app.math.RandomUtils;
import app.core.AppHolder;

public class NuclearStationView extends MiningBuildingView {

    public NuclearStationView (MiningBuildingController controller) {
        super(controller);

        animation = new ParticleEffectController("nuclear-station");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // The delay is the segment times a factor from randomFloat(1, 2), so segment 0 starts at
        // once and segment 3 waits between 3 and 6. Each animation draws its own factor, so the
        // two can start at different times.
        animation.startWithDelay("game-nuclear-station-control-room", true, 0,
                controller.getSegment() * RandomUtils.randomFloat(1, 2));

        animation.startWithDelay("game-nuclear-station-walking", true, 1,
                controller.getSegment() * RandomUtils.randomFloat(1, 2));

        listener = new AnimationListenerAdapter() {
            @Override
            public void event (TrackEntry entry, AnimationEvent event) {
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
    public void render (RenderBatch batch) {
        super.render(batch);

        // Unlike the office and building views, this animation is anchored at the actor's
        // bottom-left corner rather than its horizontal centre.
        animation.bounds.x = getX();
        animation.bounds.y = getY();

        animation.update(AppHolder.gameTime.getDelta());

        animation.draw(batch, 1);

        updateAnimation(AppHolder.gameTime.getDelta());
    }

    private void updateAnimation (float deltaTime) {

    }
}
