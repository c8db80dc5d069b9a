/*
 * Animates a mining building on three animation tracks: the first miner on track 0, the second
 * miner on track 1 and the trolley on track 2. It also posts audio events on its own sound object
 * as animation events fire. The listener chains the animations: the trolley replays after a random
 * pause, and trolley events switch the second miner between idle and working. When the first
 * miner's idle completes, the listener starts the drilling transition and then a drilling loop,
 * and it arms drillDelay. updateDrilling runs from render each frame and queues the return to idle
 * once the delay has passed. The sound's position follows the camera's x and the animation's
 * vertical centre.
 */
package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import core.AppHolder;
import g2d.Batch;
import math.RandomUtils;
import spine.AnimationState;
import spine.Event;

public class MiningBuildingActor extends MiningBuildingView {

    private AudioGameObject minerSound;
    private float drillDelay;
    private float drillTimer = 0;

    public MiningBuildingActor(MiningBuildingController controller) {
        super(controller);
        // Each building registers its own audio object, so its events and position are tracked
        // separately from other buildings.
        this.minerSound = new AudioGameObject("mine");
        GameScreen.getContext().getAudio().registerAKGameObject(minerSound);
        animation = new ParticleEffectController("mine");
        // The actor's size is taken from the animation's size.
        setWidth(animation.size.x);
        setHeight(animation.size.y);

        animation.start("mine-miner-idle", true, 0);
        animation.start("mine-miner-2-idle", true, 1);
        animation.start("mine-trolley-1", false, 2);

        listener = new AnimationState.AnimationListenerAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // The trolley emptying puts the second miner to work: the idle-to-working
                // transition starts, then a working loop is queued. The "mine-rolley-1-full" event
                // queues the return to idle.
                if (event.getData().getName().equals("mine-trolley-1-empty")) {
                    animation.start("mine-miner-2-idle-to-working", false, 1);
                    animation.queue("mine-miner-2-working", true, 1);
                } else if (event.getData().getName().equals("mine-rolley-1-full")) {
                    animation.queue("mine-miner-2-working-to-idle", false, 1);
                    animation.queue("mine-miner-2-idle", true, 1);
                } else  if (event.getData().getName().equals("mine-trolley-start")) {
                    // Each of the remaining named events posts one fixed audio event id on
                    // minerSound; event names not listed here are ignored.
                    GameScreen.getContext().getAudio().postEvent(minerSound, 1749287572L);
                } else if (event.getData().getName().equals("mine-trolley-send")) {
                    GameScreen.getContext().getAudio().postEvent(minerSound, 328722998L);
                } else if (event.getData().getName().equals("mine-miner-drilling-start")) {
                    GameScreen.getContext().getAudio().postEvent(minerSound, 3660007418L);
                } else if (event.getData().getName().equals("mine-miner-drilling-end")) {
                    GameScreen.getContext().getAudio().postEvent(minerSound, 2203191058L);
                } else if (event.getData().getName().equals("mine-miner-shovel-in")) {
                    GameScreen.getContext().getAudio().postEvent(minerSound, 2041815520L);
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Completion of the second miner's idle is ignored; only completions on the
                // trolley and the first miner lead to new animations.
                if (!entry.getAnimation().getName().equals("mine-miner-2-idle")) {
                    if (entry.getAnimation().getName().equals("mine-trolley-1")) {
                        // The trolley runs again after a random delay drawn with bounds 5 and 12.
                        animation.startWithDelay("mine-trolley-1", false, 2, RandomUtils.random(5, 12));
                    } else if(entry.getAnimation().getName().equals("mine-miner-idle")) {
                        // Completion of the first miner's idle starts the cycle. The idle queued
                        // by updateDrilling also ends here, so the cycle repeats.
                        animation.start("mine-miner-idle-to-drilling", false, 0);
                    } else if(entry.getAnimation().getName().equals("mine-miner-idle-to-drilling")) {
                        animation.start("mine-miner-drilling", true, 0);
                        // A non-zero drillDelay arms updateDrilling. For example, a delay of 12
                        // ends drilling about 720 frames later at 60 fps.
                        drillDelay = RandomUtils.random(10, 15);
                    }
                }
            }
        };
        animation.addListener(listener);
    }

    /**
     * drillTimer runs only while drilling: drillDelay is 0 until drilling starts and again once
     * the drilling-to-idle queue fires.
     */
    private void updateDrilling(float delta) {
        if (drillDelay <= 0) return;
        drillTimer+=delta;
        // drillTimer adds up each frame's delta. Both the timer and the delay go back to 0 here,
        // so the next cycle counts from zero.
        if (drillTimer >= drillDelay) {
            drillTimer = 0;
            drillDelay = 0;
            // The transition and a non-looping idle are queued rather than started. The completion
            // of that idle sends the listener back into drilling.
            animation.queue("mine-miner-drilling-to-idle", false, 0);
            animation.queue("mine-miner-idle", false, 0);
        }

    }

    @Override
    public void render(Batch batch) {

        // The bounds are updated before update and draw, so the animation is drawn at the actor's
        // current position.
        animation.bounds.x = getX();
        animation.bounds.y = getY();

        animation.update(AppHolder.graphics.getDeltaTime());
        animation.draw(batch, 1);

        updateDrilling(AppHolder.graphics.getDeltaTime());

        // The sound's x follows the camera's x rather than the building's, while its y is the
        // animation's vertical centre.
        float worldPosX = GameScreen.getContext().getCameraController().getCamera().position.x;
        float worldPosY = animation.bounds.y + animation.size.y/2f;
        GameScreen.getContext().getAudio().setPosition(minerSound, worldPosX,worldPosY, 0.0f);

        super.render(batch);

    }
}
