/*
 * Renders an area view with a looping oil rig building animation and an ambient sound that follows
 * it. The base class receives the controller and the fixed values 550 and 450. This class draws
 * the animation in renderExtras and supplies the brass boost color.
 */
package app.mine;

import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import core.AppHolder;
import app.game.GameScreen;
import graphics.ColorConstants;
import render.Batch;
import app.ui.NamedColor;

public class MineAreaView extends MineAreaActor {

    public MineAreaView(MineAreaController controller) {
        super(controller, 550f, 450f);

        // The ambient sound is registered here, before its start event is posted at the end of the
        // constructor.
        ambientSound = new AudioGameObject("oil area");
        GameScreen.getContext().getAudioController().registerAKGameObject(ambientSound);

        buildingAnimation = new ParticleEffectController("oil-rig-building");
        buildingAnimation.start("oil-rig-building", true, 0);
        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {
            @Override
            public void onEvent(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.onEvent(entry, event);
            }
        });



        GameScreen.getContext().getAudioController().postEvent(ambientSound, 981507873L);
    }

    @Override
    public void renderExtras(Batch batch) {
        // The animation is centered horizontally on the view and drawn 5 units below its y. The
        // sound is moved to the same point every frame.
        buildingAnimation.bounds.x = getX() + getWidth2()/2;
        buildingAnimation.bounds.y = getY() - 5;
        buildingAnimation.update(AppHolder.graphics.getDeltaTime());
        buildingAnimation.draw(batch, 1);

        GameScreen.getContext().getAudioController().setPosition(ambientSound, buildingAnimation.bounds.x, buildingAnimation.bounds.y, 0);
    }

    @Override
    protected ColorConstants getBoostColor() {
        return NamedColor.BRASS.getColor();
    }
}
