/*
 * Mining view for the textile line. Three looping tracks (machine, mechs, workers) share one
 * ParticleEffectController, which also sets the actor's size and is anchored at the actor's
 * position. Each track starts after its own delay, so segments and tracks fall out of step. render
 * draws only the animation; the base render is not called here.
 */
package app.mine;

import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import render.GameBatch;
import geometry.RandomUtils;
import runtime.AppHolder;

public class TextileMiningBuilding extends MiningBuildingView {
    public TextileMiningBuilding(MiningBuildingController controller) {
        super(controller);
        animation = new ParticleEffectController("textile");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // The delay is the segment times a random factor from randomBetween(1, 2), drawn anew for
        // each track. Segment 3 with a factor of 1.5 waits 4.5; segment 0 starts all tracks at
        // once.
        this.animation.startWithDelay("game-textile-machine", true, 0, controller.getSegment() * RandomUtils.randomBetween(1, 2));
        this.animation.startWithDelay("game-textile-mechs", true, 1, controller.getSegment() * RandomUtils.randomBetween(1, 2));
        this.animation.startWithDelay("game-textile-workers", true, 2, controller.getSegment() * RandomUtils.randomBetween(1, 2));

        listener = new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

            }
        };

        animation.addListener(listener);
    }

    @Override
    public void render(GameBatch batch) {
        animation.bounds.x = getX();
        animation.bounds.y = getY();
        animation.update(AppHolder.time.getDelta());
        animation.draw(batch, 1f);

        updateMotion(AppHolder.time.getDelta());

    }

    private void updateMotion(float delta) {

    }
}
