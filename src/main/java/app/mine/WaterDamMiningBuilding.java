package app.mine;

import app.game.GameScreen;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;

/**
 * Water dam mining view; the working loop starts with a delay that scales with the segment.
 */
public class WaterDamMiningBuilding extends MiningBuildingView {

    private AudioGameObject sound = new AudioGameObject("food building");

    public WaterDamMiningBuilding(MiningBuildingController controller) {
        super(controller);

        GameScreen.getContext().getAudioManager().registerAKGameObject(sound);

        animation = new ParticleEffectController("water-dam");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // Example: segment 3 gives a delay of 3 to 6, so deeper segments start later and out of
        // step with each other.
        this.animation.startWithDelay("game-water-dam-working", true, 0, controller.getSegment() * MathUtils.randomBetween(1, 2));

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

    @Override
    public void render(Batch batch) {
        animation.bounds.x = getX();
        animation.bounds.y = getY();
        animation.update(Gdx.time.getDelta());
        animation.draw(batch, 1f);

        updateWave(Gdx.time.getDelta());

        // Sound x follows the camera and y follows the animation's vertical centre.
        float x = GameScreen.getContext().getWorld().getCamera().position.x;
        float y = animation.bounds.y + animation.size.y / 2;
        GameScreen.getContext().getAudioManager().setPosition(sound, x, y, 0);
        // The base render runs last, so whatever it draws appears on top of the animation.
        super.render(batch);
    }

    private void updateWave(float delta) {
    }
}
