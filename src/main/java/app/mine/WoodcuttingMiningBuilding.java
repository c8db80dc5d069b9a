/*
 * Mining view for the woodcutting line: one looping working animation, anchored at the actor's
 * position and started after a delay set by the segment. Four animation events are mapped to sound
 * events. Each frame it draws the animation, places the sound at the camera's x and the
 * animation's vertical middle, then calls the base render.
 */
package app.mine;

import app.game.GameScreen;
import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import render.GameBatch;
import runtime.AppHolder;

public class WoodcuttingMiningBuilding extends MiningBuildingView {

    private AudioGameObject sound = new AudioGameObject("wood-cutting");

    public WoodcuttingMiningBuilding(MiningBuildingController controller) {
        super(controller);

        GameScreen.getContext().getAudio().registerAKGameObject(sound);

        animation = new ParticleEffectController("woodcutting");

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // The delay is half the segment, with no randomness. The float cast keeps the fraction, so
        // segment 3 waits 1.5 rather than 1.
        this.animation.startWithDelay("game-woodcutting-working", true, 0, ((float) controller.getSegment()) / 2);

        listener = new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
                // The else-if chain maps each event name to one sound; any other name posts
                // nothing.
                if (event.getData().getName().equals("woodcutting-saw-start")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 1114207982L);
                }
                else if (event.getData().getName().equals("woodcutting-axe-hit")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 3112555620L);
                }
                else if (event.getData().getName().equals("log-drop")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 106795695L);
                }
                else if (event.getData().getName().equals("log-push")) {
                    GameScreen.getContext().getAudio().postEvent(sound, 4074570415L);
                }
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

        updateSaw(AppHolder.time.getDelta());

        float x = GameScreen.getContext().getWorld().getCamera().position.x;
        float y = animation.bounds.y + animation.size.y / 2;
        GameScreen.getContext().getAudio().setPosition(sound, x, y, 0);
        // The base render runs last, after the sound update, so its drawing goes over the
        // animation.
        super.render(batch);
    }

    private void updateSaw(float delta) {

    }
}
