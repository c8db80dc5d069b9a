package app.mine;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;

/**
 * Textile mining view with three looping tracks, each delayed according to the segment.
 */
public class TextileMiningBuilding extends MiningBuildingView {
    public TextileMiningBuilding(MiningBuildingController controller) {
        super(controller);
        animation = new ParticleEffectController("textile");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // Each track draws its own random factor, so the three parts start at different times:
        // segment 2 gives 2 to 4 each.
        this.animation.startWithDelay("game-textile-machine", true, 0, controller.getSegment() * MathUtils.randomBetween(1, 2));
        this.animation.startWithDelay("game-textile-mechs", true, 1, controller.getSegment() * MathUtils.randomBetween(1, 2));
        this.animation.startWithDelay("game-textile-workers", true, 2, controller.getSegment() * MathUtils.randomBetween(1, 2));

        listener = new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

            }
        };

        animation.addListener(listener);
    }

    /**
     * Unlike the other mining views, this one never calls super.render, so only the animation is
     * drawn.
     */
    @Override
    public void render(Batch batch) {
        animation.bounds.x = getX();
        animation.bounds.y = getY();
        animation.update(Gdx.time.getDelta());
        animation.draw(batch, 1f);

        updateMotion(Gdx.time.getDelta());

    }

    private void updateMotion(float delta) {

    }
}
