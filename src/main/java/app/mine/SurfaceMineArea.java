/*
 * Surface version of the mine area, fixed at 550 by 450. It adds a looping building animation
 * chosen by the mine config and an ambient sound object. The constructor registers the sound and
 * posts a starting event. It also links two animation events to further audio events. renderExtras
 * is called from the base render; it places and draws the animation and moves the sound to the
 * same point each frame.
 */
package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import core.AppHolder;
import g2d.Batch;
import spine.AnimationState;
import spine.Event;

public class SurfaceMineArea extends MineAreaActor {

    public SurfaceMineArea(MineAreaController area) {
        super(area, 550, 450);

        ambientSound = new AudioGameObject("mine carousel");
        GameScreen.getContext().getAudio().registerAKGameObject(ambientSound);
        // The ambient event is posted once, at construction, not each frame.
        GameScreen.getContext().getAudio().postEvent(ambientSound, 280573017L);

        buildingAnimation = new ParticleEffectController("mine-building");
        buildingAnimation.start(area.getMineConfigData().getUpgroundAnimation(), true, 0);

        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // Only the two ground-drop events trigger sound; every other event name falls
                // through.
                if (event.getData().getName().equals("ground-drop-start")) {
                    GameScreen.getContext().getAudio().postEvent(ambientSound, 3060071869L);
                } else if (event.getData().getName().equals("ground-drop-end")) {
                    GameScreen.getContext().getAudio().postEvent(ambientSound, 3100208086L);
                }
            }
        });
    }

    @Override
    public void renderExtras(Batch batch) {

        // The animation is anchored at the horizontal centre, 5 units below the actor. For
        // example, x 1000 gives an anchor x of 1275.
        buildingAnimation.bounds.x = getX() + getWidth() / 2f;
        buildingAnimation.bounds.y = getY() - 5;
        buildingAnimation.update(AppHolder.graphics.getDeltaTime());
        buildingAnimation.draw(batch, 1);

        // The sound follows the same anchor the animation was drawn at.
        GameScreen.getContext().getAudio().setPosition(ambientSound, buildingAnimation.bounds.x, buildingAnimation.bounds.y, 0.0F);
    }

}
