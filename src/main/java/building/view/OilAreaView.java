/*
 * Oil variant of a mine building. It passes 550 and 450 to the MineBuilding constructor, fills the
 * inherited sound and animation fields, loops the oil-rig building animation on track 0 and starts
 * the area sound during construction. Each frame, renderExtras draws the animation centred
 * horizontally on the view, 5 units below its base, and moves the sound to that same point. The
 * boost colour is the palette's brass.
 */
package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;
import app.reward.ColorPalette;

public class OilAreaView extends MineBuilding {

    public OilAreaView (MineAreaController controller) {
        super(controller, 550, 450);

        sound = new AkGameObject("oil area");
        GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

        animation = new ParticleEffectController("oil-rig-building");
        animation.setAnimation("oil-rig-building", true, 0);


        // The listener only forwards animation events to the adapter's default.
        animation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event (AnimationState.TrackEntry entry, Event animationEvent) {
                super.event(entry, animationEvent);
            }
        });

        GameApp.getInstance().getAudioManager().postEvent(sound, 981507873);
    }

    @Override
    public void renderExtras (Batch batch) {
        // The sound is positioned from these same coordinates below, so it tracks the drawn rig
        // exactly.
        animation.position.x = getX() + getWidth2()/2f;
        animation.position.y = getY() - 5;
        animation.update(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
    }

    @Override
    protected Color getBoostColor () {
        return ColorPalette.BRASS.getColor();
    }
}
