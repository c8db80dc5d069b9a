/*
 * Water dam area building built on MineAreaActor. An idle loop on track 0 is drawn each frame by
 * renderExtras. The listener counts its completed loops and fires a one-shot lightning on track 1,
 * with a sound, on every second loop. The ambient sound is registered, sent a fixed event once,
 * and then kept at the animation's anchor.
 */
package app.mine;

import app.game.GameScreen;
import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.audio.AudioController;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import graphics.ColorConstants;
import render.GameBatch;
import app.ui.NamedColor;
import runtime.AppHolder;

public class WaterDamBuilding extends MineAreaActor {

    /**
     * Completed idle loops since the last lightning; it is 0 or 1 between callbacks.
     */
    private int idleLoops;

    public WaterDamBuilding(MineAreaController controller) {
        super(controller, 550, 450);

        buildingAnimation = new ParticleEffectController("water-dam-building");
        buildingAnimation.start("idle", true, 0);

        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if(entry.getAnimation().getName().equals("idle")) {
                    idleLoops++;
                    // Completions count 1, then 2; the second plays lightning and resets the count
                    // to 0, so lightning comes every other idle loop.
                    if(idleLoops >= 2) {
                        buildingAnimation.start("lightning", false, 1);
                        GameScreen.getContext().getAudio().postEvent(ambientSound, 1848756211L);
                        idleLoops = 0;
                    }
                }
            }

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
            }
        });

        ambientSound = new AudioGameObject("water dam");
        GameScreen.getContext().getAudio().registerAKGameObject(ambientSound);
        // Posts a fixed event once, right after registering the object with the audio system.
        GameScreen.getContext().getAudio().postEvent(ambientSound, 2810659607L);
    }

    @Override
    public void renderExtras(GameBatch batch) {
        buildingAnimation.bounds.x = getX() + getWidth2() / 2;
        buildingAnimation.bounds.y = getY() - 5f;
        buildingAnimation.update(AppHolder.time.getDelta());
        buildingAnimation.draw(batch, 1f);

        AudioController audio = GameScreen.getContext().getAudio();
        audio.setPosition(ambientSound, buildingAnimation.bounds.x, buildingAnimation.bounds.y, 0);

    }

    @Override
    protected ColorConstants getBoostColor() {
        return NamedColor.RARE_DARK.getColor();
    }
}
