/*
 * Mining view for the water dam: one looping working animation, which sets the actor's size and is
 * anchored at its position, with a start delay based on the segment. Each frame it draws the
 * animation, places the sound at the camera's x and the animation's vertical middle, and then
 * calls the base render, so the base drawing lands over the animation.
 */
package app.mine;

import app.game.GameScreen;
import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import render.GameBatch;
import geometry.RandomUtils;
import runtime.AppHolder;

public class WaterDamMiningBuilding extends MiningBuildingView {

    private AudioGameObject sound = new AudioGameObject("food building");

    public WaterDamMiningBuilding(MiningBuildingController controller) {
        super(controller);

        GameScreen.getContext().getAudio().registerAKGameObject(sound);

        animation = new ParticleEffectController("water-dam");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // The delay is the segment times a random factor from randomBetween(1, 2); segment 2 with
        // a factor of 1.25 waits 2.5.
        this.animation.startWithDelay("game-water-dam-working", true, 0, controller.getSegment() * RandomUtils.randomBetween(1, 2));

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

        updateWave(AppHolder.time.getDelta());

        float x = GameScreen.getContext().getWorld().getCamera().position.x;
        // With bounds y 100 and height 300, the sound sits at y 250.
        float y = animation.bounds.y + animation.size.y / 2;
        GameScreen.getContext().getAudio().setPosition(sound, x, y, 0);
        super.render(batch);
    }

    private void updateWave(float delta) {
    }
}
